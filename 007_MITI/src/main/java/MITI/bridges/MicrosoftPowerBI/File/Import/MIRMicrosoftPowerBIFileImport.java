/*
 * Builds a MIRStoreModel from a PBIX report archive. run extracts the archive to a temporary
 * directory and reads its entries in a fixed order: Version, Metadata, then DataModelSchema (or
 * DataMashup when the schema is absent), Connections, DiagramLayout and Report/Layout. From these
 * it creates tables, connections, diagrams, report pages and visuals, then gives unresolved simple
 * types a base type and factorizes the types. The tabular cache and importer, the tables gathered
 * from the mashup, the live cube connection package and the report measures are instance state
 * that run sets up before calling the helpers, so the helpers only work inside a run. Power Query
 * expressions are parsed only after connections and diagrams are imported, and report measures are
 * parsed once the live connection is known; test only checks that the file is a readable regular
 * file.
 */
package MITI.bridges.MicrosoftPowerBI.File.Import;

import MITI.MIRException;
import MITI.bridges.MicrosoftPowerBI.Common.JsonUtil;
import MITI.bridges.MicrosoftPowerBI.File.ColumnIdentifier;
import MITI.bridges.MicrosoftPowerBI.File.Connections;
import MITI.bridges.MicrosoftPowerBI.File.DiagramLayout;
import MITI.bridges.MicrosoftPowerBI.File.LocalPackageMetadata;
import MITI.bridges.MicrosoftPowerBI.File.MetadataFileFormat;
import MITI.bridges.MicrosoftPowerBI.File.MetadataItem;
import MITI.bridges.MicrosoftPowerBI.File.PBIXArchive;
import MITI.bridges.MicrosoftPowerBI.File.RelationshipInfoContainer;
import MITI.bridges.MicrosoftPowerBI.File.ReportLayout.Extension;
import MITI.bridges.MicrosoftPowerBI.File.ReportLayout.ExtensionEntity;
import MITI.bridges.MicrosoftPowerBI.File.ReportLayout.ExtensionMeasure;
import MITI.bridges.MicrosoftPowerBI.File.ReportLayout.FromTable;
import MITI.bridges.MicrosoftPowerBI.File.ReportLayout.PrototypeQuery;
import MITI.bridges.MicrosoftPowerBI.File.ReportLayout.ReportLayout;
import MITI.bridges.MicrosoftPowerBI.File.ReportLayout.ReportLayoutConfig;
import MITI.bridges.MicrosoftPowerBI.File.ReportLayout.ReportSection;
import MITI.bridges.MicrosoftPowerBI.File.ReportLayout.ResourceItem;
import MITI.bridges.MicrosoftPowerBI.File.ReportLayout.ResourcePackage;
import MITI.bridges.MicrosoftPowerBI.File.ReportLayout.SelectColumn;
import MITI.bridges.MicrosoftPowerBI.File.ReportLayout.SemanticQueryDataShapeCommand;
import MITI.bridges.MicrosoftPowerBI.File.ReportLayout.VisualContainer;
import MITI.bridges.MicrosoftPowerBI.File.ReportLayout.VisualContainerConfig;
import MITI.bridges.MicrosoftPowerBI.File.ReportLayout.VisualDefinition;
import MITI.bridges.MicrosoftSqlServerAs.Import.ConnectionStringParser;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema;
import MITI.bridges.MicrosoftSqlServerAs.Import.TabularModelDataTypeMapper;
import MITI.bridges.MicrosoftSqlServerAs.Import.TabularModelImport;
import MITI.bridges.MicrosoftSqlServerAs.Import.TabularModelObjectCache;
import MITI.bridges.MicrosoftSqlServerAs.Import.TabularModelUtil;
import MITI.bridges.MicrosoftSqlServerAs.Import.UndefinedBaseTypeSetter;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.bridgelib.MIRGraphicsLib;
import MITI.bridges.bridgelib.MIRReportingLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.profiles.ProfileIds;
import MITI.expression.analyzer.engine.CollationMode;
import MITI.messages.MIRMicrosoftPowerBI.MBI_PWBI;
import MITI.messages.MIRMicrosoftSqlServerAs.MBC_SSASDX;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.powerquery.PowerQueryOptions;
import MITI.qdeff.QueryDefinitionFileFormat;
import MITI.sdk.MIRAllClasses;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassDiagram;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataAttribute;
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
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRProjection;
import MITI.sdk.MIRPrompt;
import MITI.sdk.MIRRelationshipProjection;
import MITI.sdk.MIRReport;
import MITI.sdk.MIRReportAttribute;
import MITI.sdk.MIRReportAxis;
import MITI.sdk.MIRReportDataSet;
import MITI.sdk.MIRReportField;
import MITI.sdk.MIRReportItem;
import MITI.sdk.MIRReportPage;
import MITI.sdk.MIRReportText;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStoredProcedure;
import MITI.util.MiscParams;
import MITI.util.file.FileUtil;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Acts as both the import (run) and the test (test) entry point; each of the two calls decodes the
 * options again, so file always reflects the options of the current call.
 */
public class MIRMicrosoftPowerBIFileImport extends JavaBridge implements ModelImport, ModelTest {

    /**
     * The archive path taken from the mandatory BP_FILE option; decodeOptions sets it before test
     * or run reads it.
     */
    private File                              file;
    /**
     * Created in run and read by getFeature, importDiagramLayout and importDataMashup, so those
     * helpers may only run after run has assigned it.
     */
    private MIRStoreModel                     model;

    private MIRLogger                         logger               = MIRLogger.getLogger();

    /**
     * Created in run after the model exists and backed by the same cache, so tables made from
     * mashup metadata, from the schema and from diagrams all resolve to the same objects.
     */
    private TabularModelImport                tabularModelImport;
    private TabularModelObjectCache           tabularModelCache;
    /**
     * Tables created from DataMashup formula items, in first-seen order and without duplicates;
     * run later walks this list twice to parse and then postprocess each table's Power Query
     * expression.
     */
    private List<MIRClassifier>               tables               = new ArrayList<MIRClassifier>();

    /**
     * Remembers which visual types and column references were already logged, so each distinct
     * value is reported only once per run.
     */
    private Set<String>                       unknownVisualTypes   = new HashSet<String>();
    private Set<String>                       unknownColumns       = new HashSet<String>();
    /**
     * Maps a custom visual resource package name to the visual name read from its package.json;
     * run fills it before importReportLayout, and importReportVisualContainer uses it as the
     * native type.
     */
    private Map<String, String>               customVisualsNames   = new HashMap<String, String>();

    /**
     * Keyed by queryGroup + "/" + formulaName; the first formula item for a key creates the object
     * and any later item with the same key returns early. It can hold functions, prompt parameters
     * or tables.
     */
    private Map<String, MIRNamespaceElement>  metadataItemsMap     = new HashMap<String, MIRNamespaceElement>();

    /**
     * Holds the package created for the last recognized live connection in the Connections entry;
     * when it is non-null, report columns that the model cannot resolve are created under it, and
     * it is also handed to the DAX parser.
     */
    private MIRConnectionPackage              liveCubeConnection   = null;

    /**
     * Links each report attribute created from a report-level measure back to that measure, so
     * importReportLayout can give the DAX parser the measure definition.
     */
    private Map<MIRReportAttribute, ExtensionMeasure> reportMeasures = new HashMap<MIRReportAttribute, ExtensionMeasure>();

