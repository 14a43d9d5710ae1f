/*
 * Reads SAP HANA catalog metadata over JDBC. It fills the inherited stores with schemas, tables,
 * views, columns, keys, indexes, routines, synonyms, triggers, sequences and SQL text, and fills
 * its own stores with repository packages, schema mappings, remote sources, virtual tables and
 * columns, calculation-view columns, CDS views, shared dimensions and table-function columns. Each
 * load method builds one SQL string from the schema, table, package and system-object filters,
 * runs it on a forward-only read-only statement, turns each row into an object and closes the
 * result set and statement in finally. loadSchemas must run before the other loaders, because it
 * also loads packages, schema mappings and remote sources. The getNext* methods drain the stores
 * one object per call, removing each object as they return it.
 */
package MITI.bridges.jdbc4.Import.database.saphana.metadata;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.FilterValidator;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.objects.Argument;
import MITI.bridges.jdbc4.Import.database.objects.Association;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.DbObject;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.IndexMember;
import MITI.bridges.jdbc4.Import.database.objects.KeyColumn;
import MITI.bridges.jdbc4.Import.database.objects.Procedure;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.objects.Sequence;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;
import MITI.bridges.jdbc4.Import.database.objects.Synonym;
import MITI.bridges.jdbc4.Import.database.objects.Trigger;
import MITI.bridges.jdbc4.Import.database.saphana.CdsView;
import MITI.bridges.jdbc4.Import.database.saphana.Package;
import MITI.bridges.jdbc4.Import.database.saphana.RemoteSource;
import MITI.bridges.jdbc4.Import.database.saphana.SapHanaImportOptions;
import MITI.bridges.jdbc4.Import.database.saphana.SchemaMapping;
import MITI.bridges.jdbc4.Import.database.saphana.SharedDimension;
import MITI.bridges.jdbc4.Import.database.saphana.TableFunctionColumn;
import MITI.bridges.jdbc4.Import.database.saphana.VirtualColumn;
import MITI.bridges.jdbc4.Import.database.saphana.VirtualTable;
import MITI.messages.MIRJdbcSAPHana.MBI_JDBC4HANA;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;

import java.io.BufferedReader;
import java.io.IOException;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * SAP HANA
 */
public class SAPHanaDatabaseImporter extends DatabaseImporter implements SapHanaStreamingLoader {
    /**
     * Catalog views handed to setMetadataTables; the same names are queried by the loaders below,
     * apart from the triggers entry, which carries no SYS prefix here.
     */
    static String[] metadataTables = new String[]
        {
            "sys.schemas",
            "sys.tables",
            "sys.views",
            "sys.sequences",
            "sys.table_columns",
            "sys.view_columns",
            "sys.constraints",
            "sys.referential_constraints",
            "triggers",
            "sys.synonyms",
            "sys.procedures",
            "sys.functions",
            "sys.indexes",
            "sys.procedure_parameters",
            "sys.function_parameters",
            "_sys_repo.active_object"
        };

    /**
     * Schemas treated as system schemas. loadSchemas marks a schema with one of these exact names
     * as system, and the constructor turns the list into systemSchemes, the text used inside NOT
     * IN filters.
     */
    private static List<String> SAPHanaSystemSchemas =
        new ArrayList<String>(Arrays.asList("SYS", "SYSTEM", "SYS_DATABASES", "UIS", "SYS_REPL", "SAP_REST_API", "SAP_XS_LM_PE", "SAP_XS_LM", "SYS_XS_UAA_USER_ADMIN", "SYS_XS_UAA", "HANA_XS_BASE", "SAP_XS_LM_PE_TMP", "SAP_XS_USAGE", "SYS_XSA", "SYS_XS_SUPPORT", "SYS_XS_SBSS", "SYS_XS_HANA_BROKER_INTERNAL", "SYS_XS_HANA_BROKER"));
    /**
     * Static, so every importer instance shares it, and each constructor call rewrites it from
     * SAPHanaSystemSchemas. metadataStoresClear does not reset it.
     */
    private static String systemSchemes = null;

    /**
     * Schema that holds activated repository views. Most catalog queries exclude it with
     * SCHEMA_NAME != '_SYS_BIC', and the calculation-view queries select only it. addSysBICSchema
     * adds it as a schema when Purview compatibility is off.
     */
    public static final String SYS_BIC = "_SYS_BIC";

    /**
     * Empties the base stores, then every SAP HANA store filled by the loaders, so a later load
     * does not mix in objects from an earlier one.
     */
    @Override
    public void metadataStoresClear() {
        super.metadataStoresClear();

        packages.clear();
        virtualColumns.clear();
        schemaMappings.clear();
        remoteSources.clear();
        virtualTables.clear();
        tableFunctionFeatures.clear();
        sharedDimensions.clear();
        remoteSourceClassifiers.clear();
        cdsViews.clear();
    }

    /**
     * Null packages are ignored. Duplicates are not checked here; loadPackages checks them before
     * calling.
     */
    protected final void addPackage(Package p) {
        if (p != null)
            this.packages.add(p);
    }

    /**
     * Returns the live list, so callers see packages added later and getNextPackage removals.
     */
    public final List<Package> getPackages() {
        return this.packages;
    }

    /**
     * Filled by loadPackages in query order and drained by getNextPackage.
     */
    protected ArrayList<Package> packages = new ArrayList<Package>();

    protected String getPackageList(Collection<Package> packages) {
        return getCommaSeparatedList(packages);
    }

    /**
     * The options object is cast to SapHanaImportOptions, so this only works when the importer was
     * built with SAP HANA options. The padding spaces let the result sit between other SQL
     * fragments without joining words.
     */
    protected String buildPackageCondition(String tableCol) {
        return " " + ((SapHanaImportOptions) options).getPackagesFilter(tableCol) + " ";
    }

    /**
     * Loads packages first unless Purview compatibility is on; in that mode the names come from
     * whatever the list already holds, which may be nothing. A load failure goes to
     * handleLoadingDbObjectException instead of escaping, so the set returned may be partial or
     * empty.
     */
    public Set<String> getAllPackageNames() throws MIRException {
        if (!options.isPurviewCompatible()) {
            try {
                loadPackages(dbEnv.getDbConnection());
            } catch (MIRException e) {
                handleLoadingDbObjectException(e, e.getMessage());
            }
        }

        // LinkedHashSet keeps package order and drops repeated names.
        Set<String> pkgNames = new LinkedHashSet<>();
        for (Package p : packages) {
            pkgNames.add(p.getName());
        }
        return pkgNames;
    }

    @Override
    protected void setMetadataTables() {
        setMetadataTables(metadataTables);
    }

    /**
     * Builds systemSchemes once per construction so every query can embed the same exclusion list.
     */
    public SAPHanaDatabaseImporter(ImportOptions importOptions) throws MIRException {
        super(importOptions);
        setDbType("SAP HANA");
        systemSchemes = getCommaSeparatedList(SAPHanaSystemSchemas);
    }

    /**
     * Checks the connection before each statement. TYPE_FORWARD_ONLY with CONCUR_READ_ONLY lets
     * the driver stream rows, and the fetch size from options sets how many rows come back per
     * round trip.
     */
    @Override
    protected Statement createStatement(Connection connection) throws SQLException {
        testConnection(connection);
        Statement stmt = null;
        stmt = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        stmt.setFetchSize(options.getFetchSize());
        return stmt;
    }

    /**
     * Fills domainName and hostName from the first two rows of a three-part UNION and falls back
     * to the catalog option as the database name. It ends with setCaseSensitive, which runs only
     * when the query succeeded, since an SQLException is rethrown first.
     */
    @Override
    public void loadProperties(Connection connection) throws MIRException {
        Statement stmt = null;
        ResultSet rs = null;
        // The three SELECTs yield the public host name, the connection host and the instance
        // number. UNION drops equal values, so fewer than three rows may come back.
        String query = "" +
            "SELECT VALUE AS DOMAIN " +
            "FROM M_HOST_INFORMATION WHERE key = 'net_publicname' " +
            "UNION SELECT HOST FROM SYS.M_CONNECTIONS " +
            "UNION SELECT VALUE AS instance_number FROM M_HOST_INFORMATION WHERE key = 'sapsystem' " +
            "";

        try {
            this.dbDescription = "";
            stmt = createStatement(connection);
            rs = stmt.executeQuery(query);
            // Only the first two rows are read. If a row is missing, the field keeps its previous
            // value.
            if (rs.next()) {
                domainName = rs.getString(1);
            }
            if (rs.next()) {
                hostName = rs.getString(1);
            }
            // A database name already set, for example by setCatalog, wins over the catalog
            // option.
            if (getDbName().isEmpty()) {
                setDbName(options.getCatalog());
            }

        } catch (SQLException ex) {
            throw prepareLoadDbObjectsException(query, ex);
        } finally {
            close(rs);
            close(stmt);
        }
        setCaseSensitive();
    }

    /**
     * Left empty on purpose: no catalogs are read from the server, and the catalog name comes from
     * options through setDbName.
     */
    @Override
    protected void loadCatalogs(Connection connection) throws MIRException {
        return;
    }

    /**
     * Wraps the column in TRIM so padded catalog values still match the schema patterns. For
     * example, SCHEMA_NAME becomes " TRIM(SCHEMA_NAME) " before it is passed to getSchemasFilter.
     */
    protected String buildSchemaCondition(String tableCol) {
        return options.getSchemasFilter(String.format(" TRIM(%s) ", tableCol));
    }

    /**
     * Adds PUBLIC to the schema patterns when public synonyms are imported. For example, "SALES"
     * becomes "SALES;PUBLIC". An empty pattern stays empty and gets no PUBLIC added. The appended
     * form uses the untrimmed text, while the emptiness test uses the trimmed text.
     */
    @Override
    public Set<String> validateSchemaOption(DatabaseImporter dbImporter, boolean skip) throws MIRException {
        String schemaPatterns = options.getSchemasText().trim();
        if (options.isImportPublicSynonyms()) {
            schemaPatterns = (schemaPatterns.isEmpty()) ? "" : options.getSchemasText() + ";PUBLIC";
        }

        // The second argument is always true here, whatever skip holds.
        FilterValidator filterValidator = new FilterValidator(schemaPatterns);
        return filterValidator.validateSchema(this, true);
    }

