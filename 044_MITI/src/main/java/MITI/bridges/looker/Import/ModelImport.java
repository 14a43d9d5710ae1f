/*
 * Builds a store model from one LookML model: an OLAP schema, a "Views" package with one dimension
 * per LookML view, a design package and class diagram per explore, and physical tables and store
 * connections taken from each explore's SQL table name. importModel works in two passes. The first
 * imports every explore, filling the shared maps of views, fields and source tables. The second
 * parses each view's field SQL against that view's source table, and the parser resolves name
 * tokens back through getSourceFeature. Those maps must therefore be complete before parsing
 * starts.
 */
package MITI.bridges.looker.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.looker.Import.Objects.DBConnection;
import MITI.bridges.looker.Import.Objects.Dialect;
import MITI.bridges.looker.Import.Objects.LookmlModel;
import MITI.bridges.looker.Import.Objects.LookmlModelExplore;
import MITI.bridges.looker.Import.Objects.LookmlModelExploreField;
import MITI.bridges.looker.Import.Objects.LookmlModelExploreFieldset;
import MITI.bridges.looker.Import.Objects.LookmlModelExploreJoin;
import MITI.bridges.looker.Import.Objects.LookmlModelNavExplore;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.expression.analyzer.engine.CollationMode;
import MITI.expression.analyzer.engine.MIRParserOptions;
import MITI.messages.MIRLooker.MBI_LOOK;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRClassDiagram;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRJoin;
import MITI.sdk.MIRJoinRole;
import MITI.sdk.MIRMeasure;
import MITI.sdk.MIROlapSchema;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;
import MITI.util.log.MIRLogger;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

/**
 * Importer responsible for importing the contents of a LookML project into a
 * MIR model.
 */
public class ModelImport {

	private MIRLogger logger;
	private MIRStoreModel model;
	private SharedObjects sharedObjects;

	/**
	 * Links each created feature to the LookML field it came from, so the second pass can hand the
	 * parser the field behind every feature of a view.
	 */
	private Map<MIRFeature, LookmlModelExploreField> fieldMap = new LinkedHashMap<MIRFeature, LookmlModelExploreField>();
	/**
	 * Keyed by the LookML field name. getSourceFeature looks names up in the form view.field, so a
	 * field met again in a later explore reuses the feature created first.
	 */
	private Map<String, MIRFeature> viewFieldsByName = new HashMap<String, MIRFeature>();
	/**
	 * One dimension per LookML view name, shared across explores, so a view used by several
	 * explores is created only once.
	 */
	private Map<String, MIRDimension> viewsByName = new HashMap<String, MIRDimension>();
	/**
	 * Only a view that is an explore's base view, with a connection that sharedObjects can supply,
	 * gets an entry here; views without one are skipped when expressions are parsed.
	 */
	private Map<MIRDimension, MIRClassifier> viewSourceTable = new HashMap<MIRDimension, MIRClassifier>();
	private MIRDataTypeConverter dataTypeConverter;
	private Map<String, MIRType> typeMap = new HashMap<String, MIRType>();
	/**
	 * Stays null until importConnection runs, then holds the mode of the most recently imported
	 * connection; it is used when tables and columns are created.
	 */
	private CollationMode collationMode = null;
	/**
	 * Set by importModel before any explore is imported, because getView adds every new view to
	 * this package and to the OLAP schema.
	 */
	private MIRDesignPackage viewsPackage = null;
	private MIROlapSchema olapSchema = null;

	/**
	 * The REST client is not kept; explores and connections come only through sharedObjects.
	 */
	public ModelImport(RestClient restClient, SharedObjects sharedObjects,
			MIRDataTypeConverter dataTypeConverter, MIRLogger logger) {
		this.sharedObjects = sharedObjects;
		this.dataTypeConverter = dataTypeConverter;
		this.logger = logger;
	}

