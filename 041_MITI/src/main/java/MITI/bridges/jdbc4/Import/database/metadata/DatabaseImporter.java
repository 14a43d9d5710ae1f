/*
 * Defines the base for database-specific metadata importers. The constructors call init, which
 * obtains a database environment, checks the driver against the subclass's JdbcDriverInfo and
 * verifies access to the metadata tables. Subclasses implement the abstract load methods and pass
 * what they read to the add methods, which fill one store per object kind. loadMetadata runs the
 * selected loaders as SqlThreads, waits for them, closes the main connection, and then starts a
 * separate features thread that streams into a bounded queue ended by a sentinel. Consumers drain
 * the stores through the getNext methods. subLoader chains these steps for one catalog: clear the
 * stores, switch the catalog, validate the schema filter, load properties, then load metadata.
 */
package MITI.bridges.jdbc4.Import.database.metadata;

import MITI.MIRException;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.jdbc4.Import.DataQuality.IQuerySyntaxAdapter;
import MITI.bridges.jdbc4.Import.database.IJDBCSessionClosable;
import MITI.bridges.jdbc4.Import.database.JdbcSimpleTimer;
import MITI.bridges.jdbc4.Import.database.SchemaChecksumData;
import MITI.bridges.jdbc4.Import.database.metadata.connection.DatabaseEnvironmentImporter;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mimb.JdbcImportOptions;
import MITI.bridges.jdbc4.Import.database.multimodel.IMultiModelDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.objects.Argument;
import MITI.bridges.jdbc4.Import.database.objects.Association;
import MITI.bridges.jdbc4.Import.database.objects.Catalog;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Constraint;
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
import MITI.bridges.sqlfilter.JdbcSqlFilterPrinter;
import MITI.bridges.sqlfilter.SqlFilterParser;
import MITI.bridges.sqlfilter.SqlFilterPrinter;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;
import MITI.util.DateUtil;
import MITI.util.Tuple;
import MITI.util.log.MIRLogger;

import java.io.StringWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles the process for importing different types of metadata for different database's.
 *
 */
public abstract class DatabaseImporter implements StreamingLoader, FilterValidator.ISchemaNamesProvider, IJDBCSessionClosable, IQuerySyntaxAdapter, IMultiModelDatabaseImporter {

    /**
     * Class represents data type name in both mimb and database metadata,
     * Also it provides information hot to deal with it's precession
     *
     */
    public static class DataTypeInfo {
        // The type name 
        private String mirTypeName;

        // Flag to identify whether type is a standard numeric type or not.
        private boolean isNumericType;

        // Flag to over location of the sign in the precession of this type.
        // If  'true' number width will be (bitcount + 1) else will be bitcount.
        private boolean isSigned;
        /**
         * Unit of the typeLength passed to getTypePrecision: Byte makes it multiply the length by
         * 8 before converting, and Bit uses the length as is.
         */
        public enum NumericTypeLengthDimension{Bit, Byte}

        /**
         * When positive, getTypePrecision returns this value and ignores length and sign. Only the
         * two-argument constructor sets it; 0 means the precision is computed from the length.
         */
        private int staticPrecision = 0;
        NumericTypeLengthDimension numericLengthDimension = NumericTypeLengthDimension.Bit;
        

        /**
         * Used for types whose precision comes from a length. staticPrecision stays 0, so
         * getTypePrecision takes the numeric or pass-through path.
         */
        public DataTypeInfo(String mirTypeName, boolean isNumericType, boolean isSigned) {
            this.mirTypeName = mirTypeName;
            this.isNumericType = isNumericType;
            this.isSigned = isSigned;
        }
        
        /**
         * Used for types with a fixed precision. isNumericType stays false, so if staticPrecision
         * is 0 or negative, getTypePrecision returns the length unchanged.
         */
        public DataTypeInfo(String mirTypeName, int staticPrecision) {
            this.mirTypeName = mirTypeName;
            this.staticPrecision = staticPrecision;
        }
        
        /**
         * Returns the number of decimal digits in the largest unsigned value that fits in bitcount
         * bits. It pads an empty string to bitcount spaces, turns them into '1's, parses that as
         * base 2 and measures the decimal string. For example, 8 bits gives 11111111 = 255, so 3,
         * and 16 bits gives 65535, so 5. A bitcount of 0 or less returns 0.
         */
        public static int convertBitsToPrecision(int bitcount) {

            int result = 0;
            if (bitcount > 0) {
                // Long.parseLong only accepts up to 63 one-bits (Long.MAX_VALUE, 19 digits). At 64
                // bits or more it throws NumberFormatException, which leads to the estimate below.
                try {
                    // the fastest way to calculate the approx number of digits
                    result = String.valueOf(Long.parseLong(String.format("%1$" + bitcount + "s", "").
                                                replace(' ', '1'), 2)).length();
                } catch (NumberFormatException numFormExc) {
                    // Estimates the digit count as bits times log10(2). For 64 bits this is
                    // round(19.27) = 19, and for 128 bits it is round(38.53) = 39.
                    result = (int)Math.round(Math.log10(2) * bitcount);
                }
            }
            
            return result;
        }

        /**
         * Computes a column precision. A positive staticPrecision wins; otherwise non-numeric
         * types return typeLength unchanged. Numeric types convert the length to bits, then to
         * decimal digits, and add one position for the sign. Example: a signed 4-byte type becomes
         * 32 bits, whose maximum is 4294967295 (10 digits), so the result is 11. An unsigned
         * 2-byte type gives 5.
         */
        public int getTypePrecision(int typeLength, NumericTypeLengthDimension lengthDimension) {
            
            if (this.staticPrecision > 0) 
                return this.staticPrecision;
            
            
            if (isNumericType) {
                // Byte lengths are scaled to bits here because convertBitsToPrecision expects a
                // bit count.
                typeLength *= (lengthDimension == NumericTypeLengthDimension.Byte) ? 8 : 1;

                // the fastest way to calculate the approx number of digits
                int bitCount = convertBitsToPrecision(typeLength);

                // add the sign width
                typeLength = bitCount + (isSigned ? 1 : 0);
            }
            // For numeric types this value has been replaced by the digit count plus sign;
            // otherwise it is the caller's length unchanged.
            return typeLength;
        }

        public String getMirTypeName() {
            return mirTypeName;
        }
    }

    /**
     * Const to filter SqlText result set.
     */
    public static final String PROCEDURE = "PROCEDURE";
    public static final String FUNCTION = "FUNCTION";

    /**
     * Holds the minimum driver name, driver version and JDBC level a concrete importer accepts.
     * compareTo records every mismatch in errors, and getErrorMessage adds missing metadata
     * capabilities and returns the full text. errors is never reset, so repeated calls on one
     * instance accumulate lines.
     */
    protected class JdbcDriverInfo {

        private String driverName;
        /**
         * The -1 defaults are always overwritten, because the only constructor assigns all four
         * version fields.
         */
        private int bridgeOfficialDriverMajorVersion = -1;
        private int bridgeOfficialDriverMinorVersion = -1;
        private int bridgeOfficialJdbcMajorVersion = -1;
        private int bridgeOfficialJdbcMinorVersion = -1;
        /**
         * Collects one tab-indented line per problem found by compareTo and getErrorMessage.
         */
        StringBuilder errors = new StringBuilder();

        public JdbcDriverInfo(String driverName, int bridgeOfficialDriverMajorVersion, int bridgeOfficialDriverMinorVersion, int bridgeOfficialJdbcMajorVersion, int bridgeOfficialJdbcMinorVersion) {
            this.driverName = driverName;
            this.bridgeOfficialDriverMajorVersion = bridgeOfficialDriverMajorVersion;
            this.bridgeOfficialDriverMinorVersion = bridgeOfficialDriverMinorVersion;
            this.bridgeOfficialJdbcMajorVersion = bridgeOfficialJdbcMajorVersion;
            this.bridgeOfficialJdbcMinorVersion = bridgeOfficialJdbcMinorVersion;
        }

        /**
         * Returns true only when the driver name matches ignoring case and both the driver version
         * and the JDBC level are at least the expected ones. It is not a Comparable ordering.
         * Every check runs even after a failure, so errors lists all mismatches, not just the
         * first.
         */
        public boolean compareTo(DatabaseEnvironmentImporter dbEnv) {
            String driverName = dbEnv.getDriverName();
            int jdbcMajorVersion = dbEnv.getJdbcMajorVersion();
            int jdbcMinorVersion = dbEnv.getJdbcMinorVersion();
            int driverMajorVersion = dbEnv.getDriverMajorVersion();
            int driverMinorVersion = dbEnv.getDriverMinorVersion();
            boolean result = true;

            if (!this.driverName.equalsIgnoreCase(driverName)) {
                errors.append(String.format("\t- Driver name is '%s' while '%s' is expected.\n", driverName, this.driverName));
                result = false;
            }
            // Version rule: a lower major version fails; an equal major with a lower minor fails;
            // a higher major passes whatever the minor. With 4.2 expected, 3.9 fails on the major,
            // 4.1 fails on the minor, and 5.0 passes because 4 >= 5 is false.
            if (bridgeOfficialDriverMajorVersion > driverMajorVersion) {
                registerDriverVersionError(driverMajorVersion, driverMinorVersion);
                result = false;
            } else {
                if (bridgeOfficialDriverMajorVersion >= driverMajorVersion && bridgeOfficialDriverMinorVersion > driverMinorVersion) {
                    registerDriverVersionError(driverMajorVersion, driverMinorVersion);
                    result = false;
                }
            }

            // Applies the same major/minor rule to the JDBC level the environment reports.
            if (bridgeOfficialJdbcMajorVersion > jdbcMajorVersion) {
                registerJdbcDriverVersionError(jdbcMajorVersion, jdbcMinorVersion);
                result = false;
            } else {
                if (bridgeOfficialJdbcMajorVersion >= jdbcMajorVersion && bridgeOfficialJdbcMinorVersion > jdbcMinorVersion) {
                    registerJdbcDriverVersionError(jdbcMajorVersion, jdbcMinorVersion);
                    result = false;
                }
            }
            return result;
        }

