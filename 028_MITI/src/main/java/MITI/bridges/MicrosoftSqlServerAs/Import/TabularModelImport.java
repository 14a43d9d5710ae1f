/*
 * Builds a store model of a tabular model from a parsed DataModelSchema, with processModel as the
 * single public entry point that runs every stage in a fixed order. It turns data sources into
 * connections or stored M formulas, and shared expressions into functions, query tables or
 * parameters. A first pass over tables creates dimensions with columns, calculation items,
 * hierarchies and measures, and a second pass parses each table's M, SQL or DAX source for
 * lineage. Relationships then become joins, and lineage is added for column variations.
 * Perspectives and an optional default cube become OLAP schemas, and DAX expressions left unparsed
 * are handled last. The instance maps filled by early stages (connections, formulas, joins,
 * columns, DAX features) are read by later ones, so the stages must run in this order on a single
 * instance.
 */
package MITI.bridges.MicrosoftSqlServerAs.Import;

import MITI.MIRException;
import MITI.OleDb.OleDbProviderType;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.Annotation;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.CalculatedPartitionSource;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.CalculationGroup;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.CalculationGroupSource;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.CalculationItem;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.Column;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.ConnectionDetails;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.DataSource;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.EntityPartitionSource;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.Hierarchy;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.KPI;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.Level;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.MPartitionSource;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.Measure;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.Model;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.NamedExpression;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.Partition;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.PartitionSource;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.Perspective;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.PolicyRangePartitionSource;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.ProviderDataSource;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.QueryPartitionSource;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.Relationship;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.StructuredDataSource;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.Table;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.Variation;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.code.astree.Node;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.messages.MIRMicrosoftSqlServerAs.MBC_SSASDX;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.powerquery.PowerQueryDataSourceHandlers;
import MITI.powerquery.PowerQueryOptions;
import MITI.powerquery.PowerQueryParser;
import MITI.powerquery.PowerQueryPartitionSources;
import MITI.powerquery.PowerQuerySharedMemberReader;
import MITI.powerquery.PowerQueryStepSummarizer;
import MITI.powerquery.PowerQueryUtil;
import MITI.powerquery.functions.Odbc_DataSource;
import MITI.powerquery.functions.Sql_Database;
import MITI.powerquery.parser.PowerQueryDataSource;
import MITI.qdeff.PackageParts;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRHierarchy;
import MITI.sdk.MIRHierarchyLevelAssociation;
import MITI.sdk.MIRJoin;
import MITI.sdk.MIRJoinRole;
import MITI.sdk.MIRLevel;
import MITI.sdk.MIRLevelAttribute;
import MITI.sdk.MIRMeasure;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIROlapSchema;
import MITI.sdk.MIRPrompt;
import MITI.sdk.MIRPromptAnswer;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRSynonym;
import MITI.sdk.MIRType;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.util.Base64;
import java.util.Base64.Decoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

public class TabularModelImport {

    private MIRLogger logger;
    /**
     * Set only by processModel and read by processDataSource when a mashup package is unpacked, so
     * it stays null until processModel runs.
     */
    private File tempDir;
    private MIRStoreModel model;
    private TabularModelObjectCache tabularModelCache;
    /**
     * Keyed by data source name, not by merge name; processTableLineage looks up the connection
     * for a query partition here, and parsePowerQueryExpression registers every entry with the M
     * parser.
     */
    private Map<String, MIRStoreConnection> connections;
    /**
     * A data source gets an entry here instead of a connection when its provider carries an M
     * script; a query partition naming that data source is then parsed as M rather than as SQL.
     */
    private Map<String, String> dataSourceMFormulas;
    /**
     * Insertion-ordered, so getRelationships and the variation pass see joins in relationship
     * order; only relationships whose two tables and two columns were all found get an entry.
     */
    private Map<DataModelSchema.Relationship, MIRJoin> relationshipMap;
    /**
     * Filled by processTable for every processed column and read by the variation pass, which
     * needs the attribute created for a given schema column.
     */
    private Map<DataModelSchema.Column, MIRDimensionAttribute> columnsMap;
    /**
     * Features whose destination feature map holds an expression string as its operation;
     * processModel parses those still lacking a parsed expression at the end. The linked set keeps
     * insertion order and ignores a second add of the same feature.
     */
    private Set<MIRFeature> daxCalculatedFeatures;
    private TabularModelDataTypeMapper datatypeMapper;

    /**
     * Maps a model compatibility level to the label shown in the info message logged by
     * processModel; a level missing from the map is logged with an empty label.
     */
    private static final Map<Long, String> compatibilityLevels = new LinkedHashMap<Long, String>();
    static {
        compatibilityLevels.put(1600l,  "SQL Server 2022");
        compatibilityLevels.put(1500l,  "SQL Server 2019");
        compatibilityLevels.put(1400l,  "SQL Server 2017");
        compatibilityLevels.put(1200l,  "SQL Server 2016");
        compatibilityLevels.put(1103l,  "SQL Server 2012 SP1");
        compatibilityLevels.put(1100l, "SQL Server 2012");
    }

    /**
     * All lookup maps start empty and are filled only by processModel; tempDir remains null until
     * processModel assigns it.
     */
    public TabularModelImport(MIRStoreModel model, TabularModelObjectCache modelCache, MIRLogger logger) {
        this.connections = new HashMap<String, MIRStoreConnection>();
        this.dataSourceMFormulas = new HashMap<String, String>();
        this.relationshipMap = new LinkedHashMap<DataModelSchema.Relationship, MIRJoin>();
        this.columnsMap = new HashMap<DataModelSchema.Column, MIRDimensionAttribute>();
        this.daxCalculatedFeatures = new LinkedHashSet<MIRFeature>();
        this.model = model;
        this.logger = logger;
        this.tabularModelCache = modelCache;
        this.datatypeMapper = TabularModelDataTypeMapper.get();
    }

    /**
     * Creates one KPI-related measure on the table and queues its expression for DAX parsing at
     * the end of processModel. The native type "kpi" is what createDefaultOlapSchema later matches
     * to copy the measure into the cube.
     */
    private MIRMeasure createKpiMeasure(MIRDimension impliedMeasureGroupRecordset, String measureName, String expressionCode, String kpiDescription) {
        MIRMeasure measure = new MIRMeasure();
        measure.setName(measureName);
        measure.setDescription(kpiDescription);
        measure.setNativeType("kpi");
        impliedMeasureGroupRecordset.addFeature(measure);
        // Position is the feature count after the add, so positions start at 1; for example, a
        // table already holding three features gives this measure position 4.
        measure.setPosition((short)impliedMeasureGroupRecordset.getFeatureCount());

        MIRFeatureMap destinationOfFeatureMap = MIRBridgeLib.getDestinationOfFeatureMap(measure, true);
        destinationOfFeatureMap.setOperation(expressionCode);
        daxCalculatedFeatures.add(measure);

        return measure;
    }

    /**
     * Returns the source of the first partition, or null when the partition list is null or empty.
     * When there are several partitions, the first one still wins. processTable passes true and
     * processTableLineage passes false, so the multiple-partitions message is logged only once per
     * table.
     */
    private PartitionSource getTablePartitionSource(Table table, boolean logMultiplePartitions) {
        List<Partition> partitions = table.getPartitions();
        if (partitions != null) {
            Partition selectedPartition = null;
            int partitionCount = partitions.size();
            if (partitionCount == 1) {
                selectedPartition = partitions.get(0);
            }
            else if (partitionCount > 1) {
                // TODO: handle mmultiple partitions.
                // this is just one way to handle multiple, not sure it is the best way
                selectedPartition = partitions.get(0);
                if (logMultiplePartitions) {
                    // logger.log at INFO level
                    int uniqueCount = table.getUniquePartitions().size();
                    // Logs the table name, the total partition count, the number of unique
                    // partitions and the name of the partition that was chosen.
                    MBC_SSASDX.INFO_MULTIPLE_PARTITIONS.log(
                            new Object[] { table.getName(), Integer.toString(partitionCount),
                                    Integer.toString(uniqueCount), selectedPartition.getName() });
                }
            }
            if (selectedPartition != null) {
                return selectedPartition.getSource();
            }
        }

        return null;
    }