	/**
	 * Import the given lookml model
	 * 
	 * @param lookmlModel
	 *            the model to import
	 * @return the MIR store model that was imported into
	 * @throws MIRException
	 */
	public MIRStoreModel importModel(LookmlModel lookmlModel)
			throws MIRException {
		// The model label becomes the logical name and the model name becomes the physical name,
		// which is also used for the OLAP schema.
		String modelName = lookmlModel.getLabel();
		String physName = lookmlModel.getName();

		model = new MIRStoreModel();
		model.setName(modelName);
		model.setPhysicalName(physName);
		model.setStoreType((byte) 1);
		model.setNativeId(Util.getNativeId(lookmlModel));

		MIRDataTypeLib.setDataStore(model, dataTypeConverter.getTargetDataStore());

		olapSchema = new MIROlapSchema();
		olapSchema.setName(physName);
		model.addDataPackage(olapSchema);

		viewsPackage = new MIRDesignPackage();
		viewsPackage.setName("Views");
		viewsPackage.setUserDefined(false);
		model.addDesignPackage(viewsPackage);

		// The navigation entries carry only explore names, so the full explore is fetched through
		// sharedObjects; a name it cannot resolve is skipped.
		for (LookmlModelNavExplore lookMLModelNavExplore : lookmlModel
				.getExplores()) {
			LookmlModelExplore explore = sharedObjects.getModelExplore(
					lookmlModel, lookMLModelNavExplore.getName());

			if (explore != null) {
				importExplore(explore, olapSchema);
			}
		}
		/*
		 * Processing field expressions
		 */
		MBI_LOOK.PARSING_EXPRESSIONS.log();
		// Runs only after every explore is imported, so a field's SQL can refer to fields that
		// were created by other explores.
		for (String viewName : viewsByName.keySet()) {
			MIRDimension view = viewsByName.get(viewName);
			MIRClassifier table = viewSourceTable.get(view);
			if (table == null) {
				MBI_LOOK.IMPORTING_VIEW_NO_SOURCE_TABLE.log(viewName);
				continue;
			} else {
				for (MIRFeature feature : (SortedSet<MIRFeature>) (SortedSet) view.getFeatures()) {
					LookmlModelExploreField sourceField = fieldMap.get(feature);
					importExploreFieldExpression(sourceField, feature, table);
				}
			}
		}

		return model;

	}

