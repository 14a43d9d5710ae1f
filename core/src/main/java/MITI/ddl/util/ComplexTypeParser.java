package MITI.ddl.util;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.ddl.util.ComplexTypeTraversal.ComplexField;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Turns a complex column type (Hive's struct, array, map) into model types: a struct becomes a
 * class type whose class (TABLE.COLUMN, beside the table) has an attribute per field; an array or
 * a map a derived type of SQL_ARRAY or SQL_STRUCT; simple types are converted as Hive's.
 */
public class ComplexTypeParser
{
	private static MIRDataTypeConverter converter(MIRDataStoreVersion store)
	{
		try
		{
			// An invalid store version, or one the converter refuses, falls back to HIVE 1.0.0; if
			// that fails too, an IllegalStateException is thrown.
			return new MIRDataTypeConverter(store.isValid() ? store : new MIRDataStoreVersion("HIVE", 1, 0, 0));
		}
		catch (MIRException e)
		{
			try
			{
				return new MIRDataTypeConverter(new MIRDataStoreVersion("HIVE", 1, 0, 0));
			}
			catch (MIRException cannot)
			{
				throw new IllegalStateException(cannot);
			}
		}
	}

	/** The type of a column of the table written as typeText; null when it cannot be read. */
	public static MIRType parse(String typeText, MIRStoreModel model, String schema, String table, String column)
	{
		try
		{
			return parse(ComplexTypeTraversal.parse(column, typeText), model, schema, table, column);
		}
		catch (RuntimeException e)
		{
			// Any RuntimeException while reading the text or building the types gives null.
			return null;
		}
	}

	public static MIRType parse(ComplexField field, MIRStoreModel model, String schema, String table, String column)
	{
		// The schema is looked for by name in all nested packages; the class is named
		// TABLE.COLUMN.
		return type(field, model, find(model.getDataPackages(), schema), table + "." + column, converter(MIRDataTypeLib.getDataStore(model)));
	}

	private static MIRType type(ComplexField field, MIRStoreModel model, MIRDataPackage schema, String className, MIRDataTypeConverter converter)
	{
		// Without a schema, a struct falls through and becomes a derived SQL_STRUCT type with no
		// class.
		if (field.getType().equalsIgnoreCase("struct") && schema != null)
		{
			MIRClass c = new MIRClass();
			c.setName(className);
			// Each nested struct adds its own class to the schema, named along the path, e.g.
			// T.C.F.
			schema.addNamespaceElement(c);
			// Positions are 1-based, in field order.
			short position = 1;
			for (ComplexField f : field.getFields())
			{
				MIRAttribute a = new MIRAttribute();
				a.setName(f.getName());
				a.setPosition(position++);
				a.addType(type(f, model, schema, className + "." + f.getName(), converter));
				c.addFeature(a);
			}
			MIRClassType type = new MIRClassType();
			type.setName(className);
			type.setDataType("SQL_STRUCT");
			type.setNativeDataType(field.getTypeText());
			type.addAssociatedClass(c);
			type.addDerivedFromConcreteType(MIRTypeLib.getBaseType(model, MIRBaseTypeList.getLogicalName("SQL_STRUCT")));
			// Each call adds a new type to the model.
			model.addType(type);
			return type;
		}
		MIRDerivedType type;
		if (field.isComplex())
		{
			type = new MIRDerivedType();
			// Gives e.g. "ARRAY" or "MAP", upper-cased.
			type.setName(field.getType().toUpperCase());
			// Anything complex except an array, a map among them, counts as SQL_STRUCT.
			type.setDataType(field.getType().equalsIgnoreCase("array") ? "SQL_ARRAY" : "SQL_STRUCT");
			type.setNativeDataType(field.getTypeText());
		}
		else
		{
			MIRDataTypeLib.MIRParsedType parsed = MIRDataTypeLib.MIRParsedType.parseSqlType(field.getType());
			// Length and scale come from the parsed type text.
			type = converter.getImportType(parsed.getTypeName(), parsed.getIntLength(), parsed.getIntScale(), field.getType());
		}
		// Tied to the base type of its SQL data type.
		type.addDerivedFromConcreteType(MIRTypeLib.getBaseType(model, MIRBaseTypeList.getLogicalName(type.getDataType())));
		model.addType(type);
		return type;
	}

	private static MIRDataPackage find(Collection<? extends MIRNamespaceElement> elements, String name)
	{
		for (MIRNamespaceElement e : elements)
		{
			if (e instanceof MIRDataPackage)
			{
				// Depth first: a package whose name matches exactly wins over its children; null
				// when none matches.
				MIRDataPackage p = e.getName().equals(name) ? (MIRDataPackage) e : find(((MIRDataPackage) e).getNamespaceElements(), name);
				if (p != null)
				{
					return p;
				}
			}
		}
		return null;
	}

	/**
	 * The columns a feature of complex type (written in its stereotype) stands for: one feature
	 * beside it per simple field, named by the field path (COLUMN.FIELD.SUBFIELD).
	 */
	public static List<MIRFeature> parse(String typeText, MIRFeature feature, MIRStoreConnection connection)
	{
		List<MIRFeature> features = new ArrayList<MIRFeature>();
		try
		{
			// A failure leaves the features made so far both in the list and in the classifier.
			leaves(ComplexTypeTraversal.parse(feature.getName(), typeText), feature.getName(), feature, features);
		}
		catch (RuntimeException e)
		{
			// a type that cannot be read stands for no column
		}
		return features;
	}

	private static void leaves(ComplexField field, String path, MIRFeature feature, List<MIRFeature> features) throws RuntimeException
	{
		// Arrays and maps are leaves; only structs are descended.
		if (!field.getType().equalsIgnoreCase("struct"))
		{
			// A simple root stands for itself, so it yields nothing.
			if (field.getParent() == null)
			{
				return;
			}
			try
			{
				// Same class as the given feature, made with its no-argument constructor and added
				// beside it.
				MIRFeature f = feature.getClass().getDeclaredConstructor().newInstance();
				f.setName(path);
				f.setNativeType(field.getTypeText());
				feature.getClassifier().addFeature(f);
				features.add(f);
			}
			catch (ReflectiveOperationException e)
			{
				throw new IllegalStateException(e);
			}
			return;
		}
		for (ComplexField f : field.getFields())
		{
			// The path grows per field, e.g. COLUMN.a.b.
			leaves(f, path + "." + f.getName(), feature, features);
		}
	}
}
