/*
 * Parses the SQL text of every stored procedure in a store model and resolves the names it uses to
 * model elements. Missing tables, temporary tables, stages, types, procedures, arguments and
 * columns are created on demand. The static processOperations collects the procedures and sorts
 * them by name. It builds one private-constructed parser per SQL procedure and calls the inherited
 * parse; this class supplies the lookups (getSrcElements, getDstFeature, getOutput and others). A
 * call to a procedure not yet parsed sets redo, so the caller is cleared and queued again. A final
 * pass prunes empty maps and result sets. Temporary-table names and synonyms live in static maps
 * shared by all parser instances.
 */
package MITI.bridges.bridgelib.parsers;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.expression.analyzer.LookupOptions;
import MITI.expression.analyzer.MIRExpressionAnalyzerHelper;
import MITI.expression.analyzer.decoration.MIRDecorUtil;
import MITI.messages.MIRExpressionLib.EXPLIB;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRAliasFeature;
import MITI.sdk.MIRArgument;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIROperation;
import MITI.sdk.MIROperationNode;
import MITI.sdk.MIRPackage;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStoredProcedure;
import MITI.sdk.MIRSystemPackage;
import MITI.sdk.MIRType;
import MITI.sdk.util.ObjectCollector;
import MITI.util.StringDigest;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * The class OperationParser is used to parse Operations and create the
 * appropriate classifier maps, mappings and expressions.
 */
public class OperationParser extends RelationalParser
{
	/**
	 * Name of the user-defined property read in processOperations; only procedures whose value is
	 * null, empty or "SQL" (any case) are parsed.
	 */
	public static final String PROPERTY_TYPE__LANGUAGE = "Language";
	
	/**
	 * Prefix for output columns that have no name; getDstFeature appends the position, so an
	 * unnamed column at position 3 becomes "Output_3".
	 */
	private static final String OUTPUT = "Output_";
	
	/**
	 * The procedure being parsed. It is also the element given to the superclass, the owner of new
	 * arguments and the target of classifier maps built by setBuiltinOperation.
	 */
	private final MIROperation op;
	private final boolean supportDoubleQuoteStrings;
	/**
	 * Set by the call-resolution getSrcElements when a called procedure is found but none of its
	 * classifier maps has an expression yet. Once true it stays true for this instance;
	 * processOperations reads it after parse to queue the procedure again.
	 */
	private boolean redo;
	
	/**
	 * Per-procedure settings for processOperations. Each default answers "no double-quote strings,
	 * no default schema, no default catalog", and the two-argument processOperations passes an
	 * anonymous subclass that keeps all three defaults.
	 */
	public static abstract class OperationParserParams
	{
		public boolean supportDoubleQuoteStrings(MIROperation op)
		{
			return false;
		}
		
		public String getDefaultSchema(MIROperation op)
		{
			return null;
		}
		
		public MIRSystemPackage getDefaultCatalog(MIROperation op)
		{
			return null;
		}
	}
	
	/**
	 * Temporary table name to the procedure that made it: op.getPath() when a table is created,
	 * op.getName() for a renamed one. Because it is static, every parser shares it, so a renamed
	 * name stays unique across procedures.
	 */
	private static Map<String,String> tmpTables = new HashMap<String,String> ();
	/**
	 * Synonym name to the table it references, filled from destination element type 49 nodes.
	 * getSrcElements only consults it to reach a table already recorded in tmpTables.
	 */
	private static Map<String,String> synonyms = new HashMap<String,String> ();
	
	/**
	 * Only processOperations builds parsers. A null defaultCatalog keeps whatever catalog the
	 * superclass set up, and any other value replaces it.
	 */
	private OperationParser(
		MIRLogger log,
		MIRStoreModel model,
		MIROperation op,
		MIRSystemPackage defaultCatalog,
		String defaultSchema,
		boolean supportDoubleQuoteStrings,
		int uiBehaviour,
		int behaviour)
	{
		super(log, model, op, uiBehaviour, behaviour, defaultSchema);
		if (null != defaultCatalog)
		{
			this.defaultCatalog = defaultCatalog;
		}
		this.op = op;
		this.supportDoubleQuoteStrings = supportDoubleQuoteStrings;
	}

	public boolean isMultiStatement()
	{
		return true;
	}
	
	public boolean supportDoubleQuoteStrings()
	{
		return supportDoubleQuoteStrings;
	}

	public boolean captureConstantExpressions()
	{
		return true;
	}
	