	/**
	 * Imports one explore. It adds a design package and diagram, maps the base view to the
	 * physical table parsed from sql_table_name, and adds the explore's fields and joins. A table
	 * is created only when the explore's connection is known.
	 */
	private void importExplore(LookmlModelExplore explore, MIROlapSchema schema) {

		String connectionName = explore.getConnectionName();
		DBConnection connection = sharedObjects.getConnection(connectionName);

		String exploreUrn = explore.getId();
		String exploreName = explore.getName();
		String viewName = explore.getViewName();
		String exploreLabel = explore.getLabel();
		String sqlTableName = explore.getSqlTableName();
		String description = explore.getDescription();
		boolean hidden = explore.isHidden();

		MBI_LOOK.IMPORTING_EXPLORE.log(exploreLabel, exploreName);
		MBI_LOOK.IMPORTING_VIEW.log(viewName);

		// Create a MIR design package for the explore
		MIRDesignPackage mirdp = new MIRDesignPackage();
		mirdp.setName(exploreLabel);
		mirdp.setPhysicalName(exploreName);
		mirdp.setNativeId(exploreUrn);
		model.addDesignPackageUniqueName(mirdp);

		MIRClassDiagram diagram = new MIRClassDiagram();
		diagram.setName(exploreLabel);
		diagram.setPhysicalName(exploreName);
		diagram.setNativeId(Util.getNativeId(explore));
		diagram.setNotation((byte) 1);
		mirdp.addDiagram(diagram);
		mirdp.addDefaultDiagram(diagram);

		//
		// Create source table
		//
		// viewName as table
		MIRDimension view = getView(mirdp, viewName, exploreLabel);

		// Description and hidden flag are written onto the shared base view, so the last explore
		// that uses a view decides them.
		view.setDescription(description);
		view.setHide(hidden);

		// Create a map to the physical table
		MIRClassifierMap classifierMap = MIRBridgeLib
				.getDestinationOfClassifierMap(view, true);
		// The raw sql_table_name, alias and quotes included, is kept as the map operation before
		// the name is cut down below.
		classifierMap.setOperation(sqlTableName);

		MIRStoreConnection storeConnection = null;
		MIRConnectionPackage schemaPackage = null;
		MIRClassifier table = null;

		String schemaName = "";
		String tableName = "";

		// Without a connection no schema or table is created, and the view gets no entry in
		// viewSourceTable.
		if (connection != null) {
			storeConnection = importConnection(connection);

			// Drops a table alias, for example "sales.orders AS o" becomes "sales.orders". The
			// match is case sensitive and needs spaces on both sides.
			int index = sqlTableName.indexOf(" AS ");
			if (index != -1) {
				sqlTableName = sqlTableName.substring(0, index).trim();
			}

			boolean tableQuoted = false;
			// Back quotes around the whole name mark the table as quoted, for example
			// "`ds.orders`" becomes ds.orders. If a back quote also appears inside, the name keeps
			// its quotes but is still marked quoted.
			if (sqlTableName.startsWith("`") && sqlTableName.endsWith("`")
					&& sqlTableName.length() > 2) {
				tableQuoted = true;
				String unquotedName = sqlTableName.substring(1,
						sqlTableName.length() - 1);
				// Only strip the back quotes when they enclose the whole name
				if (!unquotedName.contains("`")) {
					sqlTableName = unquotedName;
				}
			}
			// The first dot splits the name. For "a.b.c" the database part "a" is skipped, the
			// schema becomes "b" and the table becomes "c".
			int index2 = sqlTableName.indexOf(".");
			if (index2 != -1) {
				String schemaNameOrDatabaseName = sqlTableName.substring(0,
						index2);
				String nonSchemaTableName = sqlTableName.substring(index2 + 1);
				int index3 = nonSchemaTableName.indexOf(".");
				if (index3 != -1) {
					schemaNameOrDatabaseName = nonSchemaTableName.substring(0, index3);
					nonSchemaTableName = nonSchemaTableName.substring(index3 + 1);
				}
				if (schemaNameOrDatabaseName.equals(connection.getDatabase())) {
					if (storeConnection.getSystemType().equals("GOOGLE BIGQUERY")) {
						schemaName = schemaNameOrDatabaseName;
					} else {
						schemaName = schemaNameOrDatabaseName;
					}
				} else {
					schemaName = schemaNameOrDatabaseName;
				}
				tableName = nonSchemaTableName;
			} else {
				tableName = sqlTableName;
			}
			// Double quotes around the schema are removed, so "\"Sales\"" gives Sales. When the
			// name has no dot, the schema stays an empty string.
			if(schemaName.startsWith("\"")&&schemaName.endsWith("\"")) {
				schemaName = schemaName.substring(1, schemaName.length()-1);
			}
			schemaPackage = Util.createSchema(storeConnection, schemaName);
			// Double quotes around the table are removed and the table is marked quoted, so
			// "\"Orders\"" gives a quoted table named Orders.
			if (tableName.startsWith("\"") && tableName.endsWith("\"")) {
				tableQuoted = true;
				tableName = tableName.substring(1, tableName.length() - 1);
			}
			table = Util.createTable(storeConnection, schemaPackage, tableName,
					tableQuoted, collationMode);

			MIRBridgeLib.addSourceClassifier(classifierMap, table);

			// Recorded so the second pass in importModel can parse this view's field SQL against
			// the table.
			viewSourceTable.put(view, table);
		}

		//
		// Create Fields
		//
		LookmlModelExploreFieldset fields = explore.getFields();
		if (fields != null) {
			// Dimensions, measures, filters and parameters are added in this order, which sets the
			// feature positions within each view.
			importExploreFields(fields.getDimensions(), view, mirdp);
			importExploreFields(fields.getMeasures(), view, mirdp);
			importExploreFields(fields.getFilters(), view, mirdp);
			importExploreFields(fields.getParameters(), view, mirdp);
		}
		//
		// Create Joins
		//
		for (LookmlModelExploreJoin join : explore.getJoins()) {
			importExploreJoin(explore, join, mirdp, view);
		}
	}

