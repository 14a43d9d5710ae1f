/*
 * Imports SAP HANA metadata either live over JDBC or from a backup stream, and picks between two
 * implementations by server major version: 2 or lower uses the SapHana classes, anything higher
 * uses the SapHanaCloud ones. createOptions turns bridge parameters into connection options and
 * filters, and getDatabaseImporter connects once to read the version and caches the importer.
 * browse lists schemas or a package tree for a browser. The version switch reads streamReader when
 * a backup reader exists, otherwise dbImporter, so getBackupStreamReader or getDatabaseImporter
 * must run before getSingleModelProcessor or getDirectoryImporter.
 */
package MITI.bridges.jdbc4.Import.database.saphana;

import MITI.MIRException;
import MITI.bridges.dataquality.DataQualityBridgeOptions;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.DualModelImport;
import MITI.bridges.jdbc4.Import.DataQuality.DatabaseDataProfiler;
import MITI.bridges.jdbc4.Import.DataQuality.IQuerySyntaxAdapter;
import MITI.bridges.jdbc4.Import.backup.BackupStreamReader;
import MITI.bridges.jdbc4.Import.backup.BackupStreamWriter;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.backup.SapHanaBackupStreamReader;
import MITI.bridges.jdbc4.Import.database.backup.SapHanaBackupStreamWriter;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.metadata.connection.DatabaseEnvironmentImporter;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mir.ModelProcessor;
import MITI.bridges.jdbc4.Import.database.multimodel.DirectoryImporterAbstract;
import MITI.bridges.jdbc4.Import.database.objects.DbObject;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.saphana.metadata.SAPHanaDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.saphana.metadata.SapHanaCloudDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.saphana.mir.SapHanaCloudModelProcessor;
import MITI.bridges.jdbc4.Import.database.saphana.mir.SapHanaModelProcessor;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.sqlfilter.SqlFilterParser;
import MITI.bridges.sqlfilter.SqlFilterPrinter;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcSAPHana.MBI_JDBC4HANA;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRStoreModel;
import MITI.util.MiscParams;

import java.io.File;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Set;
import java.util.SortedSet;

/**
 * <p> The Import Bridge class for exporting a model from an DataBase and importing it to a Model
 * Repository </p>
 *
 */
public class SAPHanaImportBridge extends ImportBridge implements DualModelImport {
    /**
     * Cached importer, created on the first getDatabaseImporter call and reused for later
     * catalogs; it is set only when the reported major version is 2 or lower, or exactly 4.
     */
    private SAPHanaDatabaseImporter dbImporter = null;
    /**
     * Set by getBackupStreamReader; when non-null its version takes precedence over dbImporter in
     * the version switches.
     */
    private SapHanaBackupStreamReader streamReader = null;
    /**
     * Driver option key through which the catalog name reaches the connection, since the JDBC URL
     * carries only host and port.
     */
    private static final String DRIVER_OPTION_NAME = "databaseName";
    /**
     * Native type given to every folder built by buildPackageHierarchy.
     */
    protected static final String PACKAGE = "Package";

    /**
     * The constructor instantiation of the import bridge
     */
    public SAPHanaImportBridge() {
        super();
        // This is a static flag on DbObject, so setting it affects every DbObject in the process,
        // not just this bridge instance.
        DbObject.isTruncateMode = true;
    }

    @Override
    protected BackupStreamWriter getBackupStreamWriter(final File file, StreamingLoader loader) {
        return new SapHanaBackupStreamWriter(file, loader);
    }

    @Override
    protected BackupStreamReader getBackupStreamReader(final File file) {
        // The reader is kept so that later version checks can use the backup's major version
        // instead of opening a connection.
        streamReader = new SapHanaBackupStreamReader(file);
        return streamReader;
    }

    @Override
    protected ModelProcessor getSingleModelProcessor(final ImportOptions options) {
        // A backup of major version 2 yields SapHanaModelProcessor and one of version 4 yields
        // SapHanaCloudModelProcessor; without a backup, dbImporter must already have been set by
        // getDatabaseImporter.
        if (streamReader != null) {
            if (streamReader.getMajorVersion() <= 2) {
                return new SapHanaModelProcessor(options);
            } else {
                return new SapHanaCloudModelProcessor(options);
            }
        } else {
            if (dbImporter.getMajorVersion() <= 2) {
                return new SapHanaModelProcessor(options);
            } else {
                return new SapHanaCloudModelProcessor(options);
            }
        }
    }

