package MITI.bridges.jdbc4.Import.database.mimb;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.dataquality.DataQualityBridgeOptions;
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
 * JDBC specific options
 * <p>
 *
 */
public class ImportOptions implements IJDBConnectionOptions, IOptionsHash {

	public static final String MISCELLANEOUS_OPTION_BACKUP = "-backup";

	public static final String MISCELLANEOUS_OPTION_RESTORE = "-restore";


	/** Database driver class name */
	private String className = null;

	/** Database connect string */
	protected String connectString = "";

	/** Schemas list (non-parsed string) */
	private String schemaFilterText = "";

	protected boolean isPurviewCompatible = false;

	/**
	 * Database catalog to query and import from.
	 * <p>
	 */
	private LinkedHashSet<String> catalogs = new LinkedHashSet<String>();

	  /** Database schemas to query and import from. */
	private Set<String> schemas = new HashSet<String>();

	  private static final String DELIMITERS = ";,";

	  /** Backup Directory. */
	  private String backupPath = null;

	  /** Restore Directory. */
	  private String restorePath = null;

	/*
	 * Optional objects import.
	 * Each bit has encoded do we need to import (if bit is set) optional objects.
	 * See {@link OptionalObjectTypes}
	 */
	BigInteger importModeOptional = BigInteger.valueOf(0);

	/**
	 * Each constant's ordinal is its bit position in importModeOptional. For example, KEY is bit 0
	 * and INDEX is bit 1. Inserting or reordering constants changes which flag every stored bit
	 * means.
	 */
	public static enum OptionalObjectTypes {
		KEY, 					// import key constraints i.e. primary keys, 
								// unique keys, foreign keys.
		INDEX, 					// import indexes
		SYSOBJ,  				// system objects
		TYPE,					// import types
		STORED_PROCEDURES_SIGNATURE, // import signatures of stored procedures
		STORED_PROCEDURES_CODE, // import source for stored procedures
		STORED_PROCEDURES_LINEAGE, // search and create data flow for stored procedure
		PUBLIC_SYNONYM;			// import Public Synonyms
	}

	/**
	 * The procedure modes use three consecutive bits starting here: SIGNATURE, CODE and LINEAGE.
	 * Reordering those enum constants would break the StoredProcedureStartIndex + 1 and + 2
	 * offsets in setImportStoredProcedures.
	 */
	public final static int StoredProcedureStartIndex = OptionalObjectTypes.STORED_PROCEDURES_SIGNATURE.ordinal();
	/*
	 * Enable/Disable database trigger import.
	 * <pre>
	 * <li>false - do not import triggers.
	 * <li>true - import triggers. (default)
	 * </pre>
	 */
	private boolean isTriggerSupported = true;

	/**
	 * <h2>Sequences import support.</h2> 
	 * <p>
	 * The flag specifies if sequences will be imported
	 * <li>false - do not import sequences.
	 * <li>true - import sequences. (default)
	 */
	private boolean isSequencesSupported = true;

	// a visitor to process a SQL Filter
	private transient SqlFilterPrinter schemaPrn = null;

	private transient SqlFilterPrinter tablesPrn = null;

	private transient SqlFilterPrinter proceduresPrn = null;

	// packages filtering
	private transient JdbcSqlFilterPrinter packagesPrn = null;

	// profile options, initialized from the miscellaneous options string
	private transient DataQualityBridgeOptions profileOptions =
			new DataQualityBridgeOptions();

	private transient String password;

	private String user;
	
	protected String hostName = "";
	protected String port = "";

	/**
	 * Initialize options
	 * 
	 * @param driverClass
	 *          database driver
	 * @param url
	 *          database url
	 */
	public ImportOptions(String driverClass, String url) {
		// Both values are trimmed before parseConnectionString reads connectString.
		this.className =  driverClass == null ? null : driverClass.trim();
		this.connectString = url == null ? null : url.trim();
		parseConnectionString();
	}
	public void dataQualityInit() {
		profileOptions = new DataQualityBridgeOptions();
	}
  
