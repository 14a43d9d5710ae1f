package MITI.bridges.ibm.models.common;

import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRToolVersion;

/**
 * A database a physical model can be exported for: the value of the export's target database
 * option, the vendor and version written in the model, the data store whose native types the
 * columns get, whether it has sequences, and the first version of the modeling tool that knows it.
 */
public class DatabaseExportMapping extends MIRDataStoreVersion
{
	/** The databases, the generic one first; their option values are the target names the import knows. */
	public static final DatabaseExportMapping[] OptionTargetDatabaseMap = {
		new DatabaseExportMapping("JDBC", "Generic JDBC", "1.0", "JDBC", 1, 0, false, 700),
		new DatabaseExportMapping("DB2/UDB 8", "DB2 UDB", "V8.2", "DB2/UDB", 8, 2, true, 700),
		new DatabaseExportMapping("DB2/UDB 9.7", "DB2 UDB", "V9.7", "DB2/UDB", 9, 7, true, 752),
		new DatabaseExportMapping("DB2/zOS 9", "DB2 UDB zSeries", "V9 (New-Function Mode)", "DB2/ZOS", 9, 0, true, 700),
		new DatabaseExportMapping("AS/400 4", "DB2 UDB iSeries", "V5R4", "AS/400", 4, 0, true, 700),
		new DatabaseExportMapping("ORACLE 11.x", "Oracle", "11", "ORACLE", 11, 0, true, 752),
		new DatabaseExportMapping("SQL Server 2005", "SQL Server", "2005", "MICROSOFT SQL SERVER", 9, 0, false, 700),
		new DatabaseExportMapping("INFORMIX 9.x", "Informix", "9.4", "INFORMIX", 9, 4, false, 700),
		new DatabaseExportMapping("SYBASE AS Enterprise 12.5", "Sybase", "ASE 12.5", "SYBASE AS ENTERPRISE", 12, 5, false, 700),
		new DatabaseExportMapping("Derby", "Derby", "10.1", "DERBY", 10, 1, false, 700),
		new DatabaseExportMapping("Teradata 2.x", "Teradata", "V2R6", "TERADATA", 2, 6, false, 700),
		new DatabaseExportMapping("MySQL 5.0", "MySQL", "5.0", "MYSQL", 5, 0, false, 700),
		new DatabaseExportMapping("Netezza 6.x", "Netezza", "6.x", "NETEZZA", 6, 0, true, 751),
		new DatabaseExportMapping("PostgreSQL 9.x", "Postgres", "9.x", "POSTGRESQL", 9, 0, true, 911),
		new DatabaseExportMapping("BigInsights 2.1", "BigInsights", "2.1", "HIVE", 0, 12, false, 911) };

	/** Used when the model's database is none of the above. */
	public static final DatabaseExportMapping defaultDatabaseMap = OptionTargetDatabaseMap[0];

	/**
	 * This value is what the import keeps as the target name, so an exported model imports back
	 * under the same target.
	 */
	public final String optionValue;
	public final String vendorName;
	public final String vendorVersion;
	public final boolean supportSequences;
	/**
	 * Read only by isSupportedByToolVersion; it is not exposed.
	 */
	private final int firstToolVersion;

	DatabaseExportMapping(String optionValue, String vendorName, String vendorVersion, String dataStoreType, int major, int minor,
		boolean supportSequences, int firstToolVersion)
	{
		// The release version is always 0, so each data store is its type with major.minor, e.g.
		// "ORACLE" 11.0.
		super(dataStoreType, major, minor, 0);
		this.optionValue = optionValue;
		this.vendorName = vendorName;
		this.vendorVersion = vendorVersion;
		this.supportSequences = supportSequences;
		this.firstToolVersion = firstToolVersion;
	}

	/** Whether the given version of the modeling tool knows this database (911 is 9.1.1). */
	public boolean isSupportedByToolVersion(MIRToolVersion toolVersion)
	{
		// The bound is inclusive. A tool at 752 knows DB2/UDB 9.7 (752 <= 752) and Netezza 6.x
		// (751), but not PostgreSQL 9.x (911).
		return firstToolVersion <= toolVersion.getVersion();
	}
}