    @Override
    protected DatabaseDataProfiler getDatabaseDataProfiler(final DatabaseEnvironmentImporter importer,
            final MIRStoreModel model, final int importId, final IQuerySyntaxAdapter adapter,
            final DataQualityBridgeOptions options, final boolean writeCatalog) {
        return new SapHanaDatabaseDataProfiler(importer, model, importId, adapter, options, writeCatalog);
    }

    @Override
    protected ImportOptions createOptions(final BridgeOptions options) throws MIRException {

        final String host = options.getValue(MBI_JDBC4HANA.BP_HOST, false);
        final String port = options.getValue(MBI_JDBC4HANA.BP_PORT, false);
        final String databaseNames = options.getValue(MBI_JDBC4HANA.BP_DATABASE_NAME, false);
        final String user = options.getValue(MBI_JDBC4HANA.BP_USER, false);
        final String password = options.getValue(MBI_JDBC4.BP_PASSWORD, false);
        final String schemasText = options.getValue(MBI_JDBC4HANA.BP_SAP_HANA_SCHEMA, false);
        final String tablesText = options.getValue(MBI_JDBC4.BP_TABLES, false);
        final String packagesText = options.getValue(MBI_JDBC4HANA.BP_SAP_HANA_PACKAGE, false);
        final String miscellaneousText = options.getValue(MBI_JDBC4.BP_MISCELLANEOUS, false);
        // With no JDBC-specific parameters the URL is built from host and port alone; the database
        // name is supplied later as the databaseName driver option.
        final String jdbcSpecificParameters = null;
        final String connectionAdvString = buildJdbcUrl("jdbc:sap://", host, ":", port, jdbcSpecificParameters, null);

        final SapHanaImportOptions importOptions = new SapHanaImportOptions("com.sap.db.jdbc.Driver", connectionAdvString);
        // Stored in the inherited options field before initCommonOptions, so getDatabaseImporter
        // and browse later work on this same object.
        this.options = importOptions;

        super.initCommonOptions(importOptions, options);
        importOptions.setUser(user);
        importOptions.setPassword(password);
        // The text may name several databases; getCatalogs holds them all, while getCatalog is the
        // single one reported in the warning below.
        importOptions.setCatalogs(databaseNames);
        final MiscParams miscellaneous = MiscParams.parse(miscellaneousText);

        // Warn when several databases are given without a multi-model import
        if ((importOptions.getCatalogs().size() > 1) && !miscellaneous.contains("-multiModel")) {
            MBI_JDBC4HANA.WRN_SEVERAL_DB_SPECIFIED.log(databaseNames, importOptions.getCatalog());
        }
        importOptions.setSchemas(schemasText);
        importOptions.setPackages(packagesText);
        // Each filter is parsed from the raw parameter text; the package filter instead reads
        // getPackagesText, that is, the text as stored by setPackages.
        importOptions.setSchemasFilter(
                new SqlFilterPrinter(new SqlFilterParser(schemasText), SqlFilterPrinter.TargetType.Schema));
        importOptions.setTableFilter(
                new SqlFilterPrinter(new SqlFilterParser(tablesText), SqlFilterPrinter.TargetType.Table));
        importOptions.setPackagesFilter(
                new SqlFilterPrinter(new SqlFilterParser(importOptions.getPackagesText()), SqlFilterPrinter.TargetType.Package));
        importOptions.setMiscellaneous(miscellaneousText);

        printJdbcUrlConstructedLogMessage(importOptions);

        return importOptions;

    }

    @Override
    protected boolean isSchemaParameter(final String parameterId) {
        return parameterId.equals(MBI_JDBC4HANA.BP_SAP_HANA_SCHEMA.getParameterId());
    }

    /**
     * Not an override; browse uses it to route the package parameter to the package tree.
     */
    protected boolean isPackageParameter(final String parameterId) {
        return parameterId.equals(MBI_JDBC4HANA.BP_SAP_HANA_PACKAGE.getParameterId());
    }

