package MITI.util.cmd;

/** -h, --help or -?: asks for the usage text. */
public class HelpOption extends CommandLineOption
{
	public HelpOption()
	{
		// It takes no value; callers check isSet to print the usage.
		super(new String[] { "-h", "--help", "-?" }, "Print this help");
	}
}