    /**
     * Loads user schemas, then adds _SYS_BIC and PUBLIC as needed, then loads packages, schema
     * mappings and remote sources. Any SQL failure stops the whole chain, because the exception is
     * rethrown.
     */
    @Override
    protected void loadSchemas(Connection connection) throws MIRException {
        // Snapshot of schemas already known, used to avoid adding a schema twice; names added
        // during this call are checked against this same collection.
        Collection<Schema> existingSchemas = getSchemas();
        Statement stmt = null;
        ResultSet rs = null;
        // The system exclusion is split as "NOT IN (" plus list plus ")". This yields the same SQL
        // as the " NOT IN " and "(...)" split the other loaders use.
        String query = "SELECT SCHEMA_NAME FROM SYS.SCHEMAS WHERE 1=1 " + buildSchemaCondition("SCHEMA_NAME") +
            buildSystemObjectsCondition("SCHEMA_NAME", "NOT IN (", systemSchemes + ")");

        try {
            stmt = createStatement(connection);
            rs = stmt.executeQuery(query);

            while (rs.next()) {
                int i = 1;
                // Names are trimmed so they compare equal to the trimmed names used in filters and
                // in SAPHanaSystemSchemas.
                String name = rs.getString(i++).trim();
                Schema s = new Schema(null, name);
                // Only reachable when system-object import is on, because otherwise the query
                // already excludes these names.
                if (SAPHanaSystemSchemas.contains(name)) {
                    s.setSystem(true);
                }
                if (!existingSchemas.contains(s)) {
                    addSchema(s);
                }
            }

        } catch (SQLException ex) {
            throw prepareLoadDbObjectsException(query, ex);
        } finally {
            close(rs);
            close(stmt);
        }

        // _SYS_BIC is added even though the query above may have excluded it, because calculation
        // views are attached to it later.
        if (!options.isPurviewCompatible()) {
            addSysBICSchema(existingSchemas);
        }

        // PUBLIC is added as a schema so public synonyms have an owner schema to attach to.
        if (options.isImportPublicSynonyms()) {
            Schema s = new Schema(null, "PUBLIC");
            if (!existingSchemas.contains(s)) {
                addSchema(s);
            }
        }

        // Packages, like calculation views, are skipped in Purview compatibility mode. Schema
        // mappings and remote sources are always loaded.
        if (!options.isPurviewCompatible()) {
            loadPackages(connection);
        }
        loadSchemaMapping(connection);
        loadRemoteSources(connection);
    }

    /**
     * Adds _SYS_BIC unless an equal schema is already in the given collection.
     */
    protected void addSysBICSchema(Collection<Schema> schemas) {
        Schema s = new Schema(null, SYS_BIC);
        if (!schemas.contains(s)) {
            addSchema(s);
        }
    }

    /**
     * Keyed by remote source name; LinkedHashMap keeps query order for getNextRemoteSource.
     */
    private Map<String, RemoteSource> remoteSources = new LinkedHashMap<String, RemoteSource>();

    public Map<String, RemoteSource> getRemoteSources() {
        return remoteSources;
    }

    /**
     * Reads every remote source with no schema or system filter. Name, adapter and connection info
     * are trimmed before the RemoteSource is built.
     */
    protected void loadRemoteSources(Connection connection) throws MIRException {
        Statement stmt = null;
        ResultSet rs = null;
        String query = "" +
            "select REMOTE_SOURCE_NAME, ADAPTER_NAME, CONNECTION_INFO FROM SYS.REMOTE_SOURCES";
        try {
            stmt = createStatement(connection);
            rs = stmt.executeQuery(query);
            while (rs.next()) {
                int i = 1;
                String name = rs.getString(i++).trim();
                String adapter = rs.getString(i++).trim();
                String connectionInfo = rs.getString(i++).trim();
                RemoteSource rsSource = new RemoteSource(name, adapter, connectionInfo);
                // A repeated name replaces the earlier entry but keeps its original position in
                // the map.
                remoteSources.put(name, rsSource);
            }
        } catch (SQLException ex) {
            throw prepareLoadDbObjectsException(query, ex);
        } finally {
            close(rs);
            close(stmt);
        }
    }

    /**
     * Maps an authoring schema name to its physical schema mapping; filled by loadSchemaMapping
     * and drained by getNextSchemaMapping.
     */
    private Map<String, SchemaMapping> schemaMappings = new LinkedHashMap<String, SchemaMapping>();

    public Map<String, SchemaMapping> getSchemaMappings() {
        return schemaMappings;
    }

    /**
     * Reads every row of _SYS_BI.M_SCHEMA_MAPPING with no filter. Both names are trimmed, and a
     * later row for the same authoring schema overwrites the earlier one.
     */
    protected void loadSchemaMapping(Connection connection) throws MIRException {
        Statement stmt = null;
        ResultSet rs = null;
        String query = "" +
            "select AUTHORING_SCHEMA, PHYSICAL_SCHEMA FROM _SYS_BI.M_SCHEMA_MAPPING ";
        try {
            stmt = createStatement(connection);
            rs = stmt.executeQuery(query);
            while (rs.next()) {
                int i = 1;
                String authoringSchema = rs.getString(i++).trim();
                String physicalSchema = rs.getString(i++).trim();

                SchemaMapping sMapping = new SchemaMapping(authoringSchema, physicalSchema);
                schemaMappings.put(authoringSchema, sMapping);
            }
        } catch (SQLException ex) {
            throw prepareLoadDbObjectsException(query, ex);
        } finally {
            close(rs);
            close(stmt);
        }
    }

    /**
     * Collects the distinct packages that contain at least one active calculation view. Packages
     * already in the list are skipped, so a repeated call adds only new ones.
     */
    protected void loadPackages(Connection connection) throws MIRException {
        Statement stmt = null;
        ResultSet rs = null;
        String query = "SELECT DISTINCT PACKAGE_ID FROM _SYS_REPO.ACTIVE_OBJECT " +
            " WHERE OBJECT_SUFFIX IN ('calculationview')";
        try {
            stmt = createStatement(connection);
            rs = stmt.executeQuery(query);
            while (rs.next()) {
                int i = 1;
                String name = rs.getString(i++).trim();
                Package p = new Package(null, name);
                if (!packages.contains(p)) {
                    addPackage(p);
                }
            }
        } catch (SQLException ex) {
            throw prepareLoadDbObjectsException(query, ex);
        } finally {
            close(rs);
            close(stmt);
        }
    }

    /**
     * Groups local virtual tables by the Classifier made for the remote object they point to, so
     * several virtual tables over one remote object share one classifier.
     */
    private Map<Classifier, Set<VirtualTable>> virtualTables = new LinkedHashMap<>();

    public Set<VirtualTable> getVirtualTable(Classifier key) {
        return virtualTables.get(key);
    }

    public Map<Classifier, Set<VirtualTable>> getVirtualTables() {
        return virtualTables;
    }

    /**
     * Cache from the "remoteDb.remoteOwner.remoteObject" key to its classifier. It makes sure
     * addClassifier runs once per remote object within a load.
     */
    private Map<String, Classifier> remoteSourceClassifiers = new LinkedHashMap<String, Classifier>();

    /**
     * Keyed by artifact name. The second query in loadCDSViews overwrites entries with the same
     * name from the first.
     */
    Map<String, CdsView> cdsViews = new LinkedHashMap<String, CdsView>();

    public Map<String, CdsView> getCdsViews() {
        return cdsViews;
    }