    /**
     * Fills the cached dimension for one table: its description, time type and hidden flag, then a
     * feature per column, a calculated attribute per calculation item, hierarchies built on the
     * columns, and a measure per measure or KPI. Columns are added before hierarchies because each
     * level looks up its column feature by name on this dimension. Lineage from the partition
     * source is not resolved here; processTableLineage does that in a second pass.
     */
    private void processTable(Table table, List<NamedExpression> namedExpressions) throws MIRException {
        String tableName = table.getName();
        String description = table.getDescription();
        String dataCategory = table.getDataCategory();
        List<Annotation> annotations = table.getAnnotations();

        MBC_SSASDX.MSG_PROCESSING_TABLE.log(new Object[] { tableName });

        Annotation pbiResultType = DataModelSchema.getAnnotation(annotations, "PBI_ResultType");
        if (pbiResultType != null) {
            // TODO: handle this. It may be a placeholder for a table partitioned by parameters for which
            // we don't want to generate lineage link to allow dashboard table level lineage.
            String resultType = pbiResultType.getValue();
            if ("Function".equals(resultType) || "Table".equals(resultType)) {

            }
        }

        // processModel fetches this same dimension again by table name for the lineage pass, and
        // relationships and perspectives look it up by name too.
        MIRDimension tabularModelTable = this.tabularModelCache.getTabularModelTable(tableName, true);
        tabularModelTable.setDescription(description);

        if ("Time".equals(dataCategory)){
            tabularModelTable.setType((byte)1);
        }
        tabularModelTable.setHide(table.isHidden());

        List<Column> columns = table.getColumns();
        List<Measure> measures = table.getMeasures();
        List<Hierarchy> hierarchies = table.getHierarchies();
        CalculationGroup calcGroup = table.getCalculationGroup();

        PartitionSource partitionSource = getTablePartitionSource(table, true);
        if (partitionSource != null) {
            // The registration lets the Power Query post-processing find the partition source from
            // the dimension alone; postprocessPowerQueryLineage reads it back to detect entity
            // partitions.
            PowerQueryPartitionSources.register(tabularModelTable, partitionSource);
        }

        if (columns != null) {

            for (Column column : columns) {
                String columnName = column.getName();
                String columnDataType = column.getDataType();
                String columnSourceColumn = column.getSourceColumn();
                String columnExpression = column.getExpression();
                String columnDescription = column.getDescription();
                boolean columnIsHidden = column.isHidden();
                boolean isUnique = column.isUnique();
                boolean allowsDBNull = column.isNullable();
                String columnDisplayFolder = column.getDisplayFolder();
                String columnType = column.getType();    // TODO: check what the SUM corresponds to?

                MIRDimensionAttribute tabularModelColumn = new MIRDimensionAttribute();

                // A column without a type gets the native type "column"; calculated columns have
                // it replaced by "calculated" further down.
                if (columnType == null) {
                    tabularModelColumn.setNativeType("column");
                } else {
                    tabularModelColumn.setNativeType(columnType);
                }

                tabularModelColumn.setName(columnName);
                tabularModelColumn.setDescription(columnDescription);
                tabularModelColumn.setOptional(allowsDBNull);
                tabularModelColumn.setHide(columnIsHidden);
                tabularModelTable.addFeature(tabularModelColumn);
                tabularModelColumn.setPosition((short)tabularModelTable.getFeatureCount());
                // Recorded so the variation pass in processModel can find this attribute from the
                // schema column.
                columnsMap.put(column, tabularModelColumn);

                Util.CreateUdpString(tabularModelColumn, "displayFolder", columnDisplayFolder);
                Util.CreateUdpBoolean(tabularModelColumn, "isUnique", isUnique);

                // TODO:
                // GENERAL ISSUE: the actual transformation is performed remotely by the partition expression
                // so we need to propagate lineage features and maybe have a flag that lineage is partial.

                MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(tabularModelColumn, true);

                // The data type string is mapped through the shared mapper against this model;
                // MIRTypeLib.factorizeTypes at the end of the method works over the types added
                // this way.
                MIRType colType = datatypeMapper.parseDataType(columnDataType, model);
                tabularModelColumn.addType(colType);


                // Chooses the lineage form of the column in priority order. A column's own
                // expression wins regardless of the partition. Otherwise, a calculated partition
                // makes the source column string the operation. Otherwise, a query, M or entity
                // partition only records the source column as physical name when it differs. For
                // example, a column "Sales Amount" with source column "SalesAmt" gets physical
                // name "SalesAmt". A column in an M partition with no expression therefore gets no
                // feature map operation here.
                if (!columnExpression.isEmpty()) {
                    // this the simplest case: expression available directly from column, the table partitions do not matter
                    tabularModelColumn.setNativeType("calculated");
                    featureMap.setOperation(columnExpression);
                    daxCalculatedFeatures.add(tabularModelColumn);
                }
                else if (partitionSource instanceof CalculatedPartitionSource) {
                    // TODO: check other columns metadata (Type, Lineage Tag?)
                    tabularModelColumn.setNativeType("calculated");
                    featureMap.setOperation(columnSourceColumn);
                    daxCalculatedFeatures.add(tabularModelColumn);
                }
                else if (partitionSource instanceof QueryPartitionSource
                        || partitionSource instanceof MPartitionSource
                        || partitionSource instanceof EntityPartitionSource) {
                    // the source column name is kept as physical name when it differs from the column name
                    if (!tabularModelColumn.getName().equals(columnSourceColumn)) {
                        // This physical name is available while processTableLineage parses the
                        // partition, and that method clears every physical name of the table
                        // afterward.
                        tabularModelColumn.setPhysicalName(columnSourceColumn);
                    }
                }
            }
        }

        // Calculation items are appended after the columns, so their positions follow the last
        // column's.
        if (calcGroup != null) {
            List<CalculationItem> calcItems = calcGroup.getCalculationItems();
            for (CalculationItem item: calcItems) {
                processTableCalculationItem(item, tabularModelTable);
            }
        }

        if (hierarchies != null) {
            int validProcessedHierarchiesCount = 0;
            for (Hierarchy hierarchy : hierarchies) {
                String hierarchyName = hierarchy.getName();
                List<Level> levels = hierarchy.getLevels();

                // Process only those hierarchies that contain levels
                if (levels.isEmpty()) {
                    continue;
                }

                MIRHierarchy impliedHierarchy = new MIRHierarchy();
                impliedHierarchy.setName(hierarchyName);
                tabularModelTable.addHierarchy(impliedHierarchy);
                validProcessedHierarchiesCount++;

                for (Level level : levels) {
                    String levelName = level.getName();
                    Long ordinal = level.getOrdinal();
                    String columnName = level.getColumn();

                    MIRLevel impliedLevel = new MIRLevel();
                    impliedLevel.setName(levelName);
                    impliedLevel.setPhysicalName(levelName);
                    // Each level is registered on the table by unique name and, through the
                    // association below, attached to its hierarchy.
                    tabularModelTable.addLevelUniqueName(impliedLevel);

                    MIRHierarchyLevelAssociation tabularModelHLA = new MIRHierarchyLevelAssociation();
                    tabularModelHLA.setName(levelName);
                    tabularModelHLA.addLevel(impliedLevel);
                    // A null ordinal becomes position 0; for example, ordinal 2 gives position 2.
                    // The value is narrowed to short.
                    tabularModelHLA.setPosition((short)(ordinal == null ? 0 : ordinal.longValue()));
                    impliedHierarchy.addHierarchyLevelAssociation(tabularModelHLA);
                    
                    MIRLevelAttribute impliedLA = new MIRLevelAttribute();
                    impliedLA.setName(levelName);
                    // Resolves the level's column by name among the features added above; the
                    // level attribute links to that dimension attribute.
                    MIRDimensionAttribute impliedDA = (MIRDimensionAttribute)tabularModelTable.getFeature(columnName);
                    impliedLA.addDimensionAttribute(impliedDA);
                    impliedLevel.addFeature(impliedLA);
                    impliedLevel.addDefaultLevelAttribute(impliedLA);
                }
            }

            // Set the default hierarchy to the first hierarchy if there is more than 1
            if (validProcessedHierarchiesCount > 1) {
                // The hierarchies collection is cast through a raw SortedSet so its first element
                // can be taken; with exactly one valid hierarchy, no default is set.
                SortedSet<MIRHierarchy> sortedSetOfHierarchies = (SortedSet<MIRHierarchy>) (SortedSet) tabularModelTable.getHierarchies();
                tabularModelTable.addDefaultHierarchy(sortedSetOfHierarchies.first());
            }
        }

        if (measures != null) {
            for (Measure measure : measures) {
                processTableMeasure(measure, tabularModelTable);
            }
        }

        // Runs after each table, over the whole model, so types added by this table's columns and
        // measures are factorized before the next table is processed.
        MIRTypeLib.factorizeTypes(model);
    }

