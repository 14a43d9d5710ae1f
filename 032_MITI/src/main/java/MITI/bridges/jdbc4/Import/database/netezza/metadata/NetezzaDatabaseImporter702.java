package MITI.bridges.jdbc4.Import.database.netezza.metadata;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;

import java.sql.Connection;

/**
 * IBM Netezza Database version 7.0.2 metadata Importer.<br>
 * Converts meta data to MIMB objects and model.
 */
public class NetezzaDatabaseImporter702 extends NetezzaDatabaseImporter
{

	public NetezzaDatabaseImporter702( ImportOptions options ) throws MIRException
	{
		super( options );
	}

	String dbowner = null;

	/**
	 * is overridden for IBM Netezza Database version 7.0.2:
	 * on the base of the database.
	 */
	@Override protected String buildSchemasMetadataQuery()
	{
		// Every row carries the configured database name as its first column, so each distinct
		// OWNER found in _V_RELATION_COLUMN becomes one schema of that database.
		return "SELECT DISTINCT '" + database + "', d.OWNER FROM _V_RELATION_COLUMN d";
	}


	/**
	 * The name of the first schema returned after the base load is kept in dbowner; with no
	 * schemas found dbowner stays null.
	 */
	@Override protected void loadSchemas(Connection connection ) throws MIRException
	{
		super.loadSchemas( connection );
		// Guards the iterator call, which would throw on an empty collection.
		if( ! getSchemas().isEmpty() )
				dbowner = getSchemas().iterator().next().getName();
	}

	/**
	 * is overridden for IBM Netezza Database version 7.0.2:
	 * on the base of the table type.
	 */
	@Override
	protected String buildTablesMetadataQuery()
	{
		// The schema and table conditions are appended straight after the OBJTYPE filter, so they
		// only narrow the user-table branch.
		String query =
			"SELECT '" + database + "' AS DATABASE, OWNER, TABLENAME, " +
				"DESCRIPTION, objid " +
				"FROM _V_TABLE WHERE OBJTYPE = 'TABLE' " +
				buildSchemaCondition( "OWNER" ) +
				buildTableCondition( "TABLENAME" );
		// With system objects enabled, system tables are added unfiltered by schema or table name;
		// UNION also drops duplicate rows.
		if( options.isSystemObjectsImport() )
			query +=
				"UNION " +
					"SELECT '" + database + "' AS DATABASE, OWNER, SYSTABLENAME AS TABLENAME, " +
					"'' AS DESCRIPTION, objid " +
					"FROM _V_SYS_TABLE";
		return query;
	}

	/**
	 * is overridden for IBM Netezza Database version 7.0.2:
	 * on the base of the view type.
	 */
	@Override
	protected String buildViewsMetadataQuery()
	{
		// Both plain and materialized views are read; OBJTYPE is returned so the caller can tell
		// them apart.
		String query =
			"SELECT '" + database + "' AS DATABASE, OWNER, VIEWNAME, " +
				"OBJTYPE, DESCRIPTION, DEFINITION, objid " +
				"FROM _V_VIEW WHERE OBJTYPE IN ('VIEW', 'MATERIALIZED VIEW') " +
				buildSchemaCondition( "OWNER" ) +
				buildTableCondition( "VIEWNAME" );
		// System views get empty DESCRIPTION and DEFINITION so the UNION keeps the same column
		// count and types as the first branch.
		if( options.isSystemObjectsImport() )
			query += " UNION " +
				"SELECT '" + database + "' AS DATABASE, OWNER, SYSVIEWNAME AS VIEWNAME, " +
				"OBJTYPE, '' AS DESCRIPTION, '' AS DEFINITION, objid " +
				"FROM _V_SYS_VIEW";
		return query;
	}

	/**
	 * is overridden for IBM Netezza Database version 7.0.2:
	 * on the base of the database.
	 * number_scale is not used
	 */
	@Override
	protected String buildColumnsMetadataQuery()
	{
		// Numeric scale is always returned as 0, so only ATTCOLLENG carries size information.
		// Columns of the SYSTEM database are included beside the target database.
		return
			"SELECT '" + database + "' AS DATABASE, RC.OWNER, RC.NAME, " +
				"RC.ATTNAME, RC.DESCRIPTION, RC.COLDEFAULT, DT.DATATYPE, " +
				"RC.ATTCOLLENG, 0 AS NUMERIC_SCALE, RC.ATTNOTNULL, RC.ATTNUM, RC.objid " +
				"FROM _V_RELATION_COLUMN RC " +
				"JOIN _V_DATATYPE DT ON (DT.OBJID = RC.ATTTYPID) " +
				"WHERE DATABASE IN ('" + database + "', 'SYSTEM')" +
				buildSchemaCondition( "RC.OWNER" ) +
				buildTableCondition( "RC.NAME" );
	}