    /**
     * Runs four steps in order: virtual tables, virtual columns, row and calculation views
     * together with tables, and then the repository-based calculation views, CDS views and shared
     * dimensions. The last two steps that depend on the repository are skipped in Purview mode.
     */
    @Override
    protected void loadClassifiers(Connection connection, Collection<Schema> schemas) throws MIRException {
        Statement stmt = null;
        ResultSet rs = null;

        //--------------------------------------------------------------
        //  Load virtual tables
        //--------------------------------------------------------------
        String query = "" +
            "SELECT SCHEMA_NAME, TABLE_NAME, REMOTE_SOURCE_NAME, REMOTE_DB_NAME, REMOTE_OWNER_NAME, REMOTE_OBJECT_NAME " +
            "FROM SYS.VIRTUAL_TABLES WHERE 1=1 " +
            buildSchemaCondition("SCHEMA_NAME") +
            buildTableCondition("TABLE_NAME") +
            ""
            ;

        try {
            stmt = createStatement(connection);
            rs = stmt.executeQuery(query);
            while (rs.next()) {
                int i = 1;
                String schemaName = rs.getString(i++);
                String tableName = rs.getString(i++);
                String remoteSourceName = rs.getString(i++);
                String remoteDbName = rs.getString(i++);
                String remoteOwnerName = rs.getString(i++);
                String remoteObjectName = rs.getString(i++);

                // Example: a remote DB "D1", owner "O1" and object "T1" give the key "D1.O1.T1".
                // Two virtual tables V1 and V2 over it resolve to one classifier whose set holds
                // both. A null part becomes the text "null" in the key.
                String key = remoteDbName + "." + remoteOwnerName + "." + remoteObjectName;
                Classifier classifier = remoteSourceClassifiers.get(key);
                // The classifier is built from the remote database, owner and object, not the
                // local schema and name, and is typed VIRTUAL_TABLE.
                if (classifier == null) {
                    classifier = new Classifier(remoteDbName, remoteOwnerName, remoteObjectName);
                    classifier.setMIRType(Classifier.ClassifierType.VIRTUAL_TABLE);
                    addClassifier(classifier);
                    remoteSourceClassifiers.put(key, classifier);
                }
                VirtualTable vt = new VirtualTable(schemaName, tableName, remoteSourceName, remoteDbName, remoteOwnerName, remoteObjectName);
                // Sets are created lazily per classifier, so getNext2 never meets an empty set
                // from this path.
                Set<VirtualTable> remoteTables = virtualTables.get(classifier);
                if (remoteTables == null) {
                    remoteTables = new LinkedHashSet<>();
                    virtualTables.put(classifier, remoteTables);
                }
                remoteTables.add(vt);
            }
        } catch (SQLException ex) {
            throw prepareLoadDbObjectsException(query, ex);
        } finally {
            close(rs);
            close(stmt);
        }

        //--------------------------------------------------------------
        //  Load virtual columns
        //--------------------------------------------------------------
        query = "" +
            "SELECT SCHEMA_NAME, TABLE_NAME, COLUMN_NAME, REMOTE_DATA_TYPE_NAME, REMOTE_LENGTH, REMOTE_SCALE " +
            "FROM SYS.VIRTUAL_COLUMNS WHERE 1=1 " +
            buildSchemaCondition("SCHEMA_NAME") +
            buildTableCondition("TABLE_NAME");

        try {
            stmt = createStatement(connection);
            rs = stmt.executeQuery(query);

            while (rs.next()) {
                int i = 1;
                String schemaName = rs.getString(i++);
                String tableName = rs.getString(i++);
                String columnName = rs.getString(i++);
                String remoteDataType = rs.getString(i++);
                int remoteLenght = rs.getInt(i++);
                int remoteScale = rs.getInt(i++);
                VirtualColumn vc = new VirtualColumn(schemaName, tableName, columnName, remoteDataType, remoteLenght, remoteScale);
                virtualColumns.add(vc);
            }

        } catch (SQLException ex) {
            throw prepareLoadDbObjectsException(query, ex);
        } catch (Exception ex) {
        } finally {
            close(rs);
            close(stmt);
        }

        //--------------------------------------------------------------
        // Tables and views
        //--------------------------------------------------------------
        Statement stmtView = null;
        ResultSet rsView = null;
        // UNION of tables labelled 'TABLE' and views whose VIEW_TYPE is mapped to 'VIEW' for ROW
        // or 'CALCULATION_VIEW' for CALC. CALC views are requested only outside Purview mode.
        // _SYS_BIC is excluded here, because its calculation views come from the repository in
        // loadCalculationViews.
        query = "SELECT SCHEMA_NAME, TABLE_NAME, 'TABLE' AS TYPE, COMMENTS FROM SYS.TABLES WHERE 1=1 " +
            buildSchemaCondition("SCHEMA_NAME") +
            buildTableCondition("TABLE_NAME")
            + " AND SCHEMA_NAME != '_SYS_BIC'"
            + buildSystemObjectsCondition("SCHEMA_NAME", " NOT IN ", "(" + systemSchemes + ")")
            + " UNION SELECT SCHEMA_NAME, VIEW_NAME, CASE VIEW_TYPE WHEN 'ROW' THEN 'VIEW' WHEN 'CALC' THEN 'CALCULATION_VIEW' END AS TYPE, COMMENTS FROM SYS"
            + ".VIEWS "
            + " WHERE 1=1 AND VIEW_TYPE IN ('ROW'"
            + ((options.isPurviewCompatible()) ? "" : ", 'CALC'") + ") "
            + buildSchemaCondition("SCHEMA_NAME")
            + buildTableCondition("VIEW_NAME")
            + " AND SCHEMA_NAME != '_SYS_BIC'"
            + buildSystemObjectsCondition("SCHEMA_NAME", " NOT IN ", "(" + systemSchemes + ")");

        try {
            stmtView = createStatement(connection);
            rsView = stmtView.executeQuery(query);
            while (rsView.next()) {
                int i = 1;
                String schemaName = rsView.getString(i++);
                String tableName = rsView.getString(i++);
                String type = rsView.getString(i++);
                String comment= rsView.getString(i++);
                Classifier table = new Classifier(null, schemaName, tableName);
                // The SQL limits the type to these three labels, so each classifier gets a MIR
                // type.
                if (type.equals("TABLE")) {
                    table.setMIRType(Classifier.ClassifierType.TABLE);
                } else if (type.equals("VIEW")) {
                    table.setMIRType(Classifier.ClassifierType.VIEW);
                } else if (type.equals("CALCULATION_VIEW")) {
                    table.setMIRType(Classifier.ClassifierType.CALCULATION_VIEW);
                }
                table.setComment(comment);
                addClassifier(table);
            }
        } catch (SQLException ex) {
            throw prepareLoadDbObjectsException(query, ex);
        } finally {
            close(rsView);
            close(stmtView);
        }

        //--------------------------------------------------------------
        //  Load calculation views, CDS views and shared dimensions
        //--------------------------------------------------------------
        if (!options.isPurviewCompatible()) {
            // Must run after the tables and views above: it adds the repository classifiers that
            // loadCalculationViewFeatures later gives columns to.
            loadCalculationViews(connection, schemas);
        }
        loadCDSViews(connection, schemas);
        if (!options.isPurviewCompatible()) {
            loadCalculationViewSharedDimensions(connection, schemas);
        }
    }

    /**
     * Turns each active calculation view in _SYS_REPO.ACTIVE_OBJECT into a CALCULATION_VIEW
     * classifier, with the package ID in the schema position. It stores the view's repository
     * content as view SQL text. Only packages passing the package filter are read.
     */
    protected void loadCalculationViews(Connection connection, Collection<Schema> schemas) throws MIRException {
        //--------------------------------------------------------------
        //  load calculation views
        //--------------------------------------------------------------
        Statement stmt = null;
        ResultSet rs = null;
        // The LEFT JOIN keeps views with no description, leaving the comment null. The join is
        // limited to the description row whose ID equals the fixed marker in the query and whose
        // language is empty.
        String query = "" +
            "SELECT ao.PACKAGE_ID, ao.OBJECT_NAME, ao.OBJECT_SUFFIX AS TYPE, ao.CDATA, bd.DESCRIPTION FROM _SYS_REPO.ACTIVE_OBJECT ao " +
            "LEFT JOIN _SYS_BI.BIMC_DESCRIPTIONS bd " +
            "ON bd.QUALIFIED_NAME = CONCAT(CONCAT(ao.PACKAGE_ID, '::'),ao.OBJECT_NAME) " +

            "AND bd.ID = '&&VIEW_NAME&&' " +

            "AND LENGTH(bd.LANG) = 0 " +

            "WHERE ao.OBJECT_SUFFIX IN ('calculationview') " +
            buildPackageCondition("ao.PACKAGE_ID") +
            "";

        String tableKey = "";
        try {
            stmt = createStatement(connection);
            rs = stmt.executeQuery(query);

            while (rs.next()) {
                int i = 1;
                String schema = rs.getString(i++);
                String viewName = rs.getString(i++);
                String type = rs.getString(i++);
                Clob textClob = rs.getClob(i++);
                String viewComment = rs.getString(i++);

                // The package ID, not a database schema, fills the schema slot, so these
                // classifiers are addressed by package and view name.
                Classifier view = new Classifier(null, schema, viewName);
                if (type.equals("calculationview")) {
                    view.setMIRType(Classifier.ClassifierType.CALCULATION_VIEW);
                }
                // Example: package "a.b" and view "V" give the physical name "a.b/V".
                String physicalName = schema + "/" + viewName;
                view.setPhysicalName(physicalName);
                view.setComment(viewComment);
                addClassifier(view);
                StringBuffer viewText = new StringBuffer();

                // Reads the CLOB line by line and adds '\n' after each line, so the text always
                // ends with a newline. If an IOException occurs, a warning is logged and the lines
                // read so far are kept as the text.
                try {
                    BufferedReader br = new BufferedReader(textClob.getCharacterStream());
                    String line;
                    while ((line = br.readLine()) != null) {
                        viewText.append(line + '\n');
                    }
                } catch (IOException e) {
                    MBI_JDBC4HANA.WRN_IO_CALC_VIEW_XML.log(e, new Object[]{viewName, schema});
                }

                String sqlText = viewText.toString();
                SqlText vt = new SqlText(null, schema, viewName);
                vt.setObjectType(SqlText.ObjectType.VIEW);
                vt.setSqlText(sqlText);
                addSqlText(vt);
            }
        } catch (SQLException ex) {
            throw prepareLoadDbObjectsException(query, ex);
        } finally {
            close(rs);
            close(stmt);
        }
    }

    /**
     * Records, for calculation-view columns tied to a dimension in another view, which catalog and
     * dimension they point to. The rows come from the same query as loadCalculationViewFeatures,
     * limited to rows that have a dimension catalog.
     */
    protected void loadCalculationViewSharedDimensions(Connection connection, Collection<Schema> schemas) throws MIRException {
        //--------------------------------------------------------------
        //  Load calculation view shared dimensions
        //--------------------------------------------------------------
        Statement stmt = null;
        ResultSet rs = null;
        // true adds "DIMENSION_CATALOG_NAME IS NOT NULL" to every branch, so each row refers to a
        // shared dimension.
        String query = getCalcViewFeatureSql(true);
        String tableKey = "";

        try {
            stmt = createStatement(connection);
            rs = stmt.executeQuery(query);
            while (rs.next()) {
                int i = 1;
                String sourceCatalog = rs.getString(i++);
                String sourceCube = rs.getString(i++);
                String sourceColumn = rs.getString(i++);
                String typeName = rs.getString(i++);
                // The nullable column holds '1' for nullable; on major version 1 the query forces
                // the constant 1, so every column is nullable there.
                boolean nullable = rs.getString(i++).equals("1") ? true : false;
                String comment = rs.getString(i++);
                String orderStr = rs.getString(i++);
                // POS that does not parse as an int logs a warning and leaves the position at 0.
                // For example, "12" gives 12, and a non-numeric text gives 0.
                int order = 0;
                try {
                    order = Integer.parseInt(orderStr);
                } catch (NumberFormatException e) {
                    MBI_JDBC4HANA.WRN_ORDER_NOT_PARSED.log(sourceCatalog, sourceCube, sourceColumn, orderStr);
                }
                String targetDim = rs.getString(i++);
                String targetCatalog = rs.getString(i++);

                // Skips a dimension that points back to its own view, that is, the same catalog
                // and a dimension name equal to the cube name.
                if (sourceCatalog.equals(targetCatalog) && sourceCube.equals(targetDim)) {
                    continue;
                }

                // Only rows with a target catalog become SharedDimension entries. The column name
                // goes in both as given and in canonical form.
                if (targetCatalog != null) {
                    SharedDimension sd = new SharedDimension(null, sourceCatalog, sourceCube, sourceColumn,
                        getNameCanonicalForm(sourceColumn), targetCatalog, targetDim);
                    sd.setTypeName(typeName);
                    sd.setTypeDisplayName(typeName);
                    sd.setNullable(nullable);
                    sd.setComment(comment);
                    sd.setPosition(order);
                    sharedDimensions.add(sd);
                }
            }
        } catch (SQLException ex) {
            throw prepareLoadDbObjectsException(query, ex);
        } finally {
            close(rs);
            close(stmt);
        }
    }