    /**
     * Sets the table's classifier-map operation from exactly one source and parses it for
     * table-level lineage. The source is an M script, taken from the query partition's data source
     * formula, the M partition, or the shared expression named by an entity partition. Failing
     * that, it is the partition's SQL query, and failing that, the calculated partition's DAX
     * expression. The strings start empty so that each branch below can test with isEmpty.
     */
    private void processTableLineage(Table table, MIRDimension tabularModelTable, List<NamedExpression> namedExpressions) throws MIRException {
        String dataSourceName = "";
        String partitionExpression = "";
        String partitionQuery = "";
        String mExpression = "";
        MIRStoreConnection connection = null;

        MIRClassifierMap classifierMap = MIRBridgeLib.getDestinationOfClassifierMap(tabularModelTable, true);

        // TODO: this may not be the final implementation - depends hopw we deal with multiple partitions
        PartitionSource partitionSource = getTablePartitionSource(table, false);
        if (partitionSource != null) {
            // Maybe we should only process lineage of non-calculated partitions now,
            // and make a separate pass over locigal objects with calculated partitions later
            PowerQueryPartitionSources.register(tabularModelTable, partitionSource);
            if (partitionSource instanceof QueryPartitionSource) {
                dataSourceName = ((QueryPartitionSource)partitionSource).getDataSource();
                partitionQuery = ((QueryPartitionSource)partitionSource).getQuery();
                // For a data source that became a connection, there is no formula and this yields
                // null, which is why the M test below also checks for null.
                mExpression = this.dataSourceMFormulas.get(dataSourceName);   // check if there's an M expression

            }
            else if (partitionSource instanceof CalculatedPartitionSource) {
                partitionExpression = ((CalculatedPartitionSource)partitionSource).getExpression();
            }
            else if (partitionSource instanceof MPartitionSource) {
                mExpression = ((MPartitionSource)partitionSource).getExpression();
            }
            else if (partitionSource instanceof EntityPartitionSource) {
                String entityName = ((EntityPartitionSource)partitionSource).getEntityName();   // unused
                String expressionSource = ((EntityPartitionSource)partitionSource).getExpressionSource();

                // the expression source points to a shared expression, so find it and get its M script
                // TODO: replace with a map from name to shared expression
                NamedExpression namedExpression = null;
                // Linear search by name; the first shared expression whose name equals the
                // entity's expression source supplies the M script, and no match leaves the M
                // expression empty.
                for (NamedExpression ne : namedExpressions) {
                    if (ne.getName().equals(expressionSource)) {
                        namedExpression = ne;
                        break;
                    }
                }
                if (namedExpression != null) {
                    mExpression = namedExpression.getExpression();
                }
            }
            else if (partitionSource instanceof PolicyRangePartitionSource
                    || partitionSource instanceof CalculationGroupSource) {

            }
        }

        // Only query partitions set dataSourceName, so only they look up a connection here; the
        // SQL branch below takes the parser's database type from that connection's system type.
        if (!dataSourceName.isEmpty()) {
            connection = this.connections.get(dataSourceName);
        }

        // an M expression takes priority over the SQL query and the DAX expression
        if (mExpression != null && !mExpression.isEmpty()) {
            classifierMap.setOperation(mExpression);
            // The M script is parsed first and its step lineage post-processed afterward, because
            // the post-processing works on the steps that parsing created.
            this.parsePowerQueryExpression(mExpression, tabularModelTable);
            this.postprocessPowerQueryLineage(tabularModelTable);
        } else if (!partitionQuery.isEmpty()) {
            // SQL parse
            classifierMap.setOperation(partitionQuery);

            int parserType = MIRExpressionAnalyzer.getExpressionDatabaseType(connection.getSystemType());
            new Parser(logger, 0, parserType, model, connection, this.tabularModelCache).parse(classifierMap);
        }
        else if (!partitionExpression.isEmpty()) {
            // DAX parse
            classifierMap.setOperation(partitionExpression);

            // The table's native type becomes "calculated", which createDefaultOlapSchema accepts
            // alongside "table" when importing tables and copying measures.
            tabularModelTable.setNativeType("calculated");
            int parserType = 22;    // TODO: find a way to declare this
            int dataSourceType = 9; // TODO: find a way to declare this
            new Parser(logger, parserType, dataSourceType, model, null, this.tabularModelCache).parse(classifierMap);
        }

        // the physical names of all table features are cleared
        for (MIRFeature feature : (List<MIRFeature>) (List) tabularModelTable.getFeatureByPosition()) {
            feature.setPhysicalName("");
        }

    }

    /**
     * Appends the item as a calculated dimension attribute on the table, stores its expression as
     * the feature-map operation, and queues it for the final DAX pass in processModel.
     */
    private void processTableCalculationItem(CalculationItem calculationItem, MIRDimension tabularModelTable1) {
        String calcItemName = calculationItem.getName();
        String calcItemDescription = calculationItem.getDescription();
        String calcItemExpression = calculationItem.getExpression();

        MIRDimensionAttribute dimAttr = new MIRDimensionAttribute();
        dimAttr.setName(calcItemName);
        dimAttr.setDescription(calcItemDescription);
        dimAttr.setNativeType("calculated");    // TODO: good idea?
        tabularModelTable1.addFeature(dimAttr);
        // Same one-based position rule as columns, counted after the add.
        dimAttr.setPosition((short)tabularModelTable1.getFeatureCount());

        // handle its expression
        MIRFeatureMap destinationOfFeatureMap1 = MIRBridgeLib.getDestinationOfFeatureMap(dimAttr, true);
        destinationOfFeatureMap1.setOperation(calcItemExpression);

        this.daxCalculatedFeatures.add(dimAttr);
    }

