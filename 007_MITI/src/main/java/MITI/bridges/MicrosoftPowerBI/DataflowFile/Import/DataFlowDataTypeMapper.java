package MITI.bridges.MicrosoftPowerBI.DataflowFile.Import;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataTypeMapper;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.messages.MIRModelBridge.BLIB;

/**
 * DataTypeMapper which holds items related to Microsoft Power BI Data Type Mapper
 */

public class DataFlowDataTypeMapper extends DataTypeMapper {

	/**
	 * Lazily created shared instance; it stays null when converter setup fails.
	 */
	private static DataFlowDataTypeMapper mapper = null;

	/**
	 * Constructor
	 * @param mDataTypeConverter MIRDataTypeConverter object 
	 */
	private DataFlowDataTypeMapper(MIRDataTypeConverter mDataTypeConverter) {
		super(mDataTypeConverter);
	}

	/**
	 * Provides reference to DataFlowDataTypeMapper object.
	 * @return DataFlowDataTypeMapper object
	 */
	public static DataFlowDataTypeMapper get() {
		// The check is not synchronized, so concurrent first calls may each build a converter, and
		// the last assignment wins.
		if (mapper == null) {
			MIRDataStoreVersion version = new MIRDataStoreVersion("MICROSOFT POWERBI DATAFLOW", 1, 0, 0);
			MIRDataTypeConverter mDataTypeConverter;
			try {
				mDataTypeConverter = new MIRDataTypeConverter(version, "MICROSOFT POWERBI DATAFLOW");
				mapper = new DataFlowDataTypeMapper(mDataTypeConverter);
			} catch (MIRException e) {
				// On failure this only logs and returns null, and later calls retry the
				// construction.
				BLIB.DBG_DEBUG.log(e.getMessage());
			}
		}
		return mapper;
	}


}