	/**
	 * Turns one name node into source elements and appends them to srcElements, choosing the
	 * branch by the node's destination element type. Lookups go through getItem and getClassifier
	 * with the quoting flag of the last name part. Missing elements are often created and added to
	 * the model, so calling this mutates the model as well as the collection.
	 */
	@Override
	public void getSrcElements(
		LookupOptions options, 
		Collection<MIRClassifier> srcClassifiers, 
		Collection<MIRElement> srcElements)
	{
		MIRElementNode node = options.getNode();
		List<MIRElementNamePart> nameParts = node.getElementNamePartByPosition();
		// Only the last name part is the element name; the qualifying parts are resolved through
		// getDataPackage.
		MIRElementNamePart namePart = nameParts.get(nameParts.size() - 1);
		String name = namePart.getName();
		boolean isQuoted = namePart.getQuoted();

		// Argument reference. With no original text the argument is taken by the node's position
		// in the procedure's positional list; otherwise it is looked up by name.
		if (node.getDestinationElementType() == 24)
		{
			String argName = node.getOriginalText();
			MIRArgument arg = null;
			if (null == argName || argName.isEmpty())
			{
				arg = (MIRArgument)op.getArgumentByPosition().get(node.getPosition());
			}
			else
			{
				arg = (MIRArgument)getItem(argName, isQuoted, op.getArguments());
			}
			// A new argument gets position count + 1, so a procedure with two arguments gives it
			// position 3. Its default value comes from the node description and its type from
			// getDataType(node).
			if (arg == null)
			{
				arg = new MIRArgument();
				arg.setName(argName);
				arg.setKind(node.getKind());
				arg.setPosition((short)(op.getArgumentCount() + 1));
				arg.setDefaultValue(node.getDescription());
				arg.addType(getDataType(node));
				op.addArgument(arg);
			}
			// For stored procedures each argument is mirrored as a feature of the parameters data
			// set. A new feature is marked "out" when the node kind is 2 and "in" otherwise, and
			// only that feature is returned.
			if (op instanceof MIRStoredProcedure)
			{
				MIRDataSet parametersDataSet = ((MIRStoredProcedure) op).getParametersDataSet();
				MIRFeature feature = null;
				if (null == argName || argName.isEmpty())
				{
					feature = getFeatureByPosition(parametersDataSet, options.getPosition(), false);
				}
				else
				{
					feature = (MIRFeature)getItem(argName, isQuoted, parametersDataSet.getFeatures());
				}
				if (feature == null)
				{
					feature = new MIRDataAttribute();
					feature.setName(argName);
					feature.addType(arg.getType());
					feature.setNativeType(node.getKind() == 2 ? "out" : "in"); //$NON-NLS-1$ //$NON-NLS-2$
					parametersDataSet.addFeature(feature);
					setCollationLineageOption(feature, isQuoted);
				}
				srcElements.add(feature);
			}
		} 
		else if (node.getDestinationElementType() == 49)
		{
			// A synonym node only records the mapping and adds nothing to srcElements.
			String targetTable = MIRExpressionAnalyzerHelper.getSynonymReferencedTable(node);
			synonyms.put(node.getName(), targetTable);
		}
		else if (node.getDestinationElementType() == 75)
		{
			if (MIRExpressionAnalyzerHelper.isCreateSynonym(node))
			{
				return;
			}
			// The steps below run in order and the first hit wins: the node's package, then the
			// alternative search-path packages, then the default schema for unqualified names.
			// After those come temporary tables, synonyms of temporary tables, external tables,
			// and finally a new class in a type 215 package.
			MIRDataPackage dp = getDataPackage(node, true);
			
			// Find classifier
			MIRElement classifier = getClassifier(name, isQuoted, dp);

			// Search other data packages in the provided searchPath
			if (null == classifier)
			{
				MIRDataPackage[] adp = getAlternativeDataPackages(node);
				for (MIRDataPackage dpx : adp)
				{
					classifier = getClassifier(name, isQuoted, dpx);
					if (null != classifier)
					{
						break;
					}
				}
			}
			
			// check if this is a table without a schema and with a default schema
			if (null == classifier && 1 == node.getElementNamePartCount() && null != defaultSchemaName && !defaultSchemaName.isEmpty())
			{
				dp = getDataPackage(MIRBridgeLib.getPhysicalName(defaultCatalog), defaultSchemaName, true, true);
				classifier = getClassifier(name, isQuoted, dp);
				
			}
			
			// Find temporary table
			if (null == classifier || (classifier instanceof MIRClassifier && (((MIRClassifier)classifier).hasLineageOption(1024))))
			{
				classifier = getOrCreateTemporaryTable(name, isQuoted, node, dp);
			}
			
			// check if this is a synonym of a temporary table
			if (null == classifier)
			{
				String name2 = synonyms.get(name);
				if (null != name2)
				{
					if (tmpTables.containsKey(name2))
					{
						classifier = getOrCreateTemporaryTable(name2, isQuoted, node, dp);
					}
				}
			}

			// find/create external table
			if (null == classifier)
			{
				// Creation is forced for database type 2 or statement type 5. Otherwise
				// getOrCreateExternalTable creates a table only inside a type 215 package.
				classifier = getOrCreateExternalTable(name, isQuoted, dp, getDatabaseType() == 2 || getStatementType(node) == 5);
			}

			if (classifier == null && dp != null && dp.getElementType() == 215)
			{
				MIRClassifier destination = new MIRClass();
				destination.setLineageOption(2048);
				destination.setName(name);
				// Generate a log message when creating a new classifier
				BLIB.MSG_NEW_CLASSIFIER_CREATED_FROM_SQL.log(new Object[] { name, buildQualifiedName(op) });
				dp.addNamespaceElement(destination);
				setCollationLineageOption(destination, isQuoted);
			}
			if (classifier != null)
			{
				srcElements.add(classifier);
			}
			else
			{
				EXPLIB.WRN_CANNOT_FIND_SRC_CLASSIFIER.log(getLog(), new Object[] { node.getName() });
			}
		}
		else if (node.getDestinationElementType() == 209)
		{
			String fileName = options.getName();
			// For database type 20, a name starting with "@" is a stage reference. It is split
			// into catalog, schema and stage by getStageNameParts.
			if (getDatabaseType() == 20 && null != node && null != node.getName() && node.getName().startsWith("@"))
			{
				String[] parts = getStageNameParts(node);
				String catalogName = parts[0];
				String schemaName = parts[1];
				String stageName = parts[2];
	

				// get data package
				MIRDataPackage dataPackage = getDataPackage(catalogName, schemaName, false, true);
				MIRElement element  = getClassifier(stageName, options.isQuoted(), dataPackage);
				
				if (null != dataPackage && null == element)
				{
					// In a connection package any missing stage becomes a connection data set.
					if (dataPackage instanceof MIRConnectionPackage)
					{
						MIRClassifier classifier = new MIRConnectionDataSet();
						classifier.setName(stageName);
						dataPackage.addNamespaceElement(classifier);
						setCollationLineageOption(classifier, options.isQuoted());
						element = classifier;
					}
					else if ((Object) dataPackage instanceof MIRDatabaseSchema && (stageName.startsWith("@%") || stageName.startsWith("%") || stageName.startsWith("@~")))
					{
						MIRClassifier classifier = new MIRClass();
						classifier.setName(stageName);
						if (stageName.startsWith("@%") || stageName.startsWith("%"))
						{
							classifier.setNativeType("TABLE STAGE");
						}
						else if (stageName.startsWith("@~"))
						{
							classifier.setNativeType("USER STAGE");
						}
						dataPackage.addNamespaceElement(classifier);
						setCollationLineageOption(classifier, options.isQuoted());
						element = classifier;
					}
				}
				if (element != null)
				{
					srcElements.add(element);
				}
				else
				{
					EXPLIB.WRN_CANNOT_FIND_SRC_CLASSIFIER.log(getLog(), new Object[] { node.getName() });
				}
			}
			else
			{

				// Dropping one trailing slash makes "dir/" and "dir" resolve to the same file.
				if (fileName.endsWith("/"))
				{
					fileName = fileName.substring(0, fileName.length() - 1);
				}
	
				StringBuilder pathBuilder = new StringBuilder();
				MIRConnectionNamespace cnp = MIRBridgeLib.getConnectionNamespace(model, fileName, pathBuilder);
				// fileName is replaced by the text getConnectionNamespace writes into pathBuilder,
				// and that text is the key used to find the file in the namespace.
				fileName = pathBuilder.toString();
				// Called for its side effect: the namespace's store connection is made to exist
				// and is marked as a flat-file store.
				getFileConnection(MIRBridgeLib.getStoreConnection(cnp).getName());
				MIRNamespaceElement srcElement = cnp.getNamespaceElement(fileName);
				if (srcElement == null)
				{
					// An unknown file becomes a flat text file with one delimited descriptor.
					srcElement = new MIRFlatTextFile();
					srcElement.setName(fileName);
					((MIRFlatTextFile) srcElement).addFlatFileDescriptor(new MIRDelimitedFileDescriptor());
					cnp.addNamespaceElement(srcElement);
				}
				srcElements.add(srcElement);
			}
		}
		else if (node.getDestinationElementType() == 66)
		{
			// Type definition. An existing class of that name is returned, and an existing
			// non-class element yields nothing. Otherwise a class with native type "TYPE" and
			// lineage option 1 is created, and a matching class type is registered in the model.
			MIRDataPackage dp = getDataPackage(node, true);
			
			MIRNamespaceElement element = (MIRNamespaceElement)getItem(name, isQuoted, dp.getNamespaceElements());
			
			if (element instanceof MIRClass)
			{
				// Type already exists
				srcElements.add(element);
			}
			else if (element == null)
			{
				MIRClass cls = new MIRClass();
				cls.setNativeType("TYPE");
				cls.setName(name);
				cls.setLineageOption(1);
				dp.addNamespaceElement(cls);
				MIRClassType clsType = new MIRClassType();
				clsType.setName(name);
				clsType.addAssociatedClass(cls);
				model.addType(clsType);

				srcElements.add(cls);
			}
		}
		else if (node.getDestinationElementType() == 23)
		{
			// Only stored procedures have a parameters data set to return.
			if (op instanceof MIRStoredProcedure)
			{
				srcElements.add(((MIRStoredProcedure) op).getParametersDataSet());
			}
		}
		else if (node.getDestinationElementType() == 77)
		{
			// Column reference. It is matched by name across all source classifiers, or, when
			// position based, by position in each classifier separately.
			List<MIRFeature> features = null;
			
			if (!options.isPositionBased())
			{
				features = getFeatures(name, isQuoted, srcClassifiers);
			}
			else
			{
				features = new ArrayList<MIRFeature>();
				
				for (MIRClassifier element : srcClassifiers)
				{
					MIRFeature feature = getFeatureByPosition(element, options.getPosition(), false);
					if (feature != null)
					{
						features.add(feature);
					}
				}
			}
			
			// An unnamed column looked up by name cannot be created, so it is only logged at debug
			// level.
			if (name.isEmpty() && (!options.isPositionBased()))
			{
				BLIB.DBG_ATTRIBUTE_NO_NAME_OP.log(new Object[] { OperationParser.buildQualifiedName(op), op.getSemantics()});
			}
			else
			{
			
				// Nothing matched. For a single source classifier of element type 101, an alias
				// feature is added. If that classifier is the destination of a classifier map, a
				// same-named feature is found or created in the first source classifier and mapped
				// to the alias.
				if (features.size() == 0)
				{
					MIRClassifier element = null;
					if (srcClassifiers.size() == 1)
					{
						element = srcClassifiers.iterator().next();
					}
					if (element != null && element.getElementType() == 101)
					{
						MIRAliasFeature feature = new MIRAliasFeature();						
						feature.setName(name);
						feature.addType(MIRTypeLib.getUndefinedBaseType(model));
						element.addFeature(feature);					
						setCollationLineageOption(feature, isQuoted);
						features.add(feature);

						MIRClassifierMap extendsMap = element.getDestinationOfClassifierMap();
						if (extendsMap != null)
						{
							MIRClassifier baseUdp = (MIRClassifier)extendsMap.getSourceClassifiers().first();
							if (baseUdp != null)
							{
								MIRFeature baseFeature = baseUdp.getFeature(name);
								if (baseFeature == null)
								{
									baseFeature = createFeature(baseUdp);
									baseFeature.setName(name);
									baseFeature.addType(MIRTypeLib.getUndefinedBaseType(model));
									baseUdp.addFeature(baseFeature);			
									setCollationLineageOption(baseFeature, isQuoted);
								}
								MIRFeatureMap fm = new MIRFeatureMap();
								fm.addSourceFeature(baseFeature);
								fm.addDestinationFeature(feature);
								extendsMap.addFeatureMap(fm);
							}
						}
					}
					else if (element != null && element.getElementType() == 209)
					{
						if (options.isPositionBased())
						{
							if (element.getFeature(name) == null)
							{
								MIRFeature feature = createFeature(element);
								feature.setName(":" + String.valueOf(options.getPosition()));  //$NON-NLS-1$
								feature.addType(MIRTypeLib.getUndefinedBaseType(this.model));
								feature.setLineageOption(512);
								feature.setPosition((short) options.getPosition());
								element.addFeature(feature);
								setCollationLineageOption(feature, isQuoted);
								
								features.add(feature);
							}
						}

					}
					else
					{
						// Otherwise the column is added to every source classifier the parser may
						// extend. These are temporary tables (1024), created tables (2048),
						// classifiers in type 215 packages, and "@" stages on database type 20.
						// Option 1 is set when there are several such targets.
						List<MIRClassifier> targetElements = new ArrayList<MIRClassifier>();
						for (MIRClassifier targetClassifier : srcClassifiers)
						{
							if (targetClassifier.hasLineageOption(1024) || targetClassifier.hasLineageOption(2048) || targetClassifier.getParent().getElementType() == 215 || (targetClassifier.getName().startsWith("@") && getDatabaseType() == 20))
							{
								targetElements.add(targetClassifier);
							}
						}
						for (MIRClassifier target : targetElements)
						{
							MIRFeature feature = createFeature(target);
							if (target instanceof MIRDataSet)
							{
								feature.setNativeType("Parameter"); //$NON-NLS-1$
							}
							if (!options.isPositionBased())
							{
								feature.setName(name);
							}
							else
							{
								feature.setPosition((short) options.getPosition());
								feature.setLineageOption(512);
								feature.setName(":" + String.valueOf(options.getPosition()));  //$NON-NLS-1$
							}
							feature.setNativeType(target.getNativeType());
							if (targetElements.size() > 1)
							{
								feature.setLineageOption(1);
							}
							feature.addType(MIRTypeLib.getUndefinedBaseType(this.model));
							if (!options.isPositionBased())
							{
								target.addFeature(feature);
								setCollationLineageOption(feature, isQuoted);
							}
							else
							{
								// Positional features go through addFeatureUniqueName; named ones
								// are added directly and get the collation option.
								target.addFeatureUniqueName(feature);
							}
							features.add(feature);
						}
					}
				}
			}
			// Fallback when packages are supported: the name may be a member of a type. One part
			// means the procedure's associated class. Three parts name a data package by the first
			// part. Any other count uses the procedure's package, or its associated class's
			// package. The second-to-last part names the class.
			if (features.size() == 0)
			{
				if (getOptions().supportPackages() == true)
				{
					// we did not find a feature
					// perhaps it refers to a member of a type
					MIRElement elem = null;
					if (nameParts.size() == 1)
					{
						// refers to its current type
						elem = op.getAssociatedClass();
					}
					else
					{
						MIRDataPackage pkg = null;
						if (nameParts.size() == 3)
						{
							// refers to fully qualified type
							MIRElementNamePart catalogNamePart = nameParts.get(0);
							pkg = (MIRDataPackage)getItem(catalogNamePart.getName(), catalogNamePart.getQuoted(), model.getDataPackages());
						}
						else
						{
							// refers to a type in the same schema
							pkg = op.getDataPackage();
							if (pkg == null && op.getAssociatedClass() != null)
							{
								pkg = op.getAssociatedClass().getDataPackage();
							}
						}
						if (pkg != null)
						{
							MIRElementNamePart schemaNamePart = nameParts.get(nameParts.size() - 2);
							elem = getClassifier(schemaNamePart.getName(), schemaNamePart.getQuoted(), pkg);
						}
					}
					if (elem instanceof MIRClass)
					{
						MIRClass cls = (MIRClass)elem;
						MIRFeature feat = (MIRFeature)getItem(nameParts.get(nameParts.size() - 1).getName(), isQuoted, cls.getFeatures());
						if (feat != null)
						{
							// Only features whose native type is "MEMBER" are accepted as type
							// members.
							if ("MEMBER".equals(feat.getNativeType())) //$NON-NLS-1$
							{
								features.add(feat);
							}
						}
					}
				}
			}
			srcElements.addAll(features);
		}
	}