    /**
     * Collects CDS views from two sources into cdsViews. The first query's SQL failure is only
     * logged, as missing privileges, so import continues. The second query's failure is rethrown.
     */
    protected void loadCDSViews(Connection connection, Collection<Schema> schemas) throws MIRException {
        //--------------------------------------------------------------
        // load CDS views from _SYS_RT.CDS_ARTIFACT
        //--------------------------------------------------------------
        {
            Statement stmt = null;
            ResultSet rs = null;
            // Splits "pkg::name" at the first '::' into a subpackage and a short name, and applies
            // the package filter to the subpackage part. Only the full name (column 1) and kind
            // (column 4) are read back.
            String query = "SELECT \"name\", substring(\"name\", 0, INSTR(\"name\", '::')-1) AS " +
                "subpackage, substring(\"name\", INSTR(\"name\", '::')+2) AS short_name, \"kind\"" +
                " FROM _SYS_RT.CDS_ARTIFACT WHERE \"kind\" = 'View' " +
                buildPackageCondition("substring(\"name\", 0, INSTR(\"name\", '::')-1)");
            try {
                stmt = createStatement(connection);
                rs = stmt.executeQuery(query);
                while (rs.next()) {
                    int i = 1;
                    String name = rs.getString(i++);
                    String kind = rs.getString(4);
                    CdsView view = new CdsView(name, kind);
                    cdsViews.put(name, view);
                }
            } catch (SQLException ex) {
                MBI_JDBC4HANA.WRN_NO_PRIVILEGES.log("_SYS_RT.CDS_ARTIFACT");
                BLIB.DBG_DEBUG.log(ex, ex.getMessage());
            } finally {
                close(rs);
                close(stmt);
            }
        }

        //--------------------------------------------------------------
        //load/update views from SYS.CDS_ARTIFACT_NAMES
        //--------------------------------------------------------------
        {
            Statement stmt = null;
            ResultSet rs = null;
            // SYS.CDS_ARTIFACT_NAMES supplies schema-scoped CDS views, filtered by the schema
            // condition instead of the package condition.
            String query = "SELECT" +
                " SCHEMA_NAME, ARTIFACT_NAME, ARTIFACT_KIND" +
                " FROM SYS.CDS_ARTIFACT_NAMES" +
                " WHERE ARTIFACT_KIND = 'VIEW' " +
                buildSchemaCondition("SCHEMA_NAME");
            try {
                stmt = createStatement(connection);
                rs = stmt.executeQuery(query);
                while (rs.next()) {
                    // Starts at column 2, skipping SCHEMA_NAME, so the view key is the artifact
                    // name alone and the kind is ARTIFACT_KIND.
                    int i = 2;
                    String name = rs.getString(i++);
                    String kind = rs.getString(i++);
                    CdsView view = new CdsView(name, kind);
                    cdsViews.put(name, view);
                }
            } catch (SQLException ex) {
                throw prepareLoadDbObjectsException(query, ex);
            } finally {
                close(rs);
                close(stmt);
            }
        }
    }

    /**
     * Filled by loadClassifiers in query order and drained by getNextVirtualColumn.
     */
    private ArrayList<VirtualColumn> virtualColumns = new ArrayList<>();

    public List<VirtualColumn> getVirtualColumns() {
        return this.virtualColumns;
    }

    /**
     * Filled by loadCalculationViewSharedDimensions and drained by getNextSharedDimension.
     */
    private List<SharedDimension> sharedDimensions = new LinkedList<SharedDimension>();

    public Collection<SharedDimension> getSharedDimensions() {
        return this.sharedDimensions;
    }

    /**
     * Builds the calculation-view column query over _SYS_BI.BIMC_DIMENSION_VIEW for _SYS_BIC.
     * UNION joins four branches and drops duplicate rows: columns that name their own dimension,
     * measures, public attributes of a view's own dimension, and columns matching their dimension
     * column in views listed in BIMC_CUBES. All four branches return the same nine columns in the
     * same order, which both readers depend on.
     */
    private String getCalcViewFeatureSql(boolean dimensionsOnly) {
        String nullableString = "v.IS_NULLABLE";
        // On major version 1 the view has no IS_NULLABLE column, so the constant 1 stands in and
        // every column reads as nullable.
        if (getMajorVersion() == 1) {
            nullableString = "1 AS IS_NULLABLE";
        }
        // The filter is appended to each branch, so with dimensionsOnly every returned row has a
        // dimension catalog.
        String dimCatalogFilter = (dimensionsOnly) ? " AND v.DIMENSION_CATALOG_NAME IS NOT NULL " : "";
        // POS is the ORDER text from character 6 onward, parsed as int by the readers.
        // SHARED_DIM_NAME is null whenever there is no dimension catalog, so both shared-dimension
        // columns are null together.
        String queryTemplate =
            "SELECT " +
                "v.CATALOG_NAME, v.CUBE_NAME, v.COLUMN_NAME, v.COLUMN_SQL_TYPE, " +
                nullableString + ", " +
                "v.COLUMN_CAPTION, substring(v.\"ORDER\",6) as POS, " +
                "CASE WHEN v.DIMENSION_CATALOG_NAME IS NULL THEN NULL ELSE v.DIMENSION_NAME END AS " +
                "SHARED_DIM_NAME, " +
                "v.DIMENSION_CATALOG_NAME AS SHARED_DIM_CAT_NAME " +

                "FROM _SYS_BI.BIMC_DIMENSION_VIEW v " +

                "WHERE 1=1 " +
                "AND v.SCHEMA_NAME = '_SYS_BIC' " +
                "AND v.column_name = v.dimension_name " +
                buildPackageCondition("v.CATALOG_NAME") +
                dimCatalogFilter +

                "UNION " +
                "SELECT " +
                "v.CATALOG_NAME, " +
                "v.CUBE_NAME, " +
                "v.COLUMN_NAME, " +
                "v.COLUMN_SQL_TYPE, " +
                nullableString + ", " +
                "v.COLUMN_CAPTION, " +
                "substring(v.\"ORDER\",6) as POS, " +
                "CASE WHEN v.DIMENSION_CATALOG_NAME IS NULL THEN NULL ELSE v.DIMENSION_NAME END AS " +
                "SHARED_DIM_NAME, " +
                "v.DIMENSION_CATALOG_NAME AS SHARED_DIM_CAT_NAME " +

                "FROM _SYS_BI.BIMC_DIMENSION_VIEW v " +

                "WHERE 1=1 " +
                "AND v.SCHEMA_NAME = '_SYS_BIC' " +
                "AND v.dimension_name = 'Measures' " +
                buildPackageCondition("v.CATALOG_NAME") +
                dimCatalogFilter +

                "UNION " +
                "SELECT " +
                "v.CATALOG_NAME, " +
                "v.CUBE_NAME, " +
                "v.COLUMN_NAME, " +
                "v.COLUMN_SQL_TYPE, " +
                nullableString + ", " +
                "v.COLUMN_CAPTION, " +
                "substring(v.\"ORDER\",6) as POS, " +
                "CASE WHEN v.DIMENSION_CATALOG_NAME IS NULL THEN NULL ELSE v.DIMENSION_NAME END AS " +
                "SHARED_DIM_NAME, " +
                "v.DIMENSION_CATALOG_NAME AS SHARED_DIM_CAT_NAME " +

                "FROM _SYS_BI.BIMC_DIMENSION_VIEW v " +

                "WHERE 1=1 " +
                "AND v.SCHEMA_NAME = '_SYS_BIC' " +
                "AND v.IS_PRIVATE_ATTRIBUTE = 0 " +
                "AND v.cube_name = dimension_name " +
                buildPackageCondition("v.CATALOG_NAME") +
                dimCatalogFilter +

                "UNION " +
                "SELECT " +
                "v.CATALOG_NAME, " +
                "v.CUBE_NAME, " +
                "v.COLUMN_NAME, " +
                "v.COLUMN_SQL_TYPE, " +
                nullableString + ", " +
                "v.COLUMN_CAPTION, " +
                "substring(v.\"ORDER\",6) as POS, " +
                "CASE WHEN v.DIMENSION_CATALOG_NAME IS NULL THEN NULL ELSE v.DIMENSION_NAME END AS " +
                "SHARED_DIM_NAME, " +
                "v.DIMENSION_CATALOG_NAME AS SHARED_DIM_CAT_NAME " +

                "FROM _SYS_BI.BIMC_DIMENSION_VIEW v INNER JOIN _SYS_BI.BIMC_CUBES c " +
                "ON v.CATALOG_NAME = c.CATALOG_NAME AND v.CUBE_NAME = c.CUBE_NAME " +
                "WHERE 1=1 " +
                "AND v.column_name = v.dimension_column_name " +
                "AND v.SCHEMA_NAME = '_SYS_BIC' " +
                buildPackageCondition("v.CATALOG_NAME") +
                dimCatalogFilter;
        return queryTemplate;
    }
    