	/**
	 * is overridden for IBM Netezza Database version 7.0.2:
	 * on the base of the database.
	 */
	@Override
	protected String buildCandidateKeyMetadataQuery()
	{
		// Only primary keys (CONTYPE 'p') are read; CONSEQ gives each column's position in the
		// key.
		return
			"SELECT '" + database + "' AS DATABASE, OWNER, RELATION, " +
				"CONSTRAINTNAME, ATTNAME, CONSEQ " +
				"FROM _V_RELATION_KEYDATA " +
				"WHERE DATABASE = '" + database + "'" +
				"AND CONTYPE='p' " +
				buildSchemaCondition( "OWNER" ) +
				buildTableCondition( "RELATION" );
	}

	/**
	 * is overridden for IBM Netezza Database version 7.0.2:
	 * on the base of the database.OWNER.TABLENAME
	 */
	@Override
	protected String buildForeignKeyColumnsMetadataQuery()
	{
		// The self-join finds the name of the referenced constraint by matching each foreign-key
		// column to the key data row of the referenced column.
		return
			"SELECT f.DATABASE, f.OWNER, f.RELATION, " +
				"f.CONSTRAINTNAME, f.ATTNAME, " +
				"f.PKDATABASE, f.PKOWNER, f.PKRELATION, " +
				"p.CONSTRAINTNAME AS REFCONSTRNAME, " +
				"f.PKATTNAME, f.CONSEQ, f.UPDT_TYPE, " +
				"f.DEL_TYPE, f.\"DEFERRABLE\", f.\"DEFERRED\" " +
				"FROM _V_RELATION_KEYDATA f " +
				"INNER JOIN _V_RELATION_KEYDATA p ON (" +
				"p.DATABASE=f.PKDATABASE AND " +
				"p.OWNER=f.PKOWNER AND " +
				"p.RELATION=f.PKRELATION AND " +
				"p.ATTNAME=f.PKATTNAME) " +
				"WHERE f.DATABASE = '" + database + "' " +
				"AND f.CONTYPE='f' " +
				buildSchemaCondition( "f.OWNER" ) +
				buildTableCondition( "f.RELATION" );
	}

	/**
	 * is overridden for IBM Netezza Database version 7.0.2:
	 * procedures from _V_PROCEDURE united with functions from _V_FUNCTION
	 */
	@Override
	protected String buildProcedureMetadataQuery()
	{
		// Functions are shaped to the procedure column list, with an empty string in place of the
		// procedure source, so both branches line up in the UNION.
		String query =
			"SELECT OBJID, '" + database + "' AS DATABASE, OWNER, PROCEDURE, RESULT, ARGUMENTS, PROCEDURESOURCE, PROCEDURESIGNATURE, RETURNS, OBJTYPE " +
						"FROM _V_PROCEDURE WHERE 1=1 " + buildSchemaCondition( "OWNER" ) +
						"UNION " +
						"SELECT OBJID, '" + database + "' AS DATABASE, OWNER, FUNCTION, RESULT, ARGUMENTS, '', FUNCTIONSIGNATURE, RETURNS, OBJTYPE " +
						"FROM _V_FUNCTION WHERE 1=1 " + buildSchemaCondition( "OWNER" );
		// This filter is appended after the second branch, so it only restricts the _V_FUNCTION
		// part of the union.
		if( !options.isSystemObjectsImport() )
			query += "AND BUILTIN = false ";

		return query;
	}

	@Override
	protected String buildSynonymsMetadataQuery()
	{
		// Synonyms are filtered by schema only; table name patterns do not apply.
		return
			"SELECT OBJID, OWNER, SYNONYM_NAME, REFDATABASE, REFSCHEMA, REFOBJNAME, CREATEDATE, OBJTYPE, OBJCLASS, DESCRIPTION, OBJDELIM " +
				"FROM _V_SYNONYM WHERE OBJTYPE='SYNONYM' " + buildSchemaCondition( "OWNER" );
	}
}