  /**
   * Get the database driver class name
   * <p>
   *
   * @return the database driver class name
   */
  @Override
  public String getDriverClassName() {
    return className;
  }
  /**
   * Set the database driver class name
   * <p>
   *
   * @param aClassName the database driver class name
   */
  public void setDriverClassName(String aClassName) {
    className = aClassName;
  }

  /**
	 * Get the database connection string
	 *
	 * @return the database connection string
	 */
	@Override
	public String getConnectionString(){
	    return connectString;
	}
	
	/*
	 * Is procedures signature import enabled.
	 */
	public boolean isImportStoredProcedures() {
		return importModeOptional.testBit(OptionalObjectTypes.STORED_PROCEDURES_SIGNATURE.ordinal());
	}
	public boolean isImportStoredProceduresCode() {
		return importModeOptional.testBit(OptionalObjectTypes.STORED_PROCEDURES_CODE.ordinal());
	}

	public boolean isImportStoredProceduresLineage() {
		return importModeOptional.testBit(OptionalObjectTypes.STORED_PROCEDURES_LINEAGE.ordinal());
	}

	/** Set the procedures import mode.
	 *  <pre>
	 *  <li>None: no import
	 *  <li>Signature: import Signature only
	 *  <li>Signature + Code: import Signature and Source Code
	 *  <li>Signature + Code + lineage: import Signature, Source Code, and Data Flow
	 *  </pre>
	 */

	public void setImportStoredProcedures(String mode) {
		// All three procedure bits are cleared first, so that a new mode fully replaces the
		// previous one. An empty string, NONE or an unknown id therefore leaves procedure import
		// off. A null mode throws in isEmpty().
		importModeOptional = importModeOptional.clearBit(StoredProcedureStartIndex);
		importModeOptional = importModeOptional.clearBit(StoredProcedureStartIndex + 1);
		importModeOptional = importModeOptional.clearBit(StoredProcedureStartIndex + 2);
		if (mode.isEmpty() || mode.equals(MBI_JDBC4.BP_IMPORT_ENUM_ITEM_NONE.getId())) {
			// No action is required.
			return;
		}
		if (mode.equals( 
				MBI_JDBC4.BP_IMPORT_ENUM_ITEM_SIGNATURE.getId())) {
			importModeOptional = importModeOptional.setBit(OptionalObjectTypes.STORED_PROCEDURES_SIGNATURE.ordinal());
		} else if (mode.equals( 
				MBI_JDBC4.BP_IMPORT_ENUM_ITEM_SIGNATURE_CODE.getId())) {
			importModeOptional = importModeOptional.setBit(OptionalObjectTypes.STORED_PROCEDURES_SIGNATURE.ordinal());
			importModeOptional = importModeOptional.setBit(OptionalObjectTypes.STORED_PROCEDURES_CODE.ordinal());
		} else if (mode.equals( 
				MBI_JDBC4.BP_IMPORT_ENUM_ITEM_SIGNATURE_CODE_LINEAGE.getId())) {
			importModeOptional = importModeOptional.setBit(OptionalObjectTypes.STORED_PROCEDURES_SIGNATURE.ordinal());
			importModeOptional = importModeOptional.setBit(OptionalObjectTypes.STORED_PROCEDURES_CODE.ordinal());
			importModeOptional = importModeOptional.setBit(OptionalObjectTypes.STORED_PROCEDURES_LINEAGE.ordinal());
			
		}
	}
	/** is indexes import enable*/
	public void setImportIndexes(boolean value) {
		if (value) {
			importModeOptional = importModeOptional.setBit(OptionalObjectTypes.INDEX.ordinal());
		} else {
			importModeOptional = importModeOptional.clearBit(OptionalObjectTypes.INDEX.ordinal());
		}
	}

