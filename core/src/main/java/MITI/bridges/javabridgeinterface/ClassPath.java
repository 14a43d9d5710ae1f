package MITI.bridges.javabridgeinterface;

import MITI.bridges.maven.ArtifactId;
import MITI.bridges.mimb.MIRSetup;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.log.MIRLogger;
import MITI.util.rest.RestUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds the class path of a bridge process from jars of the installation, files, folders and
 * Maven artifacts (downloaded once into the setup's download folder, unless the Miscellaneous
 * parameter holds -skip.download). A jar that cannot be found makes the class path incomplete.
 */
public class ClassPath
{
	/** The repository jars come from; -Dmimb.maven.repository names another (e.g. a local mirror). */
	private static final String REPOSITORY = "https://repo.maven.apache.org/maven2/";

	private final MIRSetup setup;
	private final MIRLogger logger;
	private final MimbOptions options;
	/**
	 * A LinkedHashSet keeps the order files were added and drops repeats. That order is the class
	 * path order, where the first jar holding a class wins.
	 */
	private final Set<File> files = new LinkedHashSet<File>();
	/**
	 * Once false, it stays false.
	 */
	private boolean complete = true;

	public ClassPath(BridgeEnvironment environment, MIRLogger logger, MimbOptions options)
	{
		this(environment.getSetup(), logger, options);
	}

	public ClassPath(MIRSetup setup, MIRLogger logger)
	{
		this(setup, logger, null);
	}

	private ClassPath(MIRSetup setup, MIRLogger logger, MimbOptions options)
	{
		this.setup = setup;
		this.logger = logger;
		this.options = options;
	}

	public void addRelativePaths(File directory, String... paths)
	{
		for (String path : paths)
		{
			File file = new File(directory, path);
			if (file.exists())
			{
				files.add(file);
			}
			else
			{
				// A missing required file does not stop the build. It marks the path incomplete
				// and is logged only at debug level.
				complete = false;
				BLIB.DBG_DEBUG.log(logger, "Class path file not found: " + file.getPath());
			}
		}
	}

	/**
	 * A missing optional file leaves complete unchanged.
	 */
	public void addOptionalRelativePaths(File directory, String... paths)
	{
		for (String path : paths)
		{
			File file = new File(directory, path);
			if (file.exists())
			{
				files.add(file);
			}
		}
	}

	public void addFiles(File... paths)
	{
		// Files are added without checking that they exist, and complete is not touched.
		files.addAll(Arrays.asList(paths));
	}

	/** The folder itself (for classes and resources) and every jar in it. */
	public void addDirectory(File directory)
	{
		files.add(directory);
		// The .jar match ignores case. listFiles gives null for a non-folder or an unreadable one,
		// yet the folder itself has been added.
		File[] jars = directory.listFiles((dir, name) -> name.toLowerCase().endsWith(".jar"));
		if (jars != null)
		{
			// Sorting gives the same jar order on every run, since listFiles order is unspecified.
			Arrays.sort(jars);
			files.addAll(Arrays.asList(jars));
		}
	}

	public void addArtifacts(ArtifactId... artifacts)
	{
		boolean download = !isDownloadSkipped();
		for (ArtifactId artifact : artifacts)
		{
			File jar = artifact.getJarFile(setup.getDownloadDirectory());
			// A jar already present is reused as it is, never downloaded again.
			if (!jar.exists() && download)
			{
				download(artifact, jar);
			}
			if (jar.exists())
			{
				files.add(jar);
			}
			else
			{
				complete = false;
				BLIB.DBG_DEBUG.log(logger, "Class path file not found: " + jar.getPath());
			}
		}
	}

	private boolean isDownloadSkipped()
	{
		// The constructor without options always downloads.
		if (options == null)
		{
			return false;
		}
		MimbOption miscellaneous = options.getOption("Miscellaneous");
		// A plain substring match: -skip.download anywhere in the value counts.
		return miscellaneous != null && miscellaneous.getValue() != null && miscellaneous.getValue().contains("-skip.download");
	}

	private void download(ArtifactId artifact, File jar)
	{
		String url = RestUtil.appendURLPath(System.getProperty("mimb.maven.repository", REPOSITORY), artifact.getPath());
		try (InputStream in = new URL(url).openStream())
		{
			jar.getParentFile().mkdirs();
			// Writing to .part and then moving means an interrupted download leaves no file at the
			// jar's name, which the exists check would take as present.
			File part = new File(jar.getPath() + ".part");
			Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
			Files.move(part.toPath(), jar.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		catch (IOException e)
		{
			// A failed download is logged, not thrown. The missing jar then marks the class path
			// incomplete.
			BLIB.DBG_ERROR_DOWNLOADING_FROM_URL.log(logger, e, url, e.getMessage());
		}
	}

	public void appendClassPath(ClassPath classPath)
	{
		if (classPath != null)
		{
			files.addAll(classPath.files);
			// Appending an incomplete class path makes this one incomplete.
			complete &= classPath.complete;
		}
	}

	public boolean isComplete()
	{
		return complete;
	}

	/**
	 * The class path text. It starts with this process's own class path: the bridge library the
	 * installation ships as separate jars is built here into the jar that runs this process. Entries
	 * are absolute: the bridge process runs in another folder.
	 */
	public String build()
	{
		List<String> paths = new ArrayList<String>();
		// The split uses ";" on Windows and ":" elsewhere.
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
		{
			paths.add(new File(entry).getAbsolutePath());
		}
		for (File file : files)
		{
			// A file already on this process's path keeps its earlier place and is not repeated.
			if (!paths.contains(file.getAbsolutePath()))
			{
				paths.add(file.getAbsolutePath());
			}
		}
		return String.join(File.pathSeparator, paths);
	}
}
