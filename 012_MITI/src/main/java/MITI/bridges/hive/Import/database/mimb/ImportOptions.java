/*
 * Holds the connection settings and import choices for reading database metadata over JDBC, and
 * turns a free-form option string into flags, paths and filters. The constructor trims the driver
 * class and URL and extracts host and port from the URL. setMiscellaneous then parses the option
 * string. Several choices are stored as bits of one BigInteger keyed by OptionalObjectTypes
 * ordinals, while filter printers supplied by callers render SQL filter text for each object kind.
 * getOptionsHash condenses most of this state into one key string. A later setMiscellaneous call
 * overwrites the system-object, type, public-synonym, fetch-size and quoting choices that
 * individual setters made earlier.
 */
package MITI.bridges.hive.Import.database.mimb;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.dataquality.DataQualityBridgeOptions;
import MITI.bridges.jdbc4.Import.database.mimb.IJDBConnectionOptions;
import MITI.bridges.jdbc4.Import.database.mimb.IOptionsHash;
import MITI.bridges.sqlfilter.JdbcSqlFilterPrinter;
import MITI.bridges.sqlfilter.SqlFilterParser;
import MITI.bridges.sqlfilter.SqlFilterPrinter;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.MiscParams;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Used to store connection and import options
 */
public class ImportOptions implements IJDBConnectionOptions, IOptionsHash {

    /**
     * Driver class name, trimmed in the constructor and replaced by -driver.className when
     * setMiscellaneous finds that option.
     */
    private String className = null;
    protected String    connectString = "";


    /**
     * Raw schema text as last given to setSchemas, wildcards included; getOptionsHash hashes this
     * text, while the schemas set holds only the plain names.
     */
    private String schemaFilterText  = "";
    private boolean isPurviewCompatible =  false;
    /**
     * Catalog names in the order they were given; the first one is what getCatalog returns.
     */
    private LinkedHashSet<String> catalogs = new LinkedHashSet<String>();
    private Set<String> schemas     = new HashSet<String>();
    private final static String DELIMITERS = ";,";
    private String backupPath = null;
    private String restorePath = null;

    /**
     * Bit set of optional object kinds, where bit n is the ordinal of an OptionalObjectTypes
     * value. BigInteger is immutable, so every update reassigns the field with the result of
     * setBit or clearBit.
     */
    BigInteger importModeOptional = BigInteger.valueOf(0L);

    /**
     * Ordinals serve as bit positions, from KEY at 0 to PUBLIC_SYNONYM at 7. The three
     * stored-procedure entries must stay adjacent, because setImportStoredProcedures clears them
     * as StoredProcedureStartIndex plus 0, 1 and 2.
     */
    public enum OptionalObjectTypes
    {
        KEY,
        INDEX,
        SYSOBJ,
        TYPE,
        STORED_PROCEDURES_SIGNATURE,
        STORED_PROCEDURES_CODE,
        STORED_PROCEDURES_LINEAGE,
        PUBLIC_SYNONYM
    }

    private boolean skipExternal = false;

    /**
     * Equals 4, the bit of STORED_PROCEDURES_SIGNATURE.
     */
    public static final int StoredProcedureStartIndex = OptionalObjectTypes.STORED_PROCEDURES_SIGNATURE.ordinal();

    private boolean isTriggerSupported = true;
    private boolean isSequencesSupported = true;

    /**
     * Transient fields are left out of default Java serialization. A null printer makes the
     * matching filter getter return an empty string.
     */
    private transient SqlFilterPrinter schemaPrn = null;
    private transient SqlFilterPrinter tablesPrn = null;
    private transient SqlFilterPrinter proceduresPrn = null;
    private transient JdbcSqlFilterPrinter packagesPrn = null;
    private transient DataQualityBridgeOptions  profileOptions = new DataQualityBridgeOptions();

    private transient String password;
    /**
     * Unlike password, the user name is not transient and feeds into getOptionsHash.
     */
    private String user;
    protected String hostName = "";
    protected String port = "";

    /**
     * Null arguments stay null rather than becoming empty strings. parseConnectionString then runs
     * on the trimmed URL, so host and port are ready as soon as the object exists.
     */
    public ImportOptions(String className, String connectString)
    {
        this.className = (className == null) ? null : className.trim();
        this.connectString = (connectString == null) ? null : connectString.trim();
        parseConnectionString();
    }
    
