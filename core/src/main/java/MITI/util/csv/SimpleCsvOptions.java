package MITI.util.csv;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** How CSV lines are written and read: separator, quote and character set. */
public class SimpleCsvOptions
{
	/** Comma separated, double quotes, UTF-8, as spreadsheets of US locale read them. */
	public static final SimpleCsvOptions EXCEL_US = new SimpleCsvOptions(',', '"', StandardCharsets.UTF_8);

	/**
	 * A file only reads back correctly with the options it was written with. The separator and the
	 * quote must differ, or values cannot be told apart.
	 */
	private final char separator;
	private final char quote;
	private final Charset charset;

	public SimpleCsvOptions(char separator, char quote, Charset charset)
	{
		this.separator = separator;
		this.quote = quote;
		this.charset = charset;
	}

	public char getSeparator() { return separator; }
	public char getQuote() { return quote; }
	public Charset getCharset() { return charset; }
}