	/** is Public Synonyms import enable*/
	public void setImportPublicSynonyms(boolean value) {
		if (value) {
			importModeOptional = importModeOptional.setBit(OptionalObjectTypes.PUBLIC_SYNONYM.ordinal());
		} else {
			importModeOptional = importModeOptional.clearBit(OptionalObjectTypes.PUBLIC_SYNONYM.ordinal());
		}
	}
	/** is all kind of keys import enable*/
  public void setImportKeys(boolean value) {
    if (value) {
      importModeOptional = importModeOptional.setBit(OptionalObjectTypes.KEY.ordinal());
    } else {
      importModeOptional = importModeOptional.clearBit(OptionalObjectTypes.KEY.ordinal());
    }
  }

  /* is indexes import flag set */

  public boolean isImportIndexes() {
		return importModeOptional.testBit(OptionalObjectTypes.INDEX.ordinal());
	}

  /** is keys import flag set*/
  public boolean isImportKeys() {
    return importModeOptional.testBit(OptionalObjectTypes.KEY.ordinal());
  }

  /* is types import flag set */

  public boolean isImportTypes() {
		return importModeOptional.testBit(OptionalObjectTypes.TYPE.ordinal());
	}
  
  /* is Public Synonyms import flag set*/
  public boolean isImportPublicSynonyms() {
   	return importModeOptional.testBit(OptionalObjectTypes.PUBLIC_SYNONYM.ordinal());
  }
  
  /* is system objects import flag set.  
  */	

	public boolean isSystemObjectsImport() {
   	return importModeOptional.testBit(OptionalObjectTypes.SYSOBJ.ordinal());
	}

	/**
		* Set system objects import flag 
	*/
	public void setSystemObjectsImport() {
   	importModeOptional = importModeOptional.setBit(OptionalObjectTypes.SYSOBJ.ordinal());
	}
	/**
	 * Set the database user
	 *
	 * @param aUser the database user name
	 */
	@Override
	public void setUser(String aUser) {
    this.user = aUser;
  }

  /**
	 * Get the database user
	 *
	 * @return the database user
	 */
	@Override
	public String getUser() {
		return this.user;
	}
	/**
	 * Set the database password
	 *
	 * @param password the database password
	 */
	@Override
	public void setPassword(String password) {
		this.password = password;
	}
	/**
	 * Get the database password
	 *
	 * @return the database password
	 */
	@Override
	public String getPassword() {
		return password;
	}
	
	/**
	 * Set the database catalogs
	 *
	 * @param catalogs delimiter separated list of database catalogs.
	 */
	public void setCatalogs(String catalogs) {
		this.catalogs.clear();
		// Both ';' and ',' separate entries, and blank entries are skipped. Insertion order is
		// kept, so getCatalog() returns the first catalog listed.
		for (String schema : catalogs.split("[" + DELIMITERS + "]")) {
			schema = schema.trim();
			if (!schema.isEmpty()) {
				this.catalogs.add(schema);
			}
		}
	}
	
	/**
	 * Set the database catalogs
	 * <p>
	 *
	 * @param catalogs a list containing database catalogs to import from.
	 */
	public void setCatalogs(LinkedHashSet<String> catalogs) {
		if (this.catalogs.equals(catalogs)) {
			return;
		}
		this.catalogs.clear();
		// This keeps the caller's set itself rather than a copy, so later changes by the caller
		// affect these options. The clear() above empties the previous set object before it is
		// replaced.
		this.catalogs = catalogs;
	}

	public String getCatalog() {
		if (catalogs.isEmpty()) {
			return null;
		}
		return catalogs.stream().findFirst().get();
	}

	/**
	 * Get the database catalogs
	 *
	 * @return the database catalogs
	 */
	public LinkedHashSet<String> getCatalogs() {
		return catalogs;
	}

  /** 
   * Set the database schemas
	 * <p>
   *
   * @param schemas delimiter separated list of database schemas. '%' means all schemas.
   */
public void setSchemas(String schemas) {
	// Null or blank input is ignored and keeps the earlier schemas and filter text.
	if (schemas == null || schemas.trim().isEmpty()) {
		return;
	}
	this.schemaFilterText = schemas;
	this.schemas.clear();
	this.schemas.addAll(processSubsetExpression(schemas));
}