    /**
     * A measure with a KPI becomes up to three "kpi" measures: the measure itself, then "_<name>
     * Goal" when a target expression is present and "_<name> Status" when a status expression is
     * present. For example, a KPI measure "Revenue" with both expressions yields "Revenue",
     * "_Revenue Goal" and "_Revenue Status". The main KPI measure takes the KPI's description
     * rather than the measure's. A measure without a KPI becomes one "measure" feature. Every
     * measure created is added to the cache and queued for DAX parsing.
     */
    private void processTableMeasure(Measure measure, MIRDimension tabularModelTable1) {
        String measureName = measure.getName();
        String expressionCode = measure.getExpression();
        String measureDescription = measure.getDescription();
        String measureDataType = measure.getDataType();
        boolean isHidden = measure.isHidden();
        KPI kpi = measure.getKpi();

        // Parsed once and added to every measure created for this schema measure, including the
        // goal and status measures.
        MIRType colType = datatypeMapper.parseDataType(measureDataType, model);

        if (kpi != null) {
            MIRMeasure impliedMeasure = createKpiMeasure(tabularModelTable1, measureName, expressionCode, kpi.getDescription());
            impliedMeasure.setHide(isHidden);
            impliedMeasure.addType(colType);

            this.tabularModelCache.addMeasure(impliedMeasure);

            String kpiGoalDescription = kpi.getTargetDescription();
            String kpiGoalExpression = kpi.getTargetExpression();
            if (!kpiGoalExpression.isEmpty()) {
                MIRMeasure impliedMeasure2 = createKpiMeasure(tabularModelTable1, "_" + measureName + " Goal", kpiGoalExpression, kpiGoalDescription);
                impliedMeasure2.setHide(isHidden);
                impliedMeasure2.addType(colType);

                this.tabularModelCache.addMeasure(impliedMeasure2);
            }

            String kpiStatusDescription = kpi.getStatusDescription();
            String kpiStatusExpression = kpi.getStatusExpression();
            if (!kpiStatusExpression.isEmpty()) {
                MIRMeasure impliedMeasure3 = createKpiMeasure(tabularModelTable1, "_" + measureName + " Status", kpiStatusExpression, kpiStatusDescription);
                impliedMeasure3.setHide(isHidden);
                impliedMeasure3.addType(colType);

                this.tabularModelCache.addMeasure(impliedMeasure3);
            }
        }
        else {
            // this is a regular measure
            MIRMeasure impliedMeasure = new MIRMeasure();
            impliedMeasure.setName(measureName);
            impliedMeasure.setDescription(measureDescription);
            impliedMeasure.setNativeType("measure");    // TODO: good idea?
            tabularModelTable1.addFeature(impliedMeasure);
            impliedMeasure.setPosition((short)tabularModelTable1.getFeatureCount());
            impliedMeasure.setHide(isHidden);
            impliedMeasure.addType(colType);

            // lineage links - based only on the expression
            // we would need to find the measure expression in the middle of other stuff (assuming it's DAX) and
            // create links to the dimension attributes used within the measure expression (those in the scope).
            MIRFeatureMap destinationOfFeatureMap1 = MIRBridgeLib.getDestinationOfFeatureMap(impliedMeasure, true);
            destinationOfFeatureMap1.setOperation(expressionCode);

            this.daxCalculatedFeatures.add(impliedMeasure);
            this.tabularModelCache.addMeasure(impliedMeasure);
        }
    }

    /**
     * Strips every "pwd=" or "password=" entry, matched without regard to case, up to and including its
     * following semicolon. For example "Server=a;PWD=x;Db=b" gives "Server=a;Db=b". If no
     * semicolon follows, everything from "pwd=" to the end is dropped, so "Server=a;Pwd=x" gives
     * "Server=a;". Null input is returned as is.
     */
    private String removePwdFromConnectionString(String connectionStr) {
        String pwdPattern = "pwd=";

        if (connectionStr == null) {
            return connectionStr;
        }

        // Find the position of PWD in the original string
        int pwdPosition = connectionStr.toLowerCase().indexOf(pwdPattern);
        if (pwdPosition < 0) {
            pwdPosition = connectionStr.toLowerCase().indexOf("password=");
        }

        if (pwdPosition < 0) {
            return connectionStr;
        }

        int semicolonPosition = connectionStr.indexOf(";", pwdPosition);
        String start = connectionStr.substring(0, pwdPosition);
        String end = "";
        // A semicolon that is the last character leaves nothing to keep after it, so the end part
        // stays empty.
        if (semicolonPosition >= 0 && (semicolonPosition + 1 < connectionStr.length())) {
            end = connectionStr.substring(semicolonPosition + 1);
        }

        // The recursive call removes any further entry; each call shortens the string, so the
        // recursion stops once no key is found.
        return removePwdFromConnectionString(start + end);
    }

