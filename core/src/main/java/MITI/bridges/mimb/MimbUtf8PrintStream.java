package MITI.bridges.mimb;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/** A print stream that writes UTF-8 and flushes at each line. */
public class MimbUtf8PrintStream extends PrintStream
{
	public MimbUtf8PrintStream(OutputStream out)
	{
		// With autoflush on, each println or written newline is passed on at once.
		super(out, true, StandardCharsets.UTF_8);
	}
}
