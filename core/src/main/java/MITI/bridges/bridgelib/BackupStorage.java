package MITI.bridges.bridgelib;

import MITI.bridges.mimb.MIRSetup;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Where a bridge keeps the responses it reads from a server, one file per request, with an index
 * (index.txt: request and file name per line) so a later run can read them back instead of asking
 * the server (-backup writes, -restore reads). Without a folder the files go to a temporary one.
 */
public class BackupStorage
{
	private static final String INDEX = "index.txt";

	private final File directory;
	private final boolean readOnly;
	private final MIRLogger logger;
	private final Map<String, String> index = new LinkedHashMap<String, String>();

	public BackupStorage(File directory, boolean readOnly, MIRLogger logger)
	{
		this.readOnly = readOnly;
		this.logger = logger;
		// Without a folder, a new temporary folder is made. It is deleted on exit only if it is
		// empty by then.
		if (directory == null)
		{
			try
			{
				directory = Files.createTempDirectory(MIRSetup.getDefault().getTempDirectory().toPath(), "backup").toFile();
				directory.deleteOnExit();
			}
			catch (IOException e)
			{
				// If it cannot be made, the shared temporary folder itself is used.
				directory = MIRSetup.getDefault().getTempDirectory();
			}
		}
		this.directory = directory;
		// An existing index is read in both modes, so earlier requests map to the same files.
		File file = new File(directory, INDEX);
		if (file.exists())
		{
			try
			{
				List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
				for (String line : lines)
				{
					// The last tab splits the line, so a request may hold tabs but a file name may
					// not. Lines with no tab, or only a leading one, are skipped.
					int tab = line.lastIndexOf('\t');
					if (tab > 0)
					{
						index.put(line.substring(0, tab), line.substring(tab + 1));
					}
				}
			}
			catch (IOException e)
			{
				BLIB.WRN_FILE_NOT_OPENED.log(logger, file.getPath());
			}
		}
	}

	public boolean isReadOnly()
	{
		return readOnly;
	}

	public File getDirectory()
	{
		return directory;
	}

	/** The file of a request: the one the index names, else (not read only) a new one named after name and extension. */
	public synchronized File getFile(String request, String name, String extension)
	{
		String fileName = index.get(request);
		if (fileName == null)
		{
			// Anything but letters, digits, '_', '.' and '-' becomes '_', e.g. "a b/c" gives
			// "a_b_c".
			String base = name.replaceAll("[^\\w.-]", "_");
			fileName = base + extension;
			// Adds _2, _3, ... before the extension until the name is used by no request. When not
			// read only, the name must also not be an existing file, e.g. a taken t.json gives
			// t_2.json.
			for (int i = 2; index.containsValue(fileName) || new File(directory, fileName).exists() && !readOnly; i++)
			{
				fileName = base + "_" + i + extension;
			}
			// When read only, new names are not recorded, and writeIndex writes nothing.
			if (!readOnly)
			{
				index.put(request, fileName);
			}
		}
		return new File(directory, fileName);
	}

	/** Writes the index of the requests answered so far (nothing when read only). */
	public synchronized void writeIndex()
	{
		if (readOnly)
		{
			return;
		}
		StringBuilder sb = new StringBuilder();
		index.forEach((request, file) -> sb.append(request).append('\t').append(file).append('\n'));
		try
		{
			// Rewrites the whole index each time, in the order requests were first recorded.
			Files.write(new File(directory, INDEX).toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
		}
		catch (IOException e)
		{
			BLIB.WRN_FILE_NOT_OPENED.log(logger, new File(directory, INDEX).getPath());
		}
	}
}