		/**
	   * Get the database schemas
	   * <p>
	   *
	   * @return the database schemas
	   */
	  @Override
	  public Set<String> getSchemas() {
	    return schemas;
	  }

    public void setSchemasFilter(SqlFilterPrinter schemaPrn) {
		this.schemaPrn = schemaPrn;
  	}

	public String getSchemasFilter(String alias) {
		if (schemaPrn == null) {
			return "";
		}
		return schemaPrn.getSQLFilter(alias);
	}
    public void setTableFilter(SqlFilterPrinter tablesPrn) {
			this.tablesPrn = tablesPrn;
  	}


	public String getTableFilter(String alias) {
		if (tablesPrn == null) {
			return "";
		}
		return tablesPrn.getSQLFilter(alias);
	}


  	/**
  	 * This reads tablesPrn, not schemaPrn; getSchemasFilter is the one backed by the schema
  	 * printer.
  	 */
  	public String getSchemaFilter(String alias) {
  		if (tablesPrn == null) {
  			return "";
  		}
  		return tablesPrn.getSQLFilter(alias);
  	}

/*
 * restrict procedures to import. 
 */
  public void setProceduresFilter(SqlFilterPrinter proceduresPrn) {
	this.proceduresPrn = proceduresPrn;
}
public String getProceduresFilter(String alias) {
	if (proceduresPrn == null) {
		return "";
	}
	return proceduresPrn.getSQLFilter(alias);
}	
  	  /**
  	   * The list is static, so filters added here are shared by every ImportOptions instance in
  	   * the JVM and are never cleared here.
  	   */
  	  private static List<String> regexpTablesFilters = new ArrayList<String>();
  	  private final static int fetchSizeDefault = 10;

  	public static void addTableFilter(String tableFilter) {
  	  regexpTablesFilters.add(tableFilter);
  	}


  	public static List<String> getTableFilters() {
  		return regexpTablesFilters;
  	}
  	/*
  	 * enable/disable triggers import
  	 */

  	  public void setIsLoadTriggers(boolean isTriggerSupported) {
  		this.isTriggerSupported = isTriggerSupported;
  	  }

  	  

  	  public boolean isLoadTriggers() {
  		  return isTriggerSupported;
  	  }

  	  /*
  	 * enable/disable sequences import
  	 */

  	  public void setIsLoadSequences(boolean isSequencesSupported) {
  		this.isSequencesSupported = isSequencesSupported;
  	  }
  	  
  	  public boolean isLoadSequences() {
  		  return isSequencesSupported;
  	  }
	  /**
	   * Process a list of wildcard and explicit values.
	   * <p>
	   *
	   * @param aSubsetExpression a comma-separated list of wildcard (and/or explicit) values
	   *
	   * @return a Set<String> of explicit values
	   */
	  protected Set<String> processSubsetExpression(String aSubsetExpression) {
			// "%" alone yields an empty set, meaning all schemas. Entries containing %, ?, [, ], (
			// or ) are treated as patterns and dropped, so only literal names are kept.
			Set<String> explicitSubset = new HashSet<String>();

			if (aSubsetExpression.trim().equalsIgnoreCase("%")) {
				return explicitSubset;
			}
			String[] list = aSubsetExpression.split("[;,]");

			for (String subsetElement : list) {
				subsetElement = subsetElement.trim();
			  //   exclude wildcards and regex's
			  if (!subsetElement.isEmpty()  && !subsetElement.matches(".*[%?\\[\\]\\(\\)].*")) {
					explicitSubset.add(subsetElement);
			      }
			}      
		    return explicitSubset;
	  }

	  	public int getFetchSize() {
	  		return fetchSize;
	  	}
		  
		  private int fetchSize = fetchSizeDefault;
  	  private int dataVolume = 0;
	  /**
	 * Set the JDBC query fetch buffer size
	 * <p>
	 * 
	 * @param aSize
	 *          the JDBC query fetch buffer size
	 */
	public void setFetchSize(int aSize) {
	    fetchSize = aSize;
	}

	
	  protected transient MiscParams params = null;
		