    /**
     * Reads the file option and the miscellaneous string. MIRConnectionManager.init always
     * receives the raw string, even when it is null or empty, while the two recognized flags only
     * change the instance returned by PowerQueryOptions.getInstance.
     */
    private void decodeOptions(BridgeOptions bridgeOptions) throws MIRException {
        String fileName = bridgeOptions.getValue(MBI_PWBI.BP_FILE, true);
        file = new File(fileName);

        PowerQueryOptions powerQueryOptions = PowerQueryOptions.getInstance();

        String misc = bridgeOptions.getValue(MBI_PWBI.BP_MISCELLANEOUS);
        MIRConnectionManager.init(misc);
        if (misc != null && !misc.isEmpty()) {
            MiscParams params = MiscParams.parse(misc);
            // -columns.notpropagated turns off column propagation to the left and
            // -summarizePowerQuerySteps turns on summarizing all steps; this method does nothing
            // with any other parameter.
            if (params.contains("-columns.notpropagated")) {
                powerQueryOptions.setPropagateColumnsToLeft(false);
            }
            if (params.contains("-summarizePowerQuerySteps")) {
                powerQueryOptions.setSummarizeAllSteps(true);
            }
        }
    }

    @Override
    public boolean test(BridgeOptions bridgeOptions) throws MIRException {
        decodeOptions(bridgeOptions);

        if (!file.exists()) {
            return false;
        }

        if (!file.isFile() || !file.canRead()) {
            return false;
        }

        return true;
    }

