/*
 * Imports metadata from SQL Server 2008 and later on top of SqlServerDatabaseImporter.
 * setMetadataTables uses the browse list or, outside browse mode, the setSQLServerMetadataTables
 * hook, which subclasses override to supply their own catalog-view list. Sequence loading is
 * replaced by a debug log entry. loadDatabaseProperties reads the current database name and
 * collation and sets isCaseSensitive from them.
 */
package MITI.bridges.jdbc4.Import.database.sqlserver.metadata;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.metadata.connection.DatabaseEnvironmentImporter;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.messages.MIRModelBridge.BLIB;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;

public class SqlServer2008DatabaseImporter extends SqlServerDatabaseImporter
{	
	public SqlServer2008DatabaseImporter(ImportOptions importOptions)
			throws MIRException {
		super(importOptions);
	}
	
	public SqlServer2008DatabaseImporter(ImportOptions importOptions,
			DatabaseEnvironmentImporter environmentInporter)
			throws MIRException {
		super(importOptions, environmentInporter);
	}
	
	static String[] metadataTables = new String[] {
		"sys.databases",
		"sys.extended_properties",
		"sys.database_principals",
		"sys.objects",
		"sys.types",
		"sys.columns",
		"sys.default_constraints",
		"sys.identity_columns",
		"sys.index_columns",
		"sys.key_constraints",
		"sys.foreign_key_columns",
		"sys.triggers",
		"sys.trigger_events",
		"sys.parameters",
		"sys.synonyms",
		"sys.sql_modules",
		"sys.all_objects",
		"sys.sql_expression_dependencies",//for SQLServer 2008 and higher
	};	
	
	/**
	 * In browse mode the inherited metadataBrowseTables list is used and the hook is skipped, so a
	 * subclass's list takes effect only in a full import.
	 */
	@Override
	protected void setMetadataTables()
	{
		if (ImportBridge.IsBrowseMode)
		{
			this.setMetadataTables(metadataBrowseTables);
		}
		else
		{
			this.setSQLServerMetadataTables();
		}
	}	
	
	protected void setSQLServerMetadataTables()
	{
		setMetadataTables(metadataTables);
	}


	/**
	 * Overridden so that no sequences are imported; only the major version is logged.
	 */
	@Override
	protected void loadSequences(Connection conn,
			Collection<Schema> schemas) throws MIRException 
	{
		BLIB.DBG_DEBUG.log(new Object[] {"Ignored sequences import for database version " + this.getMajorVersion()});
	}
	
	@Override
	protected void loadDatabaseProperties(Connection conn) throws MIRException 
	{
		Statement stmt = null;
		ResultSet rs = null;
		// Filtering on name=DB_NAME() returns at most one row, the connection's current database.
		String sql = "SELECT DB_NAME(), collation_name " +
					"FROM sys.databases WHERE name=DB_NAME()";

		try 
		{
			String 	collation = null;
			
			stmt = createStatement(conn);

			rs = stmt.executeQuery(sql);

			if (rs.next())
			{
				this.setDbName(rs.getString(1));
				collation = rs.getString(2);
			}

			// Case sensitivity comes from the collation name: SQL_Latin1_General_CP1_CI_AS
			// contains _CI and gives false, while Latin1_General_CS_AS gives true. With no row or
			// a null collation, the field keeps its previous value.
			if (collation != null) {
				if (collation.contains("_CI"))
					this.isCaseSensitive = false;
				else
					this.isCaseSensitive = true;
			} 
			
			if (collation!= null)				
				BLIB.DBG_DEBUG.log(new Object[] {"Database collation is " + collation});
			else
				BLIB.DBG_DEBUG.log(new Object[] {"Can't determine collation name for '"+this.getDbName()+"'"});

		} catch (SQLException ex) {
			// prepareLoadDbObjectsException receives the failing query text along with the
			// SQLException.
			throw prepareLoadDbObjectsException(sql, ex);
		} finally {
			close(rs);
			close(stmt);
		}		
	}
}