	/**
	 * Returns the dimension for a LookML view name and creates it on first use. The label and
	 * physical name come from the first caller. Every call projects the view onto the package's
	 * default diagram, so the view appears in each explore diagram that uses it.
	 */
	private MIRDimension getView(MIRDesignPackage mdp, String viewName,
			String viewLabel) {
		MIRDimension view = viewsByName.get(viewName);
		if (view == null) {
			view = new MIRDimension();
			view.setName(viewLabel);
			view.setPhysicalName(viewName);
			view.setNativeType("View");
			view.setNativeId("views/" + viewName);
			viewsPackage.addNamespaceElementUniqueName(view);
			viewsByName.put(viewName, view);
			olapSchema.addImportedNamespaceElementUniqueName(view);
		}
		MIRClassDiagram defaultDiagram = (MIRClassDiagram) mdp
				.getDefaultDiagram();
		DiagramUtil.getDiagramProjection(defaultDiagram, view);
		return view;
	}

	/**
	 * Each resulting feature is mapped back to its source field, including a feature that was
	 * reused from an earlier explore.
	 */
	private void importExploreFields(List<LookmlModelExploreField> sourceFields,
			MIRDimension table, MIRDesignPackage mdp) {
		for (LookmlModelExploreField sourceField : sourceFields) {
			MIRFeature dimensionAttribute = importExploreField(sourceField,
					table, mdp);
			fieldMap.put(dimensionAttribute, sourceField);
		}
	}

	// Default aggregation for each LookML measure type
	private final static Map<String, Byte> aggregationTypes = new HashMap<String, Byte>();
	/**
	 * Prefixes that split a location field's SQL into a latitude part and a longitude part during
	 * expression parsing.
	 */
	static private final String LATITUDE = "Latitude:";
	static private final String LONGITUDE = "Longitude:";
	static {
		aggregationTypes.put("average", (byte) 1);
		aggregationTypes.put("average_distinct", (byte) 1);
		aggregationTypes.put("count", (byte) 2);
		aggregationTypes.put("count_distinct", (byte) 2);
		aggregationTypes.put("max", (byte) 4);
		aggregationTypes.put("median", (byte) 1);
		aggregationTypes.put("median_distinct", (byte) 1);
		aggregationTypes.put("min", (byte) 3);
		aggregationTypes.put("percent_of_previous", (byte) 7);
		aggregationTypes.put("percent_of_total", (byte) 7);
		aggregationTypes.put("percentile", (byte) 7);
		aggregationTypes.put("percentile_distinct", (byte) 7);
		aggregationTypes.put("running_total", (byte) 0);
		aggregationTypes.put("sum", (byte) 0);
		aggregationTypes.put("sum_distinct", (byte) 0);
	}