    @Override
    public DatabaseImporter getDatabaseImporter(final String catalogName) throws MIRException {
        // Only the first call connects and chooses the implementation, so the server version is
        // read once per bridge instance; later calls just switch the cached importer to another
        // catalog.
        if (dbImporter == null) {
            // The driver option must be set before the connection is opened so that it targets
            // catalogName.
            options.addDriverOption(DRIVER_OPTION_NAME, catalogName);
            DatabaseEnvironmentImporter importer = null;
            try {
                importer = new DatabaseEnvironmentImporter(options, DatabaseImporter.isRequireDatabaseConnection);
            } catch (final SQLException e) {
                BLIB.DBG_DEBUG.log("Can not load database verion.");
                // The SQLException becomes a MIRException carrying the connection string and the
                // driver's message.
                throw new MIRException(
                        MBI_JDBC4.MSG_CONNECTION_FAILED.getMessage(options.getConnectionString(), e.getMessage()));
            }
            // Major version 2 or lower creates the classic importer, exactly 4 creates the cloud
            // one, and other values create neither.
            if (importer.getDatabaseMajorVersion() <= 2) {
                dbImporter = new SAPHanaDatabaseImporter(options);
            } else if (importer.getDatabaseMajorVersion() == 4) {
                dbImporter = new SapHanaCloudDatabaseImporter(options);
            }
        } else {
            dbImporter.setCatalog(catalogName, DRIVER_OPTION_NAME);
        }
        return dbImporter;
    }

    @Override
    public MIRDirectoryStructureModel browse(final String type, final BridgeOptions options) throws MIRException {
        // Browse mode is flagged before init so that init and everything after it runs in browse
        // mode.
        IsBrowseMode = true;
        init(options);

        DatabaseImporter databaseImporter = null;

        final MIRDirectoryStructureModel directory = new MIRDirectoryStructureModel();

        directory.setImportDate(MIRDate.getCurrentDate());
        final MIRMetadataOrigin origin = generateMetadataOrigin();
        origin.setProfileId(getDirectoryProfileId());
        directory.addMetadataOrigin(origin);

        // The parameter id being browsed selects the output: the schema parameter gives a flat
        // schema list, the package parameter gives a package tree, and any other id returns a
        // directory holding only its metadata origin.
        if (isSchemaParameter(type)) {
            databaseImporter = getDatabaseImporter(this.options.getCatalog());
            databaseImporter.loadProperties();
            // Drops the schema filter from the shared options before the schema list is read;
            // later code reading this options object sees no schema filter.
            this.options.setSchemasFilter(null);
            final Set allSchemaNames = databaseImporter.getAllSchemaNames();
            // On a null or empty set only a message is logged and the directory stays unnamed;
            // otherwise it is named host, backslash, database, e.g. host h1 and database DB1 give
            // h1\DB1, and an empty host gives just DB1.
            if ((allSchemaNames == null) || allSchemaNames.isEmpty()) {
                MBI_JDBC4.MSG_SCHEMAS_LIST_LOAD_FAILED.log();
            } else {
                // Database name will be shown in the browser
                directory
                        .setName((databaseImporter.getHostName().isEmpty() ? "" : databaseImporter.getHostName() + '\\')
                                + databaseImporter.getDbName());

                for (final Schema s : (Collection<Schema>) (Collection) databaseImporter.getSchemas()) {
                    final String schemaName = s.getName();

                    final String nativeType = "Schema";
                    final String nativeId = s.getName();

                    // System schemas get the native type "System schema", so the browser can tell
                    // them apart from ordinary schemas.
                    if (!s.isSystem()) {
                        createContent(schemaName, nativeId, nativeType, directory);
                    } else {
                        createContent(schemaName, nativeId, "System schema", directory);
                    }
                }
            }
        } else if (isPackageParameter(type)) {

            databaseImporter = getDatabaseImporter(this.options.getCatalog());
            databaseImporter.loadProperties();
            ((SapHanaImportOptions) this.options).setPackagesFilter(null);

            // The same empty check and directory naming as the schema branch apply to packages.
            final Set allPackageNames = ((SAPHanaDatabaseImporter) databaseImporter).getAllPackageNames();
            if ((allPackageNames == null) || allPackageNames.isEmpty()) {
                MBI_JDBC4HANA.WRN_PACKAGE_LIST_LOAD_FAILED.log();
            } else {
                // Database name will be shown in the browser
                directory
                        .setName((databaseImporter.getHostName().isEmpty() ? "" : databaseImporter.getHostName() + '\\')
                                + databaseImporter.getDbName());

                // Each package is added on its own; packages that share a dotted prefix merge into
                // the same folders.
                for (final Package pack : ((SAPHanaDatabaseImporter) databaseImporter).getPackages()) {
                    buildPackageHierarchy(directory, pack.getName());
                }
            }
        }

        return directory;
    }

