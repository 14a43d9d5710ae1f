/*
 * Holds the settings for a Hive metadata import, filled either from explicit connection arguments
 * or from a parameter string, and then from a second "miscellaneous" parameter string.
 * setMiscellaneous turns that string into flags, paths and counts. It also feeds the same string
 * to the data quality options and works out the cache-clear and table-cache flags, which depend on
 * values set earlier. getOptionsHash then folds the connection, filters and flags into one string
 * key for a scan.
 */
package MITI.bridges.hive.Import;

import MITI.MIRException;
import MITI.bridges.concurrent.MIRThreadPoolManager;
import MITI.bridges.dataquality.DataQualityBridgeOptions;
import MITI.bridges.jdbc4.Import.database.mimb.IJDBConnectionOptions;
import MITI.bridges.jdbc4.Import.database.mimb.IOptionsHash;
import MITI.bridges.hive.Import.database.mimb.ImportOptions;
import MITI.bridges.sqlfilter.JdbcSqlFilterPrinter;
import MITI.bridges.sqlfilter.SqlFilterPrinter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.MiscParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Besides plain getters, it answers the JDBC connection interface with fixed values for host,
 * port, driver properties and query timeout.
 */
public class HiveImportOptions implements IJDBConnectionOptions, IOptionsHash
{
	private String[] driverClassNameList = null;
	private String selecteDriverClassName = "";
	private String connectString = "";
	private boolean importIndexes = false;
	private String keytabFile, kerberosProxyUser, kerberosUser;
	/**
	 * Row fetch size used until setMiscellaneous finds a parsable "-f" value.
	 */
	private int fetchSize = 10;
	public boolean debugIsON = false;
	private int maxWorkerThreads = 0;
	private String backupPath = null;
	private String restorePath = null;
	/**
	 * Transient fields such as the filter printers, the profile options and the password are left
	 * out by Java serialization.
	 */
	private transient SqlFilterPrinter schemaFilterPrn = null;
	private transient JdbcSqlFilterPrinter tableFilterPrn;
	private String schemasText; // all schemas as a string
	private List<String> serDeJars = new ArrayList<>();
	private String metastoreDatabaseName;
	private boolean ignoreExternalFiles = false;
	private boolean ignoreDuplicatedLocationTables = false;
	private transient DataQualityBridgeOptions  profileOptions = new DataQualityBridgeOptions();
	private String krb5ConfigFilePath;
	private boolean isImportAllPartitionLocationSamples;
	private boolean isImportPartitions;
	private boolean isUsedModelName;
	private String partitionFilter;
	private boolean isViewExpanded; // flag for view expanding

	//level of comparing objects during differential detection
	private String diffDetectionLevel;
	private boolean isCacheClear;
	private boolean isTableCacheEnabled;
	private boolean isTblPropertiesSkipMode;
	private boolean isMultiModel;
    private String imvAccessToken;
	String user;
	transient String password;
	private boolean isPrintPartitionDebugMessages;
	private boolean isSuccessOnNetworkErrors;
    private boolean isSchemaValidated;

	/**
	 * Uses the Kerberos user as the connection user too, so getUser and getKerberosUser return the
	 * same value here.
	 */
	public HiveImportOptions(String[] driverClassNameList, String connectionString, String keytabFile, String kerberosUser, String kerberosProxyUser, String password, String imvAccessToken)
	{
		this.driverClassNameList = driverClassNameList;
		this.connectString = connectionString;
		this.keytabFile = keytabFile;
		this.kerberosProxyUser = kerberosProxyUser;
		this.kerberosUser = kerberosUser;
        setUser(kerberosUser);
        setPassword(password);
        this.imvAccessToken = imvAccessToken;
	}

	/**
	 * Initialization of data quality options.
	 */
	public void dataQualityInit()
	{
		// Replaces the profile options with a fresh instance, so anything setMiscellaneous passed
		// to the old one is lost if this runs afterwards.
		profileOptions  = new DataQualityBridgeOptions();
	}

