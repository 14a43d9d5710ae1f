package MITI.bridges.Talend.Import.lineagelog;

import MITI.bridges.Talend.Import.ImportOptions;

/** The runtime lineage options of an import, checked when it starts. */
public class LineageLogHelper
{
	/**
	 * The returned folder is discarded; the call is kept for the warning it logs.
	 */
	public static void initialize(ImportOptions options)
	{
		// Warns when the folder of the jobs' lineage logs does not exist.
		options.getRuntimeLineageFolder();
	}
}
