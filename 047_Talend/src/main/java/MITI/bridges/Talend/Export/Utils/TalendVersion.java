package MITI.bridges.Talend.Export.Utils;

/** The version of Talend the export writes for. */
public class TalendVersion
{
	/**
	 * Static and not final, so a change applies to every export in the same JVM.
	 */
	public static int TalendVersionMajor = 7;
}