	private String removeAt(String name)
	{
		if (name.startsWith("@"))
		{
			return name.substring(1);
		}
		return name;
	}

	private String[] getStageNameParts(MIRElementNode node)
	{
		List<MIRElementNamePart> nameParts = node.getElementNamePartByPosition();
		MIRElementNamePart namePart = nameParts.get(nameParts.size() - 1);
		
		String catalogName = null;
		String schemaName = null;
		String stageName = null;
		String stagePath = null;
		
		if (namePart.getName().startsWith("/"))
		{
			if (nameParts.size() == 2)
			{
				catalogName = defaultCatalog.getName();
				schemaName = defaultSchema.getName();
				stageName = nameParts.get(0).getName();
			}
			else if (nameParts.size() == 3)
			{
				catalogName = defaultCatalog.getName();
				schemaName = removeAt(nameParts.get(0).getName());
				stageName = "@" + nameParts.get(1).getName();
			}
			else if (nameParts.size() == 4)
			{
				catalogName = removeAt(nameParts.get(0).getName());
				schemaName = nameParts.get(1).getName();
				stageName = "@" + nameParts.get(2).getName();
			}
			stagePath = namePart.getName();
		}
		else if (nameParts.size() == 1)
		{
			catalogName = defaultCatalog.getName();
			schemaName = defaultSchema.getName();
			stageName = nameParts.get(0).getName();
		}
		else if (nameParts.size() == 2)
		{
			catalogName = defaultCatalog.getName();
			schemaName = removeAt(nameParts.get(0).getName());
			stageName = "@" + nameParts.get(1).getName();
		}
		else if (nameParts.size() == 3)
		{
			catalogName = removeAt(nameParts.get(0).getName());
			schemaName = nameParts.get(1).getName();
			stageName = "@" + nameParts.get(2).getName();
		}
		return new String[] {catalogName, schemaName, stageName, stagePath};
	}