	  private boolean isCacheClear;
		/**
		 * If set, the import succeeds despite network errors.
		 */
		private boolean isSuccessOnNetworkErrors = false;
		private boolean isCatalogBasedFlag;
		private boolean isDoubleQuotedIdentifierOn;
		private boolean isJdbcStringHide = false;

    /**
	 * Set the miscellaneous options
	 * <p>
	 * 
	 * @param aParams a delimiter separated list of options and values.
	 *
	 * @throws MIRException
	 *           MIR failure
	 */
		public void setMiscellaneous(String aParams) throws MIRException {

		    // Every call re-derives each flag below from aParams. An option that is left out
		    // resets its flag instead of keeping the earlier value.
		    MIRConnectionManager.init(aParams);

			  params = MiscParams.parse(aParams);

			  Integer val = getIntegerValue(params, "-f", "-driver.fetch.size");
			  if (val != null) { 
			    setFetchSize(val);
			  } else {
		      // An absent or non-numeric fetch size falls back to fetchSizeDefault (10), rather
		      // than keeping a value set earlier.
		      setFetchSize(fetchSizeDefault);
			  }

			  skipExternal = params.contains("-location.skip");
			  if (isContainFlag(params, "-s", "-system.objects.import")) {
				  importModeOptional = importModeOptional.setBit(OptionalObjectTypes.SYSOBJ.ordinal());
			  } else {
				  importModeOptional = importModeOptional.clearBit(OptionalObjectTypes.SYSOBJ.ordinal());
			  }
			  if (params.contains("-t")) {
				  importModeOptional = importModeOptional.setBit(OptionalObjectTypes.TYPE.ordinal());
			  } else {
				  importModeOptional = importModeOptional.clearBit(OptionalObjectTypes.TYPE.ordinal());
			  }

			  // A usable restore path takes precedence: while it is set, -backup is not read and
			  // backupPath keeps its earlier value. If the restore path is then dropped as an
			  // empty folder or a file, -backup is still skipped for this call.
			  restorePath = MIRBridgeLib.removeQuotes( params.getValue(MISCELLANEOUS_OPTION_RESTORE));

			  if (restorePath != null) {
					File file = new File(restorePath);

					if (file.isDirectory()) {
						//  check if any files exists, ignore '-restore' if no files found
						if (file.listFiles().length == 0) {
							BLIB.DBG_DEBUG.log("Specified empty folder to restore metadata files. The 'restore' flag is ignored.");
							restorePath = null;
						}
					} else {
						BLIB.DBG_DEBUG.log("Specified file instead folder to restore metadata files. The 'restore' flag is ignored.");
						restorePath = null;
					}
			  } else {
				backupPath = validateBackupDirectory(params.getValue(MISCELLANEOUS_OPTION_BACKUP));
			  }
			  profileOptions.setMiscellaneous(aParams);

		    if (isContainFlag(params, "-synonyms", "-synonyms.ignore")) {
		    	setImportPublicSynonyms(false);
		    } else {
		    	setImportPublicSynonyms(true);
		    }

			//  override package filter 
			String packageFilter = params.getValue("-package.filter");

			if (packageFilter != null) {
				BLIB.DBG_DEBUG.log(String.format("Detected packages filter [%s]", packageFilter));
				setPackageFilter(
					new JdbcSqlFilterPrinter(new SqlFilterParser(packageFilter), SqlFilterPrinter.TargetType.Table));
			}
			isCacheClear = params.contains("-cache.clear");
			//	a backup always starts with a clean cache

			if (!isCacheClear && (backupPath != null && !backupPath.isEmpty())) {
				isCacheClear = true;
			}
			isSuccessOnNetworkErrors = params.contains("-success_on_network_errors");
			isPackagesCleanup = params.contains("-package.cleanup");
			isChecksumDebugOn = params.contains("-checksum.debug");
			isMultiModel = isContainFlag(params, "-multiModel", "-model.split");
      
			String value = params.getValue("-driver.className");
			if (value != null) {
			    className = value;
			}
			
			isCatalogBasedFlag = params.contains("-submodel.database");
			// This is set to true on every call, which overrides any earlier
			// setDoubleQuotedIdentifieron.
			isDoubleQuotedIdentifierOn = true;
			isPurviewCompatible = params.contains("-purview"); 

			isQueryDebug = params.contains("-query.debug");
			isJdbcStringHide = params.contains("-jdbc_string.hide");
			
		}

