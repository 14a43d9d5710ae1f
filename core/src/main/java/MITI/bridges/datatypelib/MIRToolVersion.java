package MITI.bridges.datatypelib;

/** A tool and its version number (e.g. 911 for 9.1.1). */
public class MIRToolVersion
{
	private final String toolName;
	private final int version;

	public MIRToolVersion(String toolName, int version)
	{
		this.toolName = toolName;
		this.version = version;
	}

	public String getToolName()
	{
		return toolName;
	}

	public int getVersion()
	{
		return version;
	}
}