	/**
	 * Finds or creates the named connection. The store type and the "Flat file" system type are
	 * reset on every call, even for a connection that already exists.
	 */
	private MIRStoreConnection getFileConnection(String name)
	{
		MIRStoreConnection connection = model.getStoreConnection(name);
		if (connection == null)
		{ // create connection object
			connection = new MIRStoreConnection();
			connection.setName(name);
			model.addStoreConnection(connection);
		}
		// fill in connection details
		connection.setStoreType((byte) 2);
		connection.setSystemType("Flat file"); //$NON-NLS-1$
		return connection;
	}

	/**
	 * Builds the output map only in mode 2. The source comes from the node's type 75 reference, or
	 * else from a lookup that counts only when it yields exactly one element. The new map shares
	 * the current map's database operation. It is deleted and null returned when no destination
	 * classifier can be derived, and nothing is built for type 66 nodes.
	 */
	public MIRClassifierMap getOutput(
		MIRElementNode node,
		Collection<MIRClassifier> datasets,
		byte mode)
	{
		if (mode == 2)
		{
			MIRElement srcElement = MIRDecorUtil.getReference(node, (short) 75);
			if (srcElement == null)
			{
				TreeSet<MIRElement> datasource = new TreeSet<MIRElement>();
				getSrcElements(node, datasets, datasource);
				if (datasource.size() == 1)
				{
					srcElement = datasource.iterator().next();
				}
			}
			if (node.getDestinationElementType() != 66)
			{ // no output map for type definitions
				MIRClassifierMap classifierMap = new MIRClassifierMap();
				classifierMap.addDatabaseOperation(getClassifierMap().getDatabaseOperation());
				MIRElement destElement = MIRExpressionAnalyzerHelper.getClassifier(
					srcElement, classifierMap, false);
				if (destElement != null)
				{
					classifierMap.addDestinationClassifier((MIRClassifier) destElement);
					return classifierMap;
				}
				else
				{
					classifierMap.delete();
				}
			}
		}
		return null;
	}

	/**
	 * Add or return a pre-existent external table in the provided schema
	 * @param tableName the name of the table
	 * @param isQuoted is the table name quoted or not
	 * @param dp the provided schema in which to obtain/look for the external table in
	 * @param create should we create a table if none is found?
	 * @return the added/obtained external table
	 */
	private MIRElement getOrCreateExternalTable(String tableName, boolean isQuoted, MIRDataPackage dp, boolean create)
	{
		// Tables created here are flagged 2048, which getDstFeature and getSrcElements treat as
		// declared, so columns are added to them on demand.
		if (dp == null)
		{
			return null;
		}
		MIRElement elem = getClassifier(tableName, isQuoted, dp);
		if (elem == null && (create == true || dp.getElementType() == 215))
		{
			MIRClassifier cls = new MIRClass();
			cls.setName(tableName);
			cls.setLineageOption(2048);
			dp.addNamespaceElement(cls);
			setCollationLineageOption(cls, isQuoted);
			elem = cls;
		}
		return elem;
	}