    @Override
    public MIRStoreModel run(BridgeOptions bridgeOptions) throws MIRException {
        decodeOptions(bridgeOptions);

        TabularModelDataTypeMapper tabularModelDataTypeMapper = TabularModelDataTypeMapper.get();
        PBIXArchive pbixArchive = new PBIXArchive(this.file);
        // The temporary directory is named after the archive; deleteOnExit is only a fallback,
        // since the finally block deletes it after pbixArchive.cleanup has emptied it.
        File outputDirectory = MIRBridgeLib.makeTempDir(file.getName());
        outputDirectory.deleteOnExit();
        try {
            pbixArchive.extract(outputDirectory);

            model = new MIRStoreModel();
            // The target data store has to be on the model before any table is imported, because
            // the type mapper's types are created against it.
            MIRDataTypeLib.setDataStore(model, tabularModelDataTypeMapper.getTargetDataStore());

            // Drops the last five characters as the extension, so "Sales.pbix" gives the model and
            // report name "Sales"; a file name shorter than five characters makes substring throw.
            String modelName = file.getName().substring(0, file.getName().length() - 5);
            model.setName(modelName);

            // The origin is added before any entry is read so the tool version can be set on it
            // later, first from the Version entry and then, if present, from the schema
            // annotation.
            MIRMetadataOrigin origin = generateMetadataOrigin();
            origin.setSource(file.getPath());
            origin.setProfileId(ProfileIds.MICROSOFT_SQL_SERVER_ASRS__POWERBI_REPORT);
            model.addMetadataOrigin(origin);

            // The Version entry is UTF-16LE text; its content becomes the tool version unless a
            // PBIDesktopVersion annotation read below replaces it.
            File version = pbixArchive.getFile("Version");
            if (version != null && version.exists()) {
                String fileVersion = FileUtil.readContent(version, StandardCharsets.UTF_16LE);
                MBI_PWBI.DETECTED_FILE_VERSION.log(new Object[] {
                    fileVersion
                });
                origin.setToolVersion(fileVersion);
            }

            // Only the description is taken from the Metadata entry; it becomes the model
            // description.
            File metadata = pbixArchive.getFile("Metadata");
            if (metadata != null && metadata.exists()) {
                MetadataFileFormat metadataFile = new MetadataFileFormat(metadata, logger);
                metadataFile.parse();
                model.setDescription(metadataFile.getFileDescription());
            }

            File dataModelSchema = pbixArchive.getFile("DataModelSchema");
            File dataMashup = pbixArchive.getFile("DataMashup");

            // The cache and the importer are created before either branch, because
            // importDataMashup and the later diagram and report steps both depend on them.
            tabularModelCache = new TabularModelObjectCache(model);
            tabularModelImport = new TabularModelImport(model, tabularModelCache, logger);

            // DataModelSchema takes precedence: when it exists, DataMashup is not imported here,
            // so tables stays empty and the Power Query loops further down do nothing even though
            // dataMashup exists.
            if (dataModelSchema != null && dataModelSchema.exists()) {
                JSONObject json = JsonUtil.parseJson(dataModelSchema, StandardCharsets.UTF_16LE, logger);
                if (json != null) {
                    DataModelSchema dataModel = DataModelSchema.parse(json);
                    DataModelSchema.Model tabularModel = dataModel.getModel();
                    if (tabularModel != null) {
                        // The PBIDesktopVersion annotation on the model overrides the version read
                        // from the Version entry, because it is set on the origin later.
                        DataModelSchema.Annotation annotation = DataModelSchema.getAnnotation(tabularModel.getAnnotations(), "PBIDesktopVersion");
                        if (annotation != null) {
                            String toolVersion = annotation.getValue();
                            MBI_PWBI.DETECTED_TOOL_VERSION.log(new Object[] {
                                toolVersion
                            });
                            origin.setToolVersion(toolVersion);
                        }
                    }
                    tabularModelImport.processModel(dataModel, dataModelSchema.getParentFile(), false, modelName);
                }
            } else if (dataMashup != null && dataMashup.exists()) {
                // Fills tables and metadataItemsMap and stores the concatenated formula text as
                // the model stereotype.
                importDataMashup(dataMashup);
            }

            // Connections is UTF-8 JSON, unlike the UTF-16LE entries around it; every connection
            // is examined, and an unrecognized type is only logged.
            File connections = pbixArchive.getFile("Connections");
            if (connections != null && connections.exists()) {
                JSONObject json = JsonUtil.parseJson(connections, StandardCharsets.UTF_8, logger);
                Connections connectionDefinitions = new Connections(json);
                Iterator<Connections.Connection> iterator = connectionDefinitions.getConnections().iterator();
                while (iterator.hasNext()) {
                    Connections.Connection con = iterator.next();
                    String conType = con.getConnectionType();
                    String conString = con.getConnectionString();

                    // Three connection types are recognized and each one reassigns
                    // liveCubeConnection, so when several are present only the last recognized
                    // connection is kept.
                    if (conType.equals("analysisServicesDatabaseLive")) {
                        /* Live cube connection to Live On-Premise Server */
                        ConnectionStringParser parser = new ConnectionStringParser(conString);
                        String server = parser.get("Data Source");
                        String database = parser.get("Initial Catalog");
                        String cube = parser.get("Cube");

                        // The store connection is named from server and database and given the raw
                        // connection string, store type 1 and the SSAS API system type; the
                        // package below is named after the cube.
                        String connectionName = Util.getConnectionName(server, database);
                        MIRStoreConnection MIRStoreConnection = Util.getConnection(model, connectionName);
                        MIRStoreConnection.setConnection(conString);
                        MIRStoreConnection.setStoreType((byte) 1);
                        MIRStoreConnection.setSystemType("MICROSOFT SSAS API");

                        // When the connection string has no Cube value, or an empty one, the
                        // package is named "Model"; the two service types below always use
                        // "Model".
                        if (cube == null || cube.isEmpty()) {
                            cube = "Model";
                        }

                        liveCubeConnection = Util.createConnectionPackage(MIRStoreConnection, cube, false, CollationMode.CaseInsensitive);
                    } else if (conType.equals("pbiServiceLive")) {
                        /* Live cube connection to PowerBI Service */
                        ConnectionStringParser parser = new ConnectionStringParser(conString);
                        String server = parser.get("Data Source");
                        String database = parser.get("Initial Catalog");

                        String connectionName = Util.getConnectionName(server, database);
                        MIRStoreConnection MIRStoreConnection = Util.getConnection(model, connectionName);
                        MIRStoreConnection.setConnection(conString);
                        MIRStoreConnection.setStoreType((byte) 1);
                        MIRStoreConnection.setSystemType("MICROSOFT SSAS API");

                        liveCubeConnection = Util.createConnectionPackage(MIRStoreConnection, "Model", false, CollationMode.CaseInsensitive);
                    } else if (conType.equals("pbiserviceOnPremLive")) {
                        /* Live cube connection to PowerBI Gateway */
                        ConnectionStringParser parser = new ConnectionStringParser(conString);
                        String server = parser.get("Data Source");
                        String database = parser.get("Initial Catalog");

                        String connectionName = Util.getConnectionName(server, database);
                        MIRStoreConnection MIRStoreConnection = Util.getConnection(model, connectionName);
                        MIRStoreConnection.setConnection(conString);
                        MIRStoreConnection.setStoreType((byte) 1);
                        MIRStoreConnection.setSystemType("MICROSOFT SSAS API");

                        liveCubeConnection = Util.createConnectionPackage(MIRStoreConnection, "Model", false, CollationMode.CaseInsensitive);
                    } else {
                        MBI_PWBI.UNKNOWN_DATASOURCE_TYPE.log(new Object[] {
                            conType
                        });
                    }
                }
            }

            // Read after the schema or mashup import so that the table names in the layout resolve
            // through the cache; names that do not resolve are skipped inside importDiagramLayout.
            File diagramLayout = pbixArchive.getFile("DiagramLayout");
            if (diagramLayout != null && diagramLayout.exists()) {
                JSONObject json = JsonUtil.parseJson(diagramLayout, StandardCharsets.UTF_16LE, logger);
                if (json != null) {
                    DiagramLayout diagrams = new DiagramLayout(json);
                    importDiagramLayout(diagrams);
                }
            }

            // The model store type is set after the imports above have run.
            model.setStoreType((byte) 4);

            // Runs only when a DataMashup entry exists. The first loop parses every table's
            // expression before the second loop postprocesses any lineage, so postprocessing
            // always sees every table already parsed. A table whose operation is empty is skipped
            // in both loops.
            if (dataMashup != null && dataMashup.exists()) {
                for (MIRClassifier table : tables) {
                    MBC_SSASDX.MSG_PROCESSING_TABLE.log(new Object[] {
                        table.getName()
                    });
                    // The operation read here was set by importQueryItems from the item's
                    // RootFormulaText.
                    MIRClassifierMap classifierMap = MIRBridgeLib.getDestinationOfClassifierMap(table, true);
                    String expression = classifierMap.getOperation();
                    if (!expression.isEmpty()) {
                        tabularModelImport.parsePowerQueryExpression(expression, table);
                    }
                }

                for (MIRClassifier table : tables) {
                    MIRClassifierMap classifierMap = MIRBridgeLib.getDestinationOfClassifierMap(table, true);
                    String expression = classifierMap.getOperation();
                    if (!expression.isEmpty()) {
                        tabularModelImport.postprocessPowerQueryLineage(table);
                    }
                }
            }

            // The report layout is imported last, so visual fields can resolve against tables,
            // measures and the live connection created above.
            File reportLayout = pbixArchive.getFile("Report/Layout");
            if (reportLayout != null && reportLayout.exists()) {
                JSONObject json = JsonUtil.parseJson(reportLayout, StandardCharsets.UTF_16LE, logger);
                if (json != null) {
                    ReportLayout layout = new ReportLayout(json);

                    // Reuses a "Report" design package when the model already has one; otherwise
                    // creates it marked as not user defined.
                    MIRDesignPackage designPackage = model.getDesignPackage("Report");
                    if (designPackage == null) {
                        designPackage = new MIRDesignPackage();
                        designPackage.setName("Report");
                        designPackage.setUserDefined(false);
                        model.addDesignPackage(designPackage);
                    }

                    // One report per archive, named after the model; pages are added to it by
                    // importReportLayout.
                    MIRReport report = new MIRReport();
                    report.setName(modelName);
                    designPackage.addNamespaceElement(report);

                    // Get the names of custom visuals
                    List<ResourcePackage> resourcePackages = layout.getResourcePackages();
                    for (ResourcePackage rp : resourcePackages) {
                        String pkgName = rp.getName();
                        // Only resource packages of type 0 are scanned, and within them only items
                        // of type 5. For each such item the package's package.json under
                        // Report/CustomVisuals is read and its visual.name recorded; a missing
                        // file, unreadable JSON or a visual section that is not an object skips
                        // the item without a message.
                        if (rp.getType() == 0L) {
                            for (ResourceItem item : rp.getItems()) {
                                long type = item.getType();
                                String customVisualId = item.getPath();

                                if (type != 5L) {
                                    continue;
                                }

                                File packageJsonFile = pbixArchive.getFile("Report/CustomVisuals/" + pkgName + "/package.json");
                                if (packageJsonFile == null || !packageJsonFile.exists()) {
                                    continue;
                                }

                                JSONObject jsonPackage = JsonUtil.parseJson(packageJsonFile, StandardCharsets.UTF_8, logger);
                                if (jsonPackage == null) {
                                    continue;
                                }

                                Object visualSection = jsonPackage.get("visual");
                                if (!(visualSection instanceof JSONObject)) {
                                    continue;
                                }
                                JSONObject jsonVisual = (JSONObject) visualSection;

                                String customVisualName = (String) jsonVisual.get("name");
                                // The key is the package name, so several qualifying items in one
                                // package all write the name from the same package.json.
                                customVisualsNames.put(pkgName, customVisualName);
                            }
                        }
                    }

                    importReportLayout(report, layout);
                }
            }

            // Set types for all unresolved simple types
            UndefinedBaseTypeSetter traverseAction = new UndefinedBaseTypeSetter(model);
            // The traversal has to run after every import step, because getFeature and the tabular
            // import give new features the undefined base type, which this pass replaces before
            // factorizeTypes merges identical types.
            model.depthTraversal(traverseAction);
            MIRTypeLib.factorizeTypes(model);

            // Removes design packages that ended up with no content, for example a Diagrams
            // package when the layout lists no diagrams.
            MIRBridgeLib.deleteEmptyDesignPackages(model);
        } catch (java.io.IOException e) {
            throw new MIRException(e.getMessage(), e);
        } finally {
            // Clean up all temporary files
            pbixArchive.cleanup();
            outputDirectory.delete();
        }

        return model;
    }