    /**
     * Splits a dotted name into nested folders and reuses existing ones, e.g. "a.b.c" gives root a
     * (native id a), child b (id a.b) and child c (id a.b.c); adding "a.b.d" afterwards reuses a
     * and b and adds only d. Root lookup goes through dsModel.getFolderContent, child lookup
     * through the case-insensitive getFolder.
     */
    private void buildPackageHierarchy(final MIRDirectoryStructureModel dsModel, final String packageName) {

        final int firstDotPosition = packageName.indexOf('.', 0);
        MIRFolder previousFolder = null;
        if (firstDotPosition == -1) {
            // there is no dot and thus appropriate package is root
            // check
            // if folder is not null than it is found and it is not necessary
            // to create appropriate object
            final MIRFolder folderContent = (MIRFolder) dsModel.getFolderContent(packageName);
            if (folderContent == null) {
                final MIRFolder folder = new MIRFolder();
                folder.setNativeId(packageName);
                folder.setName(packageName);
                folder.setNativeType(PACKAGE);
                dsModel.addFolderContent(folder);
            }
        } else {
            // firstly search for first element
            final String firstDotPosString = packageName.substring(0, firstDotPosition);
            final String nativeId = firstDotPosString;
            previousFolder = (MIRFolder) dsModel.getFolderContent(firstDotPosString);
            if (previousFolder == null) {
                // if element was not found than we have create appropriate
                // folder
                previousFolder = new MIRFolder();
                previousFolder.setName(firstDotPosString);
                previousFolder.setNativeId(nativeId);
                previousFolder.setNativeType(PACKAGE);
                dsModel.addFolderContent(previousFolder);
            }

            // we have found the first element / folder or could also have
            // created it and need to construct further path
            int lastSearchPos = firstDotPosition;
            MIRFolder nextFolder = null;
            String name;
            String idMir;
            // Each pass handles the segment after lastSearchPos; the loop ends once indexOf finds
            // no further dot and the last segment is done.
            while (lastSearchPos != -1) {
                final int newSearchPos = packageName.indexOf('.', lastSearchPos + 1);

                if (newSearchPos == -1) {
                    // if no dot is left that means in fact that we work on
                    // last element
                    name = packageName.substring(lastSearchPos + 1);
                    // The last segment's native id is the full package name, and each inner
                    // segment's id is the prefix up to its own end.
                    idMir = packageName;
                } else {
                    // try to get substring between the dots
                    name = packageName.substring(lastSearchPos + 1, newSearchPos);
                    idMir = packageName.substring(0, newSearchPos);
                }
                nextFolder = getFolder(previousFolder, name);
                if (nextFolder == null) {
                    // if still element was not found than we create
                    // appropriate
                    // folder
                    nextFolder = new MIRFolder();
                    nextFolder.setName(name);
                    nextFolder.setNativeId(idMir);
                    nextFolder.setNativeType(PACKAGE);
                    previousFolder.addFolderContent(nextFolder);
                }
                previousFolder = nextFolder;
                lastSearchPos = newSearchPos;
            }
        }
    }

    /**
     * Linear scan that skips non-folder contents and returns the first folder whose name matches
     * ignoring case, or null if none does.
     */
    private MIRFolder getFolder(final MIRFolder folder, final String name) {
        for (final MIRFolderContent content : (SortedSet<MIRFolderContent>) (SortedSet) folder.getFolderContents()) {
            if (content instanceof MIRFolder) {
                final MIRFolder subFolder = (MIRFolder) content;
                if (subFolder.getName().equalsIgnoreCase(name)) {
                    return subFolder;
                }
            }
        }
        return null;
    }

    @Override
    protected int getDirectoryProfileId() {
        return ProfileIds.RDBMS_RELATIONAL_DATABASE__BROWSING;
    }

    @Override
    public int getModelProfileId() {
        return ProfileIds.RDBMS_RELATIONAL_DATABASE__DATABASE;
    }

    @Override
    protected DirectoryImporterAbstract getDirectoryImporter(final BridgeOptions bridgeOptions,
            final StreamingLoader streamingLoader) {
        // Same version switch as getSingleModelProcessor: a backup's version wins, otherwise
        // dbImporter must already be set.
        if (streamReader != null) {
            if (streamReader.getMajorVersion() <= 2) {
                return new SapHanaDirectoryImporter();
            } else {
                return new SapHanaCloudDirectoryImporter();
            }
        } else {
            if (dbImporter.getMajorVersion() <= 2) {
                return new SapHanaDirectoryImporter();
            } else {
                return new SapHanaCloudDirectoryImporter();
            }
        }
    }

}