        private void registerDriverVersionError(int driverMajorVersion, int driverMinorVersion) {
            errors.append(String.format("\t- Driver version is '%s.%s' while '%s.%s' is expected.\n", driverMajorVersion, driverMinorVersion,
                    bridgeOfficialDriverMajorVersion, bridgeOfficialDriverMinorVersion));
        }

        public void registerJdbcDriverVersionError(int jdbcMajorVersion, int jdbcMinorVersion) {
            errors.append(String.format("\t- JDBC Level is '%s.%s' while '%s.%s' is expected.\n", jdbcMajorVersion, jdbcMinorVersion,
                    bridgeOfficialJdbcMajorVersion, bridgeOfficialJdbcMinorVersion));
        }

        /**
         * Adds a "missing" line for each metadata call the environment reports as unsupported,
         * then returns everything recorded so far, including compareTo's lines. The names go
         * through a HashSet, so the order of these lines is not fixed.
         */
        public String getErrorMessage(DatabaseEnvironmentImporter dbEnv) {
            Set<String> missingFunctions = new HashSet<String>();

            if (!dbEnv.isSupportedJdbcMajorVersion()) {
                missingFunctions.add("getJDBCMajorVersion");
            }
            if (!dbEnv.isSupportedJdbcMinorVersion()) {
                missingFunctions.add("getJDBCMinorVersion");
            }
            if (!dbEnv.isSupportedDriverName()) {
                missingFunctions.add("getDriverName");
            }
            if (!dbEnv.isSupportedDriverVersion()) {
                missingFunctions.add("getDriverVersion");
            }
            if (!dbEnv.isSupportedProductName()) {
                missingFunctions.add("getDatabaseProductName");
            }

            for (String function : missingFunctions) {
                errors.append(String.format("\t- Function '%s' is missing\n", function));
            }

            return errors.toString();
        }
    }

    /**
     * Null unless a subclass assigns it. While driver validation is enabled, init needs it set
     * before validateDatabaseEnvironment runs, or an IllegalStateException is thrown.
     */
    protected JdbcDriverInfo driverInfo = null;

    /**
     * @return Returns driver restrictions.
     */
    protected JdbcDriverInfo getJdbcDriverInfo() {
        return driverInfo;
    }
    /**
     * Table names given to PermissionValidator in init. setMetadataTables(String[]) fills it;
     * otherwise it stays null.
     */
    String[] metadataTables = null;

    /**
     * Static, so it is shared by every importer in the JVM. When false, init skips creating the
     * environment, validating the driver and checking permissions. The value is also passed to
     * each new DatabaseEnvironmentImporter.
     */
    public static boolean isRequireDatabaseConnection = true;

    /**
     * Holds the reference to the options for import.
     */
    protected ImportOptions options = null;

    /**
     * Holds the reference to the current driver log stream.
     */
    private StringWriter driverLog = null;

    /**
     * Instance of the data type converter.
     */
    protected MIRDataTypeConverter typeConverter = null;

    /**
     * Name and domain of the host where the JDBC we bridge to is running from.
     */
    protected String hostName = "";



    /**
     * Default returned by getDomainName until a subclass assigns a value.
     */
    protected String domainName = "unknown.domain";
    /**
     * Name, type-name, version and description of the database.
     */
    private String dbName = "";
    protected String vendorName = "";
    protected String dbDescription = "";
    private String dbType = "";

    /**
     Catalogs
     */
    private LinkedList <Catalog> catalogs = new LinkedList<>();

    /**
     * Metadata stores filled by the loaders.
     */
    private ArrayList<Classifier> classifiers = new ArrayList<>();
    /**
     * Holds at most one schema per name, because addSchema drops later duplicates. getSchema,
     * getAllSchemaNames and the schema filter all read this list.
     */
    private ArrayList<Schema> schemas = new ArrayList<>();

    /**
     * Filled through addCandidateKeyColumn, which synchronizes on this importer; most other add
     * methods in this class do not synchronize.
     */
    private ArrayList<KeyColumn> ckColumns = new ArrayList<>();
    private ArrayList<Association> fkColumns = new ArrayList<>();
    private ArrayList<IndexMember> idxMembers = new ArrayList<>();
    private ArrayList<Procedure> procedures = new ArrayList<>();
    private ArrayList<Argument> arguments = new ArrayList<>();
    /**
     * addSynonym routes each synonym by its type into either this list or publicSynonyms below.
     */
    private ArrayList<Synonym> privateSynonyms = new ArrayList<>();
    private ArrayList<Synonym> publicSynonyms = new ArrayList<>();
    /**
     * Can be written by two loader threads at once: the SQL-text loader, and the trigger loader
     * through registerTrigger. Both paths add under this importer's monitor.
     */
    private ArrayList<SqlText> sqlTexts = new ArrayList<>();
    private ArrayList<Trigger> triggers = new ArrayList<>();
    private ArrayList<Sequence> sequences = new ArrayList<>();
    private ArrayList<Constraint> constraints = new ArrayList<>();
    /**
     * Metadata that is loaded in its own separate thread; NULL_FEATURE marks the end of the stream.
     */
    private static final Feature NULL_FEATURE = new Feature("", "", "", "", "");
    /**
     * Bounded to 500 entries. Once the queue is full, addFeature on the features thread blocks
     * until getNextFeature takes one, so feature loading advances only as fast as it is consumed.
     * NULL_FEATURE is detected by identity, not by its empty field values.
     */
    private LinkedBlockingDeque <Feature> features = new LinkedBlockingDeque<>(500);

    /**
     * Some of dbms can support 'operation' overloading.
     */
    public boolean supportsOperationsOverloading = false;
    /**
     * Indicates whether it is a system that has no database and schema.
     * Each bridge should set this as needed.
     */
    protected boolean isSchemalessSystem = false;

    /**
     * Either supplied to a constructor and reused by init, or created in init. It supplies the
     * main connection used by most loaders and queries.
     */
    protected DatabaseEnvironmentImporter dbEnv = null;

    /**
     * setCaseSensitive narrows this value to a byte before storing it on the catalog or schema.
     */
    protected abstract int getCaseSensitive();

    /**
     * Load properties.
     * @throws MIRException
     */
    protected abstract void loadProperties(Connection connection) throws MIRException;

    /**
     * Load catalogs.
     * @throws MIRException
     */
    protected abstract void loadCatalogs(Connection connection) throws MIRException;

    /**
     * Called on the main connection by getAllSchemaNames and getProcedureNames. Its results reach
     * this class only through addSchema.
     */
    protected abstract void loadSchemas(Connection connection) throws MIRException;

    /**
     * Runs on the "classifiers" thread with that thread's connection. getClassifiers joins that
     * thread before returning the store.
     */
    protected abstract void loadClassifiers(Connection connection, Collection<Schema> filteredSchemas) throws MIRException;

    /**
     * Runs on the separate features thread, which always opens its own connection and starts only
     * after the other loaders have finished and the main connection is closed.
     */
    protected abstract void loadFeatures(Connection connection, Collection<Schema> filteredSchemas) throws MIRException;

    /**
     * These loaders can be called in parallel.
     * @param connection
     * @param filteredSchemas
     * @throws MIRException
     */
    protected abstract void loadCandidateKeyColumns(Connection connection, Collection<Schema> filteredSchemas) throws MIRException;

    protected abstract void loadForeignKeyColumns(Connection connection, Collection<Schema> filteredSchemas) throws MIRException;

    protected abstract void loadIndexMembers(Connection connection, Collection<Schema> filteredSchemas) throws MIRException;

    protected abstract void loadProcedures(Connection connection, Collection<Schema> filteredSchemas) throws MIRException;

    protected abstract void loadArguments(Connection connection, Collection<Schema> filteredSchemas) throws MIRException;

    protected abstract void loadSynonyms(Connection connection, Collection<Schema> filteredSchemas) throws MIRException;

    protected abstract void loadSqlTexts(Connection connection, Collection<Schema> filteredSchemas) throws MIRException;

    /**
     * Runs on the "properties" thread. That thread has no target collection, so the monitor
     * watches no store for it.
     */
    protected abstract void loadTimeProperties(Connection connection, Collection<Schema> filteredSchemas) throws MIRException;

    public boolean isSchemalessSystem() {
        return isSchemalessSystem;
    }