	/**
	 * Creates options from a parameter string.
	 * @param driverClassNameList
	 * @param options
	 */
	public HiveImportOptions(String[] driverClassNameList, String options)
	{
		// Any option not found leaves its field null, including the connection string and Kerberos
		// settings. The user is only set when "-dpUser" is present.
		MiscParams params = MiscParams.parse(options);
		String value = params.getValue("-dpUser");
		if ( value != null ) setUser(value);

		String passwordValue = params.getValue("-dpPassword");
		if ( passwordValue != null ) setPassword(decode(passwordValue));

		this.driverClassNameList = driverClassNameList;
		this.connectString = params.getValue("-dpUrl");
		this.krb5ConfigFilePath = params.getValue("-dpKrb5Config");
		this.keytabFile = params.getValue("-dpKeytab");
		this.kerberosProxyUser = params.getValue("-dpProxyUser");
		this.kerberosUser = value;
	}

	private String decode(String value)
	{
		return value;
	}

	public String getKeytabFile()
	{
		return keytabFile;
	}

	public String getKerberosProxyUser()
	{
		return kerberosProxyUser;
	}

	public String getKerberosUser()
	{
		return kerberosUser;
	}


	public List<String> getSerDeJars()
	{
		return serDeJars;
	}

	/**
	 * Splits on ";" into a fixed-size list, for example "a.jar;b.jar" gives two entries and split
	 * drops trailing empty strings. A null argument throws NullPointerException.
	 */
	public void setSerDeJars(String serDeJarsSettings)
	{
		serDeJars = Arrays.asList(serDeJarsSettings.split(";"));
	}

	/**
	 * Get driver class name
	 * @return driver class name
	 */
	@Override
	public String getDriverClassName()
	{
		return selecteDriverClassName;
	}

	/**
	 * Get driver class name list
	 * @return driver class name array
	 */
	public String[] getDriversClassName()
	{
		return driverClassNameList;
	}

	/**
	 * Get connection string
	 * @return connection string
	 */
	@Override
	public String getConnectionString()
	{
		return connectString;
	}

	public void setImportIndexes(boolean importIndexes)
	{
		this.importIndexes = importIndexes;
	}

	public boolean isImportIndexes()
	{
		return importIndexes;
	}

	public int getFetchSize()
	{
		return fetchSize;
	}

	public void setFetchSize(int fetchSize)
	{
		this.fetchSize = fetchSize;
	}

	public void setMaxWorkerThreads(String maxWorkerThreads) throws MIRException
	{
		// The thread pool manager turns the text into a worker count and may throw MIRException.
		this.maxWorkerThreads = MIRThreadPoolManager.computeWorkerThreadsCount(maxWorkerThreads, false);
	}