	/**
	 * Creates the feature for one LookML field on the field's own view, looked up by its view
	 * name; for a joined view this is not the explore's base view. A field name seen before
	 * returns the existing feature unchanged, although its type is still looked up.
	 */
	private MIRFeature importExploreField(LookmlModelExploreField field,
			MIRDimension table, MIRDesignPackage mdp) {
		String fieldLabel = field.getLabel();
		String fieldName = field.getName();
		String fieldSql = field.getSql();
		String sql = "";

		// Null SQL becomes an empty string, which the second pass skips without parsing.
		if (fieldSql != null) {
			sql = fieldSql.trim();
		}
		String fieldDescription = field.getDescription();
		boolean fieldHidden = field.isHidden();
		boolean measure = field.isMeasure();
		boolean parameter = field.isParameter();
		boolean filter = field.isFilter();
		String type = field.getType();
		String viewName = field.getView();
		String viewLabel = field.getView_label();

		MIRDimension view = getView(mdp, viewName, viewLabel);

		Byte aggregation = null;
		MIRType mirType = null;
		// For example, measure "sum" gives aggregation 0 and type "number", and "min" gives 3. An
		// unlisted measure type such as "date" gives 7 with the type taken from "date".
		// Non-measures use their own type.
		if (measure) {
			aggregation = aggregationTypes.get(type);
			if (aggregation == null) {
				aggregation = (byte) 7;
				mirType = importExploreFieldType(type);
			} else {
				mirType = importExploreFieldType("number");
			}
		} else {
			mirType = importExploreFieldType(type);
		}
		MIRFeature feature = viewFieldsByName.get(fieldName);
		if (feature == null) {
			if (measure) {
				feature = new MIRMeasure();
				((MIRMeasure) feature).setHide(fieldHidden);
				((MIRMeasure) feature).setDefaultAggregation(aggregation);
			} else if (parameter) {
				feature = new MIRDimensionAttribute();
				feature.setNativeType("Parameter");
				((MIRDimensionAttribute) feature).setHide(fieldHidden);
			} else if (filter) {
				feature = new MIRDimensionAttribute();
				feature.setNativeType("Filter");
				((MIRDimensionAttribute) feature).setHide(fieldHidden);
			} else {
				feature = new MIRDimensionAttribute();
				feature.setNativeType("Dimension");
				((MIRDimensionAttribute) feature).setHide(fieldHidden);
			}
			feature.setName(fieldLabel);
			feature.setPhysicalName(fieldName);
			feature.setDescription(fieldDescription);
			view.addFeatureUniqueName(feature);
			// The position is set after the feature is added, so the first feature of a view gets
			// position 1.
			feature.setPosition((short) view.getFeatureCount());
			feature.addType(mirType);

			viewFieldsByName.put(fieldName, feature);

			// The trimmed SQL is stored as the feature map operation. It is parsed only later, in
			// importExploreFieldExpression.
			MIRFeatureMap destinationOfFeatureMap = MIRBridgeLib
					.getDestinationOfFeatureMap(feature, true);
			destinationOfFeatureMap.setOperation(sql);
		}
		return feature;
	}

	/**
	 * Caches converted types by LookML type name, so each type is converted and added to the model
	 * once. Length and scale are passed as zero.
	 */
	private MIRType importExploreFieldType(String type) {
		MIRType mirType = typeMap.get(type);
		if (mirType == null) {
			MIRDerivedType derivedType = dataTypeConverter
					.getImportType(type, 0, 0, type);
			String dataType = derivedType.getDataType();
			String concreteDomainTypeName = MIRBaseTypeList
					.getLogicalName(dataType);
			derivedType.addDerivedFromConcreteType(MIRTypeLib.getBaseType(model,
					concreteDomainTypeName));
			model.addType(derivedType);
			mirType = derivedType;
			typeMap.put(type, mirType);
		}
		return mirType;
	}

	private void importExploreFieldExpression(LookmlModelExploreField field,
			MIRFeature feature, MIRClassifier table) throws MIRException {

		MIRFeatureMap map = MIRBridgeLib.getDestinationOfFeatureMap(feature,
				true);
		// This is the trimmed SQL stored by importExploreField, and an empty string when the field
		// had none.
		String originalSql = map.getOperation();

		if (!originalSql.isEmpty()) {
			LookerExpressionParser parser = new LookerExpressionParser(this,
					logger);

			parser.setField(field);
			parser.setSourceTable(table);
			// LAT_LONG
			// Switch the operation for the map for latitude and longitude
			{
				// Location SQL is read as "Latitude:<lat sql>Longitude:<long sql>", for example
				// "Latitude:${lat}Longitude:${lon}" gives ${lat} and ${lon}. The code expects the
				// latitude part to come first.
				int latIndex = originalSql.indexOf(LATITUDE);
				int longIndex = originalSql.indexOf(LONGITUDE);

				if (latIndex != -1 && longIndex != -1) {
					String latSql = originalSql.substring(latIndex
							+ LATITUDE.length(), longIndex);
					String longSql = originalSql.substring(longIndex
							+ LONGITUDE.length());
					if (latSql != null && !latSql.isEmpty()) {
						map.setOperation(latSql);
						parser.parse(map);
						// Each part is parsed for its side effects only; the expression built from
						// it is deleted before the next part is parsed.
						map.getExpression().delete();
					}
					if (longSql != null && !longSql.isEmpty()) {
						map.setOperation(longSql);
						parser.parse(map);
						map.getExpression().delete();
					}
					// Set back the original sql for the attribute
					map.setOperation(originalSql);
				} else {
					parser.parse(map);
				}
			}
		}
	}