    /**
     * Extracts the DataMashup entry into a temporary directory beside it, joins all formula
     * section files into the model stereotype, then imports the items of the package metadata XML;
     * the finally block cleans up even when parsing throws.
     */
    private void importDataMashup(File dataMashup) throws MIRException {
        File outputDirectory = MIRBridgeLib.makeTempDir(dataMashup.getParentFile(), dataMashup.getName());
        outputDirectory.deleteOnExit();
        QueryDefinitionFileFormat qdeffFile = new QueryDefinitionFileFormat(dataMashup);
        try {
            qdeffFile.extract(outputDirectory);

            StringBuffer contentBuffer = new StringBuffer();
            List<String> contentList = qdeffFile.getFormulaSectionFilesContent();
            for (String content : contentList) {
                // Each section is followed by a newline, so sections "a" and "b" give "a\nb\n";
                // with no sections the stereotype is the empty string.
                contentBuffer.append(content).append("\n");
            }
            model.setStereotype(contentBuffer.toString());

            File metadataFile = qdeffFile.getMetadataXmlFile();
            // A missing metadata XML, or one that does not parse, leaves the model with only the
            // stereotype and no tables.
            if (metadataFile != null) {
                LocalPackageMetadata localPackageMetadata = LocalPackageMetadata.parse(metadataFile, logger);
                if (localPackageMetadata != null) {
                    importLocalPackageMetadata(localPackageMetadata);
                }
            }
        } finally {
            // Clean up all temporary files
            qdeffFile.cleanup();
            outputDirectory.delete();
        }
    }

    /**
     * Items are handled in document order, which matters because the first formula item for a
     * group/name key is the one that creates the object.
     */
    private void importLocalPackageMetadata(LocalPackageMetadata localPackageMetadata) throws MIRException {
        List<MetadataItem> items = localPackageMetadata.getItems();
        for (MetadataItem item : items) {
            importLocalPackageMetadataItem(item);
        }
    }

    /**
     * Dispatches on item type. AllFormulas items have their Relationships and QueryGroups values
     * Base64-decoded with the MIME decoder, which accepts line breaks. Formula items have their
     * path split on '/' into query group, formula name and optional measure name; any other type
     * is ignored.
     */
    private void importLocalPackageMetadataItem(MetadataItem item) throws MIRException {
        String type = item.getType();
        String path = item.getPath();

        if (type.equals("AllFormulas")) {
            String relationshipsBase64 = item.getStringEntry("Relationships");
            if (relationshipsBase64 != null && !relationshipsBase64.isEmpty()) {
                byte[] relationshipsBuffer = Base64.getMimeDecoder().decode(relationshipsBase64);
            }

            String queryGroupsBase64 = item.getStringEntry("QueryGroups");
            if (queryGroupsBase64 != null && !queryGroupsBase64.isEmpty()) {
                byte[] queryGroupsBuffer = Base64.getMimeDecoder().decode(queryGroupsBase64);
            }
        } else if (type.equals("Formula")) {
            if (path != null && !path.isEmpty()) {
                // For example "Section1/Sales%20Data/Total" gives group "Section1", formula "Sales
                // Data" and measure "Total"; the group is not URL-decoded, and a path with a
                // single part leaves the group null, so the item is skipped.
                String parts[] = path.split("/");
                if (parts != null) {
                    String queryGroup = null;
                    String formulaName = null;
                    String measureName = null;

                    if (parts.length >= 2) {
                        queryGroup = parts[0];
                        formulaName = replaceSpecialCharacters(parts[1]);
                    }

                    if (parts.length >= 3) {
                        measureName = replaceSpecialCharacters(parts[2]);
                    }

                    if (queryGroup != null && !queryGroup.isEmpty() && formulaName != null && !formulaName.isEmpty()) {
                        importLocalPackageMetadataFormulaItem(item, queryGroup, formulaName, measureName);
                    }
                }
            }
        }
    }

    /**
     * Creates at most one object per group/name key. ResultType Function yields a stored
     * procedure, FillObjectType ConnectionOnly yields a prompt parameter, and anything else yields
     * a table; Function is checked first, so it wins when both values are present. The key leaves
     * out measureName, so items for A/B and A/B/M share one entry.
     */
    private void importLocalPackageMetadataFormulaItem(MetadataItem item, String queryGroup, String formulaName, String measureName) throws MIRException {
        String modelElementKey = queryGroup + "/" + formulaName;
        MIRNamespaceElement element = metadataItemsMap.get(modelElementKey);
        // Avoid duplicate processing
        if (element != null)
            return;

        String fillObjectType = item.getStringEntry("FillObjectType");
        item.getBooleanEntry("IsPrivate");
        item.getBooleanEntry("LoadToReportDisabled");
        item.getBooleanEntry("LoadedToAnalysisServices");
        String queryGroupId = item.getStringEntry("QueryGroupID");
        String resultType = item.getStringEntry("ResultType");

        if (queryGroup == null || queryGroup.isEmpty() || formulaName == null || formulaName.isEmpty()) {
            return;
        }

        if ("Function".equals(resultType)) {
            // Add PowerQuery custom function
            MIRStoredProcedure function = tabularModelCache.getFunction(formulaName, true);
            ((Map) metadataItemsMap).put(modelElementKey, function);
        } else if ("ConnectionOnly".equals(fillObjectType)) {
            MIRPrompt promptParameter = tabularModelCache.getPromptParameter(formulaName, true);
            ((Map) metadataItemsMap).put(modelElementKey, promptParameter);
        } else {
            // Add tabular model table
            MIRDimension table = tabularModelCache.getTabularModelTable(formulaName, true);
            metadataItemsMap.put(modelElementKey, table);

            // contains keeps tables free of duplicates, so each table's expression is parsed only
            // once in run.
            if (!tables.contains(table)) {
                tables.add(table);
            }

            // Columns, formula text and relationships come only from an item without a measure
            // name; a measure item only makes sure the table exists.
            if (measureName == null || measureName.isEmpty()) {
                importQueryItems(table, item);
            }
        }
    }

    /**
     * URL-decodes with UTF-8, so "Sales%20Data" and "Sales+Data" both become "Sales Data". The
     * checked exception is swallowed and the input returned unchanged, but a malformed escape such
     * as "%zz" makes URLDecoder throw IllegalArgumentException, which is not caught.
     */
    private String replaceSpecialCharacters(String value) {
        String result = value;
        try {
            result = URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            // ignore
        }
        return result;
    }