    public void dataQualityInit(){
        profileOptions = new DataQualityBridgeOptions();
    }

    @Override
    public String getDriverClassName()
    {
        return className;
    }

    public void setDriverClassName(String value)
    {
        className = value;
    }

    @Override
    public String getConnectionString()
    {
        return connectString;
    }

    /**
     * Each of these getters tests one bit of importModeOptional, so the result depends only on the
     * last setter or setMiscellaneous call that touched that bit.
     */
    public boolean isImportStoredProcedures()
    {
        return importModeOptional.testBit(OptionalObjectTypes.STORED_PROCEDURES_SIGNATURE.ordinal());
    }

    public boolean isImportStoredProceduresCode()
    {
        return importModeOptional.testBit(OptionalObjectTypes.STORED_PROCEDURES_CODE.ordinal());
    }

    public boolean isImportStoredProceduresLineage()
    {
        return importModeOptional.testBit(OptionalObjectTypes.STORED_PROCEDURES_LINEAGE.ordinal());
    }

    /**
     * Clears bits 4 to 6 first, so a weaker mode fully replaces a stronger one. It then sets
     * cumulative bits: signature gives bit 4 (value 16), signature plus code gives bits 4 and 5
     * (48), and the lineage mode gives all three (112). Empty text, the none id or an unrecognised
     * id leave all three cleared.
     */
    public void setImportStoredProcedures(String sProcMode)
    {
        importModeOptional = importModeOptional.clearBit(StoredProcedureStartIndex);
        importModeOptional = importModeOptional.clearBit(StoredProcedureStartIndex+1);
        importModeOptional = importModeOptional.clearBit(StoredProcedureStartIndex+2);
        if (sProcMode.isEmpty() || sProcMode.equals(MBI_JDBC4.BP_IMPORT_ENUM_ITEM_NONE.getId()))
            return;
        if (sProcMode.equals(MBI_JDBC4.BP_IMPORT_ENUM_ITEM_SIGNATURE.getId()))
            importModeOptional = importModeOptional.setBit(OptionalObjectTypes.STORED_PROCEDURES_SIGNATURE.ordinal());
        else if (sProcMode.equals(MBI_JDBC4.BP_IMPORT_ENUM_ITEM_SIGNATURE_CODE.getId()))
        {
            importModeOptional = importModeOptional.setBit(OptionalObjectTypes.STORED_PROCEDURES_SIGNATURE.ordinal());
            importModeOptional = importModeOptional.setBit(OptionalObjectTypes.STORED_PROCEDURES_CODE.ordinal());
        }
        else if (sProcMode.equals(MBI_JDBC4.BP_IMPORT_ENUM_ITEM_SIGNATURE_CODE_LINEAGE.getId()))
        {
            importModeOptional = importModeOptional.setBit(OptionalObjectTypes.STORED_PROCEDURES_SIGNATURE.ordinal());
            importModeOptional = importModeOptional.setBit(OptionalObjectTypes.STORED_PROCEDURES_CODE.ordinal());
            importModeOptional = importModeOptional.setBit(OptionalObjectTypes.STORED_PROCEDURES_LINEAGE.ordinal());
        }
    }

    /**
     * Like the other single-bit setters, this clears or sets only its own bit and leaves the rest
     * of importModeOptional untouched.
     */
    public void setImportIndexes(boolean enabled)
    {
        if (enabled)
        {
            importModeOptional = importModeOptional.setBit(OptionalObjectTypes.INDEX.ordinal());
        }    
        else
        {
            importModeOptional = importModeOptional.clearBit(OptionalObjectTypes.INDEX.ordinal());
        }    
    }

    public void setImportPublicSynonyms(boolean enabled)
    {
        if (enabled)
        {
            importModeOptional = importModeOptional.setBit(OptionalObjectTypes.PUBLIC_SYNONYM.ordinal());
        }    
        else
        {
            importModeOptional = importModeOptional.clearBit(OptionalObjectTypes.PUBLIC_SYNONYM.ordinal());
        }    
    }

    public void setImportKeys(boolean enabled)
    {
        if (enabled)
        {
            importModeOptional = importModeOptional.setBit(OptionalObjectTypes.KEY.ordinal());
        }    
        else
        {
            importModeOptional = importModeOptional.clearBit(OptionalObjectTypes.KEY.ordinal());
        }    
    }

