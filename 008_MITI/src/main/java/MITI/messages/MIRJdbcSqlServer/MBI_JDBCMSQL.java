package MITI.messages.MIRJdbcSqlServer;

import static MITI.literals.JdbcSqlServerImportLiterals.*;

import MITI.literals.JdbcSqlServerImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;
import MITI.util.text.TextLiteralCollection.TextLiteral;

/**
 * Holds the option and message literals for the SQL Server JDBC import bridge; every member is a
 * static constant, so nothing here needs an instance.
 */
public class MBI_JDBCMSQL {
	/**
	 * Returns the bridge messages prefix.
	 *
	 * @return
	 *      string with prefix.
	 */
	public static String prefix() {
		// PREFIX is declared after this method but is a compile-time constant, so it is inlined
		// and this never returns null regardless of class initialization order.
		return PREFIX;
	}

	/* Bridge prefix */
    private static final String PREFIX = "JdbcSqlServerImport";
    
    /* ********************************************
	 * 
	 * Bridge parameters
	 * 
	 * ******************************************** */

	/**
	 * Driver location
	 * 
	 */
    public final static BridgeOptionLiteral BP_DRIVER_LOCATION = new BridgeOptionLiteral("Driver location", BridgeOptionType.DIRECTORY,
            BP_DRIVER_LOCATION_NAME,
            BP_DRIVER_LOCATION_DESC,
            BP_DRIVER_LOCATION_DEFAULT);
    
    /**
     * Default Host for SQL Server
     */
    public static final TextLiteral BP_MSSQL_HOST_DEFAULT =
    	JdbcSqlServerImportLiterals.BP_MSSQL_HOST_DEFAULT;
    
    /**
     * Host name to connect to, for SQL server
     */
    public final static BridgeOptionLiteral BP_MSSQL_HOST = new BridgeOptionLiteral("Host", BridgeOptionType.STRING,
            BP_MSSQL_HOST_NAME,
            BP_MSSQL_HOST_DESC,
            BP_MSSQL_HOST_DEFAULT);

    /**
	 * Server TCP port for SQL Server
	 * 
	 */
    public final static BridgeOptionLiteral BP_MSSQL_PORT = new BridgeOptionLiteral("Port", BridgeOptionType.NUMERIC,
            BP_MSSQL_PORT_NAME,
            BP_MSSQL_PORT_DESC,
            BP_MSSQL_PORT_DEFAULT);

	/**
	 * SQL Server instance
	 * 
	 */
    public final static BridgeOptionLiteral BP_MSSQL_SERVICE = new BridgeOptionLiteral("Instance", BridgeOptionType.STRING,
            BP_MSSQL_SERVICE_NAME,
            BP_MSSQL_SERVICE_DESC,
            BP_MSSQL_SERVICE_DEFAULT);
    
    /**
     * User name, used to connect to SQL Server
     */
    public final static BridgeOptionLiteral BP_MSSQL_USER = new BridgeOptionLiteral("User", BridgeOptionType.STRING,
            BP_MSSQL_USER_NAME,
            BP_MSSQL_USER_DESC,
            null);
    
    /**
     * The databases to import.
     */
    public static final BridgeOptionLiteral BP_MSSQL_DATABASE = new BridgeOptionLiteral("Database", BridgeOptionType.REPOSITORY_SUBSET,
            BP_MSSQL_DATABASE_NAME,
            BP_MSSQL_DATABASE_DESC,
            null);
    
    /**
     * The schemas in the SQL Server instance to be imported.
     */
    public static final BridgeOptionLiteral BP_MSSQL_SCHEMA = new BridgeOptionLiteral("Schema", BridgeOptionType.REPOSITORY_SUBSET,
            BP_MSSQL_SCHEMA_NAME,
            BP_MSSQL_SCHEMA_DESC,
            null);
    
    /**
     * The stored procedures and functions to be imported.
     */
    public static final BridgeOptionLiteral BP_MSSQL_PROCEDURES = new BridgeOptionLiteral("Stored Procedures, Functions", BridgeOptionType.REPOSITORY_SUBSET,
            BP_MSSQL_PROCEDURES_NAME,
            BP_MSSQL_PROCEDURES_DESC,
            null);
	
    /* ********************************************
	 * 
	 * Bridge messages
	 * 
	 * ******************************************** */
    
	/**
	 * Id: MBI_JDBCMSQL_W0001
	 * <p>
	 * Warning about several databases being specified.
	 */
    public static final MessageLiteral MSG_SEVERAL_DB_SPECIFIED = new MessageLiteral(
    	"MBI_JDBCMSQL_W0001", JdbcSqlServerImportLiterals.MSG_SEVERAL_DB_SPECIFIED, MessageLevel.WARNING);

    /**
     * Miscellaneous options
     */
    public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous", BridgeOptionType.STRING,
            BP_MISCELLANEOUS_NAME,
            BP_MISCELLANEOUS_DESC,
            BP_MISCELLANEOUS_DEFAULT);
}