    /**
     * Loads table and view columns, then calculation-view columns unless in Purview mode, then
     * table-function result columns. Calculation-view columns must follow loadClassifiers, which
     * created their owning classifiers.
     */
    @Override
    protected void loadFeatures(Connection connection, Collection<Schema> schemas) throws MIRException {
        //--------------------------------------------------------------
        //  Load table and view features
        //--------------------------------------------------------------
        Statement stmt = null;
        ResultSet rs = null;
        // UNION of table columns and view columns. View columns are joined with SYS.VIEWS to keep
        // only ROW views, plus CALC views outside Purview mode, which matches the classifiers
        // loaded. _SYS_BIC and system schemas are excluded on both sides.
        String query = "" +
            "SELECT SCHEMA_NAME, TABLE_NAME, COLUMN_NAME, DATA_TYPE_NAME, LENGTH, SCALE, IS_NULLABLE, POSITION, "
            +
            "DEFAULT_VALUE, COMMENTS " +

            "FROM SYS.TABLE_COLUMNS WHERE 1=1 " +
            buildSchemaCondition("SCHEMA_NAME") +
            buildTableCondition("TABLE_NAME")
            + " AND SCHEMA_NAME != '_SYS_BIC'"
            + buildSystemObjectsCondition("SCHEMA_NAME", " NOT IN ", "(" + systemSchemes + ")")
            + " UNION " +
            "SELECT vc.SCHEMA_NAME, vc.VIEW_NAME, vc.COLUMN_NAME, vc.DATA_TYPE_NAME, vc.LENGTH, vc.SCALE, "
            +
            "vc.IS_NULLABLE, vc.POSITION, " +
            "vc.DEFAULT_VALUE, vc.COMMENTS " +
            "FROM SYS.VIEW_COLUMNS vc INNER JOIN SYS.VIEWS v " +
            "ON v.SCHEMA_NAME = vc.SCHEMA_NAME AND v.VIEW_NAME = vc.VIEW_NAME WHERE 1=1 " +
            "AND v.VIEW_TYPE IN ('ROW'" + ((options.isPurviewCompatible()) ? "" : ", 'CALC'")
            + ") " +
            buildSchemaCondition("vc.SCHEMA_NAME") +
            buildTableCondition("vc.VIEW_NAME")
            + " AND vc.SCHEMA_NAME != '_SYS_BIC'"
            + buildSystemObjectsCondition("vc.SCHEMA_NAME", " NOT IN ", "(" + systemSchemes + ")");

        try {
            stmt = createStatement(connection);
            rs = stmt.executeQuery(query);

            while (rs.next()) {
                int i = 1;
                String schemaName = rs.getString(i++);
                String tableName = rs.getString(i++);
                String columnName = rs.getString(i++);
                String dataType = rs.getString(i++);
                int length = rs.getInt(i++);
                int scale = rs.getInt(i++);
                // IS_NULLABLE is compared with "TRUE" exactly; any other value, such as "FALSE",
                // gives a non-nullable feature.
                boolean nullable = rs.getString(i++).equals("TRUE") ? true : false;
                int position = rs.getInt(i++);
                String defaultValue = rs.getString(i++);
                String comment = rs.getString(i++);

                Feature f = new Feature(null, schemaName, tableName, columnName, getNameCanonicalForm(columnName));
                f.setComment(comment);
                f.setTypeName(dataType);
                f.setTypeDisplayName(dataType);
                f.setSize(length);
                f.setScale(scale);
                f.setNullable(nullable);
                f.setPosition(position);
                f.setDefaultValue(defaultValue);
                addFeature(f);
            }
        } catch (SQLException ex) {
            throw prepareLoadDbObjectsException(query, ex);
        } finally {
            close(rs);
            close(stmt);
        }

        //--------------------------------------------
        // calculation views
        //--------------------------------------------        
        if (!options.isPurviewCompatible()) {
            // Adds features to the repository calculation views, whose schema slot is the package
            // ID.
            loadCalculationViewFeatures(connection, schemas);
        }

        //--------------------------------------------
        //  functions
        //--------------------------------------------  
        Statement stmtFunctions = null;
        ResultSet rsFunctions = null;
        // Reads the result columns of table functions. Only the schema filter applies, because
        // function names are not matched by the table filter.
        query = "" +
            "SELECT SCHEMA_NAME, FUNCTION_NAME, COLUMN_NAME, POSITION, DATA_TYPE_NAME, LENGTH, SCALE, "
            +
            "IS_NULLABLE " +
            "FROM SYS.FUNCTION_PARAMETER_COLUMNS WHERE 1=1 " +
            buildSchemaCondition("SCHEMA_NAME")
            + " AND SCHEMA_NAME != '_SYS_BIC'"
            + buildSystemObjectsCondition("SCHEMA_NAME", " NOT IN ", "(" + systemSchemes + ")");

        try {
            stmtFunctions = createStatement(connection);
            rsFunctions = stmtFunctions.executeQuery(query);

            while (rsFunctions.next()) {
                int i = 1;
                String schemaName = rsFunctions.getString(i++);
                String functionName = rsFunctions.getString(i++);
                String columnName = rsFunctions.getString(i++);
                int position = rsFunctions.getInt(i++);
                String dataType = rsFunctions.getString(i++);
                int length = rsFunctions.getInt(i++);
                int scale = rsFunctions.getInt(i++);
                boolean nullable = rsFunctions.getString(i++).equals("TRUE") ? true : false;
                // The column is keyed by function name alone in tableFunctionFeatures, so
                // same-named functions in different schemas share one set.
                TableFunctionColumn tfc = new TableFunctionColumn(schemaName, functionName, columnName);
                tfc.setPosition(position);
                tfc.setTypeName(dataType);
                tfc.setTypeDisplayName(dataType);
                tfc.setSize(length);
                tfc.setScale(scale);
                tfc.setNullable(nullable);
                addTableFunctionFeature(tfc);
            }
        } catch (SQLException ex) {
            throw prepareLoadDbObjectsException(query, ex);
        } catch (Exception ex) {
        } finally {
            close(rsFunctions);
            close(stmtFunctions);
        }

    }

    /**
     * Adds one Feature per row of the full calculation-view column query, owned by catalog
     * (package) and cube (view). Nullable and position are decoded as in
     * loadCalculationViewSharedDimensions; size and scale are not set.
     */
    protected void loadCalculationViewFeatures(Connection connection,
        Collection<Schema> schemas) throws MIRException {
        Statement stmt = null;
        ResultSet rs = null;
        // false leaves out the dimension-catalog filter, so columns with and without shared
        // dimensions are both returned.
        String query = getCalcViewFeatureSql(false);
        try {
            stmt = createStatement(connection);
            rs = stmt.executeQuery(query);

            while (rs.next()) {
                int i = 1;
                String sourceCatalog = rs.getString(i++);
                String sourceCube = rs.getString(i++);
                String sourceColumn = rs.getString(i++);
                String typeName = rs.getString(i++);
                boolean nullable = rs.getString(i++).equals("1") ? true : false;
                String comment = rs.getString(i++);
                String orderStr = rs.getString(i++);
                // A position that does not parse stays 0 after the warning, so the feature is
                // still added.
                int order = 0;
                try {
                    order = Integer.parseInt(orderStr);
                } catch (NumberFormatException e) {
                    MBI_JDBC4HANA.WRN_ORDER_NOT_PARSED.log(sourceCatalog, sourceCube, sourceColumn, orderStr);
                }
                Feature f = new Feature(null, sourceCatalog, sourceCube, sourceColumn,
                    getNameCanonicalForm(sourceColumn));
                f.setTypeName(typeName);
                f.setTypeDisplayName(typeName);
                f.setNullable(nullable);
                f.setComment(comment);
                f.setPosition(order);
                addFeature(f);
            }
        } catch (SQLException ex) {
            throw prepareLoadDbObjectsException(query, ex);
        } finally {
            close(rs);
            close(stmt);
        }
    }

    /**
     * Map of table features by function names
     */
    private Map<String, Set<TableFunctionColumn>> tableFunctionFeatures = new LinkedHashMap<String, Set<TableFunctionColumn>>();

    /**
     * Get function features
     *
     * @param functionName function name for which features are returned
     * @return set of features of the specified function
     */
    public Set<TableFunctionColumn> getTableFunctionFeatures(String functionName) {
        return tableFunctionFeatures.get(functionName);
    }

    /**
     * Get all function features
     *
     * @return map of function features by function names which is filled during
     * imported metadata load from DBS
     */
    public Map<String, Set<TableFunctionColumn>> getTableFunctionFeatures() {
        return tableFunctionFeatures;
    }

    /**
     * Add feature of the function to the metadata store
     *
     * @param tableFunctionColumn table function column
     */
    protected final void addTableFunctionFeature(TableFunctionColumn tableFunctionColumn) {
        if (tableFunctionColumn != null) {
            // Groups columns by function name, creating the set on first use; the LinkedHashSet
            // keeps query order and drops columns equal to one already stored.
            Set<TableFunctionColumn> features = tableFunctionFeatures.get(tableFunctionColumn.getFunctionName());
            if (features == null) {
                features = new LinkedHashSet<TableFunctionColumn>();
                tableFunctionFeatures.put(tableFunctionColumn.getFunctionName(), features);
            }
            features.add(tableFunctionColumn);
        }
    }

    /**
     * Loads primary and unique key columns from SYS.CONSTRAINTS. DISTINCT removes repeated catalog
     * rows, and the flags count as true when their text starts with "TRUE".
     */
    @Override
    protected void loadCandidateKeyColumns(Connection connection, Collection<Schema> schemas) throws MIRException {
        //--------------------------------------------------------------
        //  Load candidate key columns
        //--------------------------------------------------------------
        Statement stmt = null;
        ResultSet rs = null;
        String query = "" +
            "SELECT DISTINCT " +
            "SCHEMA_NAME, TABLE_NAME, CONSTRAINT_NAME, COLUMN_NAME, " +
            "POSITION, IS_PRIMARY_KEY, " +
            "IS_UNIQUE_KEY " +

            "FROM SYS.CONSTRAINTS WHERE 1=1 " +
            buildSchemaCondition("SCHEMA_NAME") +
            buildTableCondition("TABLE_NAME")
            + buildSystemObjectsCondition("SCHEMA_NAME", " NOT IN ", "(" + systemSchemes + ")");

        try {
            stmt = createStatement(connection);
            rs = stmt.executeQuery(query);

            while (rs.next()) {
                int i = 1;
                String schemaName = rs.getString(i++);
                String tableName = rs.getString(i++);
                String keyName = rs.getString(i++);
                String columnName = rs.getString(i++);
                short position = rs.getShort(i++);
                boolean isPrimary = rs.getString(i++).startsWith("TRUE") ? true : false;
                boolean isUnique = rs.getString(i++).startsWith("TRUE") ? true : false;
                KeyColumn kc = new KeyColumn(null, schemaName, tableName, keyName, columnName);
                kc.setPosition(position);
                kc.setPrimary(isPrimary);
                kc.setUnique(isUnique);
                addCandidateKeyColumn(kc);
            }
        } catch (SQLException ex) {
            throw prepareLoadDbObjectsException(query, ex);
        } finally {
            close(rs);
            close(stmt);
        }
    }