	/**
	 * Create or return an temporary/volatile table or a temporary object
	 *
	 * @param tableName the name of the table
	 * @param isQuoted is the table name quoted or not
	 * @param statementNode the node to get information about the function
	 * @param dp the provided schema in which to create the temporary/volatile table in
	 * @return the created/obtained temporary/volatile table
	 */
	private MIRElement getOrCreateTemporaryTable(String tableName, boolean isQuoted, MIRElementNode statementNode, MIRDataPackage dp)
	{
		// Temporary tables are handled only for database types 1, 2, 4 and 5; every other type
		// returns null.
		if (getDatabaseType() != 2 && getDatabaseType() != 5 && getDatabaseType() != 4 && getDatabaseType() != 1)
		{
			return null;
		}
		MIRStoreConnection sc = null;
		if (defaultCatalog instanceof MIRStoreConnection)
		{
			sc = (MIRStoreConnection)defaultCatalog;
		}
		MIRPackage pkg = dp;
		// Unqualified names live in a "__temp__" package. It is a connection package when the
		// default catalog is a store connection, and a data package otherwise.
		if (statementNode.getElementNamePartCount() == 1)
		{
			if (null != sc)
			{
				pkg = sc.getConnectionPackage("__temp__");
			}
			else
			{
				pkg = model.getDataPackage("__temp__");
			}
		}
		boolean create = MIRExpressionAnalyzerHelper.isCreateTmpTable(statementNode, getDatabaseType());
		boolean drop = false;
		if (!create)
		{
			drop = MIRExpressionAnalyzerHelper.isDropTable(statementNode);
		}
		// SQL Server: a '#' prefix marks a temporary table (except when dropping)
		boolean tmpSqlServer = getDatabaseType() == 2 && tableName.startsWith("#") && !drop;
		// When there is no temporary package and the statement neither creates, drops nor names a
		// "#" table, null is returned without creating the package.
		if (pkg == null && !create && !drop && !tmpSqlServer)
		{
			return null;
		}
		if (pkg == null)
		{ // create temporary folder if it does not exists
			if (sc != null)
			{
				pkg = new MIRConnectionPackage();
				pkg.setName("__temp__");
				sc.addConnectionPackage((MIRConnectionPackage)pkg);
			}
			else
			{
				pkg = new MIRDatabaseSchema();
				pkg.setName("__temp__");
				model.addDataPackage((MIRDataPackage)pkg);
			}
		}
		MIRElement elem = getClassifier(tableName, isQuoted, pkg);
		// The existing table is renamed to name + "_" + an MD5 digest of "previousProc/name" +
		// index, retried until the name is not in tmpTables. For table "t" made by "p", the first
		// try digests "p/t1". A new table then takes the original name.
		if (elem != null && create)
		{ // if we create a temporary table that already exists, rename the existing one
			String originalTableName = tableName;
			String previousProc = tmpTables.get(tableName);
			int index = 1;
			StringDigest sd = StringDigest.getMd5();
			String newName;
			do
			{
				newName = tableName + "_" + sd.update(previousProc + "/" + tableName + String.valueOf(index++)).toString(); //$NON-NLS-1$ //$NON-NLS-2$
			} while (tmpTables.containsKey(newName));
			elem.setName(newName);
			tmpTables.put(newName, op.getName());
			elem = null;
		}
		// Drops and "#" names also create the table, so even a drop of an unseen table returns an
		// element. The new class is flagged 1024 and recorded with this procedure's path.
		if (elem == null && (create == true || drop == true || tmpSqlServer == true))
		{
			MIRClass cls = new MIRClass();
			cls.setName(tableName);
			cls.setLineageOption(1024);
			pkg.addNamespaceElement(cls);
			setCollationLineageOption(cls, isQuoted);
			elem = cls;
			tmpTables.put(tableName, op.getPath());
		}
		return elem;
	}

	public MIRType getDataType(String name)
	{
		return model.getType(name);
	}
	
	/**
	 * Maps the node's SQL type to one of three base types by prefixing "SQL_" and uppercasing, so
	 * "int" is checked as "SQL_INT". Numeric types give "number", string types give "text", and
	 * anything else gives "undefined". An existing element type 4 type of that name is reused;
	 * otherwise one is created and added to the model.
	 */
	private MIRType getDataType(MIRElementNode node)
	{
		MIRType type = null;
		String dataType = "SQL_" + node.getDataType().toUpperCase(); //$NON-NLS-1$
		String typeName = "undefined"; //$NON-NLS-1$
		if (MIRBaseTypeList.isMIRNumeric(dataType))
		{
			typeName = "number"; //$NON-NLS-1$
		}
		else if (MIRBaseTypeList.isMIRString(dataType))
		{
			typeName = "text"; //$NON-NLS-1$
		}
		for (MIRType t : (SortedSet<MIRType>) (SortedSet) model.getTypes())
		{
			if (t.getElementType() == 4)
			{
				if (t.getName().equals(typeName))
				{
					type = t;
					break;
					
				}
			}
		}
		if (type == null)
		{
			type = MIRTypeLib.createBaseType(typeName);
			model.addType(type);
		}
		return type;
	}
	
	/**
	 * Handles database type 2 "sp_rename" with at least two arguments. It maps the classifier
	 * named by the first argument to the one named by the second and links same-named features.
	 * Both classifiers must already exist, or nothing is added.
	 */
	public void setBuiltinOperation(MIROperationNode navNode)
	{
		List<MIRElementNamePart> nameParts = navNode.getElementNamePartByPosition();
		String operationName = nameParts.get(nameParts.size() - 1).getName();
		if (getDatabaseType() == 2)
		{
			if ("sp_rename".equalsIgnoreCase(operationName) && navNode.getExpressionNodeCount() > 1) //$NON-NLS-1$
			{
				MIRClassifier srcElement = getClassifier(((MIRExpressionNode) navNode.getExpressionNodeByPosition().get(0)).getName());
				MIRClassifier dstElement = getClassifier(((MIRExpressionNode) navNode.getExpressionNodeByPosition().get(1)).getName());
				if (srcElement != null && dstElement != null)
				{
					MIRClassifierMap map = new MIRClassifierMap();
					map.addDestinationClassifier(dstElement);
					map.addSourceClassifier(srcElement);
					op.addClassifierMap(map);
					for (MIRFeature dstFeat : (SortedSet<MIRFeature>) (SortedSet) dstElement.getFeatures())
					{
						MIRFeature srcFeat = srcElement.getFeature(dstFeat.getName());
						if (srcFeat != null)
						{
							MIRFeatureMap fm = new MIRFeatureMap();
							fm.addDestinationFeature(dstFeat);
							fm.addSourceFeature(srcFeat);
							map.addFeatureMap(fm);
						}
					}
				}
			}

		}

	}
	
    /**
     * Suffix for the parameters data set of a created procedure, so "proc" gets "proc_params".
     */
    private final String ParametersSuffix = "_params";