	/**
	 * Returns true if either the short or the long spelling of the flag is present.
	 */
	public static boolean isContainFlag(MiscParams params, String nameX, String name0) {
		boolean value = params.contains(nameX);
		
		if (!value) {
			value = params.contains(name0);
		}
		return value;
	}

	public static String getStringValue(MiscParams params, String nameX, String name0) {
		String value = params.getValue(nameX);
		
		if (value == null) {
			value = params.getValue(name0);
		}
		return value;
	}
	
	public static Integer getIntegerValue(MiscParams params, String nameX, String name0) {
		Integer value = getIntegerOptionValue(params, nameX);
		
		if (value == null) {
			value = getIntegerOptionValue(params, name0);
		}
		return value;
	}

	/**
	 * A value that is not an integer is logged and treated as absent, so callers fall back to
	 * their default.
	 */
	public static Integer getIntegerOptionValue(MiscParams params, String name) {
		Integer value = null;
		String str = params.getValue(name);

		if (str != null) {
		    try {
			    value = Integer.valueOf(str);
				} catch (NumberFormatException x) {
					BLIB.DBG_DEBUG.log("Wrong '" + name + "' value " + str); 
				}
		}
		return value;
	}
	  /**
	   * <p>
	   * Validate backup directory
	   * <p>
	   * 
	   * @param path - the backup path
	   * @return valid backup path
	   */
		public static String validateBackupDirectory(String path) {

			path=MIRBridgeLib.removeQuotes(path);

			if (path != null) {
				BLIB.DBG_DEBUG.log("Validating the backup directory [" + path + "] ...");
				File file = new File(path);
				if (file.exists()) {
					// backup folder exists
					if (file.isDirectory()) {
						File[] listFiles = file.listFiles(); // get files in the
						// directory
						if (listFiles != null && listFiles.length > 0) {
							// Directory is not empty, throw an Exception
							throw new IllegalArgumentException(
									"The backup directory should be empty! Please fix the path and try again.");
						}
						return file.getAbsolutePath();
					} 
						
					throw new IllegalArgumentException(
								"The '-backup' option should point to a directory, but not a file! "
										+ "Please select an empty folder to backup and try again.");
					
				} else {
					// backup folder does not exist, create it
					if (file.mkdir()) {
						BLIB.DBG_DEBUG.log("Created the backup directory [" + path + "].");
						return file.getAbsolutePath();
					}
				}

			}


			return null;
		};

		public boolean isCacheClear() {
			return isCacheClear;
		}
	/**
	 * 
	 * cache cleanup supported  
	 * @return the cache clear flag
	 */
	public boolean setCacheClearOn() {
		return isCacheClear;
	} 
	private void setPackageFilter(JdbcSqlFilterPrinter packagesPrn) {
		this.packagesPrn = packagesPrn;
	}

	public JdbcSqlFilterPrinter getPackagesPrinter() {
		return packagesPrn;
	}

	public SqlFilterPrinter getSchemaPrinter() {
		return schemaPrn;
	}

	public SqlFilterPrinter getTablesPrinter() {
		return tablesPrn;
	}

	public String getBackupPath() {
		return backupPath;
	}
	public void  setRestorePath(String restorePath) {
		this.restorePath = restorePath;
	}

	public String getRestorePath() {
		return restorePath;
	}

	public String getSchemasText() {
		return schemaFilterText;
	}

	public boolean isImportProfilingData() {
		return profileOptions.isImportProfilngData();
	}
	public int getProfilingDataVolume() {
		return dataVolume;
	}

	public DataQualityBridgeOptions getProfileOptions() {
		return profileOptions;
	}
	private Properties driverOptions = null;
	
