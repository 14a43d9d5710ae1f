/*
 * Zips every regular file of a project folder into <name>.zip in the destination folder, keeping
 * relative paths with forward slashes. In .item files, the value of each password-type element or
 * context parameter is emptied first. I/O failures become a MIRException.
 */
package MITI.bridges.Talend.Import.SecureDataCleaner;

import MITI.MIRException;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Writes a copy of a project, without its secrets, to a zip file: the values of password parameters are emptied. */
public class SecurDataCleaner
{
	/**
	 * Group 1 keeps the tag up to value=" and group 2 the closing quote, so replacing the match
	 * with both drops only the value.
	 */
	private static final String SECRET = "(<(?:elementParameter|contextParameter)[^>]*?(?:field=\"PASSWORD\"|type=\"id_Password\")[^>]*?value=\")[^\"]*(\")";

	public static void cleanAndCompress(File projectFolder, File destinationFolder) throws MIRException
	{
		Path root = projectFolder.toPath();
		File zip = new File(destinationFolder, projectFolder.getName() + ".zip");
		try (OutputStream out = Files.newOutputStream(zip.toPath()); ZipOutputStream zipOut = new ZipOutputStream(out); Stream<Path> files = Files.walk(root))
		{
			for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator)
			{
				zipOut.putNextEntry(new ZipEntry(root.relativize(file).toString().replace(File.separatorChar, '/')));
				byte[] bytes = Files.readAllBytes(file);
				// All other files are copied byte for byte.
				if (file.toString().endsWith(".item"))
					bytes = new String(bytes, StandardCharsets.UTF_8).replaceAll(SECRET, "$1$2").getBytes(StandardCharsets.UTF_8);
				zipOut.write(bytes);
				zipOut.closeEntry();
			}
		}
		catch (IOException e)
		{
			throw new MIRException(e);
		}
	}
}