	/**
	 * Resolves a procedure or function call to one source element. A package of element type 215
	 * means a stored-procedure reference: the procedure is looked up by name, or created with
	 * parameters and result data sets. Otherwise operations are searched in order, and the first
	 * candidate found is chosen.
	 */
	public void getSrcElements(MIROperationNode node, Collection<MIRElement> srcElements)
	{
		List<MIRElementNamePart> nameParts = node.getElementNamePartByPosition();
		
		MIRElementNamePart namePart = nameParts.get(nameParts.size() - 1);
		String name = namePart.getName();
		boolean isQuoted = namePart.getQuoted();
		
		MIRDataPackage dataPackage = getDataPackage(node, true);
		List<MIRElement> candidates = new LinkedList<MIRElement>();

		name = MIRExpressionAnalyzerHelper.getCanonicalName(name, isQuoted, getDatabaseType());

		// check if the call is to a stored procedure or a user defined function
		boolean isStoredProcedureRef = false;
		if (dataPackage != null && (dataPackage.getElementType() == 215))
		{
			isStoredProcedureRef = true;
		}

		if (!isStoredProcedureRef)
		{
			List<? extends MIRElement> operations = getOperations(name, isQuoted, dataPackage);
			if (operations != null && !operations.isEmpty())
			{
				candidates.addAll(operations);
			}
			
			MIRClass associatedClass = op.getAssociatedClass();
			if (candidates.isEmpty() && associatedClass != null)
			{
				MIRElement element = (MIRElement)getItem(name, isQuoted, associatedClass.getOperations());
				if (element != null)
				{
					candidates.add(element);
				}
			}
			
			String packageName = getPackageName(node);
			if (candidates.isEmpty() && dataPackage != null && packageName != null)
			{
				MIRElement element = getClassifier(packageName, isQuoted, dataPackage);
				if (element instanceof MIRClass)
				{
					List classifierOperations = getItems(name, isQuoted, ((MIRClass) element).getOperations());
					if (classifierOperations != null && !classifierOperations.isEmpty())
					{
						candidates.addAll(classifierOperations);
					}					
				}
			}
			

			if (candidates.isEmpty())
			{
				MIRDataPackage[] adp = getAlternativeDataPackages(node);
				
				for (MIRDataPackage dp : adp)
				{
					operations = getOperations(name, isQuoted, dp);
					if (operations != null && !operations.isEmpty())
					{
						candidates.addAll(operations);
						break;
					}
				}
			}
			
			if (candidates.isEmpty() && node.getElementNamePartCount() == 1 && null != defaultSchemaName && !defaultSchemaName.isEmpty())
			{
				dataPackage = getDataPackage(MIRBridgeLib.getPhysicalName(defaultCatalog), defaultSchemaName, true, true);
				operations = getOperations(name, isQuoted, dataPackage);
				if (operations != null && !operations.isEmpty())
				{
					candidates.addAll(operations);
				}
			}
		}
		else
		{
			MIRElement element = getClassifier(name, isQuoted, dataPackage);
			if (element != null)
			{
				candidates.add(element);
			}

			if (candidates.isEmpty() && dataPackage != null)
			{ // Stored procedure is not defined
				// construct package.procedurename
				String packageName = getPackageName(node);
				// The created procedure is named "package.name" when the call carries a package
				// name, for example "pkg.proc", and plain "name" otherwise.
				String canonicalName = (packageName != null ? packageName + "." : "") + name;
				MIRNamespaceElement e = dataPackage.getNamespaceElement(canonicalName);
				MIRStoredProcedure procedure = null;
				if (e == null)
				{ // create a stored procedure object
					procedure = new MIRStoredProcedure();
					procedure.setName(canonicalName);
					MIRDataSet parameters = new MIRDataSet();
					parameters.setNativeType("parameters");
					parameters.setName(name + ParametersSuffix);
					parameters.setLineageOption(2048);
					procedure.addParametersDataSet(parameters);
					MIRDataSet result = new MIRDataSet();
					result.setName(name);
					result.setNativeType("result");
					MIRDataAttribute resultAttribute = new MIRDataAttribute();
					resultAttribute.setName(name);
					resultAttribute.setNativeType("Result");
					resultAttribute.addType(MIRTypeLib.getUndefinedBaseType(model));
					result.addFeature(resultAttribute);
					procedure.addResultDataSet(result);
					dataPackage.addNamespaceElement(procedure);
				}
				else if (e instanceof MIRStoredProcedure)
				{
					procedure = (MIRStoredProcedure)e;
				}
				if (procedure != null)
				{
					candidates.add(procedure);
				}
			}
		}

		// choose our operator
		MIRElement srcElement = null;
		if (!candidates.isEmpty())
		{
			srcElement = candidates.get(0);
		}
		// A procedure found through the operations search is added only if at least one of its
		// classifier maps has an expression. With maps [no expression, expression] the loop ends
		// false and the procedure is added. With no maps at all it stays true, the call is not
		// resolved and redo is set.
		if (srcElement instanceof MIRStoredProcedure && !isStoredProcedureRef)
		{ // we do not redirect to procedure if we have a known stored procedure call
			boolean startOfProcedure = true;
			for (MIRClassifierMap classifierMap : (SortedSet<MIRClassifierMap>) (SortedSet) ((MIRStoredProcedure)srcElement).getClassifierMaps())
			{
				startOfProcedure = classifierMap.getExpression() == null && startOfProcedure ? true : false;
				if (!startOfProcedure)
				{
					break;
				}
			}
			if (!startOfProcedure)
			{ // we select the procedure iff the operation call has been parsed entirely already
				srcElements.add(srcElement);
			}
			redo = startOfProcedure || redo ? true : false;
		}
		else if (srcElement != null)
		{
			srcElements.add(srcElement);
		}
		else
		{
			EXPLIB.DBG_CANNOT_FIND_SRC_OPERATION.log(getLog(), new Object[] { node.getName() });
		}
	}

	/**
	 * Resolves a dotted name such as "dbo.t". One part uses defaultSchema. Otherwise the
	 * second-to-last part must name an element type 72 data package, and any earlier parts are
	 * ignored. A part counts as quoted when removeQuotes shortens it.
	 */
	private MIRClassifier getClassifier(String fullName)
	{
		MIRClassifier classifier = null;
		if (fullName != null && !fullName.isEmpty())
		{
			// find package
			String[] names = fullName.split("\\.");
			boolean areQuoted[] = new boolean[names.length];
			for (int i = 0; i < names.length; ++i)
			{
				String temp = MIRBridgeLib.removeQuotes(names[i]);
				areQuoted[i] = (temp != null && (names[i].length() != temp.length()));
				names[i] = temp;
			}

			if (names.length > 0)
			{
				MIRDataPackage dp = null;
				if (names.length == 1)
				{
					dp = defaultSchema;
				}
				else
				{
					MIRDataPackage elem = (MIRDataPackage)getItem(names[names.length - 2], areQuoted[areQuoted.length - 2], model.getDataPackages());
					if (elem != null && elem.getElementType() == 72)
					{
						dp = elem;
					}
				}
				if (dp != null)
				{
					MIRElement elem = getClassifier(names[names.length - 1], areQuoted[areQuoted.length - 1], dp);
					if (elem instanceof MIRClassifier)
					{
						classifier = (MIRClassifier)elem;
					}
				}
			}
		}
		return classifier;
	}
		
