package MITI.bridges.DbtFile.Import;

import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.messages.DbtFile.MBC_DBT;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;

import java.util.HashSet;
import java.util.Set;

/**
 * Abstract class to define when a source data type is parsed
 *
 */
public abstract class DataTypeMapper
{
	protected MIRDataTypeConverter converter;
	
	/**
	 * Constructor
	 */
	public DataTypeMapper(MIRDataTypeConverter converter)
	{
		this.converter = converter;
	}

	// Set of unknown datatypes
	private Set<String> unknownTypes = new HashSet<String>();

	// Log the unknown datatype if it is the first time it's encountered.
	private void complainUnknownDatatype(String name)
	{
		// Each unknown type name is logged once per mapper instance, however often it occurs.
		if (!unknownTypes.contains(name))
		{
			unknownTypes.add(name);
			MBC_DBT.UNKNOWN_DATATYPE.log(name);
		}
	}

	public MIRDataStoreVersion getTargetDataStore()
	{
		if (converter != null)
			return converter.getTargetDataStore();
		else
			return null;
	}
	
	/**
	 * Converts a native type name to an SDK type, falling back to the undefined base type
	 * 
	 */
	public MIRType parseDataType(String nativeTypeName, MIRStoreModel storeModel)
	{
		MIRType type = null;

		
		// 1st, just try to use the converter 
		if (converter != null && nativeTypeName != null && !nativeTypeName.isEmpty())
		{
			// The native name is passed both as the type name and as its original text, with zero
			// length and scale.
			type = converter.getImportType(nativeTypeName, 0, 0,nativeTypeName);
			
			// 2nd, manually set the default value 
			if (type.getDataType().equals("undefined"))
			{
				// An undefined result is replaced by the store model's undefined base type rather
				// than added.
				type = MIRTypeLib.getUndefinedBaseType(storeModel);	
				complainUnknownDatatype(nativeTypeName);
			} else {				
				storeModel.addType(type); 
				
				// The converted type is assumed to be a derived type; it gets linked to the base
				// type matching its logical name.
				MIRBaseType concreteType = getBaseType(MIRBaseTypeList.getLogicalName(type.getDataType()), storeModel);
				((MIRDerivedType)type).addDerivedFromConcreteType(concreteType);
			}			
			 
		} else {   // converter not found or nativeTypeName empty, set undefined (we can't use null)
			type = MIRTypeLib.getUndefinedBaseType(storeModel);
		}
		
		return type;		
	}

	private MIRBaseType getBaseType(String id, MIRStoreModel storeModel)
	{	
		// Reuses an existing base type in the store model and creates and adds one only when
		// absent, so the model never holds duplicates.
		MIRType mdb_base_type = MIRTypeLib.getType(storeModel, id, (short) 4);
		if (mdb_base_type == null)
		{			
			mdb_base_type = MIRTypeLib.createBaseType(id);
			storeModel.addType(mdb_base_type); 
		}
		
		return (MIRBaseType)mdb_base_type;
	}
	
}