	/**
	 * Call setMetastoreDatabaseName before this, since the cache rules below read it. The profile
	 * options are given the string before isImportProfilingData is checked, and that order matters
	 * for the cache-clear decision.
	 */
	public void setMiscellaneous(String str) throws MIRException
	{
		MiscParams params = MiscParams.parse(str);

		Integer value;
		// A missing or unparsable "-f" leaves the fetch size unchanged, so the default of 10
		// stays.
		if ((value = getIntegerOptionValue(params, "-f")) != null) setFetchSize(value);
		if (params.contains("-i")) setImportIndexes(true);

		if (params.contains("-d"))
		{
			debugIsON = true;
			// Sets a JVM-wide system property, so Kerberos debug output is turned on for the whole
			// process, not only this import.
			System.setProperty( "sun.security.krb5.debug", "true");
			BLIB.DBG_DEBUG.log("sun.security.krb5.debug = true");
		}

		backupPath = ImportOptions.validateBackupDirectory(params.getValue("-backup"));
		restorePath = params.getValue("-restore");

		// check if metadata files are present
		if (restorePath != null)
		{
			File restorePathFile = new File(restorePath);

			if (restorePathFile.isDirectory())
			{
				File[] files = restorePathFile.listFiles();
				if (files.length == 0)
				{
					BLIB.DBG_DEBUG.log("Specified empty folder to restore metadata files. The 'restore' flag is ignored.");
					restorePath = null;
				}
			}
			else
			{
				BLIB.DBG_DEBUG.log("Specified file instead folder to restore metadata files. The 'restore' flag is ignored.");
				restorePath = null;
			}

		}

		ignoreExternalFiles = params.contains("-location.skip");
		ignoreDuplicatedLocationTables = params.contains("-location.noduplicates");
		profileOptions.setMiscellaneous(str);
		isImportAllPartitionLocationSamples = params.contains("-partition.allsamples");
		isImportPartitions = params.contains("-partition.import");
		partitionFilter = params.getValue("-location.pattern");
		isViewExpanded = params.contains("-view.expanded");
		isPrintPartitionDebugMessages = params.contains("-partition.debug");
		isSuccessOnNetworkErrors = params.contains("-success_on_network_errors");

		isCacheClear = params.contains("-cache.clear");
		// A backup path that is set and not empty, or a profiling import, always forces a cache
		// clear, even without "-cache.clear".
		if (isCacheClear == false && ((backupPath != null && !backupPath.isEmpty()) || isImportProfilingData()))
		{
			isCacheClear = true;
		}

		// Without a metastore database name, this block leaves exactly one of isCacheClear and
		// isTableCacheEnabled true. With cache clear on, table caching is turned off. With both
		// off, cache clear is turned on. For example, "-reuse.table.cache" alone gives table cache
		// on and cache clear off.
		if (metastoreDatabaseName == null || metastoreDatabaseName.isEmpty())
		{
			isTableCacheEnabled = params.contains("-reuse.table.cache");
			if (isCacheClear)
			{
				if (isTableCacheEnabled)
				{
					BLIB.DBG_DEBUG.log("Table level caching was disabled according to cache clear request");
					isTableCacheEnabled = false;
				}
			}
			else if (!isTableCacheEnabled)
			{
				BLIB.DBG_DEBUG.log("Table level caching was disabled and initiated cache clear request");
				isCacheClear = true;
			}
		}

		isTblPropertiesSkipMode = params.contains("-tblproperties.skip");
		isMultiModel = params.contains("-multiModel");
	}

	/**
	 * Returns null when the option is absent or when Integer.valueOf rejects the text, such as
	 * "abc". In the second case it logs a debug message instead of throwing.
	 */
	private Integer getIntegerOptionValue(MiscParams params, String option)
	{
		Integer result = null;
		String s = params.getValue(option);
		if (s != null)
		{
			try
			{
				result = Integer.valueOf(s);
			}
			catch (NumberFormatException e)
			{
				BLIB.DBG_DEBUG.log("Wrong '" + option + "' value " + s);
			}
		}
		return result;
	}

	public int getMaxWorkerThreads()
	{
		return maxWorkerThreads;
	}

	public void setBackupPath(String backupPath)
	{
		this.backupPath = backupPath;
	}

	public String getBackupPath()
	{
		return backupPath;
	}

	public void setRestorePath(String restorePath)
	{
		this.restorePath = restorePath;
	}

	public String getRestorePath()
	{
		return restorePath;
	}

	public int getQueryTimeout()
	{
		return 0;
	}

	public void setSchemaPrinter(SqlFilterPrinter schemaFilterPrn)
	{
		this.schemaFilterPrn = schemaFilterPrn;
	}

	public SqlFilterPrinter getSchemaPrinter()
	{
		return schemaFilterPrn;
	}

	public void setTablePrinter(JdbcSqlFilterPrinter tableFilterPrn)
	{
		this.tableFilterPrn =  tableFilterPrn;
	}

	public JdbcSqlFilterPrinter getTablePrinter()
	{
		return tableFilterPrn;
	}

	public void setSchemasText(String schemasText)
	{
		this.schemasText = schemasText;
	}

	public String getSchemasText()
	{
		return schemasText;
	}

	public void setMetastoreDatabaseName(String name)
	{
		this.metastoreDatabaseName = name;
	}

	public String getMetastoreDatabaseName()
	{
		return metastoreDatabaseName;
	}

	public boolean getIgnoreExternalFiles()
	{
		return ignoreExternalFiles ;
	}

	//flag for duplicated table
	public boolean isIgnoreDuplicatedLocationTables()
	{
		return ignoreDuplicatedLocationTables;
	}

	public boolean isImportProfilingData()
	{
		return profileOptions.isImportProfilngData();
	}

	public DataQualityBridgeOptions getProfileOptions()
	{
		return profileOptions;
	}

	/**
	 * Set  driver class name
	 * @param className
	 */
	public void setDriverClassName(String className)
	{
		selecteDriverClassName = className;
	}