    public boolean isImportIndexes()
    {
        return importModeOptional.testBit(OptionalObjectTypes.INDEX.ordinal());
    }

    public boolean isImportKeys()
    {
        return importModeOptional.testBit(OptionalObjectTypes.KEY.ordinal());
    }

    /**
     * TYPE has no public setter; only the -t option in setMiscellaneous sets this bit.
     */
    public boolean isImportTypes()
    {
        return importModeOptional.testBit(OptionalObjectTypes.TYPE.ordinal());
    }

    public boolean isImportPublicSynonyms()
    {
        return importModeOptional.testBit(OptionalObjectTypes.PUBLIC_SYNONYM.ordinal());
    }

    public boolean isSystemObjectsImport()
    {
        return importModeOptional.testBit(OptionalObjectTypes.SYSOBJ.ordinal());
    }

    /**
     * A later setMiscellaneous call without -s or -system.objects.import clears this bit again.
     */
    public void setSystemObjectsImport()
    {
        importModeOptional = importModeOptional.setBit(OptionalObjectTypes.SYSOBJ.ordinal());
    }

    @Override
    public void setUser(String user)
    {
        this.user = user;
    }
    
    @Override
    public String getUser()
    {
        return user;
    }

    @Override
    public void setPassword(String password)
    {
        this.password = password;
    }

    @Override
    public String getPassword()
    {
        return password;
    }

    /**
     * Splits on commas and semicolons, trims each piece and drops blanks, so "a; b,,c" yields [a,
     * b, c] in that order. Repeated names collapse, and the set keeps the first occurrence.
     */
    public void setCatalogs(String catalogNames)
    {
        catalogs.clear();
        final String[] catalogNamesArr = catalogNames.split("[,;]");
        for (final String catalogNamesArrElem : catalogNamesArr)
        {
            final String catalogName = catalogNamesArrElem.trim();
            if (catalogName.isEmpty()) continue;
            catalogs.add(catalogName);
        }
    }

    /**
     * Does nothing when the given set has equal contents. Otherwise the field refers to the
     * caller's set from then on, so later changes the caller makes show up here.
     */
    public void setCatalogs(LinkedHashSet<String> catalogs)
    {
        if (this.catalogs.equals(catalogs))
            return;
        this.catalogs.clear();
        this.catalogs = catalogs;
    }
    
    /**
     * Returns null when no catalog is set, otherwise the first inserted name.
     */
    public String getCatalog(){
        return catalogs.isEmpty() ? null : catalogs.stream().findFirst().get();
    }
    
    public LinkedHashSet<String> getCatalogs(){
        return catalogs;
    }

    /**
     * Null or blank input is ignored, so the previous text and names are kept. Otherwise the raw
     * text is saved and the name set is rebuilt from processSubsetExpression.
     */
    public void setSchemas(String schemas)
    {
        if (schemas == null || schemas.trim().isEmpty()) return;
        schemaFilterText  = schemas;
        this.schemas.clear();
        this.schemas.addAll(processSubsetExpression(schemaFilterText));
    }

    @Override
    public Set<String> getSchemas()
    {
        return schemas;
    }

    public void setSchemasFilter(SqlFilterPrinter filter)
    {
        schemaPrn = filter;
    }

    /**
     * splitterObjectName is passed to the printer unchanged. Without a printer the filter is an
     * empty string, and that empty string is also what getOptionsHash hashes.
     */
    public String getSchemasFilter(String splitterObjectName)
    {
        if (schemaPrn == null) return "";
        return schemaPrn.getSQLFilter(splitterObjectName);
    }

    public void setTableFilter (SqlFilterPrinter filter)
    {
        tablesPrn = filter;
    }

    public String getTableFilter (String splitterObjectName)
    {
        if (tablesPrn == null) return "";
        return tablesPrn.getSQLFilter(splitterObjectName);
    }

    public String getSchemaFilter (String splitterObjectName)
    {
        if (tablesPrn == null) return "";
        return tablesPrn.getSQLFilter(splitterObjectName);
    }

    public void setProceduresFilter(SqlFilterPrinter filter)
    {
        proceduresPrn = filter;
    }