    /**
     * Builds one Association per foreign-key column, with the referenced column as the first
     * KeyColumn and the referencing column as the second. Only the referencing side gets the
     * column position.
     */
    @Override
    protected void loadForeignKeyColumns(Connection connection, Collection<Schema> schemas) throws MIRException {
        //--------------------------------------------------------------
        //  Load foreign key columns
        //--------------------------------------------------------------
        Statement stmt = null;
        ResultSet rs = null;
        // The first four columns describe the referenced key, the next four the referencing key,
        // then the delete and update rules and the position; the reads below follow this order.
        String query = "" +
            "SELECT REFERENCED_SCHEMA_NAME, REFERENCED_TABLE_NAME, REFERENCED_CONSTRAINT_NAME, " +
            "REFERENCED_COLUMN_NAME, " +

            "\tSCHEMA_NAME, TABLE_NAME, CONSTRAINT_NAME, COLUMN_NAME, " +
            "\tDELETE_RULE, UPDATE_RULE, " +
            "\tPOSITION " +
            "FROM SYS.REFERENTIAL_CONSTRAINTS " +
            "WHERE 1=1 " +
            buildSchemaCondition("SCHEMA_NAME") +
            buildTableCondition("TABLE_NAME")
            + buildSystemObjectsCondition("SCHEMA_NAME", " NOT IN ", "(" + systemSchemes + ")");

        try {
            stmt = createStatement(connection);
            rs = stmt.executeQuery(query);

            while (rs.next()) {
                int i = 1;
                String fSchemaName = rs.getString(i++);
                String fTableName = rs.getString(i++);
                String fConstraintName = rs.getString(i++);
                String fColumnName = rs.getString(i++);

                String sSchemaName = rs.getString(i++);
                String sTableName = rs.getString(i++);
                String sConstraintName = rs.getString(i++);
                String sColumnName = rs.getString(i++);

                String dr = rs.getString(i++);
                String ur = rs.getString(i++);

                // Rules default to UNSPECIFIED, and any text outside the four listed stays
                // UNSPECIFIED. For example, "CASCADE" maps to CASCADE, while any other value keeps
                // the default.
                Association.RuleType deleteRule = Association.RuleType.UNSPECIFIED;
                Association.RuleType updateRule = Association.RuleType.UNSPECIFIED;

                if (dr.equals("CASCADE")) {
                    deleteRule = Association.RuleType.CASCADE;
                } else if (dr.equals("SET NULL")) {
                    deleteRule = Association.RuleType.SET_NULL;
                } else if (dr.equals("SET DEFAULT")) {
                    deleteRule = Association.RuleType.SET_DEFAULT;
                } else if (dr.equals("RESTRICT")) {
                    deleteRule = Association.RuleType.RESTRICT;
                }

                if (ur.equals("CASCADE")) {
                    updateRule = Association.RuleType.CASCADE;
                } else if (ur.equals("SET NULL")) {
                    updateRule = Association.RuleType.SET_NULL;
                } else if (ur.equals("SET DEFAULT")) {
                    updateRule = Association.RuleType.SET_DEFAULT;
                } else if (ur.equals("RESTRICT")) {
                    updateRule = Association.RuleType.RESTRICT;
                }
                short position = rs.getShort(i++);

                // kr holds the referenced key and ks the referencing key; ks carries the position.
                KeyColumn kr = new KeyColumn(null, fSchemaName, fTableName, fConstraintName, fColumnName);
                KeyColumn ks = new KeyColumn(null, sSchemaName, sTableName, sConstraintName, sColumnName);
                ks.setPosition(position);
                Association a = new Association(kr, ks);
                a.setDeleteRule(deleteRule);
                a.setUpdateRule(updateRule);
                addForeignKeyColumn(a);
            }
        } catch (SQLException ex) {
            throw prepareLoadDbObjectsException(query, ex);
        } finally {
            close(rs);
            close(stmt);
        }
    }

    /**
     * Joins SYS.INDEXES with SYS.INDEX_COLUMNS on schema, table and index name, so there is one
     * row per index column.
     */
    @Override
    protected void loadIndexMembers(Connection connection, Collection<Schema> schemas) throws MIRException {
        //--------------------------------------------------------------
        //  Load index attributes
        //--------------------------------------------------------------
        Statement stmt = null;
        ResultSet rs = null;
        String query = "" +
            "SELECT i.SCHEMA_NAME, i.TABLE_NAME, i.INDEX_NAME, i.INDEX_TYPE, " +
            "\tic.COLUMN_NAME, ic.POSITION, ic.ASCENDING_ORDER " +
            "FROM SYS.INDEXES AS i " +
            "\tINNER JOIN SYS.INDEX_COLUMNS AS ic " +
            "\tON (i.SCHEMA_NAME = ic.SCHEMA_NAME AND i.INDEX_NAME = ic.INDEX_NAME AND i" +
            ".TABLE_NAME = ic.TABLE_NAME) " +
            "WHERE 1=1 " +
            buildSchemaCondition("i.SCHEMA_NAME") +
            buildTableCondition("i.TABLE_NAME")
            + buildSystemObjectsCondition("i.SCHEMA_NAME", " NOT IN ", "(" + systemSchemes + ")");

        try {
            stmt = createStatement(connection);
            rs = stmt.executeQuery(query);

            while (rs.next()) {
                int i = 1;
                String schemaName = rs.getString(i++);
                String tableName = rs.getString(i++);
                String indexName = rs.getString(i++);
                String indexType = rs.getString(i++);

                // Only these three index types count as unique. For example, "BTREE_UNIQUE" is
                // unique and "BTREE" is not.
                boolean isUnique = (indexType.equals("BTREE_UNIQUE")
                    || indexType.equals("CPBTREE_UNIQUE") ||
                    indexType.equals("INVERTED VALUE UNIQUE")) ? true : false;

                String columnName = rs.getString(i++);
                short position = rs.getShort(i++);
                // ASCENDING_ORDER text starting with "TRUE" means ascending; anything else is
                // descending.
                boolean asc = rs.getString(i++).startsWith("TRUE") ? true : false;
                IndexMember im = new IndexMember(null, schemaName, tableName, indexName, columnName);
                im.setUnique(isUnique);
                im.setPosition(position);
                im.setAscending(asc);
                addIndexMember(im);
            }
        } catch (SQLException ex) {
            throw prepareLoadDbObjectsException(query, ex);
        } finally {
            close(rs);
            close(stmt);
        }
    }

    /**
     * Loads procedures and functions in one UNION ALL. The ROUTINETYPE literal tells the two
     * apart. The definition is selected only when stored-procedure code import is on; otherwise an
     * empty literal keeps the column count the same.
     */
    @Override
    protected void loadProcedures(Connection connection, Collection<Schema> schemas) throws MIRException {
        //--------------------------------------------------------------
        //  Load procedures and functions
        //--------------------------------------------------------------
        Statement stmt = null;
        ResultSet rs = null;
        String query = "" +
            "SELECT SCHEMA_NAME, PROCEDURE_NAME, " +
            ((options.isImportStoredProceduresCode()) ? "DEFINITION, " : "'' AS TEXT, ") +
            "'PROCEDURE' AS ROUTINETYPE " +
            "FROM SYS.PROCEDURES WHERE 1=1 " +
            buildSchemaCondition("SCHEMA_NAME")
            + buildSystemObjectsCondition("SCHEMA_NAME", " NOT IN ", "(" + systemSchemes + ")")
            +
            "UNION ALL SELECT SCHEMA_NAME, FUNCTION_NAME, " +
            ((options.isImportStoredProceduresCode()) ? "DEFINITION, " : "'' AS TEXT, ") +
            "'FUNCTION' AS ROUTINETYPE " +
            "FROM SYS.FUNCTIONS WHERE 1=1 " +
            buildSchemaCondition("SCHEMA_NAME") +
            buildSystemObjectsCondition("SCHEMA_NAME", " NOT IN ", "(" + systemSchemes + ")");
        try {
            stmt = createStatement(connection);
            rs = stmt.executeQuery(query);

            while (rs.next()) {
                int i = 1;
                String schemaName = rs.getString(i++);
                String procedureName = rs.getString(i++);
                String sqlText = rs.getString(i++);
                String procType = rs.getString(i++);

                addProcedure(new Procedure(null, schemaName, null, procedureName, procType));

                // SQL text is added only when code import is on, matching the DEFINITION column
                // chosen above.
                if (options.isImportStoredProceduresCode()) {
                    SqlText pt = new SqlText(null, schemaName, procedureName);
                    pt.setObjectType(SqlText.ObjectType.PROCEDURE);
                    pt.setSqlText(sqlText);
                    addSqlText(pt);
                }
            }
        } catch (SQLException ex) {
            throw prepareLoadDbObjectsException(query, ex);
        } finally {
            close(rs);
            close(stmt);
        }
    }