    /**
     * Derives a store catalog name, a system type and connection text from the data source. It
     * then either creates a connection registered under the data source name or, when the provider
     * carries an M script, records only that script in dataSourceMFormulas. The catalog name
     * starts as the data source name and the system type as "ODBC", and later branches replace
     * them.
     */
    private void processDataSource(DataSource dataSource) throws MIRException {
        String dataSourceName = dataSource.getName();

        String provider = null;
        OleDbProviderType oldDbProviderType = null;
        String formula = null;
        String storeCatalogName = dataSourceName;
        String systemTypePartial = "ODBC";
        String userNamePartial = "";
        String connectionText = null;
        String connectionString = null;
        Class handlerClass = null;  // will use default class

        if (dataSource instanceof ProviderDataSource) {
            provider = ((ProviderDataSource)dataSource).getProvider();
            connectionString = ((ProviderDataSource)dataSource).getConnectionString();
            // Only the text stored on the connection has passwords stripped; the connection-string
            // parser below still reads the full string.
            connectionText = this.removePwdFromConnectionString(connectionString);

            ConnectionStringParser connectionStringParser = new ConnectionStringParser(connectionString);

            // sometimes provider property is missing in Provider dataSources. Look for it in the provider name property
            if (provider == null || provider.isEmpty()) {
                // A missing provider property is filled from the "provider" key of the connection
                // string.
                provider = connectionStringParser.get("provider");
            }

            if (provider != null) {
                // handle any special provider type and formulas
                oldDbProviderType = OleDbProviderType.get(provider);
                if (oldDbProviderType != null) {
                    systemTypePartial = oldDbProviderType.getDataStoreType();
                }

                if (oldDbProviderType == null) {
                    // system type will be ODBC
                    // storecatalogname will be datasource
                } else if (oldDbProviderType.isProvider("System.Data.SqlClient") || oldDbProviderType.isProvider("SQLNCLI")) {
                    // The catalog name becomes the server, followed by "#" and the database when
                    // one is given; for example, "Data Source=srv1;Initial Catalog=Sales" gives
                    // "srv1#Sales".
                    storeCatalogName = connectionStringParser.get("Data Source");

                    String database = connectionStringParser.get("Initial Catalog");
                    if (database != null && !database.isEmpty()) {
                        storeCatalogName +=  ("#" + database);
                    }
                }
                else if (oldDbProviderType.isProvider("SQLOLEDB") || oldDbProviderType.isProvider("MSOLEDBSQL")) {
                    storeCatalogName = connectionStringParser.get("Data Source");

                    String database = connectionStringParser.get("Initial Catalog");
                    if (database != null && !database.isEmpty()) {
                        storeCatalogName +=  ("#" + database);
                    }
                }
                else if (oldDbProviderType.isProvider("Microsoft.PowerBI.OleDb")) {
                    // Microsoft.PowerBI.OleDb - M expression is needed from mashup or extended properties
                    formula = processDataMashup(connectionStringParser.get("mashup"), dataSourceName, tempDir);
                }
                else if (oldDbProviderType.isProvider("Microsoft.Mashup.OleDb")) {
                    // Microsoft.Mashup.OleDb - M expression is needed from mashup or extended properties
                    formula = processDataMashup(connectionStringParser.get("extended properties"), dataSourceName, tempDir);
                }
                else if (oldDbProviderType.isProvider("MSDASQL")) {
                    // MSDASQL - Microsoft OLE DB Provider for ODBC Driver - SAP HANA can be detected here
                    String extended_properties = connectionStringParser.get("extended properties");

                    if (extended_properties != null) {
                        // Surrounding double quotes are stripped only when the value is longer
                        // than two characters, so a quoted "Schema=X" becomes Schema=X before it
                        // is parsed again.
                        if (extended_properties.length() > 2 && extended_properties.startsWith("\"") && extended_properties.endsWith("\"")) {
                            extended_properties = extended_properties.substring(1, extended_properties.length() - 1);
                        }
                        ConnectionStringParser parser2 = new ConnectionStringParser(extended_properties);
                        // The schema value found here is later stored as the connection's comment.
                        userNamePartial = parser2.get("Schema");
                    } else {
                        // still there's a good chance the server node is in the Driver property within the connection string
                        String driver = connectionStringParser.get("driver");
                        // Without extended properties, a driver named HDBODBC switches the system
                        // type and takes the catalog name from the servernode key.
                        if (driver != null && driver.equalsIgnoreCase("HDBODBC")) {
                            systemTypePartial = "SAP HANA";
                            storeCatalogName = connectionStringParser.get("servernode");
                        }
                    }
                }
                else if (oldDbProviderType.isProvider("System.Data.OracleClient"))
                {
                    // System.Data.OracleClient - ConnectionString works out of the box
                    storeCatalogName = connectionStringParser.get("Data Source");
                }
                else if (oldDbProviderType.isProvider("Microsoft.ACE.OLEDB"))
                {
                    // Microsoft.ACE.OLEDB
                    storeCatalogName = connectionStringParser.get("Data Source");

                    String extended_properties = connectionStringParser.get("extended properties");
                    if (extended_properties != null) {
                        ConnectionStringParser parser2 = new ConnectionStringParser(extended_properties);
                        String FMT = parser2.get("FMT");

                        if (FMT != null) {
                            if (FMT.startsWith("CSVDelimited")) {
                                // TODO: set datastore type to plain text
                            } else {
                                if (FMT.startsWith("Delimited")) {

                                } else {
                                    // TODO: find a way to anticipate other separators than tab in csv files
                                }
                            }
                        }
                    }
                }
            }

            // if provider hasn't been recognized, we should generate an appropriate message.
            if (oldDbProviderType == null) {
                // Runs for an unknown provider as well as a null one, resetting the system type to
                // "ODBC" and building the catalog name from Data Source plus "#" and Initial
                // Catalog.
                OleDbProviderType.complainUnknownProvider(provider);
                systemTypePartial = "ODBC";
                storeCatalogName = connectionStringParser.get("Data Source");
                if (storeCatalogName == null) {
                    // When the connection string has no Data Source, the data source name is used,
                    // so the catalog name is not null on this path.
                    storeCatalogName = dataSourceName;
                }

                String database = connectionStringParser.get("Initial Catalog");
                if (database != null && !database.isEmpty()) {
                    storeCatalogName +=  ("#" + database);
                }
            }
        }
        else if (dataSource instanceof StructuredDataSource) {
            // Structured data sources default to the SQL Server system type. The protocol "odbc"
            // or "tds" chooses both the system type and the M handler class registered with the
            // connection; any other protocol keeps the default handler. The catalog name stays the
            // data source name.
            ConnectionDetails connectionDetails = ((StructuredDataSource)dataSource).getConnectionDetails();
            systemTypePartial = "MICROSOFT SQL SERVER";
            String protocol = connectionDetails.getProtocol();
            if ("odbc".equalsIgnoreCase(protocol)) {
                systemTypePartial = "ODBC";
                handlerClass = Odbc_DataSource.class;
            } else if ("tds".equalsIgnoreCase(protocol)) {
                systemTypePartial = "MICROSOFT SQL SERVER";
                handlerClass = Sql_Database.class;
            }

            String server = connectionDetails.getServer();
            String database = connectionDetails.getDatabase();

            if (server != null && !server.isEmpty()) {
                // The connection text becomes the server name, with "#" and the database appended
                // below.
                connectionText = server;
            }
            if (database != null && !database.isEmpty()) {
                connectionText += "#" + database;
            }
        }

        if (formula == null) {
            // if formula is an M expression, there's really no data source. So don't create a connection

            // check if user merges this connection into a common one.

            String mergeKey = storeCatalogName.toUpperCase();
            // The catalog name is upper-cased before lookup, so merge keys compare without regard
            // to case; the connection is then obtained from the model by the resulting merge name.
            String mergeName = MIRConnectionManager.getInstance().getMergeName(mergeKey);

            MIRStoreConnection connection = Util.getConnection(model, mergeName);
            connection.setNativeId(dataSourceName);
            connection.setStoreType((byte)0);

            // The full system type is resolved from the connection name together with the partial
            // type chosen above.
            connection.setSystemType(MIRConnectionManager.getInstance().getType(connection.getName(), systemTypePartial));

            if (userNamePartial != null) {
                connection.setComment(userNamePartial);
            }
            if (connectionText != null) {
                connection.setConnection(connectionText);
            }

            // Registered under the data source name, which is the name that query partitions and M
            // scripts use to refer to it.
            this.connections.put(dataSourceName, connection);

            // A null handler class means the default handler is used for this connection.
            PowerQueryDataSourceHandlers.register(connection, handlerClass);
        }
        else {
            // register formula so that it can be applied as reference to connection linked to processed tables.
            this.dataSourceMFormulas.put(dataSourceName, formula);
        }
    }

    /**
     * Turns a mashup value into one M script, or returns null. Surrounding quotes are stripped
     * first. Only a value beginning with "UE" is Base64-decoded with the MIME decoder; any other
     * value yields null. The decoded package is extracted into a temporary directory named after
     * the data source. The contents of each formula section file are joined, each followed by a
     * newline.
     */
    private String processDataMashup(String mashup_xml, String datasourceName, File tempDir) throws MIRException {
        String formula = null;

        if (mashup_xml != null) {
            if (mashup_xml.startsWith("\"") && mashup_xml.endsWith("\"")) {
                mashup_xml = mashup_xml.substring(1, mashup_xml.length() - 1);
            }

            if (mashup_xml.startsWith("UE")) {
                Decoder decoder = Base64.getMimeDecoder();
                byte[] bytes = decoder.decode(mashup_xml);

                File pkgAsDirectory = null;

                PackageParts packageParts = new PackageParts();

                try {
                    pkgAsDirectory = MIRBridgeLib.makeTempDir(tempDir, datasourceName);
                    packageParts.extractPackageParts(bytes, pkgAsDirectory);

                    StringBuffer expressions = new StringBuffer();
                    Iterable<String> parts2 = packageParts.getFormulaSectionFilesContent();
                    for (String section : parts2) {
                        expressions.append(section).append("\n");
                    }
                    formula = expressions.toString();
                } finally {
                    packageParts.cleanup();
                    pkgAsDirectory.delete();
                }
            }
        }
        return formula;
    }