	/**
	 * Resolve a source feature
	 * 
	 * @param firstName
	 * @param secondName
	 * @param anExploreField
	 * @param sourceTable
	 * @return the source feature that is found
	 */
	public MIRFeature getSourceFeature(MIRElementNamePart firstName,
			MIRElementNamePart secondName, LookmlModelExploreField anExploreField,
			MIRClassifier sourceTable) {

		// Called by the expression parser for each name token. A two-part name such as
		// ${TABLE}.col resolves to a parameter of the field's view or to a column created on the
		// source table. A single name resolves a field token first by physical name on the view,
		// then by field name, and a parameter token by field name. Any other token resolves
		// nothing.
		String viewName = anExploreField.getView();
		MIRDimension classifier = viewsByName.get(viewName);
		MIRFeature feature = null;
		if (firstName != null) {
			MIRClassifier clazz = null;
			if (firstName.getName().equals("${TABLE}")) {
				clazz = sourceTable;
			} else {
				clazz = sourceTable;
			}

			// The first name part is not consulted beyond this point; the column is always created
			// on sourceTable.
			boolean quoted = secondName.getQuoted();
			String secondNamePart = secondName.getName();

			if (CustomExpressionParser.isParameterToken(secondNamePart)) {
				String name = CustomExpressionParser.getParameterName(secondNamePart);
				// Bare names are qualified with the field's view, for example parameter "region"
				// used by a field of view "orders" is looked up as "orders.region".
				if (name.indexOf('.') == -1) {
					name = viewName + "." + name;
				}
				feature = this.viewFieldsByName.get(name);
			} else {
				feature = Util.createColumn(clazz, secondNamePart, quoted,
						collationMode);
			}
		} else {
			String name = secondName.getName();
			if (CustomExpressionParser.isFieldToken(name)) {
				name = CustomExpressionParser.getFieldName(name);
				if (name.indexOf('.') == -1) {
					name = viewName + "." + name;
				}
				feature = getFeatureByPhysicalName(classifier, name);
				if (feature == null) {
					//Search Dim(Attributes)/Measures
					feature = viewFieldsByName.get(name);
				}
			} else {
				if (CustomExpressionParser.isParameterToken(name)) {
					name = CustomExpressionParser.getParameterName(name);
					if (name.indexOf('.') == -1) {
						name = viewName + "." + name;
					}
					feature = this.viewFieldsByName.get(name);
				} else if (CustomExpressionParser.isConstantToken(name)) {
				}
			}
		}

		// An unresolved token is only logged, with its full text and the using field's name; null
		// goes back to the parser.
		if (feature == null) {
			String token = "";
			if (firstName != null) {
				token += firstName.getName();
				token += ".";
			}
			token += secondName.getName();
			BLIB.DBG_DEBUG.log("Could not find resolve expression token: "
					+ token + " used by " + anExploreField.getName());
		}

		return feature;
	}

	/**
	 * Linear scan over the classifier's features comparing physical names exactly; returns null if
	 * none match.
	 */
	private MIRFeature getFeatureByPhysicalName(MIRClassifier clazz, String name) {
		
		for(MIRFeature attribute : (SortedSet<MIRFeature>) (SortedSet) clazz.getFeatures()){
			String attName = MIRBridgeLib.getPhysicalName(attribute);
			if(attName.equals(name)){
				return attribute;
			}
		}
		return null;
	}

