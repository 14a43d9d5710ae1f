package MITI.sdk;

import java.util.HashMap;
import java.util.Map;

/** The element type numbers of the model SDK: each number names one class of MITI.sdk. */
public class MIRElementType
{
	private static final String TABLE = "1:Object 2:StoreModel 4:BaseType 5:DerivedType 9:DesignPackage 11:ClassDiagram 13:Class 14:Attribute"
		+ " 16:Generalization 21:CandidateKey 22:ForeignKey 25:SQLViewEntity 26:SQLViewAttribute 49:Synonym 59:ModelObject"
		+ " 67:StoredProcedure 75:Classifier 77:Feature 79:Transformation 87:Dimension 88:DimensionAttribute 89:DataSet 92:Join"
		+ " 97:Measure 101:AliasClassifier 102:AliasFeature 119:Report 122:ReportDataSet 141:DataPackage 144:Package 148:Prompt"
		+ " 151:Shape 153:Sequence 155:GeneralizationRole 157:Folder 159:StoreContent 198:Namespace 207:FileDirectory"
		+ " 209:FlatTextFile 215:ConnectionPackage 216:StoreConnection 238:GenericConnectedTransformation 243:QueryTable"
		+ " 254:ConnectionDataSet 256:TransformationDataSet 257:CallTransformation 258:DiModel 278:DiDesignContent"
		+ " 286:DirectoryStructureModel 297:ActivityStep 303:ParameterContext 321:ConnectionNamespace 333:Condition"
		+ " 356:ConnectionDataPackage"
		+ " 103:BranchingNode 104:ConstantNode 107:DelimiterNode 108:Expression 111:ElementNode 112:ElementNamePart"
		+ " 113:ExpressionNode 114:OperationNode 115:OperatorNode 118:PredicateNode 134:StatementNode 339:QueryNode";

	private static final Map<Short, String> NAMES = new HashMap<>();
	private static final Map<String, Short> NUMBERS = new HashMap<>();

	static
	{
		for (String entry : TABLE.split(" "))
		{
			String[] p = entry.split(":");
			NAMES.put(Short.valueOf(p[0]), p[1]);
			NUMBERS.put(p[1], Short.valueOf(p[0]));
		}
	}

	public static String getName(short type)
	{
		String name = NAMES.get(type);
		return name == null ? "" : name.replaceAll("(?<=[a-z])(?=[A-Z])", " ");
	}

	public static String toString(short type)
	{
		String name = NAMES.get(type);
		return name == null ? "" : name;
	}

	public static String toCppString(short type)
	{
		String name = NAMES.get(type);
		return name == null ? "" : "MIR" + name;
	}

	public static Class<? extends MIRObject> getJavaClass(short type)
	{
		String name = NAMES.get(type);
		try
		{
			return name == null ? null : Class.forName("MITI.sdk.MIR" + name).asSubclass(MIRObject.class);
		}
		catch (ClassNotFoundException e)
		{
			return null;
		}
	}

	/** The number of the nearest class of MITI.sdk that the given class is or extends. */
	static short of(Class<?> c)
	{
		for (; c != null; c = c.getSuperclass())
		{
			Short n = c.getPackage() == MIRElementType.class.getPackage() ? NUMBERS.get(c.getSimpleName().substring(3)) : null;
			if (n != null)
				return n;
		}
		return 0;
	}
}