    /**
     * Builds one OLAP schema holding one cube, and imports into the schema each "table" package's
     * element named like the package when that element is a table or calculated. Every "measure"
     * or "kpi" feature of table or calculated classifiers is copied into the cube. Each cube
     * measure is linked back to its table measure through a feature map.
     */
    private void createDefaultOlapSchema(MIRStoreModel storeModel, String schemaName, String multiDimCubeName) {

        MIROlapSchema oLAPSchema = new MIROlapSchema();
        oLAPSchema.setName(schemaName);
        storeModel.addDataPackage(oLAPSchema);

        // Create the multi-dimensional cube.
        MIRDimension multiDimCube = new MIRDimension();
        multiDimCube.setName(multiDimCubeName);
        multiDimCube.setNativeType("Tabular Model");
        oLAPSchema.addNamespaceElement(multiDimCube);

        // The tables are imported into the schema, and their measures and KPIs become measures of the cube,
        // with lineage to the table measures.
        for (MIRDesignPackage df : (SortedSet<MIRDesignPackage>) (SortedSet) storeModel.getDesignPackages()) {
            if (df.getNativeType().equals("table")) {
                MIRNamespaceElement classifier = df.getNamespaceElement(df.getName());

                String nativetype = classifier.getNativeType();

                if (nativetype.equals("table") || nativetype.equals("calculated")) {
                    oLAPSchema.addImportedNamespaceElement(classifier);
                }
            }

            // Add schema members
            if (df.getNativeType().equals("table") || df.getNativeType().equals("calculated")) {
                for (MIRNamespaceElement ne : (SortedSet<MIRNamespaceElement>) (SortedSet) df.getNamespaceElements()) {
                    if (ne.getNativeType().equals("table") || ne.getNativeType().equals("calculated")) {
                        // The type test guards the cast to MIRClassifier below; elements failing
                        // it contribute no measures.
                        if (ne.isInstanceOf((short) 75)) {

                            MIRClassifier cls = (MIRClassifier)ne;  // it's a classifier

                            for (MIRFeature ma : (List<MIRFeature>) (List) cls.getFeatureByPosition()) {
                                String nativetype2 = ma.getNativeType();
                                if (nativetype2.equals("measure") || nativetype2.equals("kpi")) {
                                    MIRMeasure cubeMeasure = new MIRMeasure();
                                    // provide implied measure UDPs
                                    cubeMeasure.setFrom(ma);

                                    multiDimCube.addFeature(cubeMeasure);
                                    cubeMeasure.setPosition((short)multiDimCube.getFeatureCount());

                                    // provide measure to measure lineage
                                    MIRFeatureMap destinationOfFeatureMap = MIRBridgeLib.getDestinationOfFeatureMap(cubeMeasure, true);
                                    MIRBridgeLib.addSourceFeature(destinationOfFeatureMap, ma);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * "one" maps to "1"; "many" and any other value map to "1..*".
     */
    private String convertCardinality(String cardinalityString) {
        if (cardinalityString.equals("one")) {
            return "1";        // in definition language 1
        }
        else if (cardinalityString.equals("many")) {
            return "1..*";    // in definition language n..*
        }

        return "1..*";
    }

    /**
     * Gives the English label used in the join comment: "One" for "one", and "Many" for anything
     * else.
     */
    private String getCardinalityEnglishText(String cardinalityString) {
        if (cardinalityString.equals("one")) {
            return "One";
        }
        else if (cardinalityString.equals("many")) {
            return "Many";
        }
        return "Many";
    }

    /**
     * Gives the symbol used in the join comment: "1" for "one", and "*" for anything else.
     */
    private String getCardinalitySymbol(String cardinalityString) {
        if (cardinalityString.equals("one")) {
            return "1";
        }
        else if (cardinalityString.equals("many")) {
            return "*";
        }
        return "*";
    }

    /**
     * Looks up both tables without creating them and makes a join only when both tables and both
     * columns exist. Otherwise, nothing but a debug message (for a missing table) is produced. The
     * join gets two roles, left for the from-table and right for the to-table, and a single
     * condition feature whose feature map has the two columns as sources. It also gets a
     * classifier map with both tables as sources.
     */
    private void processRelationship(Relationship relationship) {
        String relationshipName = relationship.getName();
        String fromTable = relationship.getFromTable();
        String fromColumn = relationship.getFromColumn();
        String toTable = relationship.getToTable();
        String toColumn = relationship.getToColumn();
        String crossFilter = relationship.getCrossFilteringBehavior();
        String fromCardinality = relationship.getFromCardinality();
        String toCardinality = relationship.getToCardinality();

        // Find the tabular model tables (MIRClassifier) to use for source and destination entity of the Join link.
        // One or both could be null if data source table with such name wasn't imported.
        MIRDimension sourceClassifier = this.tabularModelCache.getTabularModelTable(fromTable, false);
        if (sourceClassifier == null) {
            BLIB.DBG_DEBUG.log(this.logger, new Object[] {"Could not find table '" + fromTable + "' used in relationship '" + relationshipName + "'"});
        }
        MIRDimension destinationClassifier = this.tabularModelCache.getTabularModelTable(toTable, false);
        if (destinationClassifier == null) {
            BLIB.DBG_DEBUG.log(this.logger, new Object[] {"Could not find table '" + toTable + "' used in relationship '" + relationshipName + "'"});
        }

        // The relationships package is obtained even when no join follows, so it exists as soon as
        // the model has any relationship.
        MIRDesignPackage tabularModelPackage = TabularModelUtil.getTabularModelPackage(
                model, "relationships!", "relationship", true);

        // create the Join
        if (sourceClassifier != null && destinationClassifier != null) {
            MIRFeature sourceFeature = sourceClassifier.getFeature(fromColumn);
            MIRFeature destinationFeature = destinationClassifier.getFeature(toColumn);
            if ((sourceFeature != null && destinationFeature != null)) {

                MIRJoin joinLink = new MIRJoin();
                joinLink.setName(relationshipName);
                // The raw cross-filter value is the description unless it is empty or
                // "bothDirections", which are rewritten below.
                joinLink.setDescription(crossFilter); // cross filtering
                // Recorded before roles and condition are added; the variation pass later takes
                // the condition as the join's first feature.
                this.relationshipMap.put(relationship, joinLink);

                // Roles
                MIRJoinRole joinRole1 = new MIRJoinRole();
                joinRole1.setMultiplicity(convertCardinality(fromCardinality));
                joinRole1.addClassifier(sourceClassifier);
                joinRole1.setLeft(true);

                MIRJoinRole joinRole2 = new MIRJoinRole();
                joinRole2.setMultiplicity(convertCardinality(toCardinality));
                joinRole2.addClassifier(destinationClassifier);
                joinRole2.setLeft(false);

                // join condition linking the two columns
                MIRCondition condition = new MIRCondition();

                MIRClassifierMap classifierMap = MIRBridgeLib.getDestinationOfClassifierMap(joinLink, true);
                MIRBridgeLib.addSourceClassifier(classifierMap, sourceClassifier);
                MIRBridgeLib.addSourceClassifier(classifierMap, destinationClassifier);

                String symbols = getCardinalitySymbol(fromCardinality) + ":" + getCardinalitySymbol(toCardinality);
                // For example, from "many" to "one" gives the comment "Many to One (*:1)".
                String englishText = getCardinalityEnglishText(fromCardinality) + " to " + getCardinalityEnglishText(toCardinality);

                joinLink.addJoinRole(joinRole1);
                joinLink.addJoinRole(joinRole2);
                joinLink.addFeature(condition);

                // The join is renamed from the relationship name to a readable form, for example
                // "Sales [ProductKey] - Product [ProductKey]".
                joinLink.setName(String.format("%s [%s] - %s [%s]", fromTable, fromColumn, toTable, toColumn));
                joinLink.setComment(englishText + " (" + symbols + ")");
                joinLink.setDesignLevel((byte)1);

                // cross; info from tabular model CrossFilteringBehaviour
                if (crossFilter.isEmpty()) {
                    // An empty cross-filter value yields "<<To " followed by the from-table name,
                    // for example "<<To Sales".
                    joinLink.setDescription(String.format("<<To %s", fromTable));
                } else if (crossFilter.equals("bothDirections")) {
                    joinLink.setDescription("<<To Both Tables>>");
                }

                // The condition's sources are the from-column then the to-column; the variation
                // pass links through exactly these features.
                MIRFeatureMap joinCondition = MIRBridgeLib.getDestinationOfFeatureMap(condition, true);
                MIRBridgeLib.addSourceFeature(joinCondition, sourceFeature);
                MIRBridgeLib.addSourceFeature(joinCondition, destinationFeature);

                tabularModelPackage.addNamespaceElement(joinLink);

                // add missing join UDP
                Util.CreateUdpBoolean(joinLink, "isActive", relationship.isActive());
            }
        }
    }

    /**
     * Entry point. It runs data sources, shared expressions, a table pass and a lineage pass over
     * the same tables, then relationships, variations, perspectives, the final DAX pass and the
     * optional default cube. Each stage reads maps or cache entries filled by the earlier ones. A
     * non-empty name overrides the schema's name for the store model. Nothing past the
     * compatibility message runs when the schema has no model. Template date tables are skipped by
     * both table passes.
     */
    public void processModel(DataModelSchema dataModelSchema, File tempDir, boolean nonConformingDimensions, String name) throws MIRException {
        String modelName;
        this.tempDir = tempDir;
        String modelVersion = null;

        if (name == null || name.isEmpty()) {
            modelName = dataModelSchema.getName();
        }
        else {
            modelName = name;
        }

        Long modelCompatibilityLevelNum = dataModelSchema.getCompatibilityLevel();

        if (modelCompatibilityLevelNum != null) {
            // The label is used only in the info message; an unknown level is logged with an empty
            // label.
            String modelCompatibilityLevel = this.compatibilityLevels.get(modelCompatibilityLevelNum);
            if (modelCompatibilityLevel == null) {
                modelCompatibilityLevel = "";
                MBC_SSASDX.INF_COMPATIBILITY_LEVEL.log(new Object[] { modelCompatibilityLevelNum.toString(), modelCompatibilityLevel });
            } else {
                MBC_SSASDX.INF_COMPATIBILITY_LEVEL.log(new Object[] { modelCompatibilityLevelNum.toString(), modelCompatibilityLevel });
            }
        }

        Model tabularModel = dataModelSchema.getModel();
        if (tabularModel != null) {

            String schemaCatalogName = tabularModel.getName();

            this.model.setName(modelName);
            this.model.setNativeType("Tabular model");
            this.model.setStoreType((byte)1);   // TODO: analysis store - is this OK?

            // The target data store is set before any data type is parsed, so the mapped types
            // belong to it.
            MIRDataTypeLib.setDataStore(model, datatypeMapper.getTargetDataStore());

            // process data sources - data sources instances will be registered to lookup by name
            List<DataSource> dataSources =  tabularModel.getDataSources();
            // Data sources run first so connections and M formulas exist when table lineage is
            // parsed.
            for (DataSource dataSource : dataSources) {
                this.processDataSource(dataSource);
            }

            // process shared expressions
            List<NamedExpression> namedExpressions = tabularModel.getNamedExpressions();
            // Shared expressions run before tables so functions, parameters and query tables are
            // already in the cache when M scripts register them.
            for (NamedExpression namedExpression : namedExpressions) {
                this.processSharedExpression(namedExpression);
            }

            List<Table> tables = tabularModel.getTables();

            // Process all tables except the template date tables
            for (Table table : tables) {
                // TODO: always skip templatedatetables? maybe the user should have a choice
                if (!table.isTemplateDateTable())
                    this.processTable(table, namedExpressions);
            }

            // There may be table to table (logical) lineage links to create after tables and columns are processed
            for (Table table : tables) {
                // TODO: always skip templatedatetables? maybe the user should have a choice
                if (!table.isTemplateDateTable()) {
                    String tableName = table.getName();
                    // Fetches the dimension created in the first pass by the same table name.
                    MIRDimension classifier = this.tabularModelCache.getTabularModelTable(tableName, true);
                    this.processTableLineage(table, classifier, namedExpressions);
                }
            }

            List<Relationship > relationships = tabularModel.getRelationships();
            if (relationships != null) {
                for (Relationship relationship : relationships) {
                    // Runs after both table passes because each join needs both dimensions and
                    // their column features by name.
                    this.processRelationship(relationship);
                }
            }

            // create lineage for dimension attribute columns generated withing variations
            for (Table table : tables) {
                // For each column variation, finds the join built from the variation's
                // relationship and the join's condition. Each source feature of the condition,
                // other than the column's own attribute, gets that attribute added as a source of
                // its feature map. A relationship that produced no join is skipped through the
                // null checks.
                for (Column column : table.getColumns()) {
                    MIRDimensionAttribute attrGeneratedWithinVariation = this.columnsMap.get(column);

                    for (Variation variation : column.getVariations()) {
                        // link based on variation relationship
                        Relationship relationship = tabularModel.getRelationship(variation.getRelationship());
                        // A relationship that was skipped because its table or column was
                        // missing has no join and is passed over.
                        MIRJoin variationJoin = this.relationshipMap.get(relationship);
                        // The condition is the first feature of the join; processRelationship adds
                        // it as the join's only feature.
                        MIRCondition joinCondition = variationJoin == null ? null : (MIRCondition) variationJoin.getFeatures().first();
                        if (joinCondition != null) {
                            MIRFeatureMap conditionFeatureMap = MIRBridgeLib.getDestinationOfFeatureMap(joinCondition, true);

                            // and link to all lineage targets for the same relationship (between the same tables).
                            for (MIRFeature feature : (SortedSet<MIRFeature>) (SortedSet) conditionFeatureMap.getSourceFeatures()) {
                                if (feature != attrGeneratedWithinVariation) {
                                    // since link exists, we can arrive to the feature map
                                    MIRBridgeLib.addSourceFeature(MIRBridgeLib.getDestinationOfFeatureMap(feature, true), attrGeneratedWithinVariation);
                                }
                            }
                        }
                    }
                }
            }

            // create one cube for each perspective
            for (Perspective perspective: tabularModel.getPerspectives()) {

                // Each perspective becomes its own OLAP schema. For each listed table found in the
                // cache, a synonym named after the table is attached to it and imported into the
                // schema. Names with no cached table are skipped.
                MIROlapSchema perspectiveCubeSchema = new MIROlapSchema();
                perspectiveCubeSchema.setName(perspective.getName());
                this.model.addDataPackage(perspectiveCubeSchema);

                // create a synonym per table
                List<String> perspectiveTableNames = perspective.getTables();
                for (String perspectiveTableName : perspectiveTableNames) {
                    MIRDimension tabularModelTable = this.tabularModelCache.getTabularModelTable(perspectiveTableName, false);
                    if (tabularModelTable != null) {
                        // and add table or synonymized table to perspective cube
                        MIRSynonym synonym = new MIRSynonym();
                        synonym.setName(perspectiveTableName);
                        tabularModelTable.addSynonym(synonym);
                        perspectiveCubeSchema.addImportedNamespaceElement(synonym);
                    }
                }
            }

            // handle remaining DAX calculated expressions
            for (MIRFeature f : this.daxCalculatedFeatures) {
                // Only features whose map has an operation but no parsed expression are parsed
                // here; features already parsed during the lineage pass keep their result.
                MIRFeatureMap featureMap = f.getDestinationOfFeatureMap();
                if ((featureMap != null) && (featureMap.getExpression() == null)) {
                    String operation = featureMap.getOperation();
                    if (!operation.isEmpty()) {
                        int parserType = 22;    // TODO: find a way to declare this
                        int dataSourceType = 9; // TODO: find a way to declare this
                        // A MIRException from one expression is caught so the loop goes on with
                        // the remaining features.
                        try {
                            new Parser(logger, parserType, dataSourceType, this.model, null, this.tabularModelCache).parse(featureMap);
                        } catch (MIRException ex) {

                        }
                    }
                }
            }

            if (schemaCatalogName == null) {
                // A model without a name gives the default schema and cube the name "Model".
                schemaCatalogName = "Model";
            }

            // The default schema and cube are built only on request, after all tables and measures
            // exist, because the method scans the finished model.
            if (nonConformingDimensions) {
                // create a single schema for the Tabular Model (does this apply for all "perspective cubes", or only the default cube?)
                this.createDefaultOlapSchema(this.model, schemaCatalogName, schemaCatalogName);
            }
        }
    }

    /**
     * Handles only shared expressions annotated with PBI_ResultType; others are ignored.
     * "Function" stores the expression as the semantics of a cached function. "Table" makes a
     * cached dimension of native type "query" whose classifier-map operation is the expression.
     * Any other value makes it a parameter whose first feature, a prompt answer, gets the
     * expression as its feature-map operation.
     */
    private void processSharedExpression(NamedExpression namedExpression) {
        String expressionName = namedExpression.getName();
        String expression = namedExpression.getExpression();

        // Resolve whether certain expressions should be processed as a function or a table
        // Used Annotations { PBI_ResultType, Table } in expressions that should be processed as tables
        Annotation pbiResultType = DataModelSchema.getAnnotation(namedExpression.getAnnotations(), "PBI_ResultType");
        if (pbiResultType != null) {
            String resultType = pbiResultType.getValue();
            if ("Function".equals(resultType)) {

                // TODO: parse/handle the function definition
                this.tabularModelCache.getFunction(expressionName, true).setSemantics(expression);
            }
            else if ("Table".equals(resultType)) {
                // this one might generate classifier links and connection(s)
                MIRDimension classifier = this.tabularModelCache.getTabularModelTable(expressionName, true);
                classifier.setNativeType("query");
                MIRClassifierMap classifierMap = MIRBridgeLib.getDestinationOfClassifierMap(classifier, true);
                classifierMap.setOperation(expression);

            }
            else {
                // The parameter from the cache is expected to hold a prompt answer as its first
                // feature; the cast relies on that.
                MIRPromptAnswer impliedVariable = (MIRPromptAnswer) this.tabularModelCache.getPromptParameter(expressionName, true).getFeatureIterator().next();
                MIRFeatureMap variableFeatureMap = MIRBridgeLib.getDestinationOfFeatureMap(impliedVariable, true);
                // TODO: parameter name shouldn't be made into a feature/property because the expression is not useful for lineage.
                // we could add some value or attribute to the parameter variable?
                // or  parameter could appear as a MIRClassifier as well?
                variableFeatureMap.setOperation(expression);
            }
        }
    }

    /**
     * Parses the M script once and analyzes the same statement tree twice. Before the first pass,
     * every cached table except the target, every parameter and every connection is registered,
     * and their names are collected. The first pass gathers shared members. Each member not
     * already known becomes a "query" table with a star attribute and is registered. The second
     * pass then maps table and column lineage into the target, which is why the unknown members
     * must be registered between the two passes.
     */
    public void parsePowerQueryExpression(String dataMashupContent, MIRClassifier tabularModelTable1) throws MIRException {
        PowerQueryParser powerQueryParser = new PowerQueryParser(dataMashupContent, model, this);
        Node statements = powerQueryParser.parseStatements();

        // Register symbols in M script before parsing
        Set<String> sharedVariableNames = new HashSet<String>();
        for (MIRDimension t : this.tabularModelCache.getTables()) {
            String variableName = t.getName();
            sharedVariableNames.add(variableName);

            // The target's name counts as known, but it is not registered with the parser, which
            // receives it as the analysis target instead.
            if (t == tabularModelTable1) {
                // maybe we should have powerQueryParser.setTarget...() instead?
            } else {
                powerQueryParser.registerTable(t);
            }
        }
        for (MIRPrompt parameter: this.tabularModelCache.getParameters()) {
            sharedVariableNames.add(parameter.getName());
            powerQueryParser.registerParameter(parameter);
        }
        // Connections are registered under data source names, matching the names an M script uses
        // to refer to them.
        for (String connectionName: this.connections.keySet()) {
            MIRStoreConnection connection = this.connections.get(connectionName);

            sharedVariableNames.add(connectionName);

            powerQueryParser.registerDataSource(connectionName, connection);
        }

        PowerQuerySharedMemberReader powerQuerySharedMemberReader = new PowerQuerySharedMemberReader();
        powerQueryParser.analyzeStatements(statements, powerQuerySharedMemberReader, tabularModelTable1);

        // Register tables that have not been registered
        Iterable<String> members = powerQuerySharedMemberReader.getSharedMembers();
        for (String sharedMember : members) {
            if (!sharedVariableNames.contains(sharedMember)) {
                // For example, a script referring to a shared query "Customers" that is neither a
                // table, a parameter nor a connection produces a "query" table named Customers
                // with a single "*" attribute.
                MIRDimension impliedDataSet = TabularModelUtil.getTabularModelTable(this.model, sharedMember, true);
                impliedDataSet.setNativeType("query");
                TabularModelUtil.setStar(TabularModelUtil.createDimensionAttribute(impliedDataSet, "*", false));

                powerQueryParser.registerTable(impliedDataSet);
            }
        }

        // separate two steps: 1. discover tables lineage
        // 2. map expressions
        powerQueryParser.analyzeStatements(statements, tabularModelTable1);
    }

    /**
     * Post-processes the steps created by parsePowerQueryExpression for one table, in a set order.
     * When the option is on, columns are first propagated through consecutive steps. Data sources
     * of incomplete partitions are then handled. When summarizing is on, every data set in the
     * step folder of the table's namespace is queued and summarized. Column propagation must come
     * before summarizing so the summaries see the propagated columns.
     */
    public void postprocessPowerQueryLineage(MIRClassifier tabularModelTable1) {
        PowerQueryOptions powerQueryOptions = PowerQueryOptions.getInstance();

        // Post-processing PowerQuery lineage: Along linear parts of processing pipeline, intermediate steps are being generated,
        // so we can create links between consecutive steps, both table lineage (classifier map) and column lineage (feature map)
        if (powerQueryOptions.isPropagateColumnsToLeft())
        {
            // tables with an entity partition point to a shared expression
            boolean isDLFileConfiguration = PowerQueryPartitionSources.get(tabularModelTable1) instanceof EntityPartitionSource;

            PowerQueryUtil.propagateColumnsThroughSteps(model, tabularModelTable1, isDLFileConfiguration);
        }

        // Handle data sources found in incomplete partition - where no data source is associated with a logical table
        PowerQueryDataSource.postProcessIncompleteDataSources();

        // OPTIONAL: Summarize M query steps, so that lineage across multiple query steps can be shown in lineage diagrams.
        if (powerQueryOptions.isSummarizeAllSteps())
        {
            for (MIRNamespaceElement element : (SortedSet<MIRNamespaceElement>) (SortedSet) TabularModelUtil.getStepFolder(tabularModelTable1.getNamespace()).getNamespaceElements())
            {
                // Only MIRDataSet elements of the step folder are queued; other elements are
                // passed over.
                if (element instanceof MIRDataSet) {
                    PowerQueryStepSummarizer.addStep((MIRDataSet)element);
                }
            }
            PowerQueryStepSummarizer.summarize();
        }
    }

    /**
     * Returns a view over the map's joins in relationship order, holding only relationships that
     * produced a join; it stays empty until processModel has run.
     */
    public Collection<MIRJoin> getRelationships()
    {
        return this.relationshipMap.values();
    }
}