	private String driverOptionDbName = null;
	private boolean isSSLInitRequired;
	private boolean isPackagesCleanup;
	private boolean isChecksumDebugOn;
	private boolean isMultiModel;
	private boolean isQueryDebug;

	/**
	 * Add a driver option (name, value) to the connection parameters.
	 * <p>
	 * This options are used to open JDBC connection to database
	 * @param name driver's option (name)
	 * @param value  driver's option (value) - a string representation of driver's (name, value).
	 */
	public void addDriverOption(String name, String value) {
		if (driverOptions == null) {
			driverOptions = new java.util.Properties();
		}
		// A null value is skipped, but the Properties object is still created.
		// getDriverProperties() therefore returns an empty set rather than null once this method
		// has been called.
		if (value != null) {
			driverOptions.put(name, value);
		}
	}

	/**
	 * Get the database name for the option
	 * @return the database name for option
	 */
	public String getDriverOptionDbName() {
		return driverOptionDbName;
	}

	/**
	 * Set the database name for the option
	 * <p>
	 * @param aName alternative name for options (driver classes)
	 *
	 */
	public void setDriverOptionDbName(String aName) {
		driverOptionDbName = aName;
	}
	@Override
	public Properties getDriverProperties() {
		return driverOptions;
	}

	/**
	 * Clears the all Miscellaneous options
	 *
	 */

	public void clearMiscellaneous() {
		// Re-running setMiscellaneous with "" resets the misc-derived flags to their defaults.
		// Note that this still turns public synonym import on, and that it leaves any package
		// filter already set in place.
		params = null;
		try {
			setMiscellaneous("");
		} catch (MIRException e) {
			// ignored
		}
	}

	/**
	 * Set (SSL Encryption Initialize Required both client and server
	 *
	 * <p>
	 * @param aFlag initialization flag (true if required).
	 *
	 */

	public void setSSLInitializeRequired(boolean aFlag) {
		isSSLInitRequired = aFlag;
	}

	public boolean isSSLInitializeRequired() {
		return isSSLInitRequired;
	}

	/*
	* a pattern to parse db2://hostname:port(/database name)
	* and similar URLs, extracting the host name and the optional port
	*/

	private final static Pattern hostPortPattern = Pattern.compile("(\\/\\/|@|Tds:|db2:|jdbc:exa:)([^:\\/\\?]+)(:|\\/|$|\\?)(\\d+)?");
	 
	/**
	 * parse host name and port (if presents) from the connection string
	 */
	protected void parseConnectionString() {
		boolean connectionParsed = false;
		
		Matcher matcher = hostPortPattern.matcher(connectString);

		// matcher.groupCount() always equals the four groups of hostPortPattern, so connection
		// parsing rests on find() alone. Group 2 is the host, and group 4 is the port digits,
		// which stay null when no port follows.
		connectionParsed = matcher.find() && matcher.groupCount() > 3;
		if (connectionParsed) {
			hostName = matcher.group(2);
			if (matcher.groupCount() == 4 && matcher.group(4) != null) {
				port = matcher.group(4);
			}
		} else {
			BLIB.DBG_DEBUG.log("Can't extract host name from URL '" + connectString + "'");
			// When no pattern prefix matches, the whole connection string becomes the host name. A
			// null URL from the constructor reaches matcher() here and fails before this point.
			hostName = connectString; // at least the last chance
		}
		if (!hostName.isEmpty()) {
			BLIB.DBG_DEBUG.log("Resolved hostName '" + hostName + "'");
		}
		if (!port.isEmpty()) {
			BLIB.DBG_DEBUG.log("Resolved port '" + port + "'");
		}
	}

	/* (non-Javadoc)
	 * @see MITI.bridges.jdbc4.Import.database.mimb.IJDBConnectionOptions#getHost()
	 */
	@Override
	public String getHost() {
		return hostName;
	}

	/* (non-Javadoc)
	 * @see MITI.bridges.jdbc4.Import.database.mimb.IJDBConnectionOptions#getPort()
	 */
	@Override
	public String getPort() {
		return port;
	}

