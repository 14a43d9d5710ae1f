/*
 * Gives an HDFS file's lineage path, which is the file connection's path placed after the
 * component's name node.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;

/** A file of HDFS: the name node (FS_DEFAULT_NAME) before the path. */
public class HDFSConnectionEx extends FileConnection
{
	public HDFSConnectionEx(AbstractComponentConverter converter, int lineageOption)
	{
		super(converter, lineageOption);
	}

	@Override
	public String getPathInfoInternal()
	{
		String nameNode = converter.getRawParameterValue("FS_DEFAULT_NAME");
		// Builds expression text: name node context.nn and path "/in.csv" give context.nn + "/" +
		// "/in.csv"; an empty name node leaves the path as it is.
		return nameNode.isEmpty() ? super.getPathInfoInternal() : nameNode + " + \"/\" + " + super.getPathInfoInternal();
	}

	@Override
	public String getNativeType()
	{
		return "HDFS";
	}
}
