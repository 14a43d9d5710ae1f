/*
 * Reads metadata from older SQL Server databases through the dbo.sys* tables (sysobjects,
 * syscolumns, sysusers, sysindexes and related ones). Each row goes to the inherited add* methods
 * as a Catalog, Schema, Classifier, Feature, KeyColumn, Association, IndexMember, Procedure,
 * Argument or SqlText object. Most loaders follow one pattern: build the query, limit owners with
 * getSchemaList(schemas) where a schema collection is given, and run it on a new Statement. They
 * then map columns by position and close the ResultSet and Statement in finally, converting any
 * SQLException through prepareLoadDbObjectsException with the query text. Schema names here are
 * sysusers owner names.
 */
package MITI.bridges.jdbc4.Import.database.sqlserver.metadata;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.connection.DatabaseEnvironmentImporter;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.objects.Argument;
import MITI.bridges.jdbc4.Import.database.objects.Association;
import MITI.bridges.jdbc4.Import.database.objects.Catalog;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.IndexMember;
import MITI.bridges.jdbc4.Import.database.objects.KeyColumn;
import MITI.bridges.jdbc4.Import.database.objects.Procedure;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;
import MITI.sdk.MIRDate;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.List;

public class SqlServerOldDatabaseImporter extends DatabaseImporter 
{		
	/**
	 * Starts false and is read only by getCaseSensitive.
	 */
	private boolean isCaseSensitive = false;

	public SqlServerOldDatabaseImporter(ImportOptions importOptions)
			throws MIRException {
		super(importOptions);
		// The same string is returned by getDatatypeMappingCode.
		this.setDbType("MICROSOFT SQL SERVER");
	}
	
	public SqlServerOldDatabaseImporter(ImportOptions importOptions,
			DatabaseEnvironmentImporter environmentInporter)
			throws MIRException {
		super(importOptions, environmentInporter);
		this.setDbType("MICROSOFT SQL SERVER");
	}
		
	/**
	 * Fills the vendor, domain, host and database name, then the database description, and finally
	 * calls setCaseSensitive. Each query opens and closes its own Statement, so the second query
	 * starts only after the first ResultSet is closed.
	 */
	public void loadProperties(Connection conn) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		String sql = "SELECT "
				+ "@@SERVERNAME, DB_NAME()";

		try {
			// Vendor and domain are fixed values and are not read from the server.
			vendorName = "Microsoft Corporation";
			domainName = "unknown.domain";
			stmt = createStatement(conn);

			rs = stmt.executeQuery(sql);

			// A SELECT of scalar functions with no FROM returns exactly one row, so hostName comes
			// from @@SERVERNAME and the database name from DB_NAME().
			while (rs.next()) {
				this.hostName = rs.getString(1);
				this.setDbName(rs.getString(2));
			}

		} catch (SQLException ex) {
			throw prepareLoadDbObjectsException(sql, ex);
		} finally {
			close(rs);
			close(stmt);
		}
		
		// Database Description
		sql = "SELECT CAST(value AS NVARCHAR(4000)) "
				+ "FROM dbo.sysproperties "
				+ "WHERE name='MS_Description' AND id=0 AND smallid=0 "
				+ "AND type=0";
		
		try {
			stmt = createStatement(conn);

			rs = stmt.executeQuery(sql);
			// Reads the MS_Description row whose id, smallid and type are all zero. If there is no
			// such row, dbDescription is left unchanged; if several rows match, the last one wins.
			while (rs.next()) 
				this.dbDescription = rs.getString(1);

		} catch (SQLException ex) {
			throw prepareLoadDbObjectsException(sql, ex);
		} finally {
			close(rs);
			close(stmt);
		}
		