	/**
	 * Finds or creates the destination column, by position or by name; an empty name is looked up
	 * as "Output_" plus the position. Missing columns are created in a stored procedure's result
	 * set, in declared classifiers (2048, 1 or 1024), and positionally in flat files or named
	 * stages. Elsewhere null is returned.
	 */
	public MIRFeature getDstFeature(MIRClassifier dstClassifier, LookupOptions options)
	{
		String name = options.getName();
		int position = options.getPosition();
		boolean isStoredProcedureMap = dstClassifier instanceof MIRDataSet && ((MIRDataSet)dstClassifier).getResultOfStoredProcedure() != null;
		boolean isElementDeclared = dstClassifier.hasLineageOption(2048) || dstClassifier.hasLineageOption(1) || dstClassifier.hasLineageOption(1024);
		boolean isDstAtttributeOfFlatFile = dstClassifier instanceof MIRFlatTextFile && options.isPositionBased();
		boolean isDstAtttributeOfNamedStage = options.isPositionBased() && (dstClassifier.getNativeType().equals("EXTERNAL NAMED STAGE") || dstClassifier.getNativeType().equals("INTERNAL NAMED STAGE"));
		
		MIRFeature dstAttribute = null;
		if (options.isPositionBased())
		{
			// The lookup logs a warning only when none of the create-on-demand cases applies.
			dstAttribute = getFeatureByPosition(dstClassifier, position, !isStoredProcedureMap && !isElementDeclared && !isDstAtttributeOfFlatFile);
		}
		else
		{
			dstAttribute = (MIRFeature)getItem(name.isEmpty() ? OUTPUT + position : name, options.isQuoted(), dstClassifier.getFeatures());
		}
		
		if (dstAttribute == null)
		{
			if (isStoredProcedureMap)
			{ // result of stored procedure: got to create an output column in the classifier
				dstAttribute = new MIRDataAttribute();
				dstAttribute.setPosition((short)position);
				dstAttribute.addType(MIRTypeLib.getUndefinedBaseType(model));
				dstAttribute.setName(name.isEmpty() ? OUTPUT + position : name);
				dstAttribute.setNativeType("Result");
				if (options.isPositionBased())
				{
					dstClassifier.addFeatureUniqueName(dstAttribute);
				}
				else
				{
					dstClassifier.addFeature(dstAttribute);
					setCollationLineageOption(dstAttribute, options.isQuoted());
				}
			}
			else if (isElementDeclared)
			{ // check if it is a temporary/persistent element: if so add corresponding feature on demand
				if (name.isEmpty() && !options.isPositionBased())
				{
					BLIB.DBG_ATTRIBUTE_NO_NAME_OP.log(new Object[] { OperationParser.buildQualifiedName(op), op.getSemantics() });
				}
				else
				{
					dstAttribute = createFeature(dstClassifier);
					dstAttribute.setLineageOption(2048);
					// Option 256 records a column produced by a star; positional columns
					// additionally get 512 and a unique name.
					if (options.hasStar())
					{
						dstAttribute.setLineageOption(256);
					}
					dstAttribute.addType(MIRTypeLib.getUndefinedBaseType(model));
					dstAttribute.setPosition((short)position);
					if (options.isPositionBased())
					{
						dstAttribute.setName (name.isEmpty() ? OUTPUT + position : name);
						dstAttribute.setLineageOption(512);
						dstClassifier.addFeatureUniqueName(dstAttribute);
					}
					else
					{
						dstAttribute.setName(name);
						dstClassifier.addFeature(dstAttribute);
						setCollationLineageOption(dstAttribute, options.isQuoted());
					}
				}
			}
			else if (isDstAtttributeOfFlatFile || isDstAtttributeOfNamedStage)
			{
				List<MIRFeature> features = dstClassifier.getFeatureByPosition();
				// Here the position is used as an index into the positional feature list, not
				// compared with each feature's position.
				if (position < features.size())
				{
					dstAttribute = features.get(position);
				}
				if (dstAttribute == null)
				{
					dstAttribute = createFeature(dstClassifier);
					dstAttribute.setName(":" + String.valueOf(options.getPosition()));
					dstAttribute.addType(MIRTypeLib.getUndefinedBaseType(this.model));
					dstAttribute.setLineageOption(512);
					dstAttribute.setPosition((short)options.getPosition());
					dstClassifier.addFeature(dstAttribute);
					setCollationLineageOption(dstAttribute, options.isQuoted());
				}
			}
		}
		return dstAttribute;
	}
	
