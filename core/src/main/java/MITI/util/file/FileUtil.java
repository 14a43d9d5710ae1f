package MITI.util.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** File helpers. */
public class FileUtil
{
	public static final Charset UTF8 = StandardCharsets.UTF_8;

	public static String readContent(File file, Charset charset) throws IOException
	{
		// The whole file is held in memory.
		return new String(Files.readAllBytes(file.toPath()), charset);
	}

	/** Writes the text; a write failure is an UncheckedIOException (callers write from listeners that throw nothing). */
	public static void writeContent(File file, String content, Charset charset)
	{
		if (file.getParentFile() != null)
		{
			// The mkdirs result is ignored; a real failure surfaces from Files.write.
			file.getParentFile().mkdirs();
		}
		try
		{
			// Creates the file, or truncates an existing one.
			Files.write(file.toPath(), content.getBytes(charset));
		}
		catch (IOException e)
		{
			throw new java.io.UncheckedIOException(e);
		}
	}

	/** Copies a file, or a folder with all it holds, onto the target (replacing files there); false on failure. */
	public static boolean copy(File source, File target)
	{
		try
		{
			if (source.isDirectory())
			{
				target.mkdirs();
				for (File child : source.listFiles())
				{
					if (!copy(child, new File(target, child.getName())))
					{
						// Copying stops at the first failure, and the files already copied stay.
						return false;
					}
				}
				return true;
			}
			if (target.getParentFile() != null)
			{
				target.getParentFile().mkdirs();
			}
			Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/** Deletes a file, or a folder with all it holds; true when nothing is left. */
	public static boolean delete(File file)
	{
		// A symbolic link is deleted itself; the folder it points to is left alone.
		File[] children = Files.isSymbolicLink(file.toPath()) ? null : file.listFiles();
		if (children != null)
		{
			for (File child : children)
			{
				// A child that fails makes its folder's delete fail too, so the result still
				// reports it.
				delete(child);
			}
		}
		// A file that is already missing counts as deleted.
		return file.delete() || !file.exists();
	}

	/** Whether the path lies inside the folder (after resolving "..", links not followed). */
	public static boolean isSubPath(File folder, String path)
	{
		// startsWith compares whole path elements, so "/data/ab" is not inside "/data/a".
		return new File(path).getAbsoluteFile().toPath().normalize().startsWith(folder.getAbsoluteFile().toPath().normalize());
	}
}