		// Reached only when both queries succeed, because an exception from either one skips this
		// call.
		this.setCaseSensitive();
	}


	/**
	 * Adds one Catalog for each name in master.dbo.sysdatabases whose sid differs from 0x01. The
	 * list is server-wide and is not limited by getSchemaList.
	 */
	protected void loadCatalogs(Connection conn) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		String sql = "SELECT name FROM master.dbo.sysdatabases " 
				+ "WHERE sid <> 0x01";

		try {
			stmt = this.createStatement(conn);
			rs = stmt.executeQuery(sql);

			while (rs.next()) {
				String name = rs.getString(1);
				addCatalog(new Catalog(name));
			}
		} catch (SQLException ex) {
			throw prepareLoadDbObjectsException(sql, ex);
		} finally {
			close(rs);
			close(stmt);
		}
	}
	
	/**
	 * Each sysusers row with a non-null sid other than 0x00 becomes a Schema, so database users
	 * act as schemas in this import.
	 */
	protected void loadSchemas(Connection conn) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		String sql = "SELECT s.name "
				+ "FROM dbo.sysusers s "
				+ "WHERE s.sid IS NOT NULL AND s.sid <> 0x00";

		try {
			stmt = this.createStatement(conn);
			rs = stmt.executeQuery(sql);
			while (rs.next()) {
				String name = rs.getString(1);
				addSchema(new Schema(null, name));
			}
		} catch (SQLException ex) {
			throw prepareLoadDbObjectsException(sql, ex);
		} finally {
			close(rs);
			close(stmt);
		}
	}

	/**
	 * Only objects of type U (user table) and V (view) with a positive status pass the filter, so
	 * each classifier is set to TABLE or VIEW. The correlated subquery on dbo.sysproperties
	 * supplies the MS_Description text, or null when the object has none. Its CAST turns the
	 * property value into text for getString.
	 */
	protected void loadClassifiers(Connection conn, 
			Collection<Schema> schemas) throws MIRException 
	{
		Statement stmt = null;
		ResultSet rs = null;
		String sql = "SELECT s.name, o.name, o.type, " +
				"\t(SELECT CAST(p.value AS NVARCHAR(4000)) "
				+ "FROM dbo.sysproperties p " 
				+ "WHERE p.name='MS_Description' AND p.id=o.id and p.smallid=0 AND type=3) "
				+ "FROM dbo.sysobjects o INNER JOIN dbo.sysusers s ON (o.uid=s.uid) " 
				+ "WHERE o.type IN ('U', 'V') AND o.status > 0 " 
				+ "AND s.name IN (" + getSchemaList(schemas) + ")";

		try {
			stmt = createStatement(conn);
			rs = stmt.executeQuery(sql);
			
			while (rs.next()) {
				String schemaName = rs.getString(1);
				String name = rs.getString(2);
				String type = rs.getString(3);
				String comment = rs.getString(4);

				Classifier classifier = new Classifier(null, schemaName, name);
				if(type.equals("U"))
					classifier.setMIRType(Classifier.ClassifierType.TABLE);
				else if(type.equals("V"))
					classifier.setMIRType(Classifier.ClassifierType.VIEW);
				classifier.setComment(comment);

				addClassifier(classifier);
			}

		} catch (SQLException ex) {
			throw prepareLoadDbObjectsException(sql, ex);
		} finally {
			close(rs);
			close(stmt);
		}
	}

	/**
	 * Reads the columns of tables and views with type names from dbo.systypes, joined on
	 * xusertype, for owners in the selected schemas.
	 */
	protected void loadFeatures(Connection conn,
			Collection<Schema> schemas) throws MIRException 
	{
		Statement stmt = null;
		ResultSet rs = null;
		String sql = "SELECT s.name, o.name, c.name, t.name, "
				+ "CASE when c.xprec = 0 THEN c.length ELSE c.xprec END, " 
				+ "c.xscale, c.isnullable, c.colid, " 
				+ "CAST(c.autoval AS VARCHAR(4000)), " 
				+ "\t(SELECT CAST(p.value AS NVARCHAR(4000)) "
				+ "FROM dbo.sysproperties p " 
				+ "WHERE p.name='MS_Description' AND p.id=c.id and p.smallid=c.colid AND type=4) "
				+ "FROM dbo.syscolumns c INNER JOIN dbo.sysobjects o ON (c.id=o.id)  " 
				+ " INNER JOIN dbo.sysusers s ON (o.uid=s.uid)  " 
				+ " INNER JOIN dbo.systypes t ON (c.xusertype=t.xusertype) " 
				+ "WHERE o.type IN ('U', 'V') AND s.name IN (" 
				+ getSchemaList(schemas) + ")";

		try {
			stmt = createStatement(conn);

			rs = stmt.executeQuery(sql);
			
			while (rs.next()) {
				String schemaName = rs.getString(1);
				String tableName = rs.getString(2);
				String name = rs.getString(3);
				String typeName = rs.getString(4);
				// Size is the result of the CASE: the precision when xprec is non-zero, otherwise
				// the length. A column with xprec 10 gets size 10, and one with xprec 0 and length
				// 50 gets 50.
				int size = rs.getInt(5);
				int scale = rs.getInt(6);
				// An isnullable value of 1 means nullable. A SQL NULL reads as 0 through getInt
				// and gives false.
				boolean nullable = rs.getInt(7) == 1;
				int position = rs.getInt(8);
				// The autoval column, cast to text, is stored as the default value; it is null
				// when autoval is null.
				String defaultValue = rs.getString(9);
				String comment = rs.getString(10);

				Feature feature = new Feature(null, schemaName, tableName, name, getNameCanonicalForm(name));
				feature.setComment(comment);
				feature.setTypeName(typeName);
				feature.setTypeDisplayName(typeName);
				feature.setSize(size);
				feature.setScale(scale);
				feature.setNullable(nullable);
				feature.setPosition(position);
				feature.setDefaultValue(defaultValue);

				addFeature(feature);
			}

		} catch (SQLException ex) {
			throw prepareLoadDbObjectsException(sql, ex);
		} finally {
			close(rs);
			close(stmt);
		}
	}

	/**
	 * Builds one KeyColumn for each column of an index whose owning object has xtype PK or UQ.
	 * Each is keyed by schema, object, index name and column name, with keyno as the column
	 * position.
	 */
	protected void loadCandidateKeyColumns(Connection conn,
			Collection<Schema> schemas) throws MIRException 
	{
		Statement stmt = null;
		ResultSet rs = null;
		String sql = "SELECT s.name, o.name, i.name, c.name, m.keyno, o.xtype " +
				"FROM dbo.sysindexkeys m INNER JOIN dbo.sysindexes i ON (m.id=i.id AND m.indid=i.indid)  " 
				+ " INNER JOIN dbo.sysobjects o ON (i.id=o.id)  " 
				+ " INNER JOIN dbo.syscolumns c ON (o.id=c.id AND m.colid=c.colid)  " 
				+ " INNER JOIN dbo.sysusers s ON (o.uid=s.uid) " 
				+ "WHERE o.xtype IN ('PK','UQ') AND s.name IN (" 
				+ getSchemaList(schemas) + ")";

		try {
			stmt = createStatement(conn);
			rs = stmt.executeQuery(sql);

			while (rs.next()) 
			{
				String schemaName = rs.getString(1);
				String objectName = rs.getString(2);
				String name = rs.getString(3);
				String columnName = rs.getString(4);
				short position = rs.getShort(5);
				String type = rs.getString(6);

				KeyColumn keyColumn = new KeyColumn(null, schemaName, objectName, name, columnName);
				keyColumn.setPosition(position);
				// The query admits only PK and UQ rows, so setUnique is true for every row while
				// setPrimary is true only for PK.
				keyColumn.setPrimary(type.equals("PK"));
				keyColumn.setUnique(type.equals("PK") || type.equals("UQ"));

				addCandidateKeyColumn(keyColumn);
			}
		} catch (SQLException ex) {
			throw prepareLoadDbObjectsException(sql, ex);
		} finally {
			close(rs);
			close(stmt);
		}
	}

	/**
	 * Each sysforeignkeys row links one referencing column (the f* aliases) to one referenced
	 * column (the p* aliases). The referenced key name comes from the sysindexes entry chosen by
	 * sysreferences.rkeyindid. Only the owner of the referencing side is checked against
	 * getSchemaList, so referenced tables may be in other schemas.
	 */
	protected void loadForeignKeyColumns(Connection conn,
			Collection<Schema> schemas) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		String sql = "SELECT ps.name, po.name, pk.name, pc.name,  "
				+ " fs.name, fo.name, fk.name, fc.name,  "
				+ " m.keyno, ObjectProperty(m.constid, 'CnstIsDeleteCascade'), ObjectProperty(m.constid, 'CnstIsUpdateCascade') "
				+ "FROM dbo.sysforeignkeys m INNER JOIN dbo.sysobjects fk ON (fk.id=m.constid)  "
				+ " INNER JOIN dbo.sysobjects fo ON (fo.id=m.fkeyid)  "
				+ " INNER JOIN dbo.sysusers fs ON (fs.uid=fo.uid)  "
				+ " INNER JOIN dbo.syscolumns fc ON (fc.id=m.fkeyid AND fc.colid=m.fkey)  "
				+ " INNER JOIN dbo.sysreferences r ON (r.constid=m.constid)  "
				+ " INNER JOIN dbo.sysindexes pk ON (pk.id=m.rkeyid AND pk.indid=r.rkeyindid)  "
				+ " INNER JOIN dbo.sysobjects po ON (po.id=m.rkeyid)  "
				+ " INNER JOIN dbo.sysusers ps ON (ps.uid=po.uid)  "
				+ " INNER JOIN dbo.syscolumns pc ON (pc.id=m.rkeyid AND pc.colid=m.rkey) " + "WHERE fk.xtype = 'F' "
				+ "AND fs.name IN (" 
				+ getSchemaList(schemas) + ")";

		try 
		{
			stmt = createStatement(conn);
			rs = stmt.executeQuery(sql);

			while (rs.next()) 
			{
				String pschemaName = rs.getString(1);
				String pobjectName = rs.getString(2);
				String pname = rs.getString(3);
				String pcolumnn = rs.getString(4);
				String fschemaName = rs.getString(5);
				String fobjectName = rs.getString(6);
				String fname = rs.getString(7);
				String fcolumnn = rs.getString(8);
				short position = rs.getShort(9);
				int deleteRule = rs.getInt(10);
				int updateRule = rs.getInt(11);

				KeyColumn pkc = new KeyColumn(null, pschemaName, pobjectName, pname, pcolumnn);
				KeyColumn fkc = new KeyColumn(null, fschemaName, fobjectName,
						fname, fcolumnn);
				// Only the referencing column receives the keyno position; the referenced
				// KeyColumn gets none.
				fkc.setPosition(position);

				Association association = new Association(pkc, fkc);
				
				// ObjectProperty returning 1 maps to CASCADE. A value of 0, or a NULL that getInt
				// reads as 0, maps to NONE; the same rule applies to the update rule below.
				if (deleteRule == 1) {
					association.setDeleteRule(Association.RuleType.CASCADE);					
				} else {					
					association.setDeleteRule(Association.RuleType.NONE);
				}				
				
				if (updateRule == 1) {
					association.setUpdateRule(Association.RuleType.CASCADE);
				} else {
					association.setUpdateRule(Association.RuleType.NONE);
				}
				

				addForeignKeyColumn(association);
			}
		} catch (SQLException ex) {
			throw prepareLoadDbObjectsException(sql, ex);
		} finally {
			close(rs);
			close(stmt);
		}
	}

	/**
	 * Lists every index column of objects owned by the selected schemas, with the clustered and
	 * unique flags from IndexProperty and the descending flag from IndexKey_Property.
	 */
	protected void loadIndexMembers(Connection conn,
			Collection<Schema> schemas) throws MIRException 
	{
		Statement stmt = null;
		ResultSet rs = null;
		String sql = "SELECT s.name, o.name, i.name, c.name, m.keyno, " 
				+ "IndexProperty(i.id, i.name, 'IsClustered'), IndexProperty(i.id, i.name, 'IsUnique'), IndexKey_Property(m.id, m.indid, m.keyno, 'IsDescending') "
				+ "FROM dbo.sysindexkeys m INNER JOIN dbo.sysindexes i ON (m.id=i.id AND m.indid=i.indid)  " 
				+ " INNER JOIN dbo.sysobjects o ON (i.id=o.id)  " 
				+ " INNER JOIN dbo.syscolumns c ON (o.id=c.id AND m.colid=c.colid)  " 
				+ " INNER JOIN dbo.sysusers s ON (o.uid=s.uid) " 
				+ "WHERE s.name IN (" 
				+ getSchemaList(schemas) + ")";

		try {
			stmt = createStatement(conn);
			rs = stmt.executeQuery(sql);

			while (rs.next()) {
				String schemaName = rs.getString(1);
				String objectName = rs.getString(2);
				String name = rs.getString(3);
				String columnName = rs.getString(4);
				short position = rs.getShort(5);
				boolean clustered = rs.getInt(6) == 1;
				boolean unique = rs.getInt(7) == 1;
				// An IsDescending value of 0 means ascending and 1 gives false. A NULL reads as 0,
				// so it counts as ascending.
				boolean ascending = rs.getInt(8) == 0;

				IndexMember indexMember = new IndexMember(null, schemaName, objectName, name, columnName);
				indexMember.setPosition(position);
				indexMember.setUnique(unique);
				indexMember.setClustered(clustered);
				indexMember.setAscending(ascending);

				addIndexMember(indexMember);
			}
		} catch (SQLException ex) {
			throw prepareLoadDbObjectsException(sql, ex);
		} finally {
			close(rs);
			close(stmt);
		}
	}
			
	/**
	 * Stored procedures (P) and scalar functions (FN) both become Procedure objects of kind
	 * PROCEDURE. Their comment comes from the same MS_Description subquery used for tables and
	 * views.
	 */
	protected void loadProcedures(Connection conn, 
			Collection<Schema> schemas) throws MIRException 
	{
		Statement stmt = null;
		ResultSet rs = null;
		String sql = "SELECT s.name, o.name, " 
				+ "\t(SELECT CAST(p.value AS NVARCHAR(4000)) " 
				+ "FROM dbo.sysproperties p "
				+ "WHERE p.name='MS_Description' AND p.id=o.id and p.smallid=0 AND type=3) "
				+ "FROM dbo.sysobjects o INNER JOIN dbo.sysusers s ON (o.uid=s.uid) "
				+ "WHERE o.type IN ('P', 'FN') AND s.name IN (" 
				+ getSchemaList(schemas) + ")";

		try {
			stmt = createStatement(conn);
			rs = stmt.executeQuery(sql);
			
			while (rs.next()) {
				String schemaName = rs.getString(1);
				String name = rs.getString(2);
				String comment = rs.getString(3);

				Procedure procedure = new Procedure(null, schemaName, null, name, "PROCEDURE");
				procedure.setComment(comment);

				addProcedure(procedure);
			}

		} catch (SQLException ex) {
			throw prepareLoadDbObjectsException(sql, ex);
		} finally {
			close(rs);
			close(stmt);
		}
	}

	/**
	 * Parameters of P and FN objects are read from dbo.syscolumns in the same way as loadFeatures
	 * reads columns. Size follows the same xprec/length rule, and colid gives the position.
	 */
	protected void loadArguments(Connection conn, 
			Collection<Schema> schemas) throws MIRException 
	{
		Statement stmt = null;
		ResultSet rs = null;
		String sql = "SELECT s.name, o.name, p.name, t.name, "
				+ "CASE when p.xprec = 0 THEN p.length ELSE p.xprec END, " 
				+ "p.xscale, p.isnullable, p.colid, " 
				+ "CAST(p.autoval AS VARCHAR(4000)), " 
				+ "p.isoutparam "
				+ "FROM dbo.syscolumns p INNER JOIN dbo.sysobjects o ON (p.id=o.id)  " 
				+ " INNER JOIN dbo.sysusers s ON (o.uid=s.uid)  " 
				+ " INNER JOIN dbo.systypes t ON (p.xusertype=t.xusertype) " 
				+ "WHERE o.type IN ('P', 'FN') " 
				+ "AND s.name IN (" 
				+ getSchemaList(schemas) + ")";

		try {
			stmt = createStatement(conn);

			rs = stmt.executeQuery(sql);

			while (rs.next()) {
				String schemaName = rs.getString(1);
				String objectName = rs.getString(2);
				String name = rs.getString(3);
				String typeName = rs.getString(4);
				int size = rs.getInt(5);
				int scale = rs.getInt(6);
				int position = rs.getInt(8);
				String defaultValue = rs.getString(9);

				Argument argument = new Argument(null, schemaName, null, objectName, name, getNameCanonicalForm(name));
				argument.setTypeName(typeName);
				argument.setTypeDisplayName(typeName);
				argument.setSize(size);
				argument.setScale(scale);
				argument.setPosition(position);
				argument.setDefaultValue(defaultValue);

				addArgument(argument);
			}

		} catch (SQLException ex) {
			throw prepareLoadDbObjectsException(sql, ex);
		} finally {
			close(rs);
			close(stmt);
		}
	}

	protected void loadSynonyms(Connection conn,
			Collection<Schema> schemas) throws MIRException 
	{
	}

	/**
	 * dbo.syscomments splits a long definition over several rows numbered by colid. Ordering by id
	 * and then colid hands each object's chunks to addSqlText one after another and in sequence,
	 * with each chunk becoming its own SqlText.
	 */
	protected void loadSqlTexts(Connection conn, Collection<Schema> schemas)
			throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		String sql = "SELECT s.name, o.name, o.type, t.text " +
					 "FROM dbo.syscomments t INNER JOIN dbo.sysobjects o ON (t.id=o.id)  " +
					 " INNER JOIN dbo.sysusers s ON (o.uid=s.uid) WHERE o.type IN ('V', 'P', 'FN') " +
					 "AND s.name IN (" + getSchemaList(schemas) + ") " +
					 "ORDER BY t.id, t.colid";

		try {
			stmt = createStatement(conn);
			rs = stmt.executeQuery(sql);
			while (rs.next()) 
			{
				String schemaName = rs.getString(1);
				String name = rs.getString(2);
				String type = rs.getString(3);
				String text = rs.getString(4);

				SqlText sqlText = new SqlText(null, schemaName, name);
				
				// The filter admits only V, P and FN, so anything that is not P or FN is a view.
				if (type.equals("P") || type.equals("FN"))
					sqlText.setObjectType(SqlText.ObjectType.PROCEDURE);
				else
					sqlText.setObjectType(SqlText.ObjectType.VIEW);				

				sqlText.setSqlText(text);
				addSqlText(sqlText);
			}

		} catch (SQLException ex) {
			throw prepareLoadDbObjectsException(sql, ex);
		} finally {
			close(rs);
			close(stmt);
		}
	}

	/**
	 * Sets the creation date of the current catalog and the latest modify_date of any object in
	 * the selected schemas. Each value falls back to getDefaultDate when its query returns no row.
	 */
	protected void loadTimeProperties(Connection conn, 
			Collection<Schema> schemas)	throws MIRException {
		MIRDate createDate = getDefaultDate();
		MIRDate updateDate = getDefaultDate();

		Statement stmt = null;
		ResultSet rs = null;
		String sql = "";

		try {
			// Single quotes in the catalog name are doubled so the name stays one string literal;
			// for example, a'b becomes 'a''b'.
			String catalog = conn.getCatalog();
			sql = "SELECT create_date " + 
				  "FROM sys.databases " +
				  "WHERE name='" + (catalog == null ? null : catalog.replace("'", "''")) + "'";
			stmt = createStatement(conn);
			rs = stmt.executeQuery(sql);

			while (rs.next()) {
				createDate = getDateFromResultSet(rs, 1, true);
			}

		} catch (SQLException ex) {
			throw prepareLoadDbObjectsException(sql, ex);
		} finally {
			close(rs);
			close(stmt);
		}

		// MAX over all objects in the selected schemas returns a single row, so the loop below
		// reads it once.
		sql = "SELECT MAX(o.modify_date) " +
			  "FROM sys.all_objects o INNER JOIN sys.schemas s ON o.schema_id = s.schema_id " +
			  "WHERE s.name IN (" + getSchemaList(schemas) + ")";

		try {
			stmt = createStatement(conn);
			rs = stmt.executeQuery(sql);

			while (rs.next()) {
				updateDate = getDateFromResultSet(rs, 1, true);
			}
		} catch (SQLException ex) {
			throw prepareLoadDbObjectsException(sql, ex);
		} finally {
			close(rs);
			close(stmt);
		}

		// Both dates are applied together, and only after both queries succeed.
		this.setDate(createDate, updateDate);
	}
	
	/**
	 * Reports the same code that the constructors pass to setDbType.
	 */
	public String getDatatypeMappingCode() {
		return "MICROSOFT SQL SERVER";
	}	
	
	/**
	 * Brackets quote identifiers in T-SQL, so (dbo, Orders) gives [dbo].[Orders].
	 */
	public String buildQueryTableName(String schemaName, String tableName) {
		return String.format("[%s].[%s]", schemaName, tableName);
	}

	/**
	 * Only the column name is used, so Order Date becomes [Order Date]; the schema and table
	 * arguments are ignored.
	 */
	public String buildQueryColumnName(String schemaName, String tableName,
			String columnName) {
		return String.format("[%s]", columnName);
	}

	/**
	 * Maps the flag to 1 when case-sensitive and to 2 otherwise.
	 */
	@Override
	protected int getCaseSensitive() {
		return isCaseSensitive ? 1 : 2;
	}

	@Override
	public byte getServerCase() {
		return 2; 
	}

	@Override
	public List<String> buildQueryRandom(Connection conn, String schemaName, String tableName, 
			String columns, long records_limit) throws MIRException
	{
		return null;
	}

	/**
	 * Uses TOP, the T-SQL row limit. The @-prefixed words are placeholders, so a limit of 100
	 * makes the query begin SELECT TOP 100.
	 */
	@Override
	public String getDataQueryTemplate() 
	{
		return "SELECT TOP @recordsLimit @columns FROM @from";
	}
}