    public void setIsSchemalessSystem(boolean isSchemalessSystem) {
        this.isSchemalessSystem = isSchemalessSystem;
    }

    /**
     * Exposes the subclass's case-sensitivity value for the schema-name provider role.
     */
    public int getSchemaCaseSensitive() {
        return getCaseSensitive();
    }

    /**
     * The default adds nothing. The triggers thread still starts when the options ask for
     * triggers, and it just finishes at once.
     */
    protected void loadTriggers(Connection connection, Collection<Schema> filteredSchemas) throws MIRException {
    }

    /**
     * The default adds nothing, so the sequences thread ends immediately unless a subclass
     * overrides this.
     */
    protected void loadSequences(Connection connection, Collection<Schema> filteredSchemas) throws MIRException {
    }

    /**
     * Empties every store, including the catalogs (so getCatalogs loads them again) and any
     * features still queued. setCatalog and subLoader call this before loading another catalog.
     */
    public void metadataStoresClear() {
        catalogs.clear();
        schemas.clear();
        classifiers.clear();
        features.clear();
        ckColumns.clear();
        fkColumns.clear();
        idxMembers.clear();
        procedures.clear();
        arguments.clear();
        privateSynonyms.clear();
        publicSynonyms.clear();
        sqlTexts.clear();
        triggers.clear();
        sequences.clear();
        constraints.clear();
    }

    /**
     * Field initializers run before the constructor body, so the two-argument constructor sets
     * this to false before it calls init.
     */
    private boolean isNeedDriverValidate = true;

    /**
     * Every constructor ends in init, so the driver checks and the permission check happen during
     * construction.
     */
    public DatabaseImporter(ImportOptions options) throws MIRException {
        init(options);
    }

    public DatabaseImporter(ImportOptions options, boolean isNeedDriverValidate) throws MIRException {
        this.isNeedDriverValidate = isNeedDriverValidate;
        init(options);
    }

    /**
     * Passing an existing environment makes init reuse it instead of loading the driver and
     * connecting again.
     */
    public DatabaseImporter(ImportOptions options, DatabaseEnvironmentImporter dbEnv) throws MIRException {
        this.dbEnv = dbEnv;
        init(options);
    }

    /**
     * The steps depend on each other: the environment must exist before validation and the
     * permission check use its connection, and setMetadataTables must fill metadataTables before
     * PermissionValidator reads them. A failed driver validation is only logged, while a failed
     * permission check throws.
     */
    public void init(ImportOptions options) throws MIRException {
        this.options = options;

        if (DatabaseImporter.isRequireDatabaseConnection) {
            if (dbEnv == null) {
                this.dbEnv = createDatabaseEnvironment();
            } else {
                BLIB.DBG_DEBUG.log(String.format("Reused database environment for %s %s", dbEnv.getProductName(), dbEnv.getStrVersion()));
            }
            if (isNeedDriverValidate) {
                String validationMessage = validateDatabaseEnvironment(dbEnv);
                // An empty string means the driver matched. A non-empty message is logged with the
                // driver class name, and the import goes on.
                if (!validationMessage.isEmpty()) {
                    MBI_JDBC4.MSG_VALIDATE_DRIVER_FAILED.log(options.getDriverClassName(), validationMessage);
                }
            }
                        
            setMetadataTables();
            PermissionValidator metaValidator = new PermissionValidator(dbEnv.getDbConnection(), metadataTables, this);
            if (!metaValidator.validate()) {
                throw new MIRException(MBI_JDBC4.ERR_METADATA_ISNT_ACCESSIBLE.getText());
            }
        }
    }

    /**
     * Returns an empty string when compareTo accepts the environment; otherwise it returns the
     * accumulated mismatch text.
     */
    private String validateDatabaseEnvironment(DatabaseEnvironmentImporter dbEnv) {
        String errors = "";
        JdbcDriverInfo driverInfo = getJdbcDriverInfo();
        if (driverInfo == null) {
            throw new IllegalStateException(String.format("Driver info was not provided. Driver - %s; version - %s", dbEnv.getDriverName(), dbEnv.getDriverVersion()));
        }
        if (!driverInfo.compareTo(dbEnv)) {
            errors = driverInfo.getErrorMessage(dbEnv);
        }

        return errors;
    }

    // The driver must be loaded once.
    private static boolean isDriverLoaded = false;

    /**
     * @return the name and version, etc. of the JDBC driver to bridge to:.
     */
    private DatabaseEnvironmentImporter createDatabaseEnvironment() throws MIRException {

        // handleLoadingDbObjectException always throws, so this method either returns the created
        // environment or raises a MIRException.
        DatabaseEnvironmentImporter dbRetrieveInfo = null;

        try {

            // isDriverLoaded is static, so after the first successful load in the JVM, no later
            // importer calls installDriver, whatever its driver class name.
            if(!isDriverLoaded) {
                try {
                    installDriver();
                    
                } catch (ClassNotFoundException ex) {
                    // These MIRExceptions are thrown inside the outer try. The catch below wraps
                    // them again, so the caller sees the connection-failed message with the load
                    // failure as its cause.
                    throw new MIRException(MBI_JDBC4.MSG_LOAD_DRIVER_FAILED.getMessage(options.getDriverClassName()));
                } catch (NoClassDefFoundError errDef) {
                    throw new MIRException(MBI_JDBC4.MSG_LOAD_DRIVER_FAILED.getMessage(options.getDriverClassName()));
                }
                
                BLIB.DBG_DEBUG.log(String.format("Loaded JDBC driver (%s)", options.getDriverClassName()));
                
                // Set only after installDriver returns, so a failed load is tried again by the
                // next importer.
                isDriverLoaded = true;
            }
            
            dbRetrieveInfo = getDatabaseEnvironmentImporterInstance();
            
        } catch (SQLException | MIRException ex) {
            handleLoadingDbObjectException(ex, MBI_JDBC4.MSG_CONNECTION_FAILED.getMessage(options.getConnectionString(), ex.getMessage()));
        }

        return dbRetrieveInfo;
    }

    /**
     * Loads the driver class named in the options so it can register itself. Subclasses can
     * override how the driver is loaded.
     */
    protected void installDriver() throws ClassNotFoundException, MIRException {
        Class.forName(options.getDriverClassName());
    }

    /**
     * Factory hook that creates the environment, which uses the same options and the static
     * connection flag.
     */
    protected DatabaseEnvironmentImporter getDatabaseEnvironmentImporterInstance() throws MIRException, SQLException {
        return new DatabaseEnvironmentImporter(options, isRequireDatabaseConnection);
    }

    /**
     * Loads database properties on the main connection of the current environment.
     */
    public void loadProperties() throws MIRException {
        loadProperties(dbEnv.getDbConnection());
    }

    @Override
    public boolean isImportStoredProceduresLineage() {
        return this.options.isImportStoredProceduresLineage();
    }

    /**
     * Adds the passed catalog to the catalogs collection.
     * @param catalog The catalog to add.
     */
    protected final void addCatalog(Catalog catalog) {
        // Null is ignored. When a catalog with the same name is already stored, the new one is
        // logged and dropped, so the first one added wins. Each call scans the whole list.
        if (catalog != null) {
            if (catalogs.stream().filter(catalogInternal -> catalogInternal.getName().equals(catalog.getName())).findAny().isPresent()) {
                BLIB.DBG_DEBUG.log("Warning: duplicated catalog names detected for catalog '" + catalog.getName() + "'.");
            } else {
                catalogs.add(catalog);
            }
        }
    }

    /**
     * @return a collection of catalogs.
     */
    public final List<Catalog> getCatalogs() throws MIRException {

        // Loads lazily, only while no catalog is stored and no restore path is set. When
        // restoring, it returns whatever was added, which may be empty. Load failures are wrapped
        // again through handleLoadingDbObjectException.
        if(catalogs.isEmpty() && !(options.getRestorePath() != null && !options.getRestorePath().isEmpty())) {
            try {
                loadCatalogs(dbEnv.getDbConnection());
            } catch (MIRException ex) {
                handleLoadingDbObjectException(ex, ex.getMessage());
            }
        }
        return catalogs;
    }

    /**
     * Matches names exactly and returns null when none match. catalogName must not be null while
     * catalogs are stored, since equals is called on it.
     */
    public Catalog getCatalog(String catalogName) {
        return catalogs.stream()
                .filter(catalog -> catalogName.equals(catalog.getName()))
                .findAny()
                .orElse(null);
    }


    /**
     * Adds the passed schema to the schemas collection.
     * @param schema The schema object to add.
     */
    protected final void addSchema(Schema schema) {
        // Same rules as addCatalog: null is ignored, and a later schema with an existing name is
        // logged and dropped.
        if (schema != null) {
            if (schemas.stream().filter(schemaInternal -> schemaInternal.getName().equals(schema.getName())).findAny().isPresent()) {
                BLIB.DBG_DEBUG.log("Warning: duplicated schema names detected for schema '" + schema.getName() + "'.");
            } else {
                schemas.add(schema);
            }
        }
    }

    /**
     * @return a collection of schemas in the repository.
     */
    public final Collection<Schema> getSchemas() {
        // Returns the live list rather than a copy, so clearFilteredSchemes, loadSchemas and
        // getNextSchema all change what callers see.
        return schemas;
    }


