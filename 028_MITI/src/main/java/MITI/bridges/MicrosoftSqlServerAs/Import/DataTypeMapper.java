package MITI.bridges.MicrosoftSqlServerAs.Import;

import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRType;

/** Maps the data type names of a tool to model types through its data type converter. */
public class DataTypeMapper {
	private final MIRDataTypeConverter converter;

	protected DataTypeMapper(MIRDataTypeConverter converter) {
		this.converter = converter;
	}

	public MIRDataStoreVersion getTargetDataStore() {
		return converter.getTargetDataStore();
	}

	/** A new type of the model for the native type name (an undefined type for a null name). */
	public MIRType parseDataType(String nativeType, MIRModel model) {
		// A null name is passed to the converter as "".
		String name = nativeType == null ? "" : nativeType;
		MIRDerivedType type = converter.getImportType(converter.getImportTypeName(name), 0, 0, name);
		// The type keeps the native name rather than the converter's name.
		type.setName(name);
		return type;
	}
}