    public String getProceduresFilter(String splitterObjectName)
    {
        if (proceduresPrn == null) return "";
        return proceduresPrn.getSQLFilter(splitterObjectName);
    }


    /**
     * Static, so the list is shared by every instance and lasts for the life of the JVM;
     * addTableFilter only appends to it.
     */
    private static List<String>        regexpTablesFilters = new ArrayList<>();

    private static final int fetchSizeDefault = 10;

    public static void addTableFilter (String filter)
    {
        regexpTablesFilters.add(filter);
    }

    public static List<String> getTableFilters ()
    {
        return regexpTablesFilters;
    }

    public void setIsLoadTriggers (boolean loadTriggers)
    {
        this.isTriggerSupported = loadTriggers;
    }

    public boolean isLoadTriggers ()
    {
        return isTriggerSupported;
    }

    public void setIsLoadSequences (boolean loadSequences)
    {
        this.isSequencesSupported = loadSequences;
    }

    public boolean isLoadSequences ()
    {
        return isSequencesSupported;
    }

    /**
     * A lone "%" returns an empty set, meaning no explicit names. Otherwise the text is split on
     * commas and semicolons and trimmed, and only pieces free of %, ?, brackets and parentheses
     * are kept. For "SALES, HR;A%" the result is {SALES, HR}.
     */
    protected Set<String> processSubsetExpression(String fExp)
    {
        Set<String> res = new HashSet<>();
        if (fExp.trim().equalsIgnoreCase("%")) return res;
        String [] sss = fExp.split("[;,]");
        for (String ss : sss)
        {
            String s = ss.trim();
            if (s.isEmpty()) continue;
            // names containing wildcard or pattern characters are not plain schema names
            if (s.matches(".*[%?\\[\\]\\(\\)].*")) continue;
            res.add(s);
        }
        return res;
    }

    /**
     * Defaults to 10. setMiscellaneous resets it to 10 whenever neither -f nor -driver.fetch.size
     * gives a valid integer.
     */
    public int getFetchSize()
    {
        return fetchSize;
    }

    private int fetchSize = fetchSizeDefault;
    private int dataVolume = 0;

    public void setFetchSize(int fetchSize)
    {
        this.fetchSize = fetchSize;
    }
    protected transient MiscParams params = null;

    private boolean isCacheClear;

    private boolean isSuccessOnNetworkErrors = false;

    private boolean isCatalogBasedFlag;

    private boolean isDoubleQuotedIdentifierOn;

