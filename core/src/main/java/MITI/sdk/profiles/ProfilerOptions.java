package MITI.sdk.profiles;

/** The options of a profiler run. */
public class ProfilerOptions
{
	/**
	 * A new SimpleDateFormat is built from this pattern for each date shown.
	 */
	private String dateFormat = "yyyy-MM-dd HH:mm:ss";
	/**
	 * False by default: lineage and stitching links are produced.
	 */
	private boolean skipLineage;
	/**
	 * On by default, so contents whose model has an OLAP schema among its design packages are not
	 * entered.
	 */
	private boolean skipOverOlapModels = true;

	/** The pattern (java.text.SimpleDateFormat) date attributes are shown with. */
	public String getDateFormat()
	{
		return dateFormat;
	}

	public void setDateFormat(String dateFormat)
	{
		this.dateFormat = dateFormat;
	}

	public boolean isSkipLineage()
	{
		return skipLineage;
	}

	public void setSkipLineage(boolean skipLineage)
	{
		this.skipLineage = skipLineage;
	}

	/** Whether the contents of a directory holding an OLAP model are left out. */
	public boolean isSkipOverOlapModels()
	{
		return skipOverOlapModels;
	}

	public void setSkipOverOlapModels(boolean skipOverOlapModels)
	{
		this.skipOverOlapModels = skipOverOlapModels;
	}

	/**
	 * Asks for the contents of external connections to be merged into the contents using them: the
	 * memory profiler shows them where the directory holds them, so it does not read this.
	 */
	public void setMergeExternalConnections(boolean mergeExternalConnections)
	{
	}
}