	/**
	 * Only the procedure's own result data set gets a condition feature. An existing "SQL
	 * CONDITION" feature is reused if it is an element type 84 instance. Otherwise a new condition
	 * is added with a unique name (using '_') and position Short.MAX_VALUE, beyond any column
	 * position.
	 */
	public MIRFeature getDstCondition(MIRClassifier dstClassifier)
	{
		if (op instanceof MIRStoredProcedure && ((MIRStoredProcedure)op).getResultDataSet() == dstClassifier)
		{ // check if this output feature has already been added
			MIRFeature condition = dstClassifier.getFeature("SQL CONDITION");
			if (condition == null || condition.isInstanceOf((short) 84) == false)
			{
				condition = new MIRCondition();
				condition.setName("SQL CONDITION");
				dstClassifier.addFeatureUniqueName(condition, '_');
				condition.setPosition((short)Short.MAX_VALUE);
			}
			return condition;
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * No destination classifier is set here.
	 */
	public void setDstClassifier(MIRElementNode node)
	{
	}
	
	/**
	 * Every feature except element type 84, the kind getDstCondition checks for, takes part in
	 * star expansion; the second argument is ignored.
	 */
	public boolean isStarCandidate(MIRFeature feature, boolean usingDefaultIfNotDeclared)
	{
		return feature.getElementType() != 84;
	}
	
	/**
	 * A stored procedure's result set counts as defined once any of the procedure's classifier
	 * maps has an expression. Classifiers in a type 215 namespace without option 1, and "@" names
	 * on database type 20, count as undefined; everything else is defined.
	 */
	public boolean isClassifierDefined(MIRClassifier dstClassifier)
	{
        if (dstClassifier instanceof MIRDataSet && ((MIRDataSet)dstClassifier).getResultOfStoredProcedure() != null)
        {
            boolean procIsNotDeclared = true;
            for (MIRClassifierMap classifierMap : (SortedSet<MIRClassifierMap>) (SortedSet) ((MIRDataSet)dstClassifier).getResultOfStoredProcedure().getClassifierMaps())
            {
                procIsNotDeclared = classifierMap.getExpression() == null;
                if (!procIsNotDeclared)
                {
                    break;
                }
            }
            return !procIsNotDeclared;
        }
        
        boolean isExternalClassifier = (dstClassifier.getNamespace().getElementType() == 215 && !dstClassifier.hasLineageOption(1));
        if (isExternalClassifier)
        {
        	return false;
        }
        
        isExternalClassifier = dstClassifier.getName().startsWith("@") && getDatabaseType() == 20;
        return !isExternalClassifier;
	}
    
    /**
     * Data sets get data attributes and other classifiers get plain attributes; callers name, type
     * and attach the feature.
     */
    private MIRFeature createFeature(MIRClassifier parent)
    {
    	MIRFeature feature = parent instanceof MIRDataSet ? new MIRDataAttribute() : new MIRAttribute();
    	return feature;
    }
    

	/**
	 * Linear scan for a feature whose position equals the argument. The base0 flag only decides
	 * whether a warning is logged when nothing matches.
	 */
	private MIRFeature getFeatureByPosition(MIRClassifier classifier, int position, boolean base0)
	{
		for (MIRFeature attribute : (SortedSet<MIRFeature>) (SortedSet) classifier.getFeatures())
		{
			if (attribute.getPosition() == position)
			{
				return attribute;
			}
		}
		if (base0)
		{ // no match: we issue a warning message
			BLIB.WRN_CANNOT_FIND_FEATURE_BY_POSITION.log(new Object[] { String.valueOf(position), buildQualifiedName(classifier), buildQualifiedName(op) });
		}
		return null;
	}
	
	/**
	 * Process all the operations of the model
	 *
	 * @param log the logger
	 * @param model the MAID model
	 * @throws MIRException
	 */
    public static void processOperations(MIRLogger log, MIRStoreModel model) throws MIRException 
    {
    	// Uses behaviour flags of 0 and the default parameters.
    	processOperations(log, model, 0, 0, new OperationParserParams() {});
    }

	/**
	 * Process all the operations of the model
	 * @param log 
	 * @param model
	 * @param params
	 */
	public static void processOperations(MIRLogger log, MIRStoreModel model, int uiBehaviour, int behaviour, OperationParserParams params) throws MIRException
	{
		// get all operations
		ObjectCollector collector = new ObjectCollector(new short[] { 67 });
		model.depthTraversal(collector);
		
		if (collector.getObjects().size() > 0)
		{
			BLIB.STS_PARSING_PROCEDURES.log(log, new Object[0]);
		}
		
		List<MIRStoredProcedure> operations = new LinkedList<MIRStoredProcedure>(collector.getObjects());
		// sort the operations on their name so we get reproducible results
		Collections.sort(operations, new Comparator<MIRStoredProcedure>() {
			@Override
			public int compare(MIRStoredProcedure a, MIRStoredProcedure b)
			{
				// Identity and null checks come before the name comparison.
				if (a == b)
				{
					return 0;
				}
				if (b == null)
				{
					return 1;
				}
				if (a == null)
				{
					return -1;
				}
				return a.getName().compareTo(b.getName());
			}
		});
		// ratio is the queue size at the start of a pass and i counts removals. After a full pass,
		// an unchanged size means no procedure finished, so the loop stops. For example, with 3
		// procedures where A is requeued, the next pass has ratio 1; if A is requeued again the
		// size stays 1 and the loop breaks.
		int ratio = operations.size();
		int i = 0;
		while (!operations.isEmpty())
		{
			if (ratio == i++)
			{
				if (operations.size() == ratio)
				{
					break;
				}
				i = 1;
				ratio = operations.size();
			}
			MIRStoredProcedure op = operations.remove(0);

			// accept only SQL or NULL, reject other languages (C#, java etc)
			String lang = MIRUdpLib.getPropertyValueValue(MIRUdpLib.fetchPropertyType(model, (short) 67, PROPERTY_TYPE__LANGUAGE, (byte)0, "", "", "SQL_VARCHAR", false), op); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			if (lang == null || lang.isEmpty() || "SQL".equalsIgnoreCase(lang)) //$NON-NLS-1$
			{
				try
				{
					// Procedures with empty SQL text are skipped and not requeued.
					if (!op.getSemantics().isEmpty())
					{
						OperationParser opAnalyser;
						BLIB.DBG_PARSING_PROCEDURE.log(new Object[] { buildQualifiedName(op) });
						opAnalyser = new OperationParser(log, model, op, params.getDefaultCatalog(op), params.getDefaultSchema(op), params.supportDoubleQuoteStrings(op), uiBehaviour, behaviour);
						opAnalyser.parse(op);
						// The maps are copied before deletion so the live collection is not
						// changed during iteration. The result data set is also removed, and the
						// procedure goes to the end of the queue so its callees can be parsed
						// first.
						if (opAnalyser.redo)
						{
							// clear classifier maps
							for (MIRClassifierMap classifierMap : new LinkedList<MIRClassifierMap>(op.getClassifierMaps()))
							{
								classifierMap.delete();
							}
							// clear result data set
							if (op.getResultDataSet() != null)
							{
								op.getResultDataSet().delete();
							}
							operations.add(op);
						}
					}
				}
				catch (Throwable e)
				{
					BLIB.ERR_CANNOT_PARSE_EXPRESSION.log(new Object[] { e.getMessage() != null ? e.getMessage() : ""});
					BLIB.DBG_DEBUG.log(e, new Object[] { e.getMessage() != null ? e.getMessage() : ""});
				}
			}
		}

		// Second pass over all collected procedures. Maps with no source and no feature maps are
		// deleted, as are maps without feature maps that target this procedure's own parameters or
		// result set. The remaining maps that carry an expression have it cleaned up.
		operations = new LinkedList<MIRStoredProcedure>(collector.getObjects());
		while (!operations.isEmpty())
		{
			MIRStoredProcedure op = operations.remove(0);
			ArrayList<MIRClassifierMap> maps = new ArrayList<MIRClassifierMap>();
			maps.addAll(op.getClassifierMaps());
			for (MIRClassifierMap map : maps)
			{
				if (map.getSourceClassifierCount() == 0 && map.getFeatureMapCount() == 0)
				{ // map has no mappings and no source: let's delete it
					map.delete();
				}
				else if (!(map.getFeatureMapCount() > 0) && map.getDestinationClassifier() instanceof MIRDataSet && (((MIRDataSet)map.getDestinationClassifier()).getParametersOfStoredProcedure() == op || ((MIRDataSet)map.getDestinationClassifier()).getResultOfStoredProcedure() == op))
				{
					map.delete();
				}
				else if (map.getExpression() != null)
				{ // clean up the map's expressions
					cleanupExpressions(map);
				}
			}
			// A result data set with no incoming maps and no features is removed.
			if (op.getResultDataSet() != null && op.getResultDataSet().getDestinationOfClassifierMapCount() == 0 && op.getResultDataSet().getFeatureCount() == 0)
			{
				op.getResultDataSet().delete();
			}
		}
	}

	
}