    /**
     * Parses misc into params and derives each option below from it. Options that are absent fall
     * back to defaults, so a second call does not keep the first call's choices. The whole string
     * is also forwarded to the profiling options. Throws IllegalArgumentException through
     * validateBackupDirectory when -backup names an existing file.
     */
    public void setMiscellaneous(String misc) throws MIRException
    {
        params = MiscParams.parse(misc);

        // -f is tried before -driver.fetch.size. An unparsable value is logged and treated as
        // absent, so "-f ten" gives a fetch size of 10.
        Integer fetchSnum = getIntegerValue(params, "-f", "-driver.fetch.size");
        if (fetchSnum != null)
        {
            setFetchSize(fetchSnum);
        }
        else
        {
            setFetchSize(fetchSizeDefault);
        }

        // A lone -s matches here and in the next check, so it sets both the skip flag and the
        // system-objects bit.
        skipExternal = isContainFlag(params, "-s", "-location.skip");

        if (isContainFlag(params, "-s", "-system.objects.import"))
        {
            importModeOptional = importModeOptional.setBit(OptionalObjectTypes.SYSOBJ.ordinal());
        }
        else
        {
            importModeOptional = importModeOptional.clearBit(OptionalObjectTypes.SYSOBJ.ordinal());
        }

        if (params.contains("-t"))
        {
            importModeOptional = importModeOptional.setBit(OptionalObjectTypes.TYPE.ordinal());
        }
        else
        {
            importModeOptional = importModeOptional.clearBit(OptionalObjectTypes.TYPE.ordinal());
        }

        // Resolves to an absolute path, creating the folder if it is missing. Returns null when
        // the option is absent or the folder cannot be created.
        backupPath = validateBackupDirectory(params.getValue("-backup"));

        // A directory with no entries switches the restore option off by nulling restorePath.
        restorePath = MIRBridgeLib.removeQuotes(params.getValue("-restore"));
        if (restorePath != null)
        {
            File restorePathFile = new File(restorePath);
            if (restorePathFile.isDirectory())
            {
                if (restorePathFile.listFiles().length == 0)
                {
                    BLIB.DBG_DEBUG.log("Specified empty folder to restore metadata files. The 'restore' flag is ignored.");
                    restorePath = null;
                }
            }
            else
            {
                BLIB.DBG_DEBUG.log("Specified file instead folder to restore metadata files. The 'restore' flag is ignored.");
            }
        }

        profileOptions.setMiscellaneous(misc);

        // Public synonyms are imported by default; only -synonyms or -synonyms.ignore turns them
        // off.
        if (isContainFlag(params,"-synonyms", "-synonyms.ignore"))
        {
            setImportPublicSynonyms(false);
        }
        else
        {
            setImportPublicSynonyms(true);
        }

        // The filter text is parsed into a JdbcSqlFilterPrinter that targets tables. Without this
        // option, any printer set by an earlier call stays in place.
        String packagesFilter = params.getValue("-package.filter");
        if (packagesFilter != null)
        {
            BLIB.DBG_DEBUG.log(String.format("Detected packages filter [%s]", packagesFilter));
            setPackageFilter(new JdbcSqlFilterPrinter((new SqlFilterParser(packagesFilter)), SqlFilterPrinter.TargetType.Table));
        }

        // A non-empty backup path forces cache clearing on, even without -cache.clear.
        isCacheClear = params.contains("-cache.clear");
        if (!isCacheClear && (backupPath != null && !backupPath.isEmpty()))
            isCacheClear = true;
        
        isSuccessOnNetworkErrors = params.contains("-success_on_network_errors");

        isPackagesCleanup = params.contains("-package.cleanup");
        
        isChecksumDebugOn = params.contains("-checksum.debug");
        
        isMultiModel = isContainFlag(params, "-multiModel", "-model.split");
        
        // Overrides the constructor's class name only when present. Unlike the constructor value,
        // it is not trimmed.
        String parsedClassName = params.getValue("-driver.className");
        if (parsedClassName != null) {
            this.className = parsedClassName;
        }
        // Set only by the presence of -submodel.database; there is no setter, so each
        // setMiscellaneous call decides it afresh.
        isCatalogBasedFlag = params.contains("-submodel.database");
        // Always reset to true here, so setDoubleQuotedIdentifieron takes effect only if it is
        // called after setMiscellaneous.
        isDoubleQuotedIdentifierOn = true;

        isPurviewCompatible = params.contains("-purview");
        
        isQueryDebug = params.contains("-query.debug");
        
    }

    /**
     * Checks the short form first; returns true when either spelling is present.
     */
    public static boolean isContainFlag (MiscParams params, String shortFlag, String longFlag)
    {
        boolean isFound = params.contains(shortFlag);
        if (!isFound)
            isFound = params.contains(longFlag);

        return isFound;
    }

    
    /**
     * The short form wins when both are given; returns null when neither is present.
     */
    public static String getStringValue (MiscParams params, String shortFlag, String longFlag)
    {
        String res = params.getValue(shortFlag);
        if (res == null)
            res = params.getValue(longFlag);
        return res;
    }
    
    public static Integer getIntegerValue (MiscParams params, String shortFlag, String longFlag)
    {
        Integer res = getIntegerOptionValue (params, shortFlag);
        if (res == null)
            res = getIntegerOptionValue (params, longFlag);
        return res;
    }
    
    /**
     * Returns null both for a missing flag and for a value that Integer.valueOf rejects, logging
     * only the latter. Callers cannot tell the two cases apart.
     */
    public static Integer getIntegerOptionValue (MiscParams params, String flag)
    {
        String fetchSStr = params.getValue(flag);
        Integer result = null;
        if (fetchSStr != null)
        {
            try
            {
                result = Integer.valueOf(fetchSStr);
            }
            catch (NumberFormatException nfe)
            {
                BLIB.DBG_DEBUG.log("Wrong '" + flag + "' value " + fetchSStr);
            }
        }
        return result;
    }
    
