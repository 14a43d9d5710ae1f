/*
 * Parses the SQL statements of a store model's views and links each view to the tables and columns
 * it reads, creating missing sources and view attributes when the options allow it. The static
 * processSqlViewAssociations overloads collect and sort the views, build one SQLViewParser per
 * view, and parse its statement into the view's classifier map. After a parse they can derive
 * attribute source features, SQL view associations and comments. getSrcElements overrides
 * RelationalParser's source lookup, while getDstFeature and getDstCondition supply view-side
 * features. When getDstFeature has to create an attribute it sets redo, and the driver then parses
 * every successfully parsed view a second time.
 */
package MITI.bridges.bridgelib.parsers;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.datatypelib.ExportDataTypeInfo;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.expression.analyzer.LookupOptions;
import MITI.expression.analyzer.decoration.MIRDecorUtil;
import MITI.expression.datatypes.MIRExpressionDataType;
import MITI.expression.util.Util;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRSQLViewAssociation;
import MITI.sdk.MIRSQLViewAttribute;
import MITI.sdk.MIRSQLViewEntity;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRSystemPackage;
import MITI.sdk.util.ObjectCollector;
import MITI.util.StringUtil;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SQLViewParser extends RelationalParser
{
	/**
	 * The view being parsed: used for its namespace, for names in log messages, and as the owner
	 * of attributes created by getDstFeature.
	 */
	private final MIRSQLViewEntity view;
	/**
	 * Per-view switches read from SQLViewParserParams at construction. createSrc allows a missing
	 * source package to be created, and createDst allows missing view attributes to be created.
	 */
	private final boolean createSrc, createDst, applyDataTypes, supportDoubleQuoteStrings;
	/**
	 * Set by getDstFeature when it adds an attribute to the view. The static driver reads it to
	 * hold back the postprocessor and to schedule the second parse pass.
	 */
	private boolean redo;
	

	/**
	 * SQLviewParser parameters definition  
	 */
	public static abstract class SQLViewParserParams
	{
		/**
		 * Every option returns false or null by default, so a subclass overrides only what it
		 * needs; the anonymous subclass in the first processSqlViewAssociations overrides four of
		 * them.
		 */
		public boolean supportDoubleQuoteStrings(MIRSQLViewEntity view) { return false;	};
		public boolean createSrc(MIRSQLViewEntity view) { return false; };
		public boolean createDst(MIRSQLViewEntity view) { return false; };
		public boolean rebuildAssociations(MIRSQLViewEntity view) { return false; };
		public boolean captureComments(MIRSQLViewEntity view) { return false; };
		public boolean applyDataTypes(MIRSQLViewEntity view) { return false; };
		public String getDefaultSchema(MIRSQLViewEntity view) { return null; };
		public MIRSystemPackage getDefaultCatalog(MIRSQLViewEntity view) { return null; };
		public SqlViewPostprocessor getSqlViewPostprocessor() { return null; }
		public boolean isCatalogSupported() { return false; };
	}

	/**
	 * Hook applied to a SQL view after its statement has been parsed  
	 */
	public interface SqlViewPostprocessor
	{
		/**
		 * Called after a successful parse: in the first pass only when the parser did not set
		 * redo, and in the second pass for every successfully reparsed view.
		 */
		public void postporcess(MIRSQLViewEntity view);
	}

	/**
	 * Instances are created only by the static driver, one per view and pass. A null
	 * defaultCatalog leaves the catalog set by RelationalParser untouched.
	 */
	private SQLViewParser(MIRLogger log, MIRStoreModel model, MIRSQLViewEntity view,
				MIRSystemPackage defaultCatalog, String defaultSchemaName,
				boolean applyDataTypes, boolean supportDoubleQuoteStrings,
				boolean createSrc, boolean createDst, int sqlFlags, int parseFlags)
	{
		super(log, model, view, sqlFlags, parseFlags, defaultSchemaName);
		if (defaultCatalog != null)
			this.defaultCatalog = defaultCatalog;
		this.createSrc = createSrc;
		this.createDst = createDst;
		this.view = view;
		this.applyDataTypes = applyDataTypes;
		this.supportDoubleQuoteStrings = supportDoubleQuoteStrings;
	}
	
	/**
	 * Resolves one name node of the statement into source elements, appended to srcElements. Nodes
	 * with destination element type 75 are resolved to a classifier, nodes with type 77 to
	 * features of the given classifiers, and other nodes add nothing.
	 */
	@Override
	public void getSrcElements(LookupOptions options, Collection<MIRClassifier> classifiers, Collection<MIRElement> srcElements)
	{
		MIRDataPackage dataPackage;
		String streamName;
		MIRElement srcClassifier;
		boolean hasQuotedTablePart;
		MIRClassifier newClassifier;
		MIRElementNode node;
		MIRElementNamePart nodePart;

		node = options.getNode();

		// The lookup order is: the declared package, then each alternative package, then the
		// default schema for unqualified names. If all of these fail, a class is created in a
		// package of element type 215, and otherwise only a warning is logged.
		if (node.getDestinationElementType() == 75)
		{
			nodePart = MIRDecorUtil.getLastPart(node);
			List<MIRElementNamePart> nodeParts = node.getElementNamePartByPosition();
			streamName = nodePart.getName();
			hasQuotedTablePart = nodePart.getQuoted();

			// find declared/approximated source data package
			dataPackage = getDataPackage(node, false);
			// The message text joins at most the two parts before the last one: parts
			// db.sales.orders give "db.sales", while a lone "orders" gives an empty string.
			if (dataPackage == null)
			{

				StringBuilder msg = new StringBuilder();
				if (nodeParts.size() > 1)
				{
					if (nodeParts.size() > 2)
						msg.append(nodeParts.get(nodeParts.size() - 3).getName() + ".");
					msg.append(nodeParts.get(nodeParts.size() - 2).getName());
				}
				if (createSrc)
				{
					// no data package declared - create one from SQL statement
					dataPackage = getDataPackage(node, true);
				}

				// Returning here leaves srcElements unchanged for this node.
				if (dataPackage == null)
				{
					BLIB.WRN_CANNOT_DETECT_SCHEMA_FOR_VIEW.log(getLog(), msg.toString(), buildQualifiedName(view));
					return;
				}
				
				// Reached only when createSrc produced the package that the plain lookup could not
				// find.
				BLIB.MSG_NEW_SCHEMA_CREATED_FROM_SQL.log(getLog(), msg.toString(), buildQualifiedName(view));
			}

			// find classifier within nearest matching data package
			srcClassifier = getClassifier(streamName, hasQuotedTablePart, dataPackage);

			// in case not found, search for same named classifier within any matching data package 
			if (srcClassifier == null)
			{
				// dataPackage is reassigned on every attempt, so after a failed loop it holds the
				// last alternative tried, which the later tests and the warning use.
				for (MIRDataPackage ds : getAlternativeDataPackages(node))
				{
					dataPackage = ds;
					srcClassifier = getClassifier(streamName, hasQuotedTablePart, ds);
					if (srcClassifier != null)
						break;
				}
			}

			// in case not found and the name is unqualified, search within the default schema
			if (srcClassifier == null && node.getElementNamePartCount() == 1 && defaultSchemaName != null && !defaultSchemaName.isEmpty())
			{
				dataPackage = getDataPackage("", defaultSchemaName, true, true);
				srcClassifier = getClassifier(streamName, hasQuotedTablePart, dataPackage);
			}

			if (srcClassifier != null)
			{
				srcElements.add(srcClassifier);
			}
			else	if (dataPackage.getElementType() == 215)
			{
				MIRNamespace ns = view.getNamespace();

				newClassifier = new MIRClass();
				newClassifier.setName(streamName);

				// If the view's namespace is of type 9, the class is owned by that namespace and
				// also imported into the package; otherwise the package owns it.
				if (ns.isInstanceOf((short) 9))
				{
					BLIB.MSG_NEW_CLASSIFIER_CREATED_FROM_SQL.log(buildQualifiedName(ns, streamName), buildQualifiedName(view));
					ns.addNamespaceElementUniqueName(newClassifier);
					// add classifier from fictive schema to surrogate package
					dataPackage.addImportedNamespaceElement(newClassifier);
					
					// addNamespaceElementUniqueName may rename the class to avoid a clash. A
					// rename is reported, and the collation option is set only when the name was
					// kept.
					if (!streamName.equals(newClassifier.getName()))
					{
						BLIB.WRN_NEW_CLASSIFIER_CREATED_FROM_SQL_RENAMED.log(getLog(), buildQualifiedName(ns, streamName),
								newClassifier.getName());
					}
					else
						setCollationLineageOption(newClassifier, hasQuotedTablePart);
				}
				else
				{
					BLIB.MSG_NEW_CLASSIFIER_CREATED_FROM_SQL.log(buildQualifiedName(dataPackage, streamName), buildQualifiedName(view));
					dataPackage.addNamespaceElementUniqueName(newClassifier);
					if (!streamName.equals(newClassifier.getName()))
					{
						BLIB.WRN_NEW_CLASSIFIER_CREATED_FROM_SQL_RENAMED.log(getLog(), buildQualifiedName(dataPackage, streamName),
								newClassifier.getName());					
					}
					else
						setCollationLineageOption(newClassifier, hasQuotedTablePart);				
				}
				srcElements.add(newClassifier);
			} 
			else
			{
				BLIB.WRN_VIEW_CANNOT_FIND_SOURCE.log(streamName, dataPackage.getName(), buildQualifiedName(view));
			}
		}
		else if (node.getDestinationElementType() == 77)
		{
			// For database type 20 the first not-qualified part is used when there is one; in
			// every other case the last part is used.
			nodePart = getDatabaseType() == 20 ?
				MIRDecorUtil.getFirstNotQualifiedPart(node) : null;

			if (nodePart == null)
				nodePart = MIRDecorUtil.getLastPart(node);
			
			List<String> nodeNameParts = new LinkedList<String>();
			
			// build column lineage by column path in case of hierarchical model
			if (getOptions().supportHierarchies())
			{
				// currIndex ends at the last part that has referenced elements, or stays 0 if none
				// has. From there, collection starts at the first part of source type 77 or at
				// nodePart, and every later part is taken. A part with exactly one referenced
				// MIRFeature contributes that feature's name instead of its written name. Example:
				// in a.b.c, if b is the last referenced part and has type 77, the path is [b, c].
				int currIndex = 0;
				List<MIRElementNamePart> nodeParts = node.getElementNamePartByPosition();
				
				for (int ix = 0; ix < nodeParts.size(); ix++)
				{
					if  (nodeParts.get(ix).getReferencedElementCount() > 0)
					{
						currIndex = ix;
					}
				}

				while (currIndex < nodeParts.size())
				{
					MIRElementNamePart current = nodeParts.get(currIndex);
					if (current.getSourceElementType() == 77 || !nodeNameParts.isEmpty() || current == nodePart)
					{
						if (current.getReferencedElementCount() == 1)
						{
							MIRElement ref = current.getReferencedElementIterator().next();
							if (ref instanceof MIRFeature)
							{
								nodeNameParts.add(ref.getName());
							} else
								nodeNameParts.add(current.getName());
						}
						else 
							nodeNameParts.add(current.getName());
					}
					currIndex++;
				}
			}
			else
				nodeNameParts.add(nodePart.getName());

			boolean hasQuotedColumnPart = nodePart.getQuoted();
			List<MIRFeature> destinationFeatures;

			// Position-based lookups match by ordinal; otherwise the whole collected name path is
			// matched, honouring the quoting of the chosen part.
			if (options.isPositionBased())
				destinationFeatures = getFeaturesByPosition(options.getPosition(), classifiers);
			else
				destinationFeatures = getFeatures(nodeNameParts.toArray(new String[nodeNameParts.size()]), hasQuotedColumnPart, classifiers);

			// if no features found, create fictive attributes within the surrogate classifiers
			if (destinationFeatures.isEmpty())
			{
				for (MIRClassifier subClassifier : classifiers)
				{
					if (subClassifier.getDataPackage().getElementType() == 215)
					{
						MIRAttribute srcElement = null;
						if (subClassifier.getElementType() == 13)
						{
							srcElement = new MIRAttribute();

						} else if (subClassifier.getElementType() == 25)
							assert false;
						if (srcElement != null)
						{
							if (!options.isPositionBased())
							    srcElement.setName(StringUtil.join(nodeNameParts, "."));
							else
							{
								srcElement.setPosition((short) options.getPosition());
								srcElement.setLineageOption(512);
								srcElement.setName(":" + String.valueOf(options.getPosition()));
							}
								
							// When more than one classifier is in scope, the created attribute
							// cannot be tied to just one of them, and lineage option 1 is set.
							if (classifiers.size() > 1)
								srcElement.setLineageOption(1);
							
							srcElement.addType(MIRTypeLib.getUndefinedBaseType(model));
							((MIRClassifier) subClassifier).addFeature(srcElement);
							
							if (!options.isPositionBased())
							    setCollationLineageOption(srcElement, hasQuotedColumnPart);
							destinationFeatures.add(srcElement);
						}
					}
				}
			}
			srcElements.addAll(destinationFeatures);
		}
	}

	/**
	 * Returns the view feature at the 1-based position in options, so position 2 reads index 1; a
	 * feature of element type 84 there is not accepted. If the slot is missing, createDst adds a
	 * MIRSQLViewAttribute named after the alias (or "noname") and sets redo; without createDst it
	 * warns and returns null. A null classifier yields null with no warning.
	 */
	public MIRFeature getDstFeature(MIRClassifier dstClassifier, LookupOptions options)
	{
		MIRFeature dstFeature = null;
		String alias;
		int nPosition;

		if (dstClassifier != null)
		{
			alias = options.getName();
			nPosition = options.getPosition();
			List<MIRFeature> features = dstClassifier.getFeatureByPosition();

			if (features.size() >= nPosition)
			{
				dstFeature = features.get(nPosition - 1);
				if (dstFeature.getElementType() == 84)
					dstFeature = null;
			}

			if (dstFeature == null)
			{
				if (createDst)
				{
					// Marks that the view's attribute list changed during this parse, so the
					// driver reparses the view later.
					redo = true;
					dstFeature = new MIRSQLViewAttribute();
					dstFeature.setPosition((short) nPosition);
					dstFeature.setName(!alias.isEmpty() ? alias : "noname");

					// Converts the serialized expression type by mapping its base type to the data
					// store's export type, then importing it back with the expression's length and
					// scale. An existing model type with the same name and element type is reused;
					// otherwise the imported type is derived from its logical base type and
					// registered.
					if (getApplyDataTypes() && !options.getDataType().isEmpty())
					{
						try
						{
							MIRExpressionDataType ed = MIRExpressionDataType.deserialize(options.getDataType());
							MIRBaseType baseType = MIRTypeLib.getBaseType(model, ed.getInfo().getName());
							MIRDataStoreVersion dsv =  MIRDataTypeLib.getDataStore(model);
							MIRDataTypeConverter dtc = new MIRDataTypeConverter(dsv);
							ExportDataTypeInfo etypeInfo = dtc.getExportType(baseType);
							MIRDerivedType importedType = dtc.getImportType(etypeInfo.getStoreDatatype(), ed.getLength(), ed.getScale(),
								etypeInfo.getStoreDatatype());
							MIRDerivedType newType = (MIRDerivedType) MIRTypeLib.getType(model, importedType.getName(),importedType.getElementType());
							if (newType == null)
							{
								importedType.addDerivedFromConcreteType(MIRTypeLib.getBaseType(model,
										MIRBaseTypeList.getLogicalName(importedType.getDataType())));
								model.addType(importedType);
								newType = importedType;
							}
							dstFeature.addType(newType);
						}
						catch (MIRException e)
						{
							BLIB.WRN_FAILED_TO_APPLY_DATATYPE.log(options.getDataType(), buildQualifiedName(dstClassifier),
									dstFeature.getName());
						}
					}
					
					// The attribute is added to the view itself, not to dstClassifier, with '_'
					// used to build a non-clashing name. A true result triggers the rename warning
					// below.
					boolean unique = view.addFeatureUniqueName(dstFeature, '_');

					// instead of link alias->dstFeature we are adding colllation based on destination name
					if (!alias.isEmpty() && !options.isPositionBased())
						setCollationLineageOption(dstFeature, options.isQuoted());
					
					if (unique)
						BLIB.WRN_RENAMED_VIEW_ATTRIBUTE.log(alias, nPosition, buildQualifiedName(view));
				}
				else
				{
					BLIB.WRN_CANNOT_FIND_VIEWFEATURE_BY_POSITION.log(String.valueOf(nPosition), buildQualifiedName(dstClassifier));
					return null; // not found
				}
			}
		}

		return dstFeature;
	}

	/**
	 * Finds or creates the single feature named "SQL CONDITION". If a feature with that name
	 * exists but is not of type 84, a new one is added and may receive a suffixed name. The new
	 * feature gets position Short.MAX_VALUE (32767).
	 */
	public MIRFeature getDstCondition(MIRClassifier dstClassifier)
	{
		MIRFeature dstFeature = dstClassifier.getFeature("SQL CONDITION");
		if (dstFeature == null || !dstFeature.isInstanceOf((short) 84))
		{
			// condition doesnt exists yet -- so lets create it
			dstFeature = new MIRCondition();
			dstFeature.setName("SQL CONDITION");
			dstClassifier.addFeatureUniqueName(dstFeature, '_');
			dstFeature.setPosition((short) Short.MAX_VALUE);
		}
		return dstFeature;
	}

	/**
	 * Every feature except element type 84 can be expanded by a star; lightVersion does not affect
	 * the answer.
	 */
	public boolean isStarCandidate(MIRFeature feature, boolean lightVersion)
	{
		return feature.getElementType() != 84;
	}

	/**
	 * Classifiers in a type 215 namespace count as undefined. With createSrc on, an element of
	 * type 25 without features also counts as undefined; in every other case the classifier is
	 * defined.
	 */
	public boolean isClassifierDefined(MIRClassifier classifier)
	{
		if (classifier.getNamespace().getElementType() == 215)
			return false;
		else
			return !createSrc || classifier.getElementType() != 25 || classifier.getFeatureCount() > 0;
	}

	public boolean getApplyDataTypes()
	{
		return applyDataTypes;
	}

	public boolean supportDoubleQuoteStrings()
	{
		return supportDoubleQuoteStrings;
	}
	
	/**
	 * Convenience overload: createDst is always true, and the options not overridden keep the
	 * false or null defaults.
	 */
	public static void processSqlViewAssociations(MIRLogger log,final MIRStoreModel model, final boolean allowCreating, final boolean rebuildAssociations,
			final boolean captureComments, int sqlFlags, int parseFlags) throws MIRException
	{
		processSqlViewAssociations(log, model, sqlFlags, parseFlags, new SQLViewParserParams()
		{
			@Override
			public boolean createSrc(MIRSQLViewEntity view)
			{
				return allowCreating;
			}

			@Override
			public boolean createDst(MIRSQLViewEntity view)
			{
				return true;
			}

			@Override
			public boolean rebuildAssociations(MIRSQLViewEntity view)
			{
				return rebuildAssociations;
			}

			@Override
			public boolean captureComments(MIRSQLViewEntity view)
			{
				return captureComments;
			}
		});
	}

	/**
	 * Collects every element of type 25 by a depth traversal and hands them over as views, copied
	 * into a LinkedList that the next overload sorts in place.
	 */
	public static void processSqlViewAssociations(MIRLogger log, MIRStoreModel model, int sqlFlags, int parseFlags, SQLViewParserParams params) throws MIRException
	{
		ObjectCollector collector = new ObjectCollector(new short[] { 25 });
		
		model.depthTraversal(collector);
		processSqlViewAssociations(log, model, new LinkedList<MIRSQLViewEntity>((Collection <MIRSQLViewEntity>) (Collection) collector.getObjects()), sqlFlags, parseFlags, params);
	}
	
	/**
	 * Runs the parse passes described for the class over the given views; the list is sorted in
	 * place.
	 */
	public static void processSqlViewAssociations(MIRLogger log, MIRStoreModel model, final List<MIRSQLViewEntity> views, int sqlFlags, int parseFlags, 
			SQLViewParserParams params) throws MIRException
	{
		if (views.size() > 0) BLIB.STS_PARSING_VIEWS.log();
		List<MIRSQLViewEntity> sortedViews = new ArrayList<MIRSQLViewEntity>();
		boolean viewNotProcessedCompletely = false;
		
		// Sorting by name and then by package name makes the processing order deterministic, with
		// null entries first. Two same-named views compare equal when either package is null.
		Collections.sort(views, new Comparator<MIRSQLViewEntity>()
		{
			public int compare(MIRSQLViewEntity o1, MIRSQLViewEntity o2)
			{
				if (o1 == o2)
					return 0;
				else if (o1 == null)
					return -1;
				else if (o2 == null)
					return 1;
				else
				{
					int r = o1.getName().compareTo(o2.getName());
		
					if (r == 0)
					{
						MIRDataPackage dp1 = o1.getDataPackage();
						MIRDataPackage dp2 = o2.getDataPackage();
		
						if (dp1 != null && dp2 != null)
							r = dp1.getName().compareTo(dp2.getName());
					}
					return r;
				}
			}
		});

		for (Iterator<MIRSQLViewEntity> vi = views.iterator(); vi.hasNext();)
		{
			MIRSQLViewEntity view = vi.next();
			MIRClassifierMap classifierMap = view.getClassifierMap();
			
			// Only views that have a data package and no parsed classifier-map expression are
			// handled; all others are skipped silently.
			if (view.getDataPackage() != null && 
				(classifierMap == null || classifierMap.getExpression() == null))
			{				
				SQLViewParser parser = new SQLViewParser(log, model, view, 
						params.getDefaultCatalog(view), params.getDefaultSchema(view),
						params.applyDataTypes(view), params.supportDoubleQuoteStrings(view),
						params.createSrc(view), params.createDst(view), sqlFlags, parseFlags	);

				parser.setIsCatalogSupported(params.isCatalogSupported());
				String viewStatement = getViewStatement(view);

				if (!viewStatement.isEmpty())
				{
					MIRClassifierMap cmap = MIRBridgeLib.getDestinationOfClassifierMap(view, true);
					cmap.setOperation(viewStatement);
					// On failure, the partly built map is deleted and a fresh map keeps only the
					// raw statement as its operation, so the text is not lost.
					boolean success = parser.parse(cmap);

					if (!success)
					{
						cmap.delete();
						MIRBridgeLib.getDestinationOfClassifierMap(view, true).setOperation(viewStatement);
					}
					else
					{
						// processSQLViewAttributes reads the feature maps before
						// cleanupExpressions runs, and the associations are built from the map's
						// source classifiers afterwards.
						if (params.rebuildAssociations(view))
							processSQLViewAttributes(view);
							
						// Views flagged redo are postprocessed in the second pass instead, after
						// they are reparsed.
						if (!parser.redo)
						{
							if (params.getSqlViewPostprocessor() != null)
								params.getSqlViewPostprocessor().postporcess(view);
						}
						
						// extreme cleanup of expressions
						cleanupExpressions(cmap);
			
						sortedViews.add(view);
						viewNotProcessedCompletely = viewNotProcessedCompletely || parser.redo;
					
						if (params.captureComments(view))
						{
							String comments = parser.getComments();
							
							if (!comments.isEmpty())
							{
								// Example: with description "Orders" and an empty comment,
								// "Orders" moves to the comment and the description becomes the
								// parsed comments. An existing comment is never overwritten.
								if (!view.getDescription().isEmpty() && view.getComment().isEmpty())
									view.setComment(view.getDescription());
								view.setDescription(comments);
							}
						}
						
						if (params.rebuildAssociations(view))
							processSQLViewAssociations(view);
					}
				}
				else if (view.getDestinationOfSQLViewAssociationCount() > 0)
				{
					// compute fictive SELECT statement
					String selectStatement = computeSqlViewSelectStatement(view);
					MIRClassifierMap cmap = MIRBridgeLib.getDestinationOfClassifierMap(view, true);
					cmap.setOperation(selectStatement);
					boolean success = parser.parse(cmap);
	
					// Manual fallback: the map's sources come from the associations, and each
					// attribute gets a map from its source feature or from its own expression.
					// Expression maps that fail to parse are deleted. Views handled this way are
					// not added to sortedViews, so they are not reparsed.
					if (!success)
					{
						// manual parsing
						cmap.removeSourceClassifiers();
						cmap.removeFeatureMaps();

						for (MIRSQLViewAssociation association : view.getDestinationOfSQLViewAssociations())
						{
							MIRClassifier sourceClassifier = association.getSourceClassifier();
							if (!cmap.containsSourceClassifier(sourceClassifier))
								cmap.addSourceClassifier(sourceClassifier);
						}

						for (MIRFeature destinationFeature : view.getFeatures())
						{
							if (destinationFeature.getElementType() != 26)
								continue;
							MIRSQLViewAttribute destinationAttribute = (MIRSQLViewAttribute) destinationFeature;
							MIRFeature sourceFeature = destinationAttribute.getSourceFeature();
							MIRFeatureMap fmap;
							
							if (sourceFeature != null)
							{
								fmap = new MIRFeatureMap();
								fmap.addSourceFeature(sourceFeature);
								fmap.addDestinationFeature(destinationAttribute);
								cmap.addFeatureMap(fmap);
							}
							else if (!destinationAttribute.getExpression().isEmpty())
							{
								fmap = new MIRFeatureMap();
								fmap.addDestinationFeature(destinationAttribute);
								fmap.setOperation(destinationAttribute.getExpression());
								cmap.addFeatureMap(fmap);
								if (!parser.parse(fmap))
								{
									fmap.delete();
								}
							}
						}
					}
					else
					{
						processSQLViewAttributes(view);
						// extreme cleanup of expressions
						cleanupExpressions(cmap);
						processSQLViewAssociations(view);
						sortedViews.add(view);
						viewNotProcessedCompletely = viewNotProcessedCompletely || parser.redo;
					}
				}
				else
					BLIB.WRN_VIEW_WITHOUT_ASSOCIATION_OR_SQL.log(log, buildQualifiedName(view));
			}
		}
		
		// The second pass builds a fresh parser and classifier map for every view parsed
		// successfully in the first pass. Attributes created during the first pass then already
		// exist at their positions.
		if (viewNotProcessedCompletely)
		{
			for (Iterator<MIRSQLViewEntity> it = sortedViews.iterator(); it.hasNext();)
			{
				MIRSQLViewEntity view = (MIRSQLViewEntity) it.next();
				String viewStatement = getViewStatement(view);

				// A view without a stored statement is reparsed from its generated SELECT.
				if (viewStatement.isEmpty())
					viewStatement = computeSqlViewSelectStatement(view);

				MIRClassifierMap cmap = view.getDestinationOfClassifierMap();
				if (cmap != null)
					cmap.delete();
				cmap = MIRBridgeLib.getDestinationOfClassifierMap(view, true);
				cmap.setOperation(viewStatement);
				SQLViewParser parser = new SQLViewParser(log, model, view, 	params.getDefaultCatalog(view), params.getDefaultSchema(view),
						params.applyDataTypes(view), params.supportDoubleQuoteStrings(view),
						params.createSrc(view), params.createDst(view), sqlFlags, parseFlags);
				parser.setIsCatalogSupported(params.isCatalogSupported());
				
				boolean success = parser.parse(cmap);

				if (!success)
				{
					cmap.delete();
					MIRBridgeLib.getDestinationOfClassifierMap(view, true).setOperation(viewStatement);
				}
				else
				{
					if (params.getSqlViewPostprocessor() != null)
						params.getSqlViewPostprocessor().postporcess(view);	
					// extreme cleanup of expressions
					cleanupExpressions(cmap);
				}
			}
		}
	}

	/**
	 * Prefers the view's own statement and falls back to the classifier map's operation when the
	 * statement is empty and a map exists.
	 */
	private static String getViewStatement(MIRSQLViewEntity sqlView)
	{
		MIRClassifierMap cmap = sqlView.getClassifierMap();
		String viewStatement = sqlView.getViewStatement();
		if (viewStatement.isEmpty() && cmap != null)
			viewStatement = cmap.getOperation();
		return viewStatement;
	}

	/**
	 * Adds one SQL view association, placed in the view's namespace, for each source classifier of
	 * the map that does not have one yet. Existing associations are kept.
	 */
	private static void processSQLViewAssociations(MIRSQLViewEntity sqlView)
	{
		MIRClassifierMap cmap = MIRBridgeLib.getDestinationOfClassifierMap(sqlView, true);

		for (MIRClassifier sourceClassifier : cmap.getSourceClassifiers())
		{
			if (getSQLViewAssociation(sqlView, sourceClassifier) == null)
			{
				MIRSQLViewAssociation association = new MIRSQLViewAssociation();
				sqlView.addDestinationOfSQLViewAssociation(association);
				association.addSourceClassifier(sourceClassifier);
				sqlView.getNamespace().addNamespaceElement(association);
			}
		}
	}

	/**
	 * Processes SQL View attribute by setting lineage where appropriate
	 */
	private static void processSQLViewAttributes(MIRSQLViewEntity sqlView)
	{
		// When an attribute's map is a simple expression, its single source feature becomes the
		// attribute's source feature. This happens only if none is set and the source is not the
		// attribute itself.
		for (MIRFeature feature : sqlView.getFeatures())
		{
			if (feature instanceof MIRSQLViewAttribute)
			{
				MIRSQLViewAttribute attribute = (MIRSQLViewAttribute) feature;
				MIRFeatureMap map = MIRBridgeLib.getDestinationOfFeatureMap(attribute, true);
				if (Util.isSimpleExpression(map))
				{
					MIRFeature sourceFeature = (MIRFeature) map.getSourceFeatureIterator().next();
					if (attribute.getSourceFeature() == null && attribute != sourceFeature)
					{
						attribute.addSourceFeature(sourceFeature);
					}
				}
			}
		}
	}

	/**
	 * Returns the first association whose source is the same object as sourceClassifier and has
	 * element type 13 or 25, or null if there is none.
	 */
	static MIRSQLViewAssociation getSQLViewAssociation(MIRSQLViewEntity sqlView, MIRClassifier sourceClassifier)
	{
		for (MIRSQLViewAssociation sqlas : sqlView.getDestinationOfSQLViewAssociations())
		{
			MIRClassifier cls = sqlas.getSourceClassifier();
			if (cls != null && cls == sourceClassifier && (cls.getElementType() == 13 || cls.getElementType() == 25))
			{
				return sqlas;
			}
		}

		return null;
	}

	/**
	 * Builds roughly "SELECT o.id, c.name FROM sales.orders o, customers c WHERE ..." from the
	 * view's attributes (in position order) and its associations. Returns an empty string when the
	 * view has no associations.
	 */
	static String computeSqlViewSelectStatement(MIRSQLViewEntity view)
	{
		if (view.getDestinationOfSQLViewAssociationCount() == 0)
		{
			return "";
		}

		StringBuilder statement = new StringBuilder();
		statement.append("SELECT ");

		// Select types 1 to 4 add a set quantifier; any other value adds none.
		if (view.getSelectType() == 1)
			statement.append("ALL ");
		else if (view.getSelectType() == 2)
			statement.append("DISTINCT ");
		else if (view.getSelectType() == 3)
			statement.append("DISTINCTROW ");
		else if (view.getSelectType() == 4)
			statement.append("UNIQUE ");

		boolean firstAttr = true;

		for (MIRFeature feature : view.getFeatureByPosition())
		{
			if (feature.isInstanceOf((short) 26))
			{
				if (!firstAttr)
					statement.append(", ");
				firstAttr = false;
				MIRSQLViewAttribute viewAttr = (MIRSQLViewAttribute) feature;
				MIRFeature srcFeature = viewAttr.getSourceFeature();
				if (srcFeature != null)
				{
					MIRClassifier srcCls = srcFeature.getClassifier();
					MIRSQLViewAssociation sqlas = getSQLViewAssociation(view, srcCls);
					// A column is qualified by its association's alias when it has one. Otherwise
					// it is qualified by the table, preceded by the schema when that is of type 72
					// with a non-empty physical name. Attributes without a source feature
					// contribute their expression text.
					if (sqlas != null && !sqlas.getAliasName().isEmpty())
					{	
						statement.append(MIRBridgeLib.getQuotedString(sqlas.getAliasName()) + ".");
						statement.append(MIRBridgeLib.getQuotedPhysicalName(srcFeature));						
					}
					else
					{
						MIRDataPackage schema = srcCls.getDataPackage();

						if (schema != null && schema.getElementType() == 72 && !MIRBridgeLib.getPhysicalName(schema).isEmpty())
							statement.append(MIRBridgeLib.getQuotedPhysicalName(schema) + ".");
						statement.append(MIRBridgeLib.getQuotedPhysicalName(srcCls) + ".");
						statement.append(MIRBridgeLib.getQuotedPhysicalName(srcFeature));
					}
				}
				else
					// for formulas or columns without physical maps
					statement.append(viewAttr.getExpression());
			}
		}
		statement.append(" FROM ");
		// Collect associations to order them by table sequence, then by source classifier name
		List<MIRSQLViewAssociation> assocs = new ArrayList<MIRSQLViewAssociation>();
		for (Iterator<MIRSQLViewAssociation> it = view.getDestinationOfSQLViewAssociations().iterator(); it.hasNext();)
		{
			MIRSQLViewAssociation association = (MIRSQLViewAssociation) it.next();
			assocs.add(association);
		}
		
		Collections.sort(assocs,new Comparator<MIRSQLViewAssociation>()
		{
			@Override
			public int compare(MIRSQLViewAssociation o1, MIRSQLViewAssociation o2)
			{
				 // FROM entries are ordered by table sequence, and then by source classifier name
				 // for equal sequences.
				 int result = o1.getSQLTableSequence() - o2.getSQLTableSequence(); 
				if (result == 0)
					return o1.getSourceClassifier().getName().compareTo(o2.getSourceClassifier().getName());
				 else return result;
			}
		}
				);
		
		int counter = 0;
		for (MIRSQLViewAssociation sqlAssociation : assocs)
		{
			MIRClassifier sourceClassifier = sqlAssociation.getSourceClassifier();
			MIRDataPackage schema = sourceClassifier.getDataPackage();
			if (schema != null && schema.getElementType() == 72 && !MIRBridgeLib.getPhysicalName(schema).isEmpty())
				statement.append(MIRBridgeLib.getQuotedPhysicalName(schema) + ".");
			statement.append(MIRBridgeLib.getQuotedPhysicalName(sourceClassifier));
		    if (!sqlAssociation.getAliasName().isEmpty())
			   statement.append(" " + MIRBridgeLib.getQuotedString(sqlAssociation.getAliasName()));
			// The separator is decided by comparing with the association count, so no comma
			// follows the last table.
			if (counter < (view.getDestinationOfSQLViewAssociationCount() - 1))
			{
				statement.append(", ");
			}
			counter++;
		}

		// The stored clauses are appended as written, in WHERE, GROUP BY, HAVING, ORDER BY order,
		// each only when non-empty.
		if (!view.getWhereClause().isEmpty())
		{
			statement.append(" WHERE " + view.getWhereClause());
		}

		if (!view.getGroupByClause().isEmpty())
		{
			statement.append(" GROUP BY " + view.getGroupByClause());
		}

		if (!view.getHavingClause().isEmpty())
		{
			statement.append(" HAVING " + view.getHavingClause());
		}

		if (!view.getOrderByClause().isEmpty())
		{
			statement.append(" ORDER BY " + view.getOrderByClause());
		}

		return statement.toString();
	}

	/**
	 * Computes SQL view create statement
	 */
	static String computeSqlViewCreateStatement(MIRSQLViewEntity sqlView)
	{
		// The keyword follows view types 0 to 3; any other type leaves "CREATE " directly before
		// the name. The body is the stored statement only when its statement type is 1; otherwise
		// it is the generated SELECT.
		StringBuilder statement = new StringBuilder();
		statement.append("CREATE ");
		if (sqlView.getViewType() == 0)
		statement.append("VIEW ");
		else if (sqlView.getViewType() == 1)
			statement.append("SNAPSHOT ");
		else if (sqlView.getViewType() == 2)
			statement.append("MATERIALIZED VIEW ");
		else if (sqlView.getViewType() == 3)
			statement.append("TABLE ");
		MIRDataPackage schema = sqlView.getDataPackage();
		if (schema != null && schema.getElementType() == 72 && !MIRBridgeLib.getPhysicalName(schema).isEmpty())
			statement.append(MIRBridgeLib.getQuotedPhysicalName(schema) + ".");
		statement.append(MIRBridgeLib.getQuotedPhysicalName(sqlView));
		
		// the view attribute list is only written when the view has features
		if (sqlView.getFeatureCount() > 0)
		{
			statement.append(" ( ");
			List<MIRFeature> featuresByPosition = sqlView.getFeatureByPosition();
			boolean firstAttr = true;
			// The loop walks the position-ordered list up to the feature count and lists only view
			// attributes, so the column list can be "(  )" when no feature is an attribute.
			for (int i= 0; i < sqlView.getFeatureCount(); i++)
			{
				// Only features that are view attributes are listed; other features such as
				// conditions are skipped.
				if (!(featuresByPosition.get(i) instanceof MIRSQLViewAttribute))
					continue;
				MIRSQLViewAttribute sqlAttribute = (MIRSQLViewAttribute) featuresByPosition.get(i);
				if (!firstAttr)
					statement.append(", ");
				firstAttr = false;
				statement.append(MIRBridgeLib.getQuotedPhysicalName(sqlAttribute));
			}	
			statement.append(" ) ");
		}
		statement.append(" AS");
		statement.append("\n");

		if (!sqlView.getViewStatement().isEmpty() && sqlView.getViewStatementType() == 1)
			statement.append(sqlView.getViewStatement());
		else
			statement.append(computeSqlViewSelectStatement(sqlView));
		return statement.toString();
	}

}