	@Override
	public Set<String> getSchemas()
	{
		// Returns a new empty set on every call, so changes the caller makes to it are not kept.
		return new HashSet<>();
	}


	@Override
	public String getUser()
	{
		return user;
	}

	@Override
	public String getPassword()
	{
		return password;
	}

	@Override
	public void setUser(String value)
	{
		user = value;
	}

	@Override
	public void setPassword(String value)
	{
		password = value;
	}

	@Override
	public Properties getDriverProperties()
	{
		return null;
	}

	public String getKrb5ConfigFilePath()
	{
		return krb5ConfigFilePath;
	}

	@Override
	public String getHost()
	{
		return "";
	}

	@Override
	public String getPort()
	{
		return "";
	}

	public boolean isImportAllPartitionSamples()
	{
		return isImportAllPartitionLocationSamples;
	}

	public boolean isImportPartitions()
	{
		return isImportPartitions;
	}

	public boolean isUsedMetastoreModelName()
	{
		return isUsedModelName;
	}

	public String getPartitionFilter()
	{
		return partitionFilter;
	}

	/**
	 * The method returns flag: true - view expanded, false - not expanded
	 */
	public boolean isViewExpanded()
	{
		return isViewExpanded;
	}

	/**
	 * The method returns flag: true - partition debug is enabled, false - disabled
	 */
	public boolean isPrintPartitionDebugMessages()
	{
		return isPrintPartitionDebugMessages;
	}

	public boolean isSuccessOnNetworkErrors()
	{
		return isSuccessOnNetworkErrors;
	}

	/**
	 * Compute scan options hash
	 *
	 * @return scan options hash
	 */
	@Override
	public String getOptionsHash()
	{
		// The local copy turns a null metastore name into "", so hashCode can be taken. Schemas
		// text gets no such treatment and must be set, or getSchemasText().hashCode() throws.
		String metastoreDatabaseName = getMetastoreDatabaseName();
		if (metastoreDatabaseName == null)
			metastoreDatabaseName = "";

		// Null parts are replaced with marker letters such as "u", "sp" and "tp". Boolean flags
		// add a short tag only when true. So two option sets give equal keys only when connection,
		// user, filters, schemas text and these flags all match. String.format writes a null
		// diffDetectionLevel as "null".
		return String.format(
				"cs@%s_u@%s_sf@%s_tf@%s_c@%s_s@%s_%s%s%s%s%s%s%s%s%s%s%s%s",
				connectString.hashCode(),
				getUser() == null ? "u" : getUser().hashCode(),
				getSchemaPrinter() == null ? "sp" : getSchemaPrinter().getSQLFilter("s").hashCode(),
				getTablePrinter() == null ? "tp" : getTablePrinter().getSQLFilter("t").hashCode(),
				metastoreDatabaseName.hashCode(),
				getSchemasText().hashCode(),
				getPartitionFilter() == null ? "pf" : getPartitionFilter(),
				isUsedMetastoreModelName() ? "ms" : "",
				isImportIndexes() ? "idx" : "",
				isImportPartitions() ? "ip" : "",
				isViewExpanded() ? "ve" : "",
				getConnectionString(),
				diffDetectionLevel,
				isImportProfilingData() ? "pd" : "",
				getIgnoreExternalFiles() ? "ef" : "",
			    isIgnoreDuplicatedLocationTables() ? "dlt" : "",
				isImportAllPartitionLocationSamples ? "ps" : "",
				isTblPropertiesSkipMode ? "idc" : "");
	}


	public boolean isCacheClear()
	{
		return isCacheClear;
	}

	public boolean isTableCacheEnabled()
	{
		return isTableCacheEnabled;
	}

	public boolean isTblPropertiesSkipMode()
	{
		return isTblPropertiesSkipMode;
	}

	public boolean isMultiModel()
	{
		return isMultiModel;
	}
	/**
	 * Sets a one-way flag. Nothing in this class resets it to false.
	 */
	public void setIsSchemaValidated() {
		isSchemaValidated = true;
	}
	public boolean isSchemaValidated(){
		return isSchemaValidated;
	}

	@Override
	public String getAccessToken() {
		return imvAccessToken;
	}

}
