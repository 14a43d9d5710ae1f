package MITI.util.cmd;

import java.io.PrintStream;

/** Reads command line arguments into options and prints their usage. */
public class CommandLineParser
{
	/**
	 * Gives each argument from start on to the option of that name, with the next argument as
	 * value when the option takes one; an unknown option or a missing value throws.
	 */
	public static void process(String[] args, int start, CommandLineOption[] options) throws IllegalArgumentException
	{
		// Arguments before start are skipped, e.g. a leading command name.
		for (int i = start; i < args.length; i++)
		{
			String name = args[i];
			// When options share a name, the first one in the array wins.
			CommandLineOption option = find(name, options);
			if (option == null)
			{
				throw new IllegalArgumentException("Unknown option: " + name);
			}
			String value = null;
			if (option.hasValue())
			{
				// The next argument is taken as the value even when it looks like an option: "-c
				// -x" gives -c the value "-x".
				if (i + 1 >= args.length)
				{
					throw new IllegalArgumentException("Missing value of option: " + name);
				}
				value = args[++i];
			}
			option.process(name, value);
		}
	}

	private static CommandLineOption find(String name, CommandLineOption[] options)
	{
		for (CommandLineOption option : options)
		{
			if (option.hasName(name))
			{
				return option;
			}
		}
		return null;
	}

	public static void printUsage(CommandLineOption[] options, PrintStream out)
	{
		for (CommandLineOption option : options)
		{
			if (!option.isHidden())
			{
				String names = String.join(", ", option.getNames()) + option.getValueName();
				// Names are padded to 32 columns; longer names push the description right.
				out.println(String.format("  %-32s %s", names, option.getDescription()));
			}
		}
	}
}
