package MITI.bridges.datatypelib;

import MITI.MIRException;
import MITI.bridges.datatypelib.MIRDataTypeLib.DataStore;
import MITI.bridges.datatypelib.MIRDataTypeLib.NativeType;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRType;

/**
 * Converts the native data types of a data store to the model's derived types (import), and the
 * model's data types back to native types of a data store (export). The tool names whose mapping
 * is meant; every tool shares the one mapping of data stores here.
 */
public class MIRDataTypeConverter
{
	/**
	 * Both the data type of any native type the store does not know and the marker for it.
	 * isUndefined compares it ignoring case; getImportType compares it exactly.
	 */
	public static final String UNDEFINED = "undefined";

	private final MIRDataStoreVersion source;
	private final MIRDataStoreVersion target;
	private final String tool;
	private final DataStore sourceTypes;
	private final DataStore targetTypes;
	/** The data a tool keeps for each data type (a data store named after the tool), or null. */
	private final DataStore toolTypes;

	/** Throws when the target data store has no known data types. */
	public MIRDataTypeConverter(MIRDataStoreVersion source, MIRDataStoreVersion target, String tool) throws MIRException
	{
		this.source = source;
		this.target = target;
		this.tool = tool;
		// Looked up first, so an unknown target, or an unreadable mapping file, fails the
		// construction.
		this.targetTypes = MIRDataTypeLib.getDataStoreTypes(target.getDataStoreType());
		// A source of unknown types (a model of no database) takes the target's.
		DataStore known = MIRDataTypeLib.findDataStoreTypes(source.getDataStoreType());
		this.sourceTypes = known == null ? targetTypes : known;
		// Null when no data store is named after the tool. getExportType then reports "L" or "P"
		// instead.
		this.toolTypes = MIRDataTypeLib.findDataStoreTypes(tool);
	}

	public MIRDataTypeConverter(MIRDataStoreVersion source, String tool) throws MIRException
	{
		this(source, source, tool);
	}

	public MIRDataTypeConverter(MIRDataStoreVersion source) throws MIRException
	{
		// The source serves as the target too.
		this(source, source, "MIRGENERIC");
	}

	public String getTool()
	{
		return tool;
	}

	/** The data store the imported types belong to. */
	public MIRDataStoreVersion getTargetDataStore()
	{
		return source;
	}

	public static boolean isUndefined(MIRDerivedType type)
	{
		// A null type counts as undefined.
		return type == null || UNDEFINED.equalsIgnoreCase(type.getDataType());
	}

	/** The model data type of a native type, or "undefined". */
	public String getImportTypeName(String nativeName)
	{
		// A null name is answered without a lookup, because find cannot take null.
		NativeType t = nativeName == null ? null : sourceTypes.find(nativeName);
		return t == null ? UNDEFINED : t.dataType;
	}

	/**
	 * The derived type of a native type: its name upper case, its model data type, the length (or
	 * precision) and scale the type takes, and the native text with them, e.g. "numeric(10,2)".
	 * A native type the data store does not know comes back undefined.
	 */
	public MIRDerivedType getImportType(String name, int length, int scale, String nativeName)
	{
		NativeType t = name == null ? null : sourceTypes.find(name);
		MIRDerivedType type = new MIRDerivedType();
		String text = nativeName == null || nativeName.isEmpty() ? name : nativeName;
		// An unknown type keeps its name, length and scale as given, without trimming or
		// upper-casing.
		if (t == null || UNDEFINED.equals(t.dataType))
		{
			type.setName(name);
			type.setDataType(UNDEFINED);
			type.setLength(length);
			type.setScale(scale);
			type.setNativeDataType(text);
			return type;
		}
		// A length of 0 or less means none, and then the scale is dropped too; a type of neither L
		// nor P loses both. For example, P with 10,2 gives length 10, scale 2 and "numeric(10,2)".
		// L with 20,5 gives "varchar(20)" and scale 0.
		boolean hasLength = (t.size.equals("L") || t.size.equals("P")) && length > 0;
		boolean hasScale = t.size.equals("P") && hasLength;
		type.setName(name.trim().toUpperCase());
		type.setDataType(t.dataType);
		type.setLength(hasLength ? length : 0);
		type.setScale(hasScale ? scale : 0);
		// Text that already holds a "(" is kept as given, so the length is never appended twice.
		type.setNativeDataType(text.indexOf('(') < 0 && hasLength ? text + "(" + length + (hasScale ? "," + scale : "") + ")" : text);
		return type;
	}

	/** The native type of the target data store that a model data type is written as (the first one mapped to it). */
	public String getExportTypeName(String dataType) throws MIRException
	{
		// Searches the store's lines in file order, then its parent's.
		NativeType t = targetTypes.export(dataType);
		if (t == null)
		{
			throw new MIRException("No native type of " + target.getDataStoreType() + " for data type " + dataType);
		}
		return t.name;
	}

	/** The native type of the target data store, with the tool's data for the data type (else whether it takes a length or precision). */
	public ExportDataTypeInfo getExportType(MIRType type)
	{
		NativeType t = targetTypes.export(type.getDataType());
		NativeType toolData = toolTypes == null ? null : toolTypes.find(type.getDataType());
		// With a tool store, this is the first value of the tool's line for this data type, or ""
		// when there is none. Without a tool store, it is the size letter of the native type.
		String data = toolTypes != null ? (toolData == null ? "" : toolData.dataType) : (t == null ? "" : t.size);
		// A data type with no mapping is written under the type's own name.
		return new ExportDataTypeInfo(t == null ? type.getName() : t.name, data);
	}
}