	/**
	 * Adds a join from the explore's base view to the joined view. The join condition holds the
	 * sql_on text and the outer type, and two roles carry the multiplicities from the LookML
	 * relationship. The join is also shown on the explore's diagram.
	 */
	private MIRJoin importExploreJoin(LookmlModelExplore explore,
			LookmlModelExploreJoin join, MIRDesignPackage mdp, MIRDimension view) {
		String viewName = join.getName();
		String viewLabel = join.getViewLabel();
		String relationship = join.getRelationship();
		String outerJoinType = join.getType();
		String joinOnSql = join.getSqlOn();

		// The joined view is found or created by the join name, with the join's view label used if
		// the view is new.
		MIRDimension toView = getView(mdp, viewName, viewLabel);

		MIRJoin mirJoin = new MIRJoin();
		mirJoin.setName(viewName);
		mirJoin.setNativeId(Util.getNativeId(explore, join));
		// Add join to design package
		mdp.addNamespaceElementUniqueName(mirJoin);
		// Add join to view
		view.addJoin(mirJoin);
		MIRCondition condition = new MIRCondition();
		condition.setName("Condition");
		mirJoin.addFeature(condition);

		MIRBridgeLib.getDestinationOfFeatureMap(condition, true).setOperation(
				joinOnSql);

		// A missing type leaves the join type unset. Types other than full_outer and left_outer
		// are logged and also leave it unset.
		if (outerJoinType != null) {
			if ("full_outer".equals(outerJoinType)) {
				mirJoin.setType((byte) 1);
			} else if ("left_outer".equals(outerJoinType)) {
				mirJoin.setType((byte) 2);
			} else {
				BLIB.DBG_DEBUG.log("Unsupported join outer type: "
						+ outerJoinType);
			}
		}

		MIRClassifierMap classifierMap = MIRBridgeLib
				.getDestinationOfClassifierMap(mirJoin, true);
		MIRBridgeLib.addSourceClassifier(classifierMap, view);
		MIRBridgeLib.addSourceClassifier(classifierMap, toView);

		MIRJoinRole role1 = new MIRJoinRole();
		role1.addJoin(mirJoin);
		role1.addClassifier(view);
		role1.setLeft(true);

		MIRJoinRole role2 = new MIRJoinRole();
		role2.addJoin(mirJoin);
		role2.addClassifier(toView);
		role2.setLeft(false);

		// The base view takes the left role. For example many_to_one gives 0..* on the base view
		// and 1 on the joined view. An unknown relationship is logged and leaves both
		// multiplicities unset.
		if ("many_to_one".equals(relationship)) {
			role1.setMultiplicity("0..*");
			role2.setMultiplicity("1");
		} else if ("one_to_one".equals(relationship)) {
			role1.setMultiplicity("1");
			role2.setMultiplicity("1");
		} else if ("one_to_many".equals(relationship)) {
			role1.setMultiplicity("1");
			role2.setMultiplicity("0..*");
		} else if ("many_to_many".equals(relationship)) {
			role1.setMultiplicity("0..*");
			role2.setMultiplicity("0..*");
		} else {
			BLIB.DBG_DEBUG.log("Unsupported join type: " + relationship);
		}

		MIRClassDiagram defaultDiagram = (MIRClassDiagram) mdp
				.getDefaultDiagram();

		DiagramUtil.getDiagramProjection(defaultDiagram, mirJoin);

		return mirJoin;
	}

	/**
	 * Maps the connection dialect to an expression database type, which is 0 when the dialect is
	 * unknown. The parser options built from it set collationMode for the tables created next. The
	 * store connection is reused by name, so each connection is added to the model once.
	 */
	private MIRStoreConnection importConnection(DBConnection connection) {

		String connectionName = connection.getName();
		Dialect dialect = connection.getDialect();
		String connectionURL = Util.getConnectionString(connection);
		DialectType dialectDS = DialectType.getDialectType(dialect.getName());

		int expressionDatabaseType = 0;
		if (dialectDS != null) {
			expressionDatabaseType = MIRExpressionAnalyzer
					.getExpressionDatabaseType(dialectDS.getDataStoreType());
		}

		MIRParserOptions parserOptions = new MIRParserOptions(0,
				expressionDatabaseType);
		
		collationMode = parserOptions.getCollationMode();
		
		// A connection already in the model keeps its first URL and data store, but collationMode
		// above is still reset on every call.
		MIRStoreConnection conn = model.getStoreConnection(connectionName);
		if (conn == null) {
			conn = new MIRStoreConnection();
			conn.setName(connectionName);
			conn.setStoreType((byte) 0);
			conn.setConnection(connectionURL);
			MIRDataTypeLib.setDataStore(conn, dialectDS);
			model.addStoreConnection(conn);
		}
		return conn;
	}
}
