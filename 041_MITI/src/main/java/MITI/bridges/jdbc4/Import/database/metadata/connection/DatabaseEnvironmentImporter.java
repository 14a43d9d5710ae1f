package MITI.bridges.jdbc4.Import.database.metadata.connection;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.mimb.IJDBConnectionOptions;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.ssl.SSLUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.SSLContext;

/**
 * Connects to the database and collects the server and driver environment
 * information (versions, identifier case storage modes).
 */
public class DatabaseEnvironmentImporter {

    private Connection dbConnection = null;

    public static final int NOT_SET = -1;
    
    protected IJDBConnectionOptions options = null;
    
    protected int databaseMajorVersion = 0;		// version of database system
    protected int databaseMinorVersion = 0;
    protected String strVersion = "";			// string version of database system
    
    protected String productName = "";
    
    private int majorVersionMin = NOT_SET;			// minimal supported version of database system
    private int minorVersionMin = NOT_SET;
    
    //	which case is stored
    private boolean storesLowerCase = false;
    private boolean storesLowerCaseQuoted = false;
    private boolean storesMixedCase = false;
    private boolean storesMixedCaseQuoted = false;
    private boolean storesUpperCase = false;
    private boolean storesUpperCaseQuoted = false;
    
    private boolean isCaseSensitivePropertiesLoaded = false;
    
    private String driverName = "";
    private String driverVersion = "";
    
    private int jdbcMajorVersion = NOT_SET;
    private int jdbcMinorVersion = NOT_SET;
    
    private int driverMajorVersion = NOT_SET;
    private int driverMinorVersion = NOT_SET;
    private boolean isCriticalExceptionOccurred;
    
    /**
     * @return Used connection options.
     */
    public IJDBConnectionOptions getConnectionOptions() {
        return options;
    }

    /**
     * With loadVersion false, no connection is opened and the version, driver and case fields keep
     * their defaults until a connection is requested.
     */
    public DatabaseEnvironmentImporter(IJDBConnectionOptions options, boolean loadVersion) throws MIRException, SQLException {
        this.options = options;
        
        if (loadVersion) {
        	loadDatabaseVersion();
        }
    }
    
