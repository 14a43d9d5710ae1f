package MITI.bridges.MicrosoftPowerBI.File;

import MITI.MIRException;
import MITI.util.file.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** A Power BI file (.pbix/.pbit): a zip whose entries are extracted into a folder and then looked up by path. */
public class PBIXArchive {
	private final File file;
	private File directory;

	public PBIXArchive(File file) {
		this.file = file;
	}

	public void extract(File directory) throws MIRException {
		// The stream is closed even when writing an entry fails.
		try (ZipInputStream zip = new ZipInputStream(new FileInputStream(file))) {
			// Canonical form, so the prefix test below compares resolved paths on both sides.
			this.directory = directory.getCanonicalFile();
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
				File target = new File(this.directory, entry.getName()).getCanonicalFile();
				// Skips folder entries, and entries such as "../x" whose resolved path leaves the
				// target folder.
				if (entry.isDirectory() || !target.toPath().startsWith(this.directory.toPath())) continue;
				// Parent folders are created here because an archive need not list them as
				// entries.
				target.getParentFile().mkdirs();
				// Reads only up to the end of the current entry.
				Files.write(target.toPath(), zip.readAllBytes());
			}
		} catch (IOException e) {
			// Any read or write failure ends the extraction. Entries written before it stay on
			// disk.
			throw new MIRException(e.getMessage(), e);
		}
	}

	/** The extracted entry of that path, or null when the archive has none. */
	public File getFile(String path) {
		// Returns null before extract has run.
		File entry = directory == null ? null : new File(directory, path);
		// A folder path also gives null.
		return entry != null && entry.isFile() ? entry : null;
	}

	public void cleanup() {
		if (directory != null) {
			// Deletes the folder's contents but keeps the folder. Before extract this does
			// nothing.
			File[] children = directory.listFiles();
			if (children != null) for (File child : children) FileUtil.delete(child);
		}
	}
}
