package MITI.util.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Properties;

/** A file of "name=value" lines. */
public class PropertyFile
{
	private final Properties properties = new Properties();

	/** Reads the file; a file that cannot be read has no properties. */
	public PropertyFile(File file)
	{
		try (Reader in = Files.newBufferedReader(file.toPath(), FileUtil.UTF8))
		{
			// A Reader gives UTF-8, whereas Properties.load with a stream would read ISO-8859-1.
			properties.load(in);
		}
		catch (IOException e)
		{
			// Entries already read before a failure are dropped.
			properties.clear();
		}
	}

	/** The value of the name, or "" when the file has none. */
	public String getStringProperty(String name)
	{
		// A missing name and an empty value both give "".
		return properties.getProperty(name, "");
	}
}