    // Loads the database version and connects to database if the connection is closed
    private void loadDatabaseVersion() throws MIRException, SQLException {
        
    	BLIB.DBG_DEBUG.log(String.format("Initializing database environment ..."));
        
        setLogWriter();
    		// The default SSL context must be replaced before the first connection is opened, or
    		// the driver would use the previous default.
    		if ((options instanceof ImportOptions) && ((ImportOptions)options).isSSLInitializeRequired()) {
    			initializeSSL();
    		}
        dbConnection = getInternalDbConnection();
        
        if (dbConnection == null) {
            throw new MIRException("Can't connect to '" + options.getConnectionString() + "'");
        }
        
        try {
            productName = dbConnection.getMetaData().getDatabaseProductName();
        } catch (SQLException e) {
            throw new MIRException(e);
        }
        
        //
        // Load driver parameters and log them
        //
        
        DatabaseMetaData metaData = dbConnection.getMetaData();
        
        try { 
            driverName = metaData.getDriverName();
            driverVersion = metaData.getDriverVersion();
            
            jdbcMajorVersion = metaData.getJDBCMajorVersion();
            jdbcMinorVersion = metaData.getJDBCMinorVersion();
            
            driverMajorVersion = metaData.getDriverMajorVersion(); 
            driverMinorVersion = metaData.getDriverMinorVersion(); 
            MBI_JDBC4.MSG_DRIVER_INFO.log(driverName, driverVersion, driverMajorVersion, driverMinorVersion, options.getDriverClassName());
        }
        catch (Throwable e) {
            BLIB.DBG_DEBUG.log("Can't load driver info");
        }
        
        // Determines server version.
        try {
        	databaseMajorVersion = metaData.getDatabaseMajorVersion();
        } catch (Throwable e) {
        	// Major version falls back to 1 rather than 0 when the driver can't report it, so a
        	// version check against NOT_SET or 0 still treats the server as known.
        	databaseMajorVersion = 1;
        	BLIB.DBG_DEBUG.log("Can't determine driver major verion");
        }
    	
        try {
        	databaseMinorVersion = metaData.getDatabaseMinorVersion();
        } catch (Throwable e) {
        	databaseMinorVersion = 0;
        	BLIB.DBG_DEBUG.log("Can't determine driver minor verion");
        }
        
        try {
        	strVersion = metaData.getDatabaseProductVersion();
        } catch (Throwable e) {
        	BLIB.DBG_DEBUG.log("Can't determine database verion");
        }
        
        MBI_JDBC4.MSG_DATABASE_INFO.log(productName, strVersion, databaseMajorVersion, databaseMinorVersion);
        
        // The minimum-version warning is only a log entry; loading carries on. With
        // majorVersionMin 10 and minorVersionMin 2, server 10.1 warns and 11.0 does not.
        if (majorVersionMin != NOT_SET) {
            if (databaseMajorVersion < majorVersionMin) {
            	MBI_JDBC4.WRN_UNSUPPORTED_MINVERSION.log( majorVersionMin, minorVersionMin == NOT_SET ? 0 : minorVersionMin, databaseMajorVersion, databaseMinorVersion);
            }
            else if (databaseMajorVersion == majorVersionMin && databaseMinorVersion < minorVersionMin) {
            	MBI_JDBC4.WRN_UNSUPPORTED_MINVERSION.log( majorVersionMin, minorVersionMin == NOT_SET ? 0 : minorVersionMin, databaseMajorVersion, databaseMinorVersion);
            }
        }
        
        try {
            storesLowerCase = metaData.storesLowerCaseIdentifiers();
            storesLowerCaseQuoted = metaData.storesLowerCaseQuotedIdentifiers();
            
            storesMixedCase = metaData.storesMixedCaseIdentifiers();
            storesMixedCaseQuoted = metaData.storesMixedCaseQuotedIdentifiers();    
            
            storesUpperCase = metaData.storesUpperCaseIdentifiers();
            storesUpperCaseQuoted = metaData.storesUpperCaseQuotedIdentifiers();
    
            // Set only after all six case queries succeed. If any query throws, this stays false
            // and the remaining case flags keep their false defaults.
            isCaseSensitivePropertiesLoaded = true;
            
            StringBuilder strBuild = new StringBuilder();
            concatMsg(storesLowerCase, strBuild, "stores lower case");
            concatMsg(storesLowerCaseQuoted, strBuild, "stores lower case quoted");
            
            concatMsg(storesMixedCase, strBuild, "stores mixed case");
            concatMsg(storesMixedCaseQuoted, strBuild, "stores mixed case quoted");
            
            concatMsg(storesUpperCase, strBuild, "stores upper case");
            concatMsg(storesUpperCaseQuoted, strBuild, "stores upper case quoted");
            
            BLIB.DBG_DEBUG.log("Supported case sensitive modes: " + strBuild.toString());
        }
        catch (Exception e) {
            // some exceptions could be thrown by methods, if particular feature is not supported
            // here we ignore the errors regarding that.
        }
        
        BLIB.DBG_DEBUG.log("Database environment initialized");
    }

    private void initializeSSL() {
    	String url = "";
    	try {
    		// With no host the URL stays empty, new URL("") throws an IOException, and the default
    		// context is left as it was.
    		if (!options.getHost().isEmpty()) {
    			url = "https://" + options.getHost();
    			if (!options.getPort().isEmpty())
    				url += ":" + options.getPort();
    		}
    		BLIB.DBG_DEBUG.log("Initializing default SSL context. URL: '" + url + "'" );
			// Replaces the JVM-wide default SSL context, so every later TLS connection in the
			// process is affected, not just this one.
			SSLContext.setDefault(SSLUtil.getSslContext(new URL(url), false, false));
		} catch (IOException | GeneralSecurityException e) {
			BLIB.DBG_DEBUG.log("Can't override default SSL context. " + e.getMessage());
		}
    }
    
