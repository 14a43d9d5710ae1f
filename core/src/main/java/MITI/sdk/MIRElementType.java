/*
 * Maps element type numbers to the class names of MITI.sdk and back. A static block splits TABLE
 * into number:name entries and fills NAMES and NUMBERS; each method reads them and none writes
 * them. A name can be returned raw, spaced into words, prefixed with MIR, or loaded as a class,
 * while of walks a class's superclasses to find its number. Unknown numbers give an empty string,
 * or null for the class.
 */
package MITI.sdk;

import java.util.HashMap;
import java.util.Map;

/** The element type numbers of the model SDK: each number names one class of MITI.sdk. */
public class MIRElementType
{
	/**
	 * Entries are separated by exactly one space and written as number:name, not in numeric order;
	 * getJavaClass rebuilds each class name by prefixing MIR to the name.
	 */
	private static final String TABLE =
		"0:Object 2:StoreModel 5:DerivedType 6:AliasType 9:DesignPackage 11:ClassDiagram 13:Class 14:Attribute"
		+ " 16:Generalization 17:Association 20:Key 21:CandidateKey 22:ForeignKey 23:Operation 24:Argument"
		+ " 25:SQLViewEntity 26:SQLViewAttribute 27:SQLViewAssociation 49:Synonym 59:ModelObject 66:ClassType"
		+ " 67:StoredProcedure 68:Trigger 70:PropertyType 72:DatabaseSchema 75:Classifier 77:Feature 78:ClassifierMap"
		+ " 79:Transformation 84:Condition 87:Dimension 88:DimensionAttribute 89:Filter 90:Hierarchy 92:Join 97:Measure"
		+ " 99:StructuralFeature 101:AliasClassifier 102:AliasFeature 103:BranchingNode 104:ConstantNode 106:DataSet"
		+ " 107:DelimiterNode 108:DrillPath 111:ElementNode 113:ExpressionNode 114:OperationNode 115:OperatorNode"
		+ " 118:PredicateNode 119:Report 122:ReportDataSet 123:ReportField 134:StatementNode 141:DataPackage 144:Package"
		+ " 148:Prompt 151:Shape 153:Sequence 155:GeneralizationRole 157:Folder 159:Content 198:Namespace"
		+ " 207:FileDirectory 209:FlatTextFile 215:ConnectionPackage 216:StoreConnection 218:Model"
		+ " 220:ConnectedTransformation 238:GenericConnectedTransformation 243:ConnectionClassifier"
		+ " 251:ReaderTransformation 254:ConnectionDataSet 255:TransformationDataAttribute 256:TransformationDataSet"
		+ " 257:CallTransformation 258:DiModel 260:WriterTransformation 261:ConnectionDataAttribute 278:DiDesignContent"
		+ " 283:DiRuntimeContent 286:DirectoryStructureModel 295:StoreContent 297:ActivityStep 302:NamedParameterContext"
		+ " 303:ParameterContext 304:ParameterDefinition 318:SqlQuery 321:ConnectionNamespace 325:DelimitedFileDescriptor"
		+ " 326:FixedWidthFileDescriptor 333:QueryFilter 334:QueryJoin 339:QueryNode 343:LineageSummaryContent"
		+ " 356:ConnectionDataPackage 400:AggregationTransformation 298:AnyParameterContext 402:AssociationRole"
		+ " 403:AssociationRoleNameMap 4:BaseType 405:BusinessRule 406:ConcreteType 407:Connection 408:ConnectionFeature"
		+ " 105:DataAttribute 410:DiEmbedding 411:DrillPathLevelAssociation 412:Element 413:ElementMap 414:ElementNamePart"
		+ " 415:EmbeddedCallStep 416:EmbeddedTransformation 417:Expression 418:ExpressionTransformation 419:FeatureMap"
		+ " 420:FilteringTransformation 421:FlatFileDescriptor 422:FolderContent 423:GenericStep 424:GenericTransformation"
		+ " 425:HierarchyLevelAssociation 426:Identity 427:Index 428:IndexMember 429:JoinCondition 430:JoinGroup"
		+ " 431:JoinRelationship 432:JoinRole 433:JoinTransformation 434:Level 435:LevelAssociation 436:LevelAttribute"
		+ " 437:MappingModel 438:MetadataOrigin 439:ModelElement 440:NamespaceElement 441:Note 140:OlapSchema"
		+ " 443:PhysicalObject 444:PhysicalRelationship 445:PhysicalTarget 446:PresentationElement 447:Projection"
		+ " 448:PromptAnswer 449:PropertyElementTypeScope 450:PropertyValue 242:QueryColumn 452:QueryGroupBy 453:QuerySort"
		+ " 454:QuerySortItem 455:QueryTable 456:Relationship 457:RelationshipProjection 120:ReportAttribute"
		+ " 459:ReportAxis 121:ReportChart 124:ReportItem 125:ReportList 126:ReportMatrix 127:ReportPage"
		+ " 128:ReportPageBody 129:ReportPageFooter 130:ReportPageHeader 131:ReportRectangle 132:ReportTable"
		+ " 133:ReportText 471:Repository 472:RepositoryObject 473:SortingTransformation 474:StepElement 475:StepReference"
		+ " 476:SummaryMap 267:SystemPackage 478:TransformationSortItem 479:Type 480:TypeValue 481:UnionTransformation"
		+ " 482:UsedParameter";

	/**
	 * Number to name; filled only in the static block.
	 */
	private static final Map<Short, String> NAMES = new HashMap<>();
	/**
	 * Name to number, the reverse of NAMES; read only by of.
	 */
	private static final Map<String, Short> NUMBERS = new HashMap<>();

	static
	{
		for (String entry : TABLE.split(" "))
		{
			// p[0] goes through Short.valueOf, so a non-numeric or out-of-range number fails class
			// initialisation; a repeated number or name keeps only its last entry in that map.
			String[] p = entry.split(":");
			NAMES.put(Short.valueOf(p[0]), p[1]);
			NUMBERS.put(p[1], Short.valueOf(p[0]));
		}
	}

	public static String getName(short type)
	{
		String name = NAMES.get(type);
		// The lookbehind/lookahead pair inserts a space at each lowercase-to-uppercase boundary:
		// 17 gives "Association" unchanged, 2 gives "Store Model", and 25 gives "SQLView Entity",
		// since no space falls between two capitals.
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
		// For example, 258 gives "MIRDiModel"; an unknown number gives "" with no prefix.
		return name == null ? "" : "MIR" + name;
	}

	public static Class<? extends MIRObject> getJavaClass(short type)
	{
		String name = NAMES.get(type);
		try
		{
			// Class.forName loads and initialises the class; only ClassNotFoundException is
			// caught, so a class that is found but does not extend MIRObject makes asSubclass
			// throw ClassCastException.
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
		// Starts at c itself and climbs getSuperclass until null, skipping classes of other
		// packages, so a caller's own subclass of MIRFilter resolves to 89.
		for (; c != null; c = c.getSuperclass())
		{
			// substring(3) drops the MIR prefix, so MIRFilter becomes "Filter" and is found as 89;
			// a class of this package whose stripped name is absent from NUMBERS is passed over.
			Short n = c.getPackage() == MIRElementType.class.getPackage() ? NUMBERS.get(c.getSimpleName().substring(3)) : null;
			if (n != null)
				return n;
		}
		// Reached when no class in the chain matched, including when c is null on entry; 0 is also
		// Object's number in TABLE.
		return 0;
	}
}