    /**
     * Returns the first schema whose name equals schemaName exactly, respecting case, or null when
     * there is none.
     */
    protected Schema getSchema(String schemaName) {
        for (Schema schema : schemas) {
            if (schema.getName().equals(schemaName)) {
                return schema;
            }
        }

        return null;
    }

    /**
     * Initializes the passed schema; does nothing by default.
     * @param schema The schema to initialize.
     */
    protected void initSchema(Connection dbConnection, Schema schema) {
    }

    /**
     * @return The full list of Procedure names and their types.
     */
    public final List<Tuple<String, String>> getProcedureNames(boolean isFilterProcedures) throws MIRException {
        // The procedure store is cleared first so this listing does not mix with earlier results.
        // The schemas are reloaded, and the procedures are loaded for all of them on the main
        // connection.
        procedures.clear();
        
        try {
            loadSchemas(dbEnv.getDbConnection());
            loadProcedures(dbEnv.getDbConnection(), schemas);
        } catch (MIRException ex) {
            handleLoadingDbObjectException(ex, ex.getMessage());
        }

        // Keeps only the first procedure seen for each name. Two overloads named P are reported
        // once, with the native type of whichever was added first.
        Set<String> nameSet = new HashSet<>();
        List<Tuple<String, String>> result = new ArrayList<>();
        for (Procedure procedure : procedures) {
            if (nameSet.add(procedure.getName())) {
                result.add(new Tuple<String, String>(procedure.getName(), procedure.getNativeType()));
            }
        }

        return result;
    }

    /**
     * Adds the passed classifier store.
     * @param classifier The classifier to add.
     */
    protected void addClassifier(Classifier classifier) {
        // Null is ignored. Unlike the key-column and SQL-text adders, this one does not
        // synchronize.
        if (classifier != null) {
            classifiers.add(classifier);
        }
    }

    /**
     * Adds the passed feature to the features store.
     * @param feature The feature to add.
     */
    protected void addFeature(Feature feature) {
        // put blocks while 500 features are queued. If the waiting thread is interrupted, the
        // feature is not queued and no error is reported.
        if (feature != null) {
            try {
                features.put(feature);
            } catch (InterruptedException ex) {
            }
        }
    }

    /**
     * The Default Identity information update of column Feature object.
     * Accepts Feature object and identity information as a parameters.
     * @param feature The passed column feature.
     * @param startValue The start value of identity column.
     * @param increment The increment value of identity column.
     * @param maxValue The max value of identity column.
     */
    public void updateFeatureAsIdentity(Feature feature, String startValue, String increment, String maxValue) {
        // The start, increment and maximum values are stored as the strings given, without parsing
        // or range checks.
        feature.setIsIdentity(true);
        feature.setStartValue(startValue);
        feature.setIncrement(increment);
        feature.setMaxValue(maxValue);
    }

    /**
     * Adds the passed candidate key column to the ckColumns collection.
     * @param ckColumn The passed candidate key column.
     */
    protected final synchronized void addCandidateKeyColumn(KeyColumn ckColumn) {
        // Synchronized on this importer, the same monitor used by addSqlText and registerTrigger.
        if (ckColumn != null) {
            ckColumns.add(ckColumn);
        }
    }

    /**
     * Adds the passed foreign key column to the fkColumns collection.
     * @param fkColumn The passed foreign key column.
     */
    protected final void addForeignKeyColumn(Association fkColumn) {
        if (fkColumn != null) {
            fkColumns.add(fkColumn);
        }
    }

    /**
     * Adds the passed index member to the indexes column collection.
     * @param indexMember The index member to add.
     */
    protected final void addIndexMember(IndexMember indexMember) {
        if (indexMember != null) {
            idxMembers.add(indexMember);
        }
    }

    /**
     * Adds the passed procedure column to the procedures collection.
     * @param procedure The passed procedure column.
     */
    protected final void addProcedure(Procedure procedure) {
        if (procedure != null) {
            procedures.add(procedure);
        }
    }

    /**
     * Adds the passed argument to the arguments collection.
     * @param argument The passed argument column.
     */
    protected final void addArgument(Argument argument) {
        if (argument != null) {
            arguments.add(argument);
        }
    }

    /**
     * Adds the passed synonym column to the synonyms collection.
     * @param synonym The passed synonym column.
     */
    protected final void addSynonym(Synonym synonym) {
        if (synonym != null) {
            // Only the PUBLIC type goes to publicSynonyms; every other type goes to
            // privateSynonyms.
            if (synonym.getSynonymType() == Synonym.SynonymType.PUBLIC) {
                publicSynonyms.add(synonym);
            } else {
                privateSynonyms.add(synonym);
            }
        }
    }

    /**
     * Adds the passed sql text to the SqlTexts list.
     * @param sqlText The SqlText to be added.
     */
    protected final synchronized void addSqlText(SqlText sqlText) {
        // Synchronized on this importer. Because that monitor is reentrant, registerTrigger can
        // call this from inside its own synchronized block.
        if (sqlText != null) {
            sqlTexts.add(sqlText);
        }
    }

    /**
     * Gets the SqlTexts list.
     * @returns A list of SqlTexts.
     */
    public final List<SqlText> getSqlTexts() {
        // Returns the live list, which getNextSqlText empties from the end.
        return sqlTexts;
    }

    /**
     * Remove all ViewText from SqlTexts list.
     */
    protected final void clearViewsSqlTexts() {
        // Removes through the iterator so the list can change while it is being walked. Every
        // stored SqlText needs a non-null object type here, since equals is called on it.
        Iterator< SqlText> sqlTextIt = sqlTexts.iterator();
        while(sqlTextIt.hasNext()) {
            SqlText st = sqlTextIt.next();
            if(st.getObjectType().equals(SqlText.ObjectType.VIEW)) {
                sqlTextIt.remove();
            }
        }
    }

    /**
     * When true, loadMetadata runs the loader threads one at a time, and they all use the main
     * connection instead of opening their own.
     */
    protected boolean isSingleThreaded() {
        return false;
    }

    /**
     * Runs one loader method on its own thread. run picks a connection, calls load and keeps any
     * MIRException. The thread that called loadMetadata later rethrows it through handleException,
     * after join.
     */
    private abstract class SqlThread extends Thread {

        protected Connection threadConnection;
        private MIRLogger logger;
        /**
         * Holds only a MIRException from load; other exceptions end run without being recorded
         * here.
         */
        private MIRException ex;
    
        /**
         * Zero, one or two stores that the loader fills. loadMetadata passes them to the
         * JdbcSimpleTimer monitor along with the thread.
         */
        private ArrayList<Collection<? extends DbObject>> targetCollections;


        public SqlThread(String threadName) {
            this(threadName, null, null);
        }

        public SqlThread(String threadName, Collection<? extends DbObject> primaryTargets) {
            this(threadName, primaryTargets, null);
        }


        public SqlThread(String threadName, Collection<? extends DbObject> primaryTargets, Collection<? extends DbObject> secondaryTargets) {
            super(threadName);

            // The logger is taken on the creating thread and installed in run, so work on the new
            // thread goes through the same logger.
            logger = MIRLogger.getLogger();
            targetCollections = new ArrayList<>();

            if (primaryTargets != null) {
                targetCollections.add(primaryTargets);
            }

            if (secondaryTargets != null) {
                targetCollections.add(secondaryTargets);
            }
        }

        /**
         * Rethrows a stored failure as a MIRException with the original message. It must be called
         * after the thread has finished, or it may miss an error.
         */
        protected void handleException () throws MIRException {
            if (ex != null) {
                handleLoadingDbObjectException(ex, ex.getMessage());
            }
        }

        
        /**
         * Follows the importer's single-threaded setting by default. The features thread overrides
         * this to always open its own connection.
         */
        protected boolean reuseConnection() {
            return DatabaseImporter.this.isSingleThreaded();
        }

        @Override
        public void run() {
            try {
                MIRLogger.setLogger(logger);
                // A shared main connection is safe only in single-threaded mode, where no other
                // loader runs at the same time.
                if (reuseConnection()) {
                    this.threadConnection = dbEnv.getDbConnection();
                } else {
                    this.threadConnection = dbEnv.getBrandDbConnection(options);
                }
                load();
            } catch (MIRException ex) {
                this.ex = ex;
            } finally {
                // Only a connection this thread opened itself is closed. The shared main
                // connection stays open until loadMetadata's finally block.
                if (!reuseConnection()) {
                    try {
                        if (threadConnection != null) {
                            threadConnection.close();
                            BLIB.DBG_DEBUG.log("Connection closed");
                        } else {
                            BLIB.DBG_DEBUG.log("Connection is lost");
                        }
                    } catch (SQLException ex) {
                    }
                }
                // Removes the logger installed at the start of run, even when load failed.
                MIRLogger.clear();
            }
        }

        public abstract void load() throws MIRException;

    }

    /**
     * Both threads are created by loadMetadata. getClassifiers() before loadMetadata would try to
     * join a thread that does not exist, and getNextFeature checks loadFeatures for null before
     * using it.
     */
    private SqlThread getClassifiers, loadFeatures;

