package MITI.bridges.Talend.Import;

import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRType;

/** The types of a model: one derived type per Talend type, length and scale, shared by the model's features. */
public class TypeImporter
{
	public static MIRType importType(MIRDataTypeConverter converter, MIRModel model, String talendType, int length, int scale, String defaultValue)
	{
		// A missing or empty Talend type is treated as id_String.
		String name = talendType == null || talendType.isEmpty() ? "id_String" : talendType;
		// Types are shared by this key: a string of length 50 and scale 0 is "id_String(50,0)".
		// defaultValue is not used.
		String key = name + "(" + length + "," + scale + ")";
		MIRType type = model.getType(key);
		if (type == null)
		{
			MIRDerivedType derived = converter.getImportType(name, length, scale, name);
			derived.setName(key);
			model.addType(derived);
			type = derived;
		}
		return type;
	}
}