	String getOptionOrDefault(String value) {
		return value == null ? "" : value;
	}

	/**
	 * getOptionsHash builds options string combination for checksum comparison.
	 * The package filter is not included.
	 * @return a  string of options values.
	 */

	@Override
	public String getOptionsHash() {
		DataQualityBridgeOptions pq = getProfileOptions();

		// The profiling part of the hash is included only when profiling data import is on.
		// Package filter, fetch size, code and lineage procedure bits, and backup or restore paths
		// do not affect the hash.
		String profileHash = profileOptions.isImportProfilngData() ? 
				pq.getProfileOptionsHash() : "";
		// String hash codes are embedded as numbers, so different option values can, rarely,
		// produce the same hash. A null connection string throws here.
		return String.format("cs@%s_u@%s_sf@%s_tf@%s_pf@%s_c@%s_s@%s_%s%s%s%s%s%s%s%s%s%s",
					getConnectionString().hashCode(),
					getOptionOrDefault(getUser()).hashCode(),
					getSchemasFilter("schema").hashCode(),
					getTableFilter("table").hashCode(),
					getProceduresFilter("procedure").hashCode(),
					getOptionOrDefault(getCatalog()).hashCode(),
					getOptionOrDefault(getSchemasText()).hashCode(),
					isLoadTriggers()?"TRG":"",
					isLoadSequences()?"SQN":"",
					isImportIndexes()?"IDX":"",
					isImportKeys()?"KEY":"",
					isImportPublicSynonyms()?"PSN":"",
					isImportTypes()?"TPS":"",
					isSystemObjectsImport()?"SYS":"",
					isImportStoredProcedures()?"PRC":"",
					isSSLInitializeRequired()?"SSL":"",
					profileHash
					);
		

	}

	/**
	 * SuccessOnNetworkErrors the flag value.
	 * @return value of the flag.
	 */
	public boolean isSuccessOnNetworkErrors() {
		return isSuccessOnNetworkErrors;
	}

	/**
	 * Get "package cleanup" flag.
	 * @return  true if "-package.cleanup" flag is set.
	 */
	public boolean isPackagesCleanup() {
		return isPackagesCleanup;
	}
	/**
	 * Get parameter "-checksum.debug" 
	 * @return the parameter
	 */
	public boolean isChecksumDebugOn() {
		return isChecksumDebugOn;
	}
	
	/**
	 * Get parameter "multimodel" 
	 * 
	 * @return the parameter
	 */
	public boolean isMultiModel() {
		return isMultiModel;
	}
  /**
   * Flag to suppress import of external and proprietary (Proxy) assets
   */
	private boolean skipExternal = false;

  /**
   * Flag to suppress import of external and proprietary (Proxy) assets
   * @return the parameter
   */
	public boolean isSkipExternal() {
		return skipExternal;
	}

  public void setSkipExternal(boolean skipExternal) {
    this.skipExternal = skipExternal;
  }
	/**
	 * Replace the connection string.
	 * 
	 * @param dummyDBName the new connection string
	 */
	public void resetConnectionString(String dummyDBName) {
		connectString = dummyDBName;
	}

	public boolean isCatalogBasedFlag() {
		return isCatalogBasedFlag;
	}
		
	public boolean isDoubleQuotedIdentifierOn() {
		return isDoubleQuotedIdentifierOn;
	}
	public void setDoubleQuotedIdentifieron(boolean isDoubleQuotedIdentifierOn) {
		 this.isDoubleQuotedIdentifierOn = isDoubleQuotedIdentifierOn;
	}
	/**
	 * get Purview Compatibility mode 
	 * 
	 */

	public boolean isPurviewCompatible() { return isPurviewCompatible;};
	
  
  /**
   * Returns the flag -query.debug
   * @return the parameter
   */
   public boolean isQueryDebug() {
      return isQueryDebug;
	};
	public boolean isJdbcStringHide() {
	    return isJdbcStringHide;
	}
	
	public void setJdbcStringHide(boolean isJdbcStringHide) {
		this.isJdbcStringHide = isJdbcStringHide;
	}
}
