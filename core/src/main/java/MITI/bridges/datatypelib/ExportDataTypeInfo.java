package MITI.bridges.datatypelib;

/** The native type a model data type is written as in a data store, with what the mapping tells about it (L: length, P: precision and scale). */
public class ExportDataTypeInfo
{
	private final String storeDatatype;
	/**
	 * The tool's data for the type, else "L", "P" or "". It is never null when built by
	 * MIRDataTypeConverter.getExportType.
	 */
	private final String toolData;

	public ExportDataTypeInfo(String storeDatatype, String toolData)
	{
		this.storeDatatype = storeDatatype;
		this.toolData = toolData;
	}

	public String getStoreDatatype()
	{
		return storeDatatype;
	}

	public String getToolData()
	{
		return toolData;
	}
}