    /**
     * Reads three JSON-valued entries, each parsed only when its text starts and ends with the
     * expected bracket. FillColumnNames is an array whose string elements become features of the
     * table, with other elements skipped. RootFormulaText from LastAnalysisServicesFormulaText
     * becomes the classifier-map operation that run later parses. RelationshipInfoContainer
     * supplies column identities that are handled one by one.
     */
    private void importQueryItems(MIRClassifier table, MetadataItem item) throws MIRException {
        MIRClassifierMap classifierMap = MIRBridgeLib.getDestinationOfClassifierMap(table, true);

        String navigationStepName = item.getStringEntry("NavigationStepName");
        String resultType = item.getStringEntry("ResultType");

        String fillColumnNames = item.getStringEntry("FillColumnNames");
        if (fillColumnNames != null && fillColumnNames.startsWith("[") && fillColumnNames.endsWith("]")) {
            JSONArray array = JsonUtil.parseJsonArray(fillColumnNames, logger);
            if (array != null) {
                Iterator<?> it = array.iterator();
                while (it.hasNext()) {
                    Object name = it.next();
                    if (name instanceof String) {
                        // The call is made for its effect: getFeature creates the column when it
                        // is missing.
                        getFeature(table, (String) name);
                    }
                }
            }
        }

        String analysisFormulaText = item.getStringEntry("LastAnalysisServicesFormulaText");
        if (analysisFormulaText != null && analysisFormulaText.startsWith("{") && analysisFormulaText.endsWith("}")) {
            JSONObject json = JsonUtil.parseJson(analysisFormulaText, logger);
            if (json != null) {
                json.get("IncludesReferencedQueries");
                String includedFormulaTextJson = (String) json.get("RootFormulaText");
                json.get("ReferencedQueriesFormulaText");

                // This operation is what run reads back to decide whether the table has a Power
                // Query expression to parse and postprocess.
                classifierMap.setOperation(includedFormulaTextJson);
            }
        }

        String relationshipInfoContainer = item.getStringEntry("RelationshipInfoContainer");
        if (relationshipInfoContainer != null && relationshipInfoContainer.startsWith("{") && relationshipInfoContainer.endsWith("}")) {
            JSONObject json = JsonUtil.parseJson(relationshipInfoContainer, logger);
            if (json != null) {
                RelationshipInfoContainer relationshipInfo = new RelationshipInfoContainer(json);
                List<String> identities = relationshipInfo.getColumnIdentities();

                for (String identity : identities) {
                    // Null and empty identities are skipped before they are split.
                    if (identity != null && !identity.isEmpty()) {
                        importQueryColumnIdentity(table, identity);
                    }
                }
            }
        }
    }

    // Splits on '/' not preceded by a backslash and unescapes each part
    private List<String> parseColumnIdentity(String identity) {
        // Worked example: for a\/b/c the slash at index 2 follows a backslash and is passed over,
        // the slash at index 4 splits, and the result is "a/b" and "c". A leading slash yields an
        // empty first part, and a string with no slash yields itself as the only part.
        List<String> parts = new ArrayList<String>();
        int last = -1;
        int from = 0;
        int idx;
        for (;;) {
            idx = identity.indexOf("/", from);
            if (idx >= 0) {
                if (idx == 0 || (idx >= 1 && identity.charAt(idx - 1) != '\\')) {
                    parts.add(identity.substring(last + 1, idx).replace("\\\\", "\\").replace("\\/", "/"));
                    last = idx;
                    from = idx + 1;
                    continue;
                } else {
                    from = idx + 1;
                    continue;
                }
            } else {
                parts.add(identity.substring(last + 1));
            }
            break;
        }

        return parts;
    }

    private void importQueryColumnIdentity(MIRClassifier table, String identity) {
        List<String> parts = parseColumnIdentity(identity);

        int numberOfParts = parts.size();
        if (numberOfParts == 3) {
            String persistentId = parts.get(0);
            String returnType = parts.get(1);

            String columnIdentifierName = parts.get(2);
            ColumnIdentifier identifier = new ColumnIdentifier(columnIdentifierName);
            identifier.parse();

            String tableName = identifier.getClassifierName();
            String columnName = identifier.getFeatureName();
            identifier.getPosition();

        } else if (numberOfParts == 5) {
            String persistentId = parts.get(0);
            String identifierEncoding = parts.get(1);

            String databaseName = parts.get(2);
            String schemaName = parts.get(3);
        }
    }

    /**
     * Returns the named feature, creating it when absent. The new feature's class matches the
     * classifier kind, it is added under a unique name, its position is the feature count after
     * adding (so the first feature gets 1), and it is typed with the model's undefined base type,
     * which run later resolves.
     */
    private MIRFeature getFeature(MIRClassifier table, String featureName) {
        MIRFeature feature = table.getFeature(featureName);
        if (feature == null) {
            if (table instanceof MIRDataSet) {
                feature = new MIRDataAttribute();
            }
            else if (table instanceof MIRClass) {
                feature = new MIRAttribute();
            }
            else if (table instanceof MIRDimension) {
                feature = new MIRDimensionAttribute();
            }
            feature.setName(featureName);
            table.addFeatureUniqueName(feature);
            feature.setPosition((short) table.getFeatureCount());

            feature.addType(MIRTypeLib.getUndefinedBaseType(model));
        }

        return feature;
    }

    /**
     * Works in three phases: report-level measures from the config's model extensions become
     * report data sets and attributes; each report attribute that has a non-empty expression is
     * DAX-parsed; then one page is created per section, and its visual containers are imported in
     * sorted order.
     */
    private void importReportLayout(MIRReport report, ReportLayout layout) throws MIRException {

        ReportLayoutConfig config = layout.getConfig();
        if (config != null) {
            List<Extension> modelExtensions = config.getModelExtensions();

            if (!modelExtensions.isEmpty()) {
                MBI_PWBI.IMPORTING_REPORT_CALCULATIONS.log(logger, new Object[0]);

                for (Extension extension : modelExtensions) {
                    for (ExtensionEntity reportTable : extension.getEntities()) {
                        importExtension(report, reportTable);
                    }
                }
            }

            // Add associations from calculated values in a report data set to the parent
            SortedSet<MIRClassifier> classifiers = report.getClassifiers();
            for (MIRClassifier table : classifiers) {
                if (table instanceof MIRReportDataSet) {
                    MIRReportDataSet reportDataSet = (MIRReportDataSet) table;
                    SortedSet<MIRFeature> features = reportDataSet.getFeatures();
                    for (MIRFeature feature : features) {
                        if (feature instanceof MIRReportAttribute) {
                            MBI_PWBI.IMPORTING_REPORT_MEASURE.log(logger, new Object[] {
                                    reportDataSet.getName(), feature.getName()
                            });
                            // The measure comes from reportMeasures and is null for an attribute
                            // that was not created by importExtensionMeasure; the parser also
                            // receives the cache and the live connection so it can resolve
                            // references.
                            ExtensionMeasure measure = reportMeasures.get(feature);
                            DAXExpressionParser parser = new DAXExpressionParser(logger, reportDataSet, measure, tabularModelCache, liveCubeConnection);
                            MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(feature, true);
                            if (!featureMap.getOperation().isEmpty()) {
                                parser.parse(featureMap);
                            }
                        }
                    }
                }
            }
        }

        List<MIRReportPage> pages = new ArrayList<MIRReportPage>();

        List<ReportSection> sections = layout.getSections();
        for (ReportSection section : sections) {
            String sectionName = section.getDisplayName();
            String sectionId = section.getName();

            MBI_PWBI.IMPORTING_PAGE.log(new Object[] {
                sectionName
            });

            // The page keeps the section's display name as its name and the section's internal
            // name as its native id; visual native ids are built from that id.
            MIRReportPage page = new MIRReportPage();
            page.setName(sectionName);
            page.setNativeId(sectionId);
            // The ordinal is narrowed to short, so values above 32767 wrap to negative numbers.
            page.setPosition((short) (int) section.getOrdinal());
            report.addReportItem(page);

            pages.add(page);

            List<VisualContainer> visualContainers = section.getVisualContainers();
            // Visual containers are sorted by their natural ordering before import, and that order
            // is the order their report items are added to the page.
            Collections.sort(visualContainers);
            for (VisualContainer visual : visualContainers) {
                importReportVisualContainer(report, page, visual, layout);
            }
        }
    }

    /**
     * Maps a visual type name to the MIR class id passed to MIRAllClasses.createMIRObject. Several
     * names share an id, and a name that is not listed falls back to 121 in createVisual.
     */
    private static Map<String, Short> visualTypes = new HashMap<String, Short>();

