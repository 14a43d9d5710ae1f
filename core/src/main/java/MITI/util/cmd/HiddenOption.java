package MITI.util.cmd;

/** An option with a value that the usage text does not list. */
public class HiddenOption extends Option
{
	public HiddenOption(String[] names)
	{
		// No description is needed because printUsage never lists this option.
		super(names, null);
	}

	@Override
	public boolean isHidden()
	{
		return true;
	}
}
