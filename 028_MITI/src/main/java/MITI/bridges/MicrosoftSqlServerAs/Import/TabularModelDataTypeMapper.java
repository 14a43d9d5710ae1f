/*
 * Gives one shared mapper for the data types of tabular models, built on first use from a
 * converter for the "MICROSOFT SSAS TABULAR" store at version 1.0.0.
 */
package MITI.bridges.MicrosoftSqlServerAs.Import;

import MITI.MIRException;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.messages.MIRModelBridge.BLIB;

/** Data types of tabular models (int64, double, decimal, string, dateTime, boolean, ...). */
public class TabularModelDataTypeMapper extends DataTypeMapper {
	/**
	 * Null until get first succeeds.
	 */
	private static TabularModelDataTypeMapper mapper = null;

	private TabularModelDataTypeMapper(MIRDataTypeConverter converter) {
		super(converter);
	}

	public static TabularModelDataTypeMapper get() {
		if (mapper == null) {
			// If the converter cannot be made, the error is only logged, get returns null, and the
			// next call tries again.
			try {
				MIRDataStoreVersion version = new MIRDataStoreVersion("MICROSOFT SSAS TABULAR", 1, 0, 0);
				mapper = new TabularModelDataTypeMapper(new MIRDataTypeConverter(version, "MICROSOFT SSAS TABULAR"));
			} catch (MIRException e) {
				BLIB.DBG_DEBUG.log(e.getMessage());
			}
		}
		return mapper;
	}
}
