package MITI.qdeff;

import MITI.MIRException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The package parts of a data mashup (MS-QDEFF): a zip of the query formulas, optionally after
 * a 4-byte version and a 4-byte length. The parts are extracted into a folder; the formulas are
 * the M section files under Formulas/.
 */
public class PackageParts {
	private final List<File> files = new ArrayList<>();
	private File directory;

	public void extractPackageParts(byte[] bytes, File directory) throws MIRException {
		int offset = bytes.length > 8 && !(bytes[0] == 'P' && bytes[1] == 'K') ? 8 : 0;
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(Arrays.copyOfRange(bytes, offset, bytes.length)))) {
			this.directory = directory.getCanonicalFile();
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
				File file = new File(directory, entry.getName()).getCanonicalFile();
				if (entry.isDirectory() || !file.toPath().startsWith(directory.getCanonicalFile().toPath())) continue;
				file.getParentFile().mkdirs();
				Files.write(file.toPath(), zip.readAllBytes());
				files.add(file);
			}
		} catch (IOException e) {
			throw new MIRException(e.getMessage(), e);
		}
	}

	/** The text of each Formulas/*.m part. */
	public Iterable<String> getFormulaSectionFilesContent() throws MIRException {
		List<String> sections = new ArrayList<>();
		for (File file : files) {
			if (file.getName().endsWith(".m") && "Formulas".equals(file.getParentFile().getName())) {
				try {
					sections.add(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
				} catch (IOException e) {
					throw new MIRException(e.getMessage(), e);
				}
			}
		}
		return sections;
	}

	/** Deletes the extracted parts and the folders made for them. */
	public void cleanup() {
		for (File file : files) {
			for (File f = file; f != null && !f.equals(directory) && f.delete(); f = f.getParentFile()) { }
		}
		files.clear();
	}
}