    /**
     * Strips quotes, then handles three cases. An existing directory yields its absolute path, and
     * an existing file throws IllegalArgumentException. A missing path is created with mkdir,
     * which makes only the last level, so a missing parent gives null. Null input also gives null.
     */
    public static String validateBackupDirectory (String backupValue)
    {
        String backupDirectory = MIRBridgeLib.removeQuotes(backupValue);

        if (backupDirectory != null)
        {
            BLIB.DBG_DEBUG.log("Validating the backup directory [" + backupDirectory + "] ...");
            File backupFile = new File(backupDirectory);
            if (backupFile.exists())
            {
                if (backupFile.isDirectory())
                {
                    File[] allBackupFiles = backupFile.listFiles();
                    if (allBackupFiles != null && allBackupFiles.length > 0)
                    {
                    }

                    return backupFile.getAbsolutePath();
                }
                else
                {
                    throw new IllegalArgumentException("The '-backup' option should point to a directory, but not a file! Please select an empty folder to backup and try again.");
                }
            }
            else
            {
                if (backupFile.mkdir())
                {
                    BLIB.DBG_DEBUG.log("Created the backup directory [" + backupDirectory + "].");
                    return backupFile.getAbsolutePath();
                }
            }
        }
        return null;
    }

    public boolean isCacheClear()
    {
        return isCacheClear;
    }

    public boolean setCacheClearOn()
    {
        return isCacheClear;
    }

    private void setPackageFilter(JdbcSqlFilterPrinter packagesPrn)
    {
        this.packagesPrn = packagesPrn;
    }

    public JdbcSqlFilterPrinter getPackagesPrinter()
    {
        return packagesPrn;
    }

    public SqlFilterPrinter getSchemaPrinter()
    {
        return  schemaPrn;
    }

    public SqlFilterPrinter getTablesPrinter()
    {
        return  tablesPrn;
    }

    public String getBackupPath()
    {
        return backupPath;
    }
    
    public void setRestorePath(String path)
    {
        restorePath = path;
    }

    public String getRestorePath()
    {
        return restorePath;
    }
    
    public String getSchemasText()
    {
        return  schemaFilterText;
    }

    
    public boolean isImportProfilingData(){
        return this.profileOptions.isImportProfilngData();
    }
    
    public int getProfilingDataVolume(){
        return dataVolume;
    }
    
    public DataQualityBridgeOptions getProfileOptions() {
        return profileOptions;
    }

    /**
     * Null until addDriverOption is first called, so getDriverProperties can return null.
     */
    private Properties driverOptions = null;

    private String driverOptionDbName = null;
    
    /**
     * Add special driver option (connection property).
     */
    public void addDriverOption(String option, String value) {
        // The Properties object is created even when value is null, so after any call
        // getDriverProperties is non-null, though possibly empty. Null values are not stored,
        // because Properties rejects them.
        if (driverOptions == null) {
            driverOptions = new Properties();
        }
        if (value != null) {
            driverOptions.put(option, value);
        }
    }

    public String getDriverOptionDbName() {
        return driverOptionDbName;
    }

    public void setDriverOptionDbName(String driverOptionDbName) {
        this.driverOptionDbName = driverOptionDbName;
    }

    @Override
    public Properties getDriverProperties() {
        return driverOptions;
    }

    /**
     * Drops params and reruns setMiscellaneous on an empty string, so each derived flag returns to
     * its default. Any MIRException from that run is discarded.
     */
    public void clearMiscellaneous() {
        params = null;
        try {
            setMiscellaneous("");
        } catch (MIRException ex) {
            // ignore
        }
    }
    
    
    private boolean isSSLInitRequired;

    private boolean isPackagesCleanup;

    private boolean isChecksumDebugOn;

    private boolean isMultiModel;

    private boolean isQueryDebug;
    /**
     * Set SSL init required flag.
     */
    public void setSSLInitializeRequired(boolean b) {
        isSSLInitRequired = b;
    }

    /**
     * Check if SSL init required flag is set.
     */
    public boolean isSSLInitializeRequired() {
        return isSSLInitRequired;
    }
    
    private static final Pattern hostPortPattern = Pattern.compile("(\\/\\/|@|Tds:|db2:|jdbc:exa:)([^:\\/\\?]+)(:|\\/|$|\\?)(\\d+)?");