    /**
     * Waits for the classifiers thread, then returns the store. If that thread failed, the error
     * surfaces through handleException in loadMetadata, not here.
     */
    public final Collection<Classifier> getClassifiers() {
        try {
            getClassifiers.join();
        } catch (InterruptedException ex) {
        }
        return classifiers;
    }

    /**
     * Resolves the schema names to loaded Schema objects. It starts the loaders the options call
     * for, waits for them and rethrows the first recorded failure, then closes the main
     * connection. After that it starts the features thread, which keeps streaming after this
     * method returns.
     */
    public final void loadMetadata(Set<String> schemaNames) throws MIRException {
        final ArrayList<Schema> filteredSchemas = new ArrayList<>();
        
        for(String schemaName: schemaNames) {
            // A name with no loaded schema resolves to null, and that null is still added to the
            // list the loaders receive.
            filteredSchemas.add(getSchema(schemaName));
        }
        
        
        // The list grows by one entry per name, so it is empty only when schemaNames is empty, and
        // then nothing is loaded.
        if (filteredSchemas.isEmpty()) {
            return;
        }

        // In profiling mode only the properties, classifiers and SQL-text threads run; procedures,
        // indexes, keys, synonyms, sequences and triggers are skipped.
        boolean isFilterProcedures = options.isImportProfilingData();

        MBI_JDBC4.MSG_LOADING_METADATA_FROM_DBMS.log(getProductName());

        SqlThread loadProperties = new SqlThread("properties") {

            @Override
            public void load() throws MIRException {
                loadTimeProperties(threadConnection, filteredSchemas);
            }
        };

        // Assigned to the field, not a local, so getClassifiers() can join it later. The
        // classifiers store is registered for the monitor.
        getClassifiers = new SqlThread("classifiers", DatabaseImporter.this.classifiers) {

            @Override
            public void load() throws MIRException {
                loadClassifiers(this.threadConnection, filteredSchemas);
            }
        };

        SqlThread getProcedures = new SqlThread("stored procedures", DatabaseImporter.this.procedures) {

            @Override
            public void load() throws MIRException {
                loadProcedures(threadConnection, filteredSchemas);
            }
        };

        SqlThread getArguments = new SqlThread("stored procedures arguments", DatabaseImporter.this.arguments) {

            @Override
            public void load() throws MIRException {
                loadArguments(threadConnection, filteredSchemas);
            }
        };

        SqlThread getTriggers = new SqlThread("triggers", DatabaseImporter.this.triggers) {

            @Override
            public void load() throws MIRException {
                loadTriggers(threadConnection, filteredSchemas);
            }
        };

        SqlThread getCkColumns = new SqlThread("primary keys", DatabaseImporter.this.ckColumns) {

            @Override
            public void load() throws MIRException {
                loadCandidateKeyColumns(threadConnection, filteredSchemas);
            }
        };
        SqlThread getFkColumns = new SqlThread("foreign keys", DatabaseImporter.this.fkColumns) {

            @Override
            public void load() throws MIRException {
                loadForeignKeyColumns(threadConnection, filteredSchemas);
            }
        };
        SqlThread getIdxMembers = new SqlThread("indexes", DatabaseImporter.this.idxMembers) {

            @Override
            public void load() throws MIRException {
                loadIndexMembers(threadConnection, filteredSchemas);
            }
        };
        // A single loadSynonyms call fills both synonym stores, so both are given to the monitor.
        SqlThread getSynonyms = new SqlThread("synonyms", DatabaseImporter.this.publicSynonyms, DatabaseImporter.this.privateSynonyms) {

            @Override
            public void load() throws MIRException {
                loadSynonyms(this.threadConnection, filteredSchemas);
            }
        };
        SqlThread getSqlTexts = new SqlThread("views statement and procedures code", DatabaseImporter.this.sqlTexts) {

            @Override
            public void load() throws MIRException {
                loadSqlTexts(this.threadConnection, filteredSchemas);
            }
        };
        
        SqlThread getSequences = new SqlThread("sequences", DatabaseImporter.this.sequences) {

            @Override
            public void load() throws MIRException {
                loadSequences(threadConnection, filteredSchemas);
            }
        };
        
        // Properties and classifiers always run, and SQL texts are always added last. The optional
        // loaders go in between. In single-threaded mode, this is also the order in which they
        // run.
        ArrayList<SqlThread> threads = new ArrayList<>();
        threads.add(loadProperties);
        threads.add(getClassifiers);

        if (isFilterProcedures) {
            BLIB.DBG_DEBUG.log("Loading profiling data - ignored stored procedures, idexes, keys, synonyms, sequences and triggers");
        } else {
            if (options.isImportStoredProcedures()) {
                threads.add(getProcedures);
                threads.add(getArguments);
                if (options.isLoadTriggers()) {
                    threads.add(getTriggers);
                }
            }
            if (options.isImportIndexes()) {
                threads.add(getIdxMembers);
            }
            // Key columns are optional only for JdbcImportOptions; any other options type always
            // loads candidate and foreign keys.
            if (options instanceof JdbcImportOptions) {
                JdbcImportOptions jdbcOptions = (JdbcImportOptions) options;
                if (jdbcOptions.isImportKeys()) {
                    threads.add(getCkColumns);
                    threads.add(getFkColumns);
                }
            } else {
                threads.add(getCkColumns);
                threads.add(getFkColumns);
            }
            if (options.isImportPublicSynonyms()) {
                threads.add(getSynonyms);
            }
            if (options.isLoadSequences()) {
                threads.add(getSequences);
            }
        }
        threads.add(getSqlTexts);

        JdbcSimpleTimer monitor = new JdbcSimpleTimer("JdbcLog");
        try {
            // In single-threaded mode each thread is joined, and its error rethrown, before the
            // next one starts, so the first failure stops the remaining loaders.
            for (SqlThread thread : threads) {
                thread.start();
                monitor.watch(thread, thread.targetCollections);
                if (isSingleThreaded()) {
                    try {
                        thread.join();
                    } catch (InterruptedException ex) {
                    }
                    thread.handleException();
                }
            }

            // Polls every 50 ms until no thread is alive, then joins each one in list order. The
            // first thread with a recorded error throws, so errors from later threads are not
            // reported.
            if (!isSingleThreaded()) {
                boolean finished = false;
                while (!finished) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException ex) {
                    }
                    finished = true;
                    for (SqlThread thread : threads) {
                        finished = !thread.isAlive();
                        if (!finished) {
                            break;
                        }
                    }
                }

                for (SqlThread thread : threads) {
                    try {
                        thread.join();
                    } catch (InterruptedException ex) {
                    }
                    thread.handleException();
                }
            }
        } finally {
            // Runs even after a loader fails. The main connection is closed here, which is why the
            // features thread below must open a connection of its own.
            dbEnv.closeConnection();
            monitor.stop();
        }

        // Created only after the other loaders have finished. Its reuseConnection always returns
        // false, so it works even in single-threaded mode after the main connection is closed.
        loadFeatures = new SqlThread("features") {

            @Override
            public boolean reuseConnection() {
                return false;
            }

            @Override
            public void run() {
                try {
                    super.run();
                } finally {
                    // The end marker is queued after run() has stored any error, so getNextFeature
                    // never blocks forever and sees the error once the marker arrives.
                    DatabaseImporter.this.addFeature(NULL_FEATURE);
                }
            }

            @Override
            public void load() throws MIRException {
                loadFeatures(threadConnection, filteredSchemas);
            }
        };
        // This thread is not joined. The caller has to drain getNextFeature until it returns null
        // to see the end of the features and any load error.
        loadFeatures.start();

        MBI_JDBC4.MSG_METADATA_LOADED.log();
    }

    /**
     * @return the name and domain of the host from where the JDBC we bridge to is running on.
     */
    @Override
    public String getHostName() {
        return hostName;
    }

    /**
     * @return the name and domain of the host from where the JDBC we bridge to is running on.
     */
    @Override
    public String getDomainName() {
        return domainName;
    }

    /**
     * Set the name of the database. Result of databaseMetaData.getCatalog()
     */
    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    /**
     * @return the name of the database.
     */
    @Override
    public String getDbName() {
        return dbName;
    }

    /**
     * @return The database vendor name.
     */
    public String getVendorName() {
        return vendorName;
    }

    /**
     * @return The name of the database product.
     */
    public String getProductName() {
        // Unlike the version getters below, this does not check dbEnv for null, so it needs an
        // environment.
        return dbEnv.getProductName();
    }

    /**
     * @return the description of the database.
     */
    @Override
    public String getDescription() {
        return dbDescription;
    }

    /**
     * @return the database's Major Version
     */
    @Override
    public int getMajorVersion() {
        // Returns 0 when there is no environment, for example when database connections are
        // switched off.
        return dbEnv == null ? 0 : dbEnv.getDatabaseMajorVersion();
    }

    /**
     * @return the database's Minor Version
     */
    @Override
    public int getMinorVersion() {
        return dbEnv == null ? 0 : dbEnv.getDatabaseMinorVersion();
    }

    /**
     * @return Get the database's MicroVersion
     */
    @Override
    public int getReleaseVersion() {
        // No micro or release version is tracked; the default always reports 0.
        return 0;
    }

    /**
     * @return the database's string representation of the version.
     */
    @Override
    public String getStrVersion() {
        return dbEnv.getStrVersion();
    }

    /**
     * @return boolean indicating whether or not the schema connection is available.
     */
    public final boolean testConnection() {

        // Reports false when the check throws SQLException, that is, when the main connection is
        // closed or fails isValid.
        boolean result = true;
        try {
            testConnection(dbEnv.getDbConnection());
        } catch (SQLException ex) {
            result = false;
        }
        return result;
    }

    /**
     * A null connection returns false without throwing. A closed connection, or one that fails
     * isValid within 30 seconds, throws instead. The message names stack frame 3: frame 0 is
     * getStackTrace, 1 is this method, 2 its caller (such as createStatement), and 3 the method
     * that called that one.
     */
    protected boolean testConnection(Connection dbConn) throws SQLException {
        boolean result = false;
        if (dbConn == null) {
            return result;
        }

        if (!dbConn.isClosed() && dbConn.isValid(30)) {
            result = true;
        } else {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            StackTraceElement caller = stackTrace[3];
            throw new SQLException(caller.getMethodName() + ": "
                    + "database connection is closed or invalid.");
        }

        return result;
    }

    /**
     * Doubles every single quote so the text can sit inside an SQL string literal; for example
     * O'Brien becomes O''Brien. Null stays null.
     */
    protected static String escapeQuotes(String s) {
        return s == null ? null : s.replaceAll("'", "''");
    }

    protected String getSchemaList(Collection<Schema> schemas) {
        return getCommaSeparatedList(schemas);
    }


    /**
     * Joins the toString of each element as single-quoted, quote-escaped literals. For example,
     * elements A and B'x become 'A','B''x'. An empty collection gives an empty string.
     */
    protected static <T> String getCommaSeparatedList(Collection<T> schemas) {

        StringBuilder schemaList = new StringBuilder();
        for (Object schema : schemas) {
            if (schemaList.length() != 0) {
                schemaList.append(",");
            }

            String s = escapeQuotes(schema.toString());

            if (s != null) {
                schemaList.append("'")
                        .append(s)
                        .append("'");
            }
        }

        return schemaList.toString();
    }

    /**
     * @param a resultset object to close.
     */
    @Override
    public void close(ResultSet rset) {
        // Closes quietly: a null result set is skipped and a close failure is ignored.
        if (rset != null) {
            try {
                rset.close();
            } catch (SQLException ex) {
            }
        }
    }


    /**
     * @param close the statement object.
     */
    @Override
    public void close(Statement stmt) {
        // Closes quietly: a null statement is skipped and a close failure is ignored.
        if (stmt != null) {
            try {
                stmt.close();
            } catch (SQLException ex) {
            }
        }
    }

    /**
     * Common Exception handling mechanism.
     * @param ex       The exception to handle/transform.
     * @param errorMsg Error message to display.
     * @throws MIRException MIR Exception.
     */
    protected void handleLoadingDbObjectException(Exception ex, String errorMsg) throws MIRException {

        // When a driver log is attached, its buffered text is sent to the debug log and then
        // cleared, so the next failure reports only new driver output.
        if (driverLog != null) {
            StringBuffer buffer = driverLog.getBuffer();
            if (buffer.length() > 0) {
                BLIB.DBG_DEBUG.log(driverLog.getBuffer().toString());
            }
            buffer.delete(0, buffer.length());
        }

        // Always logs the cause and throws a MIRException carrying errorMsg, so callers never
        // continue past this call.
        MBI_JDBC4.SQL_EXCEPTION.log(ex, ex.getMessage());
        throw new MIRException(errorMsg, ex);
    }

    public void setDbType(String dbType) {
        this.dbType = dbType;
    }

    /**
     * @return Get the database's type, e.g. Oracle, Informix etc...
     */
    @Override
    public String getDbType() {
        return dbType;
    }

    protected void setMetadataTables(String[] tables) {
        this.metadataTables = tables;
    }

    /**
     * Sets the tables which will be used for metadata extracting.
     */
    protected void setMetadataTables() {
        // The method must be overriden in concrete importer
    }

    /**
     * When catalogs are supported, the catalog named by getDbName is updated; otherwise it is the
     * schema whose name equals the raw schema option text. Both dates must be non-null, since
     * toString is called on them, and a missing target is skipped.
     */
    public void setDate(MIRDate creationDate, MIRDate modificationDate) {
        if (isCatalogSupported()) {
            Catalog catalog = getCatalog(getDbName());
            if (catalog != null) {
                catalog.setCreationDate(creationDate.toString());
                catalog.setModificationDate(modificationDate.toString());
            }
        } else {
            Schema schema = getSchema(options.getSchemasText());
            if (schema != null) {
                schema.setCreationDate(creationDate.toString());
                schema.setModificationDate(modificationDate.toString());
            }
        }


    }

    /**
     * Reads column fieldIndex as a DATE or a TIMESTAMP with a UTC calendar, so the stored date
     * does not depend on the JVM's time zone.
     */
    protected MIRDate getDateFromResultSet(ResultSet rs, int fieldIndex, boolean isDate) throws SQLException {
        MIRDate date;
        if (isDate) {
            date = new MIRDate(rs.getDate(fieldIndex, DateUtil.getUtcCalendar()));
        } else {
            date = new MIRDate(rs.getTimestamp(fieldIndex, DateUtil.getUtcCalendar()));
        }
        return date;
    }

    /**
     * Returns MIRDate.NONE by default.
     */
    protected MIRDate getDefaultDate() {
        return MIRDate.NONE;
    }

    /**
     * Null is ignored. The triggers store itself is not synchronized.
     */
    protected final void addTrigger(Trigger trigger) {
        if (trigger != null) {
            triggers.add(trigger);
        }
    }
    
    /**
     * Always returns true. Trigger text, when present, is added as a TRIGGER SqlText at position
     * 0, once per trigger.
     */
    protected boolean registerTrigger (Trigger.TriggerOwnerType ownerType, String triggerSchema, String triggerName, String description, String ownerSchema, String ownerName, byte triggerFlags, Trigger.TriggerEventType eventType, String triggerText, boolean isDisabled) {
        
        // A trigger is stored on every call, with a null catalog and a null owner catalog. A
        // trigger fired by INSERT and UPDATE, registered once for each, gives two Trigger entries.
        Trigger trigger = new Trigger(null, triggerSchema, triggerName, ownerType, null, ownerSchema, ownerName, triggerFlags, eventType);
        trigger.setComment(description);
        trigger.setDisabled(isDisabled);
        addTrigger(trigger);

        // A trigger fired by several events is registered once per event, but its text only once.
        synchronized (this) {
            // Checking for existing text and adding it happen under one lock, so two threads
            // cannot both add text for the same trigger. The key is type TRIGGER plus trigger
            // name, schema and owner name; Objects.equals lets a null schema or owner match a
            // null.
            if (triggerText != null && sqlTexts.stream().noneMatch(t -> t.getObjectType() == SqlText.ObjectType.TRIGGER && t.getName().equals(triggerName)
                    && Objects.equals(t.getSchemaName(), triggerSchema) && Objects.equals(t.getParentObjectName(), ownerName))) {
                SqlText sqlText = new SqlText(null, triggerSchema, triggerName, ownerSchema, ownerName);
                sqlText.setObjectType(SqlText.ObjectType.TRIGGER);
                sqlText.setSqlText(triggerText);
                // Position 0 places the whole trigger body in a single text piece.
                sqlText.setPosition(0);
                addSqlText(sqlText);
            }
        }

        return true;
    }

    public ArrayList<Sequence> getSequences() {
        return sequences;
    }

    protected final void addSequence(Sequence sequence) {
        if (sequence != null) {
            sequences.add(sequence);
        }
    }

    public ArrayList<Constraint> getConstraints() {
        return constraints;
    }

    protected final void addConstraint(Constraint constraint) {
        if (constraint != null) {
            constraints.add(constraint);
        }
    }

    /**
     * Wraps the options' schema filter in spaces so it can be concatenated directly into a WHERE
     * clause.
     */
    protected String buildSchemaCondition(String columnName) {
        return " " + options.getSchemasFilter(columnName) + " ";
    }


    /**
     * Wraps the options' table filter in spaces so it can be concatenated directly into a WHERE
     * clause.
     */
    protected String buildTableCondition(String columnName) {
        return " " + options.getTableFilter(columnName) + " ";
    }

    /**
     * When system objects are imported, this returns a single space and adds no condition.
     * Otherwise, for column OWNER, operator " NOT IN " and value ('SYS'), it returns " AND OWNER
     * NOT IN  ('SYS')"; compactSql later collapses the doubled spaces.
     */
    protected String buildSystemObjectsCondition(String columnName, String operator, String value) {

        return options.isSystemObjectsImport()
                ? " "
                : " AND " + columnName + " " + operator + " " + value;
    }

    /**
     * Treats the schema filter as negative when the SQL its printer produces contains the text
     * NOT.
     */
    protected boolean isNegativeSchemaCondtition() {
        boolean result = false;
        SqlFilterPrinter schemaPrinter = options.getSchemaPrinter();
        if (schemaPrinter != null) {
            String sqlText = schemaPrinter.getSQLFilter(null);
            if (sqlText != null && sqlText.contains("NOT")) {
                result = true;
            }
        }
        return result;
    }
    /**
     * A lazy cache: it is computed on the first call that needs it and not reset later, even if
     * the options change.
     */
    private Boolean isSystemSchemaConflicted = null;
    /**
     * When true, subLoader skips loading properties and metadata and returns the importer as it
     * is.
     */
    private boolean isLoadFromCache = false;

    /**
     * Builds the schema condition and, where needed, adds an exclusion of system schemas. With an
     * empty filter and schemaList 'SYS','SYSTEM', the result is " AND OWNER  NOT IN
     * ('SYS','SYSTEM')", which starts with AND, so the caller must place it after another
     * condition. A non-empty filter adds the exclusion only if the filter names a system schema or
     * is negative.
     */
    protected String buildSchemaCondition(String columnName, String schemaList) {

        String result = buildSchemaCondition(columnName).trim();

        if (options.isSystemObjectsImport()) {
            // let's to exit immediately and avoid rebuild the query once
            return result;
        }

        boolean isSystemFilter = false;
        if (result.isEmpty()) {
            isSystemFilter = true;
        } else { // the possible to import system from the ordinary 'user' schema is defined in the options

            // Computed once: true as soon as any system schema listed by the subclass is matched
            // (isPrinted) by a filter parsed from the raw schema option text.
            if (isSystemSchemaConflicted == null) {
                Set<String> systemSchemas = getSystemSchemasList();
                String optionFilter = options.getSchemasText();
                if (systemSchemas != null && optionFilter != null && !optionFilter.isEmpty()) {

                    JdbcSqlFilterPrinter sqlFilter = new JdbcSqlFilterPrinter(
                            new SqlFilterParser(options.getSchemasText()), SqlFilterPrinter.TargetType.Schema);
                    for (String schema : systemSchemas) {
                        if (sqlFilter.isPrinted(schema)) {
                            isSystemSchemaConflicted = true;
                            break;
                        }
                    }
                }
                if (isSystemSchemaConflicted == null) {
                    isSystemSchemaConflicted = false;
                }
            }
            // A conflicting or negative filter still excludes the listed system schemas, so an
            // explicit filter cannot pull them in this way.
            isSystemFilter = isSystemSchemaConflicted || isNegativeSchemaCondtition();
        }

        if (isSystemFilter) {
            result += buildSystemObjectsCondition(columnName, " NOT IN ", '(' + schemaList + ')');
            // The subclass can add more SQL to the exclusion. The default returns null, so nothing
            // is added.
            String systemSchemasFilter = getSystemSchemasFilter(columnName);
            if (systemSchemasFilter != null) {
                result += systemSchemasFilter;
            }
        }
        return result;
    }

    protected String getSystemSchemasFilter(String columnName) {
        return null;
    }

    /**
     * Logs the vendor error code and returns, rather than throws, a MIRException with the failed
     * query text; callers must throw it.
     */
    protected MIRException prepareLoadDbObjectsException(String query, SQLException ex) {
        BLIB.DBG_DEBUG.log("SQLException code is '" + ex.getErrorCode() + "'");
        return new MIRException(MBI_JDBC4.ERR_SQL_QUERY_FAILED.generateLogEvent(null, new Object[]{ex.getMessage(), query})
                .getText(), ex);
    }
    
    /**
     * Upper-cases names so they compare the same across case; null stays null.
     */
    protected String getNameCanonicalForm(String name) {
        return name == null ? null : name.toUpperCase();
    }

    /**
     * Defines a catalog qualifier bits starting with the following simple rule:
     * [Server].[Catalog].[Schema].[Table]
     * Sometimes first bit can be omitted or can contains square-bracketed urls like [http://someurl],
     * In this case we process such like [Catalog].[Schema].[Table]
     *
     */
    protected class CatalogQualifier {

        /**
         * The four alternatives are tried from longest to shortest. Each bracket part excludes
         * brackets, except in the last one, which takes everything between the outer brackets as
         * one table name.
         */
        private final String regexText = "^\\[([^\\[\\]]*)\\]\\.\\[([^\\[\\]]*)\\]\\.\\[([^\\[\\]]*)\\]\\.\\[([^\\[\\]]*)\\]|"
                + "\\[([^\\[\\]]*)\\]\\.\\[([^\\[\\]]*)\\]\\.\\[([^\\[\\]]*)\\]|"
                + "\\[([^\\[\\]]*)\\]\\.\\[([^\\[\\]]*)\\]|"
                + "\\[(.*)\\]";
        
        private final Pattern sqlServerTemplate = Pattern.compile(regexText);

        private String server = null;
        private String catalog = null;
        private String schema = null;
        private String table = null;
        private boolean isValid = false;
        /**
         * A null or empty name, or one that does not match the whole pattern, such as the
         * unbracketed dbo.T, leaves every part null and hasValidState false.
         */
        public CatalogQualifier(String dbObjectName, String schema) {
            if (dbObjectName != null && !dbObjectName.isEmpty()) {
                Matcher templateMatcher = this.sqlServerTemplate.matcher(dbObjectName);
                if (templateMatcher.matches()) {
                    if (templateMatcher.group(1) != null) {
                        this.server = templateMatcher.group(1);
                        this.catalog = templateMatcher.group(2);
                        this.schema = templateMatcher.group(3);
                        this.table = templateMatcher.group(4);
                        this.isValid = this.server != null && this.catalog != null && this.schema != null && this.table != null;
                    } else if (templateMatcher.group(5) != null) {
                        this.catalog = templateMatcher.group(5);
                        this.schema = templateMatcher.group(6);
                        this.table = templateMatcher.group(7);
                        this.isValid = this.catalog != null && this.schema != null && this.table != null;
                    } else if (templateMatcher.group(8) != null) {
                        this.schema = templateMatcher.group(8);
                        this.table = templateMatcher.group(9);
                        this.isValid = this.schema != null && this.table != null;                        
                    } else if (templateMatcher.group(10) != null) {
                        // Only the single-bracket form takes the schema from the argument. The
                        // other forms ignore the argument.
                        this.schema = schema;
                        this.table = templateMatcher.group(10);
                        this.isValid = this.table != null;                        
                    }
                }
            }
        }

        public String getServer() {
            return server;
        }

        public String getCatalog() {
            return catalog;
        }

        public String getSchema() {
            return schema;
        }

        public String getTable() {
            return table;
        }

        public boolean hasValidState() {
            return isValid;
        }
    }
    
    /*
        Return false to force a use an original name (if vendor does allow filtering by packages but use a dot-notation
        for the schema object (the DB2 by default works this way))
    */
    public boolean isInheritsLineageOptions() {
        // The default returns false.
        return false;
    }

    /**
     * Adds to any of the caller's lists with the same null check the typed add methods use. The
     * list is not synchronized here.
     */
    protected final <T extends DbObject> void addDbObject(List<T> objectsList, T dbObject) {
        if (dbObject != null) {
            objectsList.add(dbObject);
        }
    }

    /**
     * Scrollable result sets by default; subclasses can override this.
     */
    protected int getResultSetType() {
        return ResultSet.TYPE_SCROLL_INSENSITIVE;
    }

    /**
     * The connection is tested first, so a closed connection raises SQLException before any
     * statement is created. One named driver class always gets forward-only result sets, and every
     * statement is read-only, using the fetch size from the options.
     */
    protected Statement createStatement(Connection dbConnection) throws SQLException {
        testConnection(dbConnection);

        Statement stmt = dbConnection.createStatement(
                "cdata.jdbc.jdbcodbc.JDBCODBCDriver".equals(options.getDriverClassName())
                ? ResultSet.TYPE_FORWARD_ONLY : getResultSetType(),
                java.sql.ResultSet.CONCUR_READ_ONLY
        );

        stmt.setFetchSize(options.getFetchSize());
        return stmt;
    }

    /**
     * Applies the raw schema option text through a FilterValidator and passes this importer as the
     * schema-name provider; the result is what subLoader hands to loadMetadata.
     */
    public Set<String> validateSchemaOption(DatabaseImporter importer, boolean isMetadataAcquisitionMode) throws MIRException {
        FilterValidator fv = new FilterValidator(options.getSchemasText());
        return fv.validateSchema(this, true);
    }

    @Override
    public Set<String> getAllSchemaNames() throws MIRException {
        try {
            MBI_JDBC4.MSG_LOADING_SCHEMAS.log();
            loadSchemas(dbEnv.getDbConnection());
        } catch (MIRException ex) {
            handleLoadingDbObjectException(ex, ex.getMessage());
        }
        Set<String> result = new LinkedHashSet<>();
        for (Schema schema : this.schemas) {
            result.add(schema.getName());
        }
        return result;
    }

    @Override
    public void clearFilteredSchemes(Set<String> filteredSchemes) {
        HashSet<Schema> tmpSchemes = new HashSet<Schema>();
        for (Schema item : schemas) {
            if (filteredSchemes.contains(item.getName())) {
                tmpSchemes.add(item);
            }
        }
        for (Schema item : tmpSchemes) {
            schemas.remove(item);
        }


    }

    public DatabaseEnvironmentImporter getDatabaseEnvironment() {
        return dbEnv;
    }
    
 
   // This method usually is used for filter preprocessing, the database engine has 
    // the some context in which short / full object name have the special mean .
    // Override this method if you would like to get a simple object name.
    @Override
    public String buildQueryTableName(String schemaName, String tableName) {
        // The default returns the bare table name and ignores the schema; a null table name is
        // formatted as the text "null".
        return String.format("%s", tableName);
    }
    
    // This method usually is used for filter preprocessing, the database engine has 
    // the some context in which short / full object name have the special mean . 
    // Override this method if you would like to get a simple object name.
    @Override
    public String buildQueryColumnName(String schemaName, String tableName, String columnName) {
        // The default returns the bare column name and ignores schema and table; a null column
        // name is formatted as the text "null".
        return String.format("%s", columnName);
    }
    
    @Override
    public  SchemaChecksumData loadChecksumData() throws MIRException {
        BLIB.DBG_DEBUG.log("The bridge doesn't support loadChecksumData(). Please request to fix it");
        return new SchemaChecksumData(new MIRDate(new Date()), new Random().nextInt(Integer.MAX_VALUE), false);
    }
    
    /**
     * The query must return the object count as text in column 1 and a timestamp in column 2. Only
     * the first row is read. The defaults (MIRDate(1L) and 0) are replaced only when the timestamp
     * is non-null; a count that cannot be parsed becomes 0, so a row of an empty string plus a
     * timestamp gives count 0 with that date.
     */
    protected SchemaChecksumData getChecksumData (String query) throws MIRException {
        SchemaChecksumData result = new SchemaChecksumData(new MIRDate(1L), 0L);
        Statement stmt = null;
        ResultSet rset = null;
        try {
            stmt = createStatement(dbEnv.getDbConnection());
            rset = stmt.executeQuery(query);
            if (rset.next()) {
                int objCount = 0;
                try {
                    // if schema is empty some databases could return empty value (a zero length string) that must be ignored
                    objCount = Integer.parseInt(rset.getString(1));
                } catch (NumberFormatException ex) {
                }
                Timestamp ts = rset.getTimestamp(2);
                if (ts != null) {
                    result.setObjectsCount(objCount);
                    result.setLastModificationDate(new MIRDate(ts));
                }
            }
        } catch (SQLException ex) {
            throw prepareLoadDbObjectsException(query, ex);
        } finally {
            close(rset);
            close(stmt);
        }

        return result;
    }
    
    /*
    This method returns a Connection String by Catalog Name.
    */
    protected String buildNewConnectionString(String catalogName) {
        return options.getConnectionString().replace(options.getCatalog(), catalogName);
    }

    /**
     * With a driver property name and driver options present, the catalog is set as a driver
     * option on a new connection; otherwise the connection string itself is rewritten and
     * reconnected. In both cases the stores are cleared first.
     */
    public void setCatalog(String catalogName, String connectionPropertyName) throws MIRException {
        metadataStoresClear();
        Properties driverOptions = options.getDriverProperties();
        if (driverOptions != null && connectionPropertyName != null) {
            // The driver option is rewritten and a new connection opened only when the property is
            // missing or holds a different catalog.
            if (driverOptions.getProperty(connectionPropertyName) == null || !driverOptions.getProperty(connectionPropertyName).equals(catalogName)) {
                // take destination Catalog from UI
                options.addDriverOption(connectionPropertyName, catalogName);
                // If setCatalog on the new connection fails, this is only logged, and the driver
                // option set above remains in place.
                Connection connection = dbEnv.getNewDbConnection();
                try {
                    connection.setCatalog(catalogName);
                } catch (SQLException ex) {
                    BLIB.DBG_DEBUG.log("Can not use setCatalog to set active database '" + catalogName + "'.");
                }
            }
        } else {
            // The rewritten connection string takes effect only because the next line opens a new
            // connection.
            options.resetConnectionString(buildNewConnectionString(catalogName));
            // take destination Catalog from UI
            options.setCatalogs(catalogName);
            // set new Connection for a new Catalog
            dbEnv.getNewDbConnection();
        }


    }
    
    @Override
    public boolean isCatalogSupported() {
        // The default reports that catalogs are not supported, which makes subLoader skip
        // setCatalog.
        return false;
    }

    /**
     * Uses the same target rule as setDate: the catalog named by getDbName, or the schema matching
     * the raw option text.
     */
    protected void setCaseSensitive() {
        if (isCatalogSupported()) {
            Catalog catalog = getCatalog(getDbName());
            if (catalog != null) {
                catalog.setCaseSensitiveModel((byte)getCaseSensitive());
            }
        } else {
            Schema schema = getSchema(options.getSchemasText());
            if (schema != null) {
                schema.setCaseSensitiveModel((byte)getCaseSensitive());
            }
        }
    }
    
    /**
     * Removes " 1=1 AND " placeholders and collapses any run of two or more whitespace characters
     * into one space; "WHERE 1=1 AND  X=1" becomes "WHERE X=1". It acts on the whole text,
     * including quoted literals.
     */
    private String compactSql(String sql) {
        return sql
                .replaceAll("(\\s+1=1\\s+AND\\s+)|(\\s{2,}+)", " ");
    }

    /**
     * The debug log shows the query as built, before compacting.
     */
    protected ResultSet executeQuery(Statement stmt, String query) throws SQLException {
        if (options.isQueryDebug()) {
            BLIB.DBG_DEBUG.log(query);
        }
        String preparedQuery = compactSql(query);
        return stmt.executeQuery(preparedQuery);
    }
    
    /**
     * The default returns null, so buildSchemaCondition never marks a filter as conflicting with
     * system schemas.
     */
    protected TreeSet<String> getSystemSchemasList() {
        return null;
    }
    
    @Override
    public StreamingLoader subLoader(String catalogName) throws MIRException {
        metadataStoresClear();
        if (isCatalogSupported()) {
            setCatalog(catalogName, options.getDriverOptionDbName());
        }
        Set<String> schemasSet = this.validateSchemaOption(this, true);        
        // When the importer is loading from cache, only the clearing, catalog switch and
        // validation happen.
        if (!isLoadFromCache) {
            loadProperties();
            loadMetadata(schemasSet);
        }
        return this;
    }

    @Override
    public void setIsLoadFromCache(boolean isLoadFromCache) {
        this.isLoadFromCache = isLoadFromCache;
    }

    @Override
    public StreamingLoader getRootLoader() {
        return this;
    }

    @Override
    public byte getServerCase() {
        return 0;
    }

    @Override
    public Catalog getDefaultCatalog() throws MIRException {
        // Returns the catalog named by getDbName, or null when none is stored under that name.
        return getCatalog(getDbName());
    }

    @Override
    public Catalog getNextCatalog() throws MIRException {
        // Draining catalogs through this empties the same list that getCatalogs returns.
        return getNext(catalogs);
    }

    @Override
    public Schema getNextSchema() throws MIRException {
        return getNext(schemas);
    }

    @Override
    public Classifier getNextClassifier() throws MIRException {
        return getNext(classifiers);
    }

    /**
     * Blocks until a feature or the end marker arrives. At the marker it returns null and rethrows
     * any error from the features thread. The marker is queued only once, so callers must stop at
     * the first null. An interrupted wait also returns null, but without rethrowing an error.
     */
    @Override
    public Feature getNextFeature() throws MIRException {
        Feature result = null;
        try {
            result = features.take();
        } catch (InterruptedException ex) {
        }
        if (result == NULL_FEATURE) {
            result = null;
            if (loadFeatures != null) {
                loadFeatures.handleException();
            }
        }
        return result;
    }

    @Override
    public KeyColumn getNextCkColumn() throws MIRException {
        return getNext(ckColumns);
    }

    @Override
    public Association getNextFkColumn() throws MIRException {
        return getNext(fkColumns);
    }

    @Override
    public IndexMember getNextIdxMember() throws MIRException {
        return getNext(idxMembers);
    }

    @Override
    public Procedure getNextProcedure() throws MIRException {
        return getNext(procedures);
    }

    @Override
    public Argument getNextArgument() throws MIRException {
        return getNext(arguments);
    }

    @Override
    public Synonym getNextPrivSynonym() throws MIRException {
        return getNext(privateSynonyms);
    }

    @Override
    public Synonym getNextPubSynonym() throws MIRException {
        return getNext(publicSynonyms);
    }

    @Override
    public SqlText getNextSqlText() throws MIRException {
        return getNext(sqlTexts);
    }

    @Override
    public Trigger getNextTrigger() throws MIRException {
        return getNext(triggers);
    }

    @Override
    public Sequence getNextSequence() throws MIRException {
        return getNext(sequences);
    }

    @Override
    public Constraint getNextConstraint() throws MIRException {
        return getNext(constraints);
    }

    /**
     * Removes and returns the last element, so items come back in reverse order of addition;
     * adding a, b, c yields c, b, a, then null. Draining is destructive.
     */
    protected <T extends DbObject> T getNext(List<T> source) {
        return (T)( !source.isEmpty() ? source.remove(source.size() - 1) : null);
    }
}