    private void concatMsg(boolean storesSome, StringBuilder strBuild, String descr)
    {
        if (storesSome)
        {
            if (strBuild.length() > 0)
                strBuild.append(", ");
            strBuild.append(descr);
        }
    }
    
        
    //
    // Methods to apply particular database settings
    //
    
    
    /*****************************************************************************
     * <code>applyInitialSettings</code>
     * 
     *  applies specific options to the database connection
     *  this method is to be overriden in the subclasses if necessary
     *****************************************************************************/
    protected void applyInitialSettings(Connection connection)
        throws MIRException {}
    
    /**
     * Create connection and perfrom it customization by driver specific options.
     *
     * @return Instance of the created connection.
     * @throws java.sql.SQLException In case of error.
     */
    protected Connection getConnection(String connectURL, String userName, String passwd)
        throws SQLException {

        Connection conn = null;

        // If driver properties are given, user name and password are added unless already specified.
        Properties driverProperties = options.getDriverProperties();
        // The driver's properties object gets "user" and "password" added to it in place, so they
        // stay for later connections made with the same options.
        if (driverProperties != null) {
            if ( driverProperties.getProperty("user") == null && userName != null ) {
                driverProperties.put("user", userName);
            }
            if ( driverProperties.getProperty("password") == null && passwd != null ) {
                driverProperties.put("password", passwd);
            }
            try {
                conn = DriverManager.getConnection(connectURL, driverProperties);
            }
            catch (Exception err) {
            	// Show what options has been passed for log
            	BLIB.DBG_DEBUG.log("The connection with following options was failed:");
            	BLIB.DBG_DEBUG.log("\turl:" + connectURL);
                Iterator<Map.Entry<Object, Object>> it = driverProperties.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<Object, Object> item = it.next();
                    // Assumes every key and value is a String; any other type in the Properties
                    // makes this cast throw inside the catch block.
                    String key = (String) item.getKey();
                    String value = (String) item.getValue();
                    // Any entry whose key names a password, in any letter case, is masked in the
                    // log; every other property is written as it is.
                    String lowerKey = key.toLowerCase();
                    value = (lowerKey.contains("password") || lowerKey.contains("pwd"))? "***": value;
                	BLIB.DBG_DEBUG.log("\t" + key + ": " + value);
                }
            	
                throw new SQLException(err);
           }
        } else if (userName != null && !userName.isEmpty()) {
            conn = DriverManager.getConnection(connectURL, userName, passwd);
        } else {
           conn = DriverManager.getConnection(connectURL);
        }
        