    /**
     * Loads procedure and function parameters through UNION ALL, using the same schema and system
     * filters as loadProcedures so each argument can belong to a loaded routine.
     */
    protected void loadArguments(Connection connection, Collection<Schema> schemas) throws MIRException {
        //--------------------------------------------------------------
        //  Load parameter attributes
        //--------------------------------------------------------------
        Statement stmt = null;
        ResultSet rs = null;
        String query = "" +
            "SELECT SCHEMA_NAME, PROCEDURE_NAME, PARAMETER_NAME, POSITION, " +
            "DATA_TYPE_NAME, LENGTH, SCALE, PARAMETER_TYPE " +
            "FROM SYS.PROCEDURE_PARAMETERS WHERE 1=1 " +
            buildSchemaCondition("SCHEMA_NAME")
            + buildSystemObjectsCondition("SCHEMA_NAME", " NOT IN ", "(" + systemSchemes + ")") +
            "" +
            "UNION ALL " +
            "SELECT SCHEMA_NAME, FUNCTION_NAME, PARAMETER_NAME, POSITION, " +
            "DATA_TYPE_NAME, LENGTH, SCALE, PARAMETER_TYPE " +
            "FROM SYS.FUNCTION_PARAMETERS WHERE 1=1 " +
            buildSchemaCondition("SCHEMA_NAME")
            + buildSystemObjectsCondition("SCHEMA_NAME", " NOT IN ", "(" + systemSchemes + ")") +
            ""
            ;

        try {
            stmt = createStatement(connection);
            rs = stmt.executeQuery(query);

            while (rs.next()) {
                int i = 1;
                String schemaName = rs.getString(i++);
                String routineName = rs.getString(i++);
                String parameterName = rs.getString(i++);
                int position = rs.getInt(i++);
                String dataTypeName = rs.getString(i++);
                int length = rs.getInt(i++);
                int scale = rs.getInt(i++);
                String parameterType = rs.getString(i++);

                // RETURN parameters are skipped, so only IN, OUT and INOUT arguments are added.
                if (parameterType.equals("RETURN")) {
                    continue;
                }
                Argument p = new Argument(null, schemaName, null, routineName,
                    parameterName, getNameCanonicalForm(parameterName));
                // A missing type name becomes "undefined", so the argument always has a type name.
                if (dataTypeName == null) {
                    dataTypeName = "undefined";
                }
                p.setTypeName(dataTypeName);
                p.setTypeDisplayName(dataTypeName);
                p.setSize(length);
                p.setScale(scale);
                p.setPosition(position);

                // A parameter type outside IN, OUT and INOUT leaves the argument kind unset.
                if (parameterType.equals("IN")) {
                    p.setKind(Argument.ArgumentType.IN);
                } else if (parameterType.equals("OUT")) {
                    p.setKind(Argument.ArgumentType.OUT);
                } else if (parameterType.equals("INOUT")) {
                    p.setKind(Argument.ArgumentType.IN_OUT);
                }
                addArgument(p);
            }
        } catch (SQLException ex) {
            throw prepareLoadDbObjectsException(query, ex);
        } finally {
            close(rs);
            close(stmt);
        }
    }

    /**
     * Loads private synonyms from schemas that pass the schema filter, plus public synonyms from
     * PUBLIC whatever the filter says. In both, system-schema owners and targets are excluded
     * unless system objects are imported.
     */
    protected void loadSynonyms(Connection connection, Collection<Schema> schemas) throws MIRException {
        //--------------------------------------------------------------
        //  Load synonyms
        //--------------------------------------------------------------
        Statement stmt = null;
        ResultSet rs = null;
        // The sixth column is a constant 'PRIVATE' or 'PUBLIC' from each UNION branch; the code
        // below maps it to the synonym type.
        String query = "" +
            "SELECT SCHEMA_NAME, SYNONYM_NAME, OBJECT_DATABASE, OBJECT_SCHEMA, OBJECT_NAME, " +
            "'PRIVATE' " +
            "  FROM SYS.SYNONYMS " +
            "  WHERE SCHEMA_NAME NOT IN ('PUBLIC') "
            + buildSchemaCondition("SCHEMA_NAME")
            + buildSystemObjectsCondition("SCHEMA_NAME", " NOT IN ", "(" + systemSchemes + ")")
            + buildSystemObjectsCondition("OBJECT_SCHEMA", " NOT IN ", "(" + systemSchemes + ")")

            + " UNION " +
            "SELECT SCHEMA_NAME, SYNONYM_NAME, OBJECT_DATABASE, OBJECT_SCHEMA, OBJECT_NAME, " +
            "'PUBLIC' " +
            "  FROM SYS.SYNONYMS " +
            "  WHERE SCHEMA_NAME IN ('PUBLIC') "
            + buildSystemObjectsCondition("SCHEMA_NAME", " NOT IN ", "(" + systemSchemes + ")")
            + buildSystemObjectsCondition("OBJECT_SCHEMA", " NOT IN ", "(" + systemSchemes + ")")

            + "" +
            "";
        try {
            stmt = createStatement(connection);
            rs = stmt.executeQuery(query);

            while (rs.next()) {
                int i = 1;
                String ownerSchema = rs.getString(i++);
                String synonymName = rs.getString(i++);
                String refDb = rs.getString(i++);
                String refSchema = rs.getString(i++);
                String refObject = rs.getString(i++);
                String synonymType = rs.getString(i++);

                // An empty target database means the current database, so getDbName is used in its
                // place.
                if (refDb.isEmpty()) {
                    refDb = getDbName();
                }

                Synonym s = new Synonym(getDbName(), ownerSchema, synonymName, refDb, refSchema, refObject);

                if (synonymType.equals("PRIVATE")) {
                    s.setSynonymType(Synonym.SynonymType.PRIVATE);
                } else if (synonymType.equals("PUBLIC")) {
                    s.setSynonymType(Synonym.SynonymType.PUBLIC);
                }
                addSynonym(s);
            }
        } catch (SQLException ex) {
            throw prepareLoadDbObjectsException(query, ex);
        } finally {
            close(rs);
            close(stmt);
        }
    }

    /**
     * Loads view definitions from SYS.VIEWS for ROW views, then, only on major versions other than
     * 1 and outside Purview mode, calculation-view sources from _SYS_BI.BIMC_SOURCES. Both kinds
     * are added as VIEW SQL text.
     */
    @Override
    protected void loadSqlTexts(Connection connection, Collection<Schema> schemas) throws MIRException {
        //--------------------------------------------------------------
        //  load SQL text for views from SYS schema objects
        //--------------------------------------------------------------
        Statement stmt = null;
        ResultSet rs = null;
        // Only ROW views are read here; calculation-view text comes from the second query or from
        // the repository content in loadCalculationViews.
        String query = "" +
            "SELECT SCHEMA_NAME, VIEW_NAME, DEFINITION FROM SYS.VIEWS " +
            "WHERE 1=1 AND VIEW_TYPE IN ('ROW') " +
            buildSchemaCondition("SCHEMA_NAME") +
            " AND SCHEMA_NAME != '_SYS_BIC'"
            + buildSystemObjectsCondition("SCHEMA_NAME", " NOT IN ", "(" + systemSchemes + ")");

        try {
            stmt = createStatement(connection);
            rs = stmt.executeQuery(query);

            while (rs.next()) {
                int i = 1;
                String schemaName = rs.getString(i++);
                String tableName = rs.getString(i++);
                String queryText = rs.getString(i++);
                SqlText vt = new SqlText(null, schemaName, tableName);
                vt.setObjectType(SqlText.ObjectType.VIEW);
                vt.setSqlText(queryText);
                addSqlText(vt);
            }
        } catch (SQLException ex) {
            throw prepareLoadDbObjectsException(query, ex);
        } finally {
            close(rs);
            close(stmt);
        }

        //--------------------------------------------------------------
        //  load SQL text for calculation views
        //--------------------------------------------------------------
        if (dbEnv.getDatabaseMajorVersion() == 1) {
            return;
        }
        if (options.isPurviewCompatible()) {
            return;
        }
        // The qualified name fills the name slot, so these texts are keyed by schema and qualified
        // view name.
        query = "" +
            "SELECT SCHEMA_NAME, QUALIFIED_NAME, SOURCE FROM _SYS_BI.BIMC_SOURCES " +
            "WHERE 1=1 " +
            buildSchemaCondition("SCHEMA_NAME") +
            " AND SCHEMA_NAME != '_SYS_BIC'"
            + buildSystemObjectsCondition("SCHEMA_NAME", " NOT IN ", "(" + systemSchemes + ")");

        try {
            stmt = createStatement(connection);
            rs = stmt.executeQuery(query);

            while (rs.next()) {
                int i = 1;
                String schemaName = rs.getString(i++);
                String tableName = rs.getString(i++);
                String queryText = rs.getString(i++);
                SqlText vt = new SqlText(null, schemaName, tableName);
                vt.setObjectType(SqlText.ObjectType.VIEW);
                vt.setSqlText(queryText);
                addSqlText(vt);
            }
        } catch (SQLException ex) {
            throw prepareLoadDbObjectsException(query, ex);
        } finally {
            close(rs);
            close(stmt);
        }
    }

    /**
     * Sets the earliest and latest table creation times within the schema filter. On major version
     * 1 it returns before calling setDate at all.
     */
    @Override
    protected void loadTimeProperties(Connection connection, Collection<Schema> schemas) throws MIRException {
        // Both dates start at the default, so either one stays the default if its row is missing.
        MIRDate creationDateMin = getDefaultDate();
        MIRDate creationDateMax = getDefaultDate();

        if (getMajorVersion() == 1) {
            return;
        }

        Statement stmt = null;
        ResultSet rs = null;
        // UNION of MIN and MAX. When the two are equal, UNION keeps one row and creationDateMax
        // keeps the default.
        String query = "" +
            "SELECT MIN(CREATE_TIME) FROM SYS.TABLES WHERE 1=1 " +
            buildSchemaCondition("SCHEMA_NAME") +
            " UNION " +
            "SELECT MAX(CREATE_TIME) from SYS.TABLES WHERE 1=1 " +
            buildSchemaCondition("SCHEMA_NAME") +
            "";
        try {
            stmt = createStatement(connection);
            rs = stmt.executeQuery(query);

            if (rs.next()) {
                creationDateMin = getDateFromResultSet(rs, 1, true);
            }
            if (rs.next()) {
                creationDateMax = getDateFromResultSet(rs, 1, true);
            }
        } catch (SQLException ex) {
            throw prepareLoadDbObjectsException(query, ex);
        } finally {
            close(rs);
            close(stmt);
        }
        // Reached only after the query succeeded, because SQL failures are rethrown.
        setDate(creationDateMin, creationDateMax);
    }