    static {
        visualTypes.put("actionButton", (short) 131);
        visualTypes.put("areaChart", (short) 121);
        visualTypes.put("barChart", (short) 121);
        visualTypes.put("basicShape", (short) 121);
        visualTypes.put("card", (short) 121);
        visualTypes.put("clusteredBarChart", (short) 121);
        visualTypes.put("clusteredColumnChart", (short) 121);
        visualTypes.put("columnChart", (short) 121);
        visualTypes.put("decompositionTreeVisual", (short) 121);
        visualTypes.put("donutChart", (short) 121);
        visualTypes.put("esriVisual", (short) 121);
        visualTypes.put("filledMap", (short) 121);
        visualTypes.put("funnel", (short) 121);
        visualTypes.put("gauge", (short) 121);
        visualTypes.put("hundredPercentStackedBarChart", (short) 121);
        visualTypes.put("hundredPercentStackedColumnChart", (short) 121);
        visualTypes.put("image", (short) 133);
        visualTypes.put("keyDriversVisual", (short) 121);
        visualTypes.put("kpi", (short) 121);
        visualTypes.put("lineChart", (short) 121);
        visualTypes.put("lineClusteredColumnComboChart", (short) 121);
        visualTypes.put("lineStackedColumnComboChart", (short) 121);
        visualTypes.put("map", (short) 121);
        visualTypes.put("matrix", (short) 126);
        visualTypes.put("multiRowCard", (short) 121);
        visualTypes.put("pieChart", (short) 121);
        visualTypes.put("pivotTable", (short) 126);
        visualTypes.put("qnaVisual", (short) 121);
        visualTypes.put("ribbonChart", (short) 121);
        visualTypes.put("scriptVisual", (short) 121);
        visualTypes.put("scatterChart", (short) 121);
        visualTypes.put("shapeMap", (short) 121);
        visualTypes.put("slicer", (short) 121);
        visualTypes.put("stackedAreaChart", (short) 121);
        visualTypes.put("table", (short) 132);
        visualTypes.put("tableEx", (short) 132);
        visualTypes.put("textbox", (short) 133);
        visualTypes.put("treemap", (short) 121);
        visualTypes.put("waterfallChart", (short) 121);
    }

    /**
     * Looks up the class id for the visual type; a null or unlisted type uses 121. The type is
     * logged as unknown only when no resource package matched it, so a custom visual falls back
     * quietly: "tableEx" gives 132, and a custom type with a package gives 121 with no message.
     */
    private MIRReportItem createVisual(String visualType, ResourcePackage visual) {
        Short miriumType = null;
        if (visualType != null) {
            miriumType = visualTypes.get(visualType);
        }
        if (miriumType == null) {
            if (visual == null) {
                complainUnknownVisualType(visualType);
            }
            // Use a report item by default
            miriumType = 121;
        }

        // The cast holds for every id in visualTypes and for the 121 default, because each one is
        // created as a report item here.
        return (MIRReportItem) MIRAllClasses.createMIRObject(miriumType);
    }

    /**
     * Logs a debug line once per distinct type; a null type is recorded and logged like any other
     * value.
     */
    private void complainUnknownVisualType(String visualType) {
        if (!unknownVisualTypes.contains(visualType)) {
            unknownVisualTypes.add(visualType);
            BLIB.DBG_DEBUG.log(new Object[] {
                "Unknown visual type: " + visualType
            });
        }
    }

    /**
     * Looks up the report data set named after the entity through PowerBIUtil, passing true here
     * where importLiveConnectionColumn passes false, then adds each of the entity's measures.
     */
    private void importExtension(MIRReport report, ExtensionEntity entity) {
        String extensionName = entity.getName();

        MIRReportDataSet dataSet = PowerBIUtil.getReportDataSet(report, extensionName, true);

        List<ExtensionMeasure> measures = entity.getMeasures();
        for (ExtensionMeasure measure : measures) {
            importExtensionMeasure(dataSet, measure);
        }
    }

    /**
     * Deduplicates by exact expression text. If any feature of the data set already maps to the
     * same expression string, nothing is added, even when the names differ: Total = SUM(x)
     * followed by Sum = SUM(x) yields one attribute named Total. Otherwise a report attribute
     * named after the measure is added, recorded in reportMeasures, and given the expression as
     * its operation.
     */
    private void importExtensionMeasure(MIRClassifier dataSet, ExtensionMeasure measure) {
        String measureName = measure.getName();
        String expression = measure.getExpression();

        measure.getDatatype();

        // Find an existing column in the dataSet with the same expression
        MIRFeature column = null;
        SortedSet<MIRFeature> features = dataSet.getFeatures();
        for (MIRFeature feature : features) {
            MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(feature, true);
            String operation = featureMap.getOperation();
            if (operation.equals(expression)) {
                column = feature;
                break;
            }
        }

        // Otherwise add a new report attribute
        if (column == null) {
            column = new MIRReportAttribute();
            column.setName(measureName);
            dataSet.addFeature(column);

            reportMeasures.put((MIRReportAttribute) column, measure);

            MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(column, true);
            featureMap.setOperation(expression);
        }
    }

