package MITI.bridges.bridgelib;

import MITI.sdk.MIRArgument;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The data types of a model: its base types (one per logical name) and the merging of equal derived types. */
public class MIRTypeLib
{
	/** A base type of that logical name (e.g. "VARCHAR", "undefined"), not yet in a model. */
	public static MIRBaseType createBaseType(String name)
	{
		MIRBaseType type = new MIRBaseType();
		type.setName(name);
		// The data type comes from the logical name, and the physical name copies the data type.
		type.setDataType(MIRBaseTypeList.getDataTypeName(name));
		type.setPhysicalName(type.getDataType());
		return type;
	}

	/** The type of the model with that name and element type (4 a base type, 5 a derived type), or null. */
	public static MIRType getType(MIRModel model, String name, short elementType)
	{
		for (MIRType type : model.getTypes())
		{
			if (type.getElementType() == elementType && type.getName().equals(name))
			{
				return type;
			}
		}
		return null;
	}

	/** The model's base type of that logical name, added to the model the first time. */
	public static MIRBaseType getBaseType(MIRModel model, String logicalName)
	{
		MIRType type = getType(model, logicalName, (short) 4);
		if (type == null)
		{
			type = createBaseType(logicalName);
			model.addType(type);
		}
		return (MIRBaseType) type;
	}

	public static MIRBaseType getUndefinedBaseType(MIRModel model)
	{
		return getBaseType(model, MIRBaseTypeList.UNDEFINED);
	}

	public static void factorizeTypes(MIRModel model)
	{
		factorizeTypes(model, false, false);
	}

	/**
	 * Merges the derived types of the model that are the same type (name, data type, length, scale,
	 * native type and the concrete type they derive from): their features and arguments then use the
	 * first of them. With removeUnused, derived types no feature or argument uses are removed; with
	 * ignoreNativeType, types that differ only in their native type text are merged too.
	 */
	public static void factorizeTypes(MIRModel model, boolean removeUnused, boolean ignoreNativeType)
	{
		Map<String, MIRDerivedType> kept = new HashMap<String, MIRDerivedType>();
		// A copy of the list, since deleting types may change the model's own list.
		for (MIRType type : new ArrayList<MIRType>(model.getTypes()))
		{
			// a class type stands for its own class, so same-named class types stay apart
			if (!(type instanceof MIRDerivedType) || type instanceof MITI.sdk.MIRClassType)
			{
				continue;
			}
			MIRDerivedType derived = (MIRDerivedType) type;
			MIRType from = derived.getDerivedFromConcreteType();
			// Name and native type compare without case; '\0' separates the parts so that one part
			// running into the next cannot make two different types share a key.
			String key = derived.getName().toUpperCase() + '\0' + derived.getDataType() + '\0' + derived.getLength() + '\0' + derived.getScale() + '\0'
				+ (ignoreNativeType ? "" : derived.getNativeDataType().toUpperCase()) + '\0' + (from == null ? "" : from.getName());
			// putIfAbsent keeps the first type seen for each key and returns it for later ones, so
			// the first in model order wins.
			MIRDerivedType first = kept.putIfAbsent(key, derived);
			// A duplicate with an identity is not merged and stays in the model.
			if (first != null && derived.getIdentity() == null)
			{
				// Copies, since moving a feature or argument to another type may change this
				// type's lists.
				for (MIRFeature feature : new ArrayList<MIRFeature>(derived.getFeatures()))
				{
					feature.addType(first);
				}
				for (MIRArgument argument : new ArrayList<MIRArgument>(derived.getArguments()))
				{
					argument.addType(first);
				}
				derived.delete();
			}
			else if (removeUnused && derived.getFeatureCount() == 0 && derived.getArguments().isEmpty() && derived.getDerivedTypeCount() == 0)
			{
				kept.remove(key, derived);
				derived.delete();
			}
		}
	}
}