    /**
     * Registers each trigger once per event it reports: INSERT, UPDATE or DELETE. If none of these
     * matched, or the last registration returned false, it registers once more with an UNDEFINED
     * event. The timing is passed as a byte: 0 before, 1 after, 2 instead of.
     */
    @Override
    protected void loadTriggers(Connection connection, Collection<Schema> schemas) throws MIRException {
        Statement stmt = null;
        ResultSet rs = null;
        String query = "" +
            "SELECT SCHEMA_NAME, TRIGGER_NAME, " +
            "\t    TRIGGER_ACTION_TIME, " +
            "\t    SUBJECT_TABLE_SCHEMA, SUBJECT_TABLE_NAME, " +
            "\t    DEFINITION, " +
            "\t\tTRIGGER_EVENT " +
            "FROM SYS.TRIGGERS WHERE 1=1 " +
            buildSchemaCondition("SCHEMA_NAME")
            + buildSystemObjectsCondition("SCHEMA_NAME", " NOT IN ", "(" + systemSchemes + ")") +
            "";

        try {
            stmt = createStatement(connection);
            rs = stmt.executeQuery(query);
            while (rs.next()) {
                int i = 1;
                String triggerSchema = rs.getString(i++);
                String triggerName = rs.getString(i++);
                String triggerAction = rs.getString(i++);
                // Each flag tests only the start of the text, so at most one of these three is
                // true.
                boolean isBefore = triggerAction.startsWith("BEFORE");
                boolean isAfter = triggerAction.startsWith("AFTER");
                boolean isInsteadOf = triggerAction.startsWith("INSTEAD OF");

                String tableSchema = rs.getString(i++);
                String tableName = rs.getString(i++);
                String triggerSource = rs.getString(i++);
                String triggerEvents = rs.getString(i++);
                // Tested with startsWith, so only the leading event in TRIGGER_EVENT sets a flag.
                // For example, text beginning "UPDATE" sets isUpdate alone.
                boolean isUpdate = triggerEvents.startsWith("UPDATE");
                boolean isDelete = triggerEvents.startsWith("DELETE");
                boolean isInsert = triggerEvents.startsWith("INSERT");

                // 0 = before, 1 = after, 2 = instead of
                int when = 1;
                // INSTEAD OF is tested first. When no prefix matches, the default of 1 (after) is
                // kept.
                if (isInsteadOf) {
                    when = 2;
                } else if (isBefore) {
                    when = 0;
                } else if (isAfter) {
                    when = 1;
                }

                Trigger.TriggerOwnerType ownerType = Trigger.TriggerOwnerType.TABLE;

                // Holds the result of the last registerTrigger call only. It stays false when no
                // event flag is set, which leads to the UNDEFINED registration below.
                boolean triggerRegistered = false;
                if (isInsert) {
                    triggerRegistered =
                        registerTrigger(ownerType, triggerSchema, triggerName, "", tableSchema,
                            tableName, (byte) when, Trigger.TriggerEventType.INSERT,
                            triggerSource, false);
                }
                if (isUpdate) {
                    triggerRegistered =
                        registerTrigger(ownerType, triggerSchema, triggerName, "", tableSchema,
                            tableName, (byte) when, Trigger.TriggerEventType.UPDATE,
                            triggerSource, false);
                }
                if (isDelete) {
                    triggerRegistered =
                        registerTrigger(ownerType, triggerSchema, triggerName, "", tableSchema,
                            tableName, (byte) when, Trigger.TriggerEventType.DELETE,
                            triggerSource, false);
                }
                if (!triggerRegistered) {
                    registerTrigger(ownerType, triggerSchema, triggerName, "", tableSchema,
                        tableName, (byte) when, Trigger.TriggerEventType.UNDEFINED,
                        triggerSource, false);
                }
            }
        } catch (SQLException ex) {
            throw prepareLoadDbObjectsException(query, ex);
        } finally {
            close(rs);
            close(stmt);
        }
    }

    /**
     * Loads sequences with their start, increment, bounds and cache size kept as strings.
     * IS_CYCLED text starting with "TRUE" turns cycling on.
     */
    @Override
    protected void loadSequences(Connection connection, Collection<Schema> schemas) throws MIRException {
        //--------------------------------------------------------------
        //  Load sequence attributes
        //--------------------------------------------------------------
        Statement stmt = null;
        ResultSet rs = null;
        String query = "" +
            "SELECT SCHEMA_NAME, SEQUENCE_NAME, " +
            "\tSTART_NUMBER, INCREMENT_BY, MIN_VALUE, MAX_VALUE, " +
            "\tIS_CYCLED, CACHE_SIZE FROM SYS.SEQUENCES WHERE 1=1 " +
            buildSchemaCondition("SCHEMA_NAME")
            + buildSystemObjectsCondition("SCHEMA_NAME", " NOT IN ", "(" + systemSchemes + ")") +
            "";

        try {
            stmt = createStatement(connection);
            rs = stmt.executeQuery(query);

            while (rs.next()) {
                int i = 1;
                String schemaName = rs.getString(i++);
                String sequenceName = rs.getString(i++);
                String startNumber = rs.getString(i++);
                String incrementBy = rs.getString(i++);
                String minValue = rs.getString(i++);
                String maxValue = rs.getString(i++);
                boolean isCycled = rs.getString(i++).startsWith("TRUE") ? true : false;
                String cacheSize = rs.getString(i++);

                Sequence s = new Sequence(null, schemaName, sequenceName, startNumber, incrementBy);
                s.setMinValue(minValue);
                s.setMaxValue(maxValue);
                s.setCycleOption(isCycled);
                s.setCacheOption(cacheSize);

                // Every sequence is given the fixed type BIGINT, size 19, scale 0; the catalog row
                // supplies no type.
                s.setTypeName("BIGINT");
                s.setTypeDisplayName("BIGINT");
                s.setSize(19);
                s.setScale(0);
                addSequence(s);
            }
        } catch (SQLException ex) {
            throw prepareLoadDbObjectsException(query, ex);
        } finally {
            close(rs);
            close(stmt);
        }
    }

    @Override
    public String getDatatypeMappingCode() {
        return "SAP HANA";
    }

    /**
     * Built on the first call and cached in driverInfo; later calls return the same object.
     */
    @Override
    protected JdbcDriverInfo getJdbcDriverInfo() {
        if (driverInfo == null) {
            driverInfo =
                new JdbcDriverInfo("HDB", 2, 14, 4, 3);
        }
        return driverInfo;
    }

    /**
     * Always 0 for this importer.
     */
    protected int getCaseSensitive() {
        return 0;
    }

    /**
     * Quotes schema and table separately. For example, SALES and ORDERS give "SALES"."ORDERS".
     * Quote characters inside the names are not escaped here.
     */
    public String buildQueryTableName(String schemaName, String tableName) {
        return String.format("\"%s\".\"%s\"", schemaName, tableName);
    }

    /**
     * Only the column name is used and quoted; the schema and table arguments are ignored.
     */
    public String buildQueryColumnName(String schemaName, String tableName, String columnName) {
        return String.format("\"%s\"", columnName);
    }

    @Override
    public String getDataQueryTemplate() {
        return "SELECT @columns FROM @from LIMIT @recordsLimit";
    }

    @Override
    public List<String> buildQueryRandom(Connection connection, String tableName,
        String schemaName, String columnStr, long lmt) throws MIRException {
        return null;
    }

    @Override
    public boolean isCatalogSupported() {
        return true;
    }

    /**
     * After the base class sets the catalog, the database name is set to the same value, so
     * loadProperties keeps it instead of falling back to the catalog option.
     */
    @Override
    public void setCatalog(String catalogName, String filterValue) throws MIRException {
        super.setCatalog(catalogName, filterValue);
        setDbName(catalogName);
    }

    /**
     * Builds the SQL that hides system schemas for a column. When system-object import is on it
     * returns a single space, so no rows are excluded.
     */
    protected String buildSystemObjectsCondition(String columnName, String comparisonOp, String excludedValues) {
        if (options.isSystemObjectsImport()) {
            return " ";
        }

        // Example: SCHEMA_NAME, " NOT IN " and "(list)" give " AND SCHEMA_NAME  NOT IN  (list) AND
        // SCHEMA_NAME NOT LIKE '_SYS%'". The result is appended after a WHERE 1=1 or another
        // condition.
        return " AND " + columnName + " " + comparisonOp + " " + excludedValues + " AND " + columnName + " NOT LIKE '_SYS%'";
    }
    
    /**
     * Draining reader: the list goes to a getNext overload that takes a List, not the Map form
     * below, and the cast narrows its result to Package.
     */
    @Override
    public Package getNextPackage() throws MIRException {
        return (Package) getNext(packages);
    }
    
    @Override
    public VirtualColumn getNextVirtualColumn() throws MIRException {
        return (VirtualColumn) getNext(virtualColumns);
    }
    
    /**
     * Removes and returns the mapping first inserted among those left, or null once the map is
     * empty.
     */
    @Override
    public SchemaMapping getNextSchemaMapping() throws MIRException {
        return getNext(schemaMappings);
    }
    
    @Override
    public RemoteSource getNextRemoteSource() throws MIRException {
        return getNext(remoteSources);
    }
    
    /**
     * Returns virtual tables grouped by remote-object classifier, finishing one classifier's set
     * before moving to the next.
     */
    @Override
    public VirtualTable getNextVirtualTable() throws MIRException {
        return getNext2(virtualTables);
    }
    
    /**
     * Drains table-function columns function by function, in the order functions were first seen.
     */
    @Override
    public TableFunctionColumn getNextTableFunctionColumn() throws MIRException {
        return getNext2(tableFunctionFeatures);
    }
    
    @Override
    public CdsView getNextCdsView() throws MIRException {
        return getNext(cdsViews);
    }
    
    @Override
    public SharedDimension getNextSharedDimension() throws MIRException {
        return (SharedDimension) getNext(sharedDimensions);
    }
    
    /**
     * Removes and returns the value of the first key in iteration order, which for the
     * LinkedHashMap fields is insertion order. An empty map gives null.
     */
    protected <T1, T2 extends DbObject> T2 getNext(Map<T1, T2> map) {
        return !map.isEmpty() ? map.remove(map.keySet().iterator().next()) : null;
    }

    /**
     * Removes one element from the first key's set and drops the key once its set is empty.
     * Example: {A:[x,y], B:[z]} gives x, then y (A removed), then z (B removed), then null. If the
     * first key's set is already empty, null is returned and that key stays.
     */
    protected <T1, T2 extends DbObject> T2 getNext2(Map<T1, Set<T2>> set) {
        if (!set.isEmpty()) {
            T1 t1 = set.keySet().iterator().next();
            Set<T2> s = set.get(t1);
            // Only the first key is looked at, so a non-empty set under a later key is not reached
            // while an empty first set remains.
            if (s.size() > 0) {
                T2 t2 = s.iterator().next();
                s.remove(t2);
                // Removing the exhausted key lets the next call move on to the following key.
                if (s.size() == 0) {
                    set.remove(t1);
                }
                return t2;
            }
        }
        return null;
    }

}
