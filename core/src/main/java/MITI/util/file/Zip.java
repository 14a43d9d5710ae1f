/*
 * Extracts archive entries under a normalized target root and rejects any entry whose path
 * resolves outside it.
 */
package MITI.util.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Zip archives. */
public class Zip
{
	/** Extracts the archive into the folder; an entry pointing outside the folder is an error. */
	public static void unzip(File zip, File folder) throws IOException
	{
		Path root = folder.toPath().toAbsolutePath().normalize();
		try (ZipFile zf = new ZipFile(zip))
		{
			for (Enumeration<? extends ZipEntry> en = zf.entries(); en.hasMoreElements();)
			{
				ZipEntry e = en.nextElement();
				// Normalizing removes "..", so an entry named "../x" resolves outside the root and
				// fails the check. Path.startsWith compares whole name elements, so "/out/dirX"
				// does not count as inside "/out/dir".
				Path target = root.resolve(e.getName()).normalize();
				if (!target.startsWith(root))
				{
					throw new IOException("Zip entry outside the target folder: " + e.getName());
				}
				if (e.isDirectory())
				{
					Files.createDirectories(target);
					continue;
				}
				// Parent folders are created because archives need not list them, or may list them
				// after their files.
				Files.createDirectories(target.getParent());
				try (InputStream in = zf.getInputStream(e))
				{
					Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}