        return conn;
    }
    
    private void setLogWriter() {
        PrintWriter out = null;
        // Setting a null writer turns off DriverManager logging for the whole JVM.
        DriverManager.setLogWriter(out);
    }
    
    public synchronized Connection getNewDbConnection() {
        // The old connection is closed before the field is cleared, so a new connection is always
        // opened and initial settings are applied again.
        closeConnection();
        dbConnection = null;
        return getDbConnection();
    }
    
    public Connection getDbConnection() {
        // Once a critical error is flagged, no connection is given out or reopened for the rest of
        // this instance's life.
        if (isCriticalExceptionOccurred) {
            return null;
        }


        try {
            // Errors are only logged, so the caller may get null or a closed connection and must
            // check for that.
            getInternalDbConnection();
        }
        catch (SQLException sqle) {
            BLIB.DBG_DEBUG.log(sqle, "Can't test the database connection. Error: " + sqle.getMessage());
        }
        catch (MIRException mirError) {
            BLIB.DBG_DEBUG.log(mirError,"Can't reconnect to the database server. Error: " + mirError.getMessage());
        }
        
        
        return dbConnection;
    }
    
    private Connection getInternalDbConnection() throws MIRException, SQLException {
        // Return current connection if it's not closed.
        if (dbConnection != null && !dbConnection.isClosed()) {
        	BLIB.DBG_DEBUG.log("Reused connection");
        } else {
            // Subclass settings go onto every newly opened connection but never onto a reused one.
            dbConnection = JdbcConnectionHelper.getNewDatabaseConnectionInstance(options);
            BLIB.DBG_DEBUG.log("Applying connection initial settings ...");
            applyInitialSettings(dbConnection);
            BLIB.DBG_DEBUG.log("Created new connection");
        }
        
        return dbConnection;
    }
    
    /**
     * Creates brand new connection. But be aware that this connection should be closed manually.
     * 
     * @param options Connection options.
     * @return The new connection.
     * @throws MIRException In case of error.
     */
    public Connection getBrandDbConnection(ImportOptions options) throws MIRException {
        // Create brand new connection. Caller must close it manually.
    	Connection dbConn = JdbcConnectionHelper.getNewDatabaseConnectionInstance(options);
        BLIB.DBG_DEBUG.log("Applying connection initial settings ...");
        applyInitialSettings(dbConn);
        
        return dbConn;
    }
    
    public int getDatabaseMajorVersion()
    {
        return databaseMajorVersion;
    }
    
    public int getDatabaseMinorVersion()
    {
        return databaseMinorVersion;
    }
    
    public String getStrVersion()
    {
        return strVersion;
    }


    /**
     * @return true - if metadata are stored in lower case letters in DB
     */
    public boolean getStoresLowerCase()
    {
        return storesLowerCase;
    }


    /**
     * @return true - if quoted metadata are stored in lower case letters in DB
     */
    public boolean getStoresLowerCaseQuoted()
    {
        return storesLowerCaseQuoted;
    }


    /**
     * @return true - if metadata are stored in mixed case letters in DB
     */
    public boolean getStoresMixedCase()
    {
        return storesMixedCase;
    }


    /**
     * @return true - if quoted metadata are stored in mixed case letters in DB
     */
    public boolean getStoresMixedCaseQuoted()
    {
        return storesMixedCaseQuoted;
    }


    /**
     * @return true - if metadata are stored in upper case letters in DB
     */
    public boolean getStoresUpperCase()
    {
        return storesUpperCase;
    }


    /**
     * @return true - if quoted metadata are stored in upper case letters in DB
     */
    public boolean getStoresUpperCaseQuoted()
    {
        return storesUpperCaseQuoted;
    }
    
    public String getProductName() {
        return productName;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getDriverVersion() {
        return driverVersion;
    }

    public int getJdbcMajorVersion() {
        return jdbcMajorVersion;
    }

    public int getJdbcMinorVersion() {
        return jdbcMinorVersion;
    }

    public boolean isSupportedJdbcMajorVersion() {
        return jdbcMajorVersion != NOT_SET;
    }
    
    public boolean isSupportedJdbcMinorVersion() {
        return jdbcMinorVersion != NOT_SET;
    }

    public boolean isSupportedDriverName() {
        return !driverName.isEmpty();
    }
    
    public boolean isSupportedDriverVersion() {
        return !driverVersion.isEmpty();
    }
    
    public boolean isSupportedProductName() {
        return !productName.isEmpty();
    }

    public boolean isCaseSensitivePropertiesLoaded()
    {
        return isCaseSensitivePropertiesLoaded;
    }

    public int getDriverMajorVersion()
    {
        return driverMajorVersion;
    }
    
    public int getDriverMinorVersion()
    {
        return driverMinorVersion;
    }

    // Close current connection
    public void closeConnection() {
        if (dbConnection != null) {
            try { dbConnection.close(); } catch (SQLException e) {}
        }
    }
    
    /**
     * The result set is closed without being read, so this only suits statements run for their
     * side effects that still return a result set through executeQuery.
     */
    public void runCommandDirect(Connection connection, String sql) throws MIRException {
        Statement localStmt = null;
        ResultSet localRs = null;
        try {
            BLIB.DBG_DEBUG.log ( String.format( "%s", sql));
            localStmt = connection.createStatement();
            localRs = localStmt.executeQuery(sql);
        } catch (SQLException e) {
            throw new MIRException(e);
        } finally {
            if (localRs != null) try { localRs.close(); } catch (SQLException e) {};
            if (localStmt != null) try { localStmt.close(); } catch (SQLException e) {};
        }

    }
    
    public void setCriticalErrorOn() {
        this.isCriticalExceptionOccurred = true;
    }
    
    public boolean isCriticalErrorOccured() {
        return this.isCriticalExceptionOccurred;
    }
}