    /**
     * Try extract DB host name from connection string.
     */
    protected void parseConnectionString() {
        // find() takes the first match, so the earliest prefix in the URL wins. When nothing
        // matches, the whole URL becomes hostName and port keeps its previous value, which is
        // empty for a new object.
        Matcher m = hostPortPattern.matcher(connectString);
        if (m.find() && m.groupCount() > 3) {
            hostName = m.group(2);
            if(m.groupCount() == 4 && m.group(4) != null){
                port = m.group(4);
            }
        } else {
            BLIB.DBG_DEBUG.log("Can't extract host name from URL '" + connectString + "'");
            hostName = connectString;
        }
        if (!hostName.isEmpty()) {
            BLIB.DBG_DEBUG.log("Resolved hostName '" + hostName + "'");
        }
        if (!port.isEmpty()) {
            BLIB.DBG_DEBUG.log("Resolved port '" + port + "'");
        }
    }

    /**
     * Get DB server host name
     */
    @Override
    public String getHost() {
        return hostName;
    }

    @Override
    public String getPort() {
        return port;
    }

    /**
     * Maps null to "" so that getOptionsHash can call hashCode on optional values.
     */
    String getOptionOrDefault(String option){
        if(option == null) {
            option = "";
        }
        return option;
    }
    
    /**
     * Joins the hashCodes of the URL, user, three rendered filters, first catalog and raw schema
     * text. A tag is added for each enabled flag, for example TRGSQNIDX when triggers, sequences
     * and indexes are on. Equal settings give equal strings. Password, fetch size and the code and
     * lineage bits are not included, and the profiling hash is added only when profiling import is
     * on.
     */
    @Override
    public String getOptionsHash() {
        DataQualityBridgeOptions profileOptions = getProfileOptions();
        String profileHash = this.profileOptions.isImportProfilngData() ? profileOptions.getProfileOptionsHash() : "";

        return String.format("cs@%s_u@%s_sf@%s_tf@%s_pf@%s_c@%s_s@%s_%s%s%s%s%s%s%s%s%s%s",
                getConnectionString().hashCode(),
                getOptionOrDefault(getUser()).hashCode(),
                getSchemasFilter("schema").hashCode(),
                getTableFilter("table").hashCode(),
                getProceduresFilter("procedure").hashCode(),
                getOptionOrDefault(getCatalog()).hashCode(),
                getOptionOrDefault(getSchemasText()).hashCode(),
                isLoadTriggers() ? "TRG" : "",
                isLoadSequences() ? "SQN" : "",
                isImportIndexes() ? "IDX" : "",
                isImportKeys() ? "KEY" : "",
                isImportPublicSynonyms() ? "PSN" : "",
                isImportTypes() ? "TPS" : "",
                isSystemObjectsImport() ? "SYS" : "",
                isImportStoredProcedures() ? "PRC" : "",
                isSSLInitializeRequired() ? "SSL" : "",
                profileHash);
    }

    public boolean isSuccessOnNetworkErrors() {
        return isSuccessOnNetworkErrors;
    }

    public boolean isPackagesCleanup() {
        return isPackagesCleanup;
    }

    public boolean isChecksumDebugOn() {
        return isChecksumDebugOn;
    }

    public boolean isMultiModel() {
        return isMultiModel;
    }

    public boolean isSkipExternal() {
        return skipExternal;
    }
    
    public void setSkipExternal (boolean isSkip) {
        skipExternal = isSkip;
    }
    
    /**
     * Replaces the URL without rerunning parseConnectionString, so getHost and getPort still
     * reflect the constructor's URL.
     */
    public void resetConnectionString(String value) {
    
    this.connectString = value;
    }
    
    public boolean isCatalogBasedFlag () {
        return isCatalogBasedFlag;
    }
    
    public boolean isDoubleQuotedIdentifierOn () {
        return isDoubleQuotedIdentifierOn;
    }
    
    public void setDoubleQuotedIdentifieron (boolean isQuoteOn) {
        isDoubleQuotedIdentifierOn = isQuoteOn;
    }
    
    public boolean isPurviewCompatible() {
        return isPurviewCompatible;
    }

    public boolean isQueryDebug() {
        return isQueryDebug;
    }
    
    /**
     * Always null; this options type supplies only a user and password for authentication.
     */
    @Override
    public String getAccessToken() {
        return null;
    }
}