    /**
     * Imports one visual. Entities of its semantic query extension become report data sets first.
     * Then, unless it is a basicShape or hidden, a report item is created, named, typed, given a
     * native id and added to the page, and each projection group becomes an axis whose fields link
     * to the model features named by the prototype query. A visual without a visual definition
     * contributes only its extensions.
     */
    private void importReportVisualContainer(MIRReport report, MIRReportPage page, VisualContainer visual, ReportLayout layout) {
        VisualContainerConfig config = visual.getConfig();
        Object query = visual.getQuery();
        Object filters = visual.getFilters();
        Object dataTransforms = visual.getDataTransforms();

        SemanticQueryDataShapeCommand semanticQuery = visual.getSemanticQuery();
        if (semanticQuery != null) {
            Extension extension = semanticQuery.getExtension();
            if (extension != null) {
                List<ExtensionEntity> reportTables = extension.getEntities();
                for (ExtensionEntity entity : reportTables) {
                    importExtension(report, entity);
                }
            }
        }

        String visualName = config.getName();
        VisualDefinition visualDefinition = config.getVisualDefinition();
        if (visualDefinition != null) {
            String visualType = visualDefinition.getVisualType();

            if (visualType.equals("basicShape")) {
                return;
            }

            if (visualDefinition.isHidden()) {
                return;
            }

            BLIB.DBG_DEBUG.log(new Object[] {
                "Importing visual '" + visualName + "' (" + visualType + ")"
            });

            // A custom visual's type equals its resource package name, so this lookup is non-null
            // only for visuals backed by a package; createVisual uses it to decide whether an
            // unknown type is logged.
            ResourcePackage customVisual = layout.getResourcePackage(visualType);

            String reportItemName = null;

            List<String> textValues = visualDefinition.getTextValues();
            String imageFileName = visualDefinition.getImageFileName();
            String tooltip = visualDefinition.getTooltip();
            String showText = visualDefinition.getShowText();

            // Text values are joined with newlines, so ["Hello", "World"] gives "Hello\nWorld";
            // text wins over an image file name, and this value is also the text of a text item.
            if (textValues != null && !textValues.isEmpty()) {
                reportItemName = String.join("\n", textValues);
            } else if (imageFileName != null) {
                reportItemName = imageFileName;
            }

            MIRReportItem reportItem = createVisual(visualType, customVisual);

            // Title fallback order: explicit title, then text or image name, then showText, then
            // tooltip, then the visual's config name.
            String title = visualDefinition.getTitle();
            if (title == null || title.isEmpty()) {
                if (reportItemName != null && !reportItemName.isEmpty()) {
                    title = reportItemName;
                } else {
                    if (showText != null && !showText.isEmpty()) {
                        title = showText;
                    } else {
                        if (tooltip != null && !tooltip.isEmpty()) {
                            title = tooltip;
                        } else {
                            title = visualName;
                        }
                    }
                }
            }
            reportItem.setName(title);

            // Custom visual has the visual type equal to its ID
            String nativeType = visualType;
            if (customVisual != null && customVisual.getType() == 0L) {
                String customVisualName = customVisualsNames.get(customVisual.getName());
                if (customVisualName != null && !customVisualName.isEmpty()) {
                    nativeType = customVisualName;
                }
            }
            reportItem.setNativeType(nativeType);

            // Combines the page's section name and the visual name, so section "s1" and visual
            // "v7" give "s1/v7".
            String nativeId = page.getNativeId() + "/" + visualName;
            reportItem.setNativeId(nativeId);

            if (reportItem instanceof MIRReportText) {
                MIRReportText reportText = (MIRReportText) reportItem;
                reportText.setValue(reportItemName);
            }

            MIRReportingLib.addChildReportItem(page, reportItem);

            PrototypeQuery prototypeQuery = visualDefinition.getPrototypeQuery();

            // Primary map of visual references {Category & Y}
            Map<String, List<String>> primaryQueryReferences = visualDefinition.getProjections();

            // Axes and fields are built only when the visual has both a prototype query and
            // projections; otherwise the report item stands without data references.
            if (prototypeQuery != null && primaryQueryReferences != null) {
                for (String groupName : primaryQueryReferences.keySet()) {
                    List<String> columnReferences = primaryQueryReferences.get(groupName);

                    // Create ReportAxis for each set of data references
                    MIRReportAxis reportAxis = new MIRReportAxis();
                    reportAxis.setName(groupName);
                    MIRReportingLib.addChildReportItem(reportItem, reportAxis);

                    // Create the Field in reportAxis for each data reference (column)
                    for (String queryReference : columnReferences) {
                        // check if columns are renamed in visual
                        String columnName = (String) visualDefinition.getColumnProperties().get(queryReference);

                        // Resolution order: the select column by query reference, its from-table
                        // by source alias, then a model column or measure through
                        // importReportField; only when that fails and a live connection exists is
                        // a dimension attribute created under the live cube package. A missing
                        // from-table is logged, and the reference is then reported as an unknown
                        // column.
                        SelectColumn selectColumn = prototypeQuery.getSelectColumn(queryReference);
                        MIRFeature feature = null;
                        if (selectColumn != null) {
                            FromTable fromTable = prototypeQuery.getFromTable(selectColumn.getSource());
                            if (fromTable != null) {
                                // Import report fields
                                feature = importReportField(selectColumn, fromTable);

                                if (feature == null && liveCubeConnection != null) {
                                    feature = importLiveConnectionColumn(report, fromTable, selectColumn);
                                }
                            } else {
                                MBI_PWBI.UNKNOWN_TABLE.log(new Object[] {
                                    selectColumn.getSource()
                                });
                            }
                        }

                        if (feature != null) {
                            MIRReportField reportField = new MIRReportField();
                            // A column renamed in the visual keeps its new name; otherwise the
                            // select column's name is used.
                            reportField.setName(columnName != null ? columnName : selectColumn.getName());
                            MIRReportingLib.addChildReportItem(reportAxis, reportField);

                            reportField.addFeature(feature);
                        } else {
                            // The message is keyed by query reference, so a reference that repeats
                            // across visuals is logged only once.
                            complainUnknownReportColumn(queryReference);
                        }
                    }
                }
            }

        }
    }

    /**
     * Builds the live cube side of a reference under a connection dimension named after the
     * from-table entity. A property is first looked up in a report data set of that name, which is
     * searched only when the from-table has a non-empty schema, and otherwise becomes a dimension
     * attribute flagged as a measure when the select column is one. A hierarchy with a level
     * yields the level's dimension attribute; a hierarchy without a level yields null.
     */
    private MIRFeature importLiveConnectionColumn(MIRReport report, FromTable fromTable, SelectColumn selectColumn) {
        String tableName = fromTable.getEntity();

        MIRReportDataSet reportDataSet = null;
        MIRDimension connectionTable = TabularModelUtil.createConnectionDimension(liveCubeConnection, tableName);

        MIRFeature feature = null;

        if (fromTable.getSchema() != null && !fromTable.getSchema().isEmpty()) {
            reportDataSet = PowerBIUtil.getReportDataSet(report, tableName, false);
        }

        String columnName = selectColumn.getProperty();
        if (columnName != null) {
            if (reportDataSet != null) {
                feature = reportDataSet.getFeature(columnName);
            }
            if (feature == null) {
                feature = TabularModelUtil.createDimensionAttribute(connectionTable, columnName, selectColumn.isMeasure());
            }
        } else if (selectColumn.getHierarchy() != null) {
            MIRHierarchy hierarchy = TabularModelUtil.createDimensionHierarchy(connectionTable, selectColumn.getHierarchy());
            if (selectColumn.getLevel() != null) {
                MIRLevelAttribute levelAttribute = TabularModelUtil.createDimensionHierarchyLevelAttribute(
                        TabularModelUtil.createDimensionHierarchyLevel(connectionTable, hierarchy, selectColumn.getLevel()), selectColumn.getLevel());
                MIRFeature dimensionAttribute = TabularModelUtil.createDimensionAttribute(connectionTable, selectColumn.getLevel(), false);

                // The dimension attribute is attached only when the level attribute has none yet,
                // so repeated references to the same level do not add a second link.
                if (levelAttribute.getDimensionAttribute() == null) {
                    if (dimensionAttribute instanceof MIRDimensionAttribute) {
                        levelAttribute.addDimensionAttribute((MIRDimensionAttribute) dimensionAttribute);
                    }
                }

                feature = dimensionAttribute;
            }
        }

        return feature;
    }

    /**
     * Resolves a reference against the imported tabular model. When the cache returns no table,
     * the result is null and the caller may try the live connection. A property is looked up as a
     * column of the table, then as a measure by name across the cache. A hierarchy and level
     * resolve to the default level attribute's dimension attribute, and an unknown hierarchy or
     * level is logged and gives null.
     */
    private MIRFeature importReportField(SelectColumn selectColumn, FromTable fromTable) {
        MIRDimension table = tabularModelCache.getTabularModelTable(fromTable.getEntity(), false);

        MIRFeature feature = null;
        if (table != null) {
            if (selectColumn.getProperty() != null) {
                feature = table.getFeature(selectColumn.getProperty());
                if (feature == null) {
                    // The measure lookup uses only the property name, not the table, so a measure
                    // is found whichever from-table the visual named.
                    feature = tabularModelCache.getTabularModelMeasure(selectColumn.getProperty());
                }
            } else if (selectColumn.getHierarchy() != null) {
                MIRHierarchy hierarchy = table.getHierarchy(selectColumn.getHierarchy());
                if (hierarchy == null) {
                    MBI_PWBI.UNKNOWN_HIERARCHY.log(new Object[] {
                        fromTable.getEntity() + "." + selectColumn.getHierarchy()
                    });
                } else {
                    if (selectColumn.getLevel() != null) {
                        MIRLevel level = getLevel(hierarchy, selectColumn.getLevel());

                        if (level == null) {
                            MBI_PWBI.UNKNOWN_LEVEL.log(new Object[] {
                                fromTable.getEntity() + "." + selectColumn.getHierarchy() + "." + selectColumn.getLevel()
                            });
                        } else {
                            MIRLevelAttribute levelAttribute = level.getDefaultLevelAttribute();
                            if (levelAttribute != null) {
                                feature = levelAttribute.getDimensionAttribute();
                            }
                        }
                    }
                }
            }
        }

        return feature;
    }

    /**
     * Logs each distinct reference once per run, using unknownColumns as the record of what was
     * already reported.
     */
    private void complainUnknownReportColumn(String fullName) {
        if (!unknownColumns.contains(fullName)) {
            unknownColumns.add(fullName);
            MBI_PWBI.UNKNOWN_COLUMN.log(new Object[] {
                fullName
            });
        }
    }

    /**
     * Linear search over the hierarchy's level associations for an exact, case-sensitive name
     * match; returns the first match, or null when no level has that name.
     */
    private MIRLevel getLevel(MIRHierarchy hierarchy, String levelName) {
        SortedSet<MIRHierarchyLevelAssociation> assocs = hierarchy.getHierarchyLevelAssociations();
        for (MIRHierarchyLevelAssociation assoc : assocs) {
            MIRLevel level = assoc.getLevel();
            if (level.getName().equals(levelName)) {
                return level;
            }
        }
        return null;
    }

    /**
     * For each diagram it creates a class diagram in the Diagrams package and marks it default
     * when flagged. It projects each listed table, places projections from the layout nodes, adds
     * the importer's relationships when the diagram holds at least two elements, and verifies the
     * diagram.
     */
    private void importDiagramLayout(DiagramLayout diagramLayout) {
        MIRDesignPackage designPackage = model.getDesignPackage("Diagrams");
        if (designPackage == null) {
            designPackage = new MIRDesignPackage();
            designPackage.setName("Diagrams");
            designPackage.setUserDefined(false);
            model.addDesignPackage(designPackage);
        }

        List<DiagramLayout.Diagram> diagrams = diagramLayout.getDiagrams();
        for (DiagramLayout.Diagram diagram : diagrams) {
            MIRClassDiagram classDiagram = new MIRClassDiagram();
            classDiagram.setName(diagram.getName());
            classDiagram.setNotation((byte) 1);
            designPackage.addDiagram(classDiagram);

            if (diagram.isDefault()) {
                designPackage.addDefaultDiagram(classDiagram);
            }

            List<String> tables = diagram.getTables();
            for (String tableName : tables) {
                // Table names that the cache cannot resolve are skipped without a message.
                MIRDimension table = tabularModelCache.getTabularModelTable(tableName, false);
                if (table != null) {
                    getDiagramProjection(classDiagram, table);
                }
            }

            DiagramLayout.Layout layout = diagram.getLayout();
            if (layout != null) {
                List<DiagramLayout.Node> nodes = layout.getNodes();
                for (DiagramLayout.Node node : nodes) {
                    String nodeIndex = node.getNodeIndex();
                    // Nodes are matched to tables through their node index used as a table name;
                    // getDiagramProjection returns the projection already made for a listed table,
                    // so its position is updated rather than duplicated.
                    MIRDimension table = tabularModelCache.getTabularModelTable(nodeIndex, false);
                    if (table != null) {
                        MIRProjection projection = getDiagramProjection(classDiagram, table);

                        // x is the left edge truncated, and y is the top plus half the height,
                        // with the cast applied before the division. For left 10.7, top 20 and
                        // height 51.9, x is 10 and y is 20 + 51/2 = 45.
                        int x = new Double(node.getLeft()).intValue();
                        int y = new Double(node.getTop()).intValue() + (int) node.getHeight() / 2;

                        projection.setX(x);
                        projection.setY(y);
                        projection.setWidth((int) node.getWidth());
                        projection.setHeight((int) node.getHeight());
                    }
                }
            }

            // All links for the diagram
            if (classDiagram.getModelElements().size() >= 2) {
                Collection<MIRJoin> joins = tabularModelImport.getRelationships();
                for (MIRJoin join : joins) {
                    getDiagramProjection(classDiagram, join);
                }
            }

            MIRGraphicsLib.verifyDiagram(classDiagram);

        }
    }

    /**
     * Ensures the table is a model element of the diagram and returns its existing projection, or
     * a new one named after the table with display mask 4|8|0x10|0x20, which is 0x3C. Because it
     * is idempotent, the table list and the node list share one projection.
     */
    private static MIRProjection getDiagramProjection(MIRClassDiagram diagram, MIRClassifier table) {
        if (!diagram.containsModelElement(table))
            diagram.addModelElement(table);

        MIRProjection projection = (MIRProjection) MIRBridgeLib.getPresentationElement(table, diagram);
        if (projection == null) {
            projection = new MIRProjection();
            projection.setName(table.getName());
            diagram.addPresentationElement(projection);
            projection.addSubjectModelObject(table);

            short displayOptions = 0;
            displayOptions |= 4;
            displayOptions |= 8;
            displayOptions |= 0x10;
            displayOptions |= 0x20;
            projection.setDisplayOptions(displayOptions);
        }
        return projection;
    }

    /**
     * Adds the join to the diagram and reuses its projection when present, or creates one with
     * mask 0x20|0x40, which is 0x60. Each call creates new role projections without looking for
     * existing ones, and importDiagramLayout calls it once per join and diagram.
     */
    private static MIRRelationshipProjection getDiagramProjection(MIRClassDiagram diagram, MIRJoin modelAssociation) {
        if (!diagram.containsModelElement(modelAssociation))
            diagram.addModelElement(modelAssociation);

        short displayOptions = 0;
        displayOptions |= 0x20;
        displayOptions |= 0x40;

        MIRRelationshipProjection projection = (MIRRelationshipProjection) MIRBridgeLib.getPresentationElement(modelAssociation, diagram);
        if (projection == null) {
            projection = createDiagramRelationshipProjection(diagram, modelAssociation);
            projection.setName(modelAssociation.getName());
            projection.setDisplayOptions(displayOptions);
        }

        SortedSet<MIRJoinRole> joinRoles = modelAssociation.getJoinRoles();
        for (MIRJoinRole joinRole : joinRoles) {

            MIRRelationshipProjection subjectDecoration = createDiagramRelationshipProjection(diagram, joinRole);
            subjectDecoration.setDisplayOptions(displayOptions);
        }

        return projection;
    }

    /**
     * Creates a relationship projection, adds it to the diagram and sets its subject; the caller
     * sets the name and the display options.
     */
    private static MIRRelationshipProjection createDiagramRelationshipProjection(MIRClassDiagram diagram, MIRModelObject subject) {
        MIRRelationshipProjection projection = new MIRRelationshipProjection();
        diagram.addPresentationElement(projection);
        projection.addSubjectModelObject(subject);
        return projection;
    }

}
