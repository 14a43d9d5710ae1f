/*
 * Imports the structure of a DB2 database by querying its SYSCAT and SYSIBM catalog views over
 * JDBC and turning each result row into model objects: schemas, tables, views, packages, synonyms,
 * columns, keys, foreign keys, indexes, routines, arguments, view and routine text, triggers and
 * sequences. Each load method builds its SQL from a fixed base plus the schema and table filter
 * fragments from the import options, and several queries change with the server's major version.
 * Each load method runs its query through createStatement, maps the rows and passes the objects to
 * the add or register methods inherited from DatabaseImporter. An SQLException is rethrown through
 * prepareLoadDbObjectsException together with the failing query, and the result set and statement
 * are closed in a finally block. loadChecksumData folds object names and change times into one
 * count and one latest time.
 */
package MITI.bridges.jdbc4.Import.database.db2.metadata;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.SchemaChecksumData;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.objects.Argument;
import MITI.bridges.jdbc4.Import.database.objects.Association;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.IndexMember;
import MITI.bridges.jdbc4.Import.database.objects.KeyColumn;
import MITI.bridges.jdbc4.Import.database.objects.Procedure;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.objects.Sequence;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;
import MITI.bridges.jdbc4.Import.database.objects.Synonym;
import MITI.bridges.jdbc4.Import.database.objects.Trigger;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class that import structure of IBM DB2  database
 */
public class Db2DatabaseImporter extends DatabaseImporter {
	
	/**
	 * Catalog tables that setMetadataTables() hands to the inherited setter; the mixed case does
	 * not matter to DB2, which folds unquoted names to upper case.
	 */
	static String[] metadataTables = new String[] {"syscat.tables", 
		"syscat.packages", 
		"syscat.columns", 
		"syscat.keycoluse", 
		"syscat.tabconst", 
		"syscat.references", 
		"syscat.indexes", 
		"syscat.ROUTINES", 
		"syscat.ROUTINEPARMS", 
		"syscat.views", 
		"syscat.TABLESPACES", 
		"syscat.triggers", 
		"syscat.SEQUENCES", 
		"syscat.DATATYPES"};
	
	/**
	 * Overrides the inherited hook so that the superclass receives the DB2 catalog table list
	 * above.
	 */
	protected void setMetadataTables() {
		setMetadataTables(metadataTables);
	}
	/**
	 * Initialize the importer
	 *
	 * @param options the extension options
	 * @throws MIRException
	 *
	 */
	public Db2DatabaseImporter(ImportOptions options) throws MIRException {
        super(options);
		// The same string is returned by getDatatypeMappingCode, so both identify the platform as
		// DB2/UDB.
		setDbType("DB2/UDB");
	}

	/**
	 * Populate the database properties (name, server, domain, revision). Is called before database objects is created.
	 *
	 * @param connection the database connection
	 * @throws MIRException
	 *
	 */
	@Override
	public void loadProperties(Connection connection) throws MIRException {
		Statement statement = null;
		ResultSet resultSet = null;
		// SYSIBM.SYSDUMMY1 has exactly one row, so this yields a single row: the current server
		// name, the instance name from ENV_GET_INST_INFO and the host name from ENV_GET_SYS_INFO.
		String query = "SELECT (current server) AS server, (SELECT inst_name FROM TABLE(SYSPROC.ENV_GET_INST_INFO()) AS INSTANCEINFO), (SELECT host_name FROM TABLE(SYSPROC.ENV_GET_SYS_INFO()) AS SYSTEMINFO) FROM SYSIBM.SYSDUMMY1";
		try {
			// Reset before querying, so that a reused importer never keeps an earlier description.
			this.dbDescription = "";
			statement = this.createStatement(connection);
			resultSet = statement.executeQuery(query);
			if (resultSet.next()) {
            	setDbName(resultSet.getString(1));
                // When the server reports an empty name, the catalog name from the import options
                // is used as the database name instead.
                if (getDbName().isEmpty())
                	setDbName(this.options.getCatalog());
				// The instance name is stored as the domain name and the host name as the host.
				this.domainName = resultSet.getString(2);
				this.hostName = resultSet.getString(3);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(query, e);
		} finally {
            close(resultSet);
            close(statement);
		}
		// Runs only after the query succeeds, because any SQL failure leaves the method through
		// the exception above.
		setCaseSensitive();
	}

	protected void loadCatalogs(Connection connection) throws MIRException {
		
	}
	
	/**
	 * The ordering ignores case, so contains() treats "sysibm" and "SYSIBM" as the same entry.
	 */
	private static final TreeSet<String> SYSTEM_SCHEMAS = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
    static {
    	//System dependent
    	Collections.addAll(SYSTEM_SCHEMAS, "QSYS", "QSYS2",
    	"SQLJ", "NULLID", "SYSCAT", "SYSFUN", "SYSIBM", "SYSPROC", 
    	"SYSSTAT", "SYSTOOLS", "SYSIBMADM", "SYSPUBLIC", "DB2ADMIN");
    }
    
    /**
     * Matches runs of characters that are not whitespace; getKeyColumnNames uses it to split the
     * space-separated column lists stored in syscat.references.
     */
    private static final Pattern keyNamesTemplate = Pattern.compile("[^\\s]+"); //$NON-NLS-1$
    
    /**
     * Wraps the column in TRIM(...) and passes that expression to the schema filter of the
     * options; the fragment it returns is appended straight after a WHERE clause, e.g. "WHERE 1=1
     * " + fragment.
     */
    protected String buildSchemaCondition(String schemaFieldName) {
    	return options.getSchemasFilter(String.format(" TRIM(%s) ", schemaFieldName));
    }
    /**
     * Populate the database schemas (models). Is called after loadProperties() method.
     *
     * @param connection the database connection
     * @throws MIRException
     *
     * @see #loadProperties
     */
    protected void loadSchemas(Connection connection) throws MIRException {
		Statement statement = null;
		ResultSet resultSet = null;		
		String query = "";
		// From version 10, SCHEMATA supplies the schema remarks. Older servers derive the schema
		// list from the distinct owners in syscat.tables and return '' as the remark, so an empty
		// schema with no tables is not listed there.
		if (getMajorVersion() > 9)
			query = ("SELECT SCHEMANAME, REMARKS FROM SYSCAT.SCHEMATA WHERE 1=1 " + 
		    		buildSchemaCondition("SCHEMANAME") + 
		    		buildSystemObjectsCondition("SCHEMANAME", "NOT LIKE", "'SYS%'")).replace(" 1=1 AND ", " ");
		else
			query = "SELECT DISTINCT tabschema, '' FROM syscat.tables WHERE 1=1 " + 
                    buildSchemaCondition("tabschema") +
                    buildSystemObjectsCondition("tabschema", "NOT LIKE", "'SYS%'");
		try {
			statement = this.createStatement(connection);
			resultSet = statement.executeQuery(query);
			while (resultSet.next())
			{
				// Trimmed so that padded catalog values still match the SYSTEM_SCHEMAS entries and
				// the stored schema name has no trailing blanks.
				String schemaName = resultSet.getString(1).trim();
				//External filtration if need
				if (!this.options.isSystemObjectsImport() && Db2DatabaseImporter.SYSTEM_SCHEMAS.contains(schemaName))
				{
					BLIB.DBG_DEBUG.log("Filtered system schema '" + schemaName + "'"); //$NON-NLS-1$ //$NON-NLS-2$
					continue;
				}
				String schemaDesc = resultSet.getString(2);
                Schema schema = new Schema(null, schemaName);
				// A remark that is null, or blank after trimming, leaves the schema without a
				// comment.
				if (schemaDesc != null)
				{
					schemaDesc = schemaDesc.trim();
					if (!schemaDesc.isEmpty())
                    {
                    	schema.setComment(schemaDesc);
                    }
						
				}
				// Reached for a system schema only when system objects are imported, since
				// otherwise the loop continued above; such schemas are kept but flagged as system.
				if (Db2DatabaseImporter.SYSTEM_SCHEMAS.contains(schemaName))
					schema.setSystem(true);				
                addSchema(schema);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(query, e);
		} finally {
            close(resultSet);
            close(statement);
		}
    }

    /**
     * Populate the database classifiers (tables, views, packages, etc). Is called after loadSchemas() method.
     *
     * @param connection the database connection
     *
     * @throws MIRException represents errors that can occur during the bridge execution
     * @see #loadSchemas
     */
    protected void loadClassifiers(Connection connection, Collection<Schema> schemas) throws MIRException {
		Statement statement = null;
		ResultSet resultSet = null;
		// The first branch reads tables (T), views (V), summary or materialized tables (S) and
		// aliases (A). The UNION adds packages as type 'P'. Its NULL base schema and base name are
		// cast to VARCHAR(128) so that the column types of both branches line up.
		String query = "SELECT tabschema, tabname, type, remarks, base_tabschema, base_tabname FROM syscat.tables WHERE type IN ('T', 'V', 'A', 'S') " + 
                buildSchemaCondition("tabschema") + 
    		    buildTableCondition("tabname") +
				" UNION SELECT pkgschema AS tabschema, pkgname AS tabname, 'P' AS type, remarks, cast(NULL as VARCHAR(128)), cast(NULL as VARCHAR(128)) FROM syscat.packages  WHERE 1=1 " +
				    buildSchemaCondition("pkgschema");
		
		try {
			statement = this.createStatement(connection);
			resultSet = statement.executeQuery(query);
			while (resultSet.next()) {
				String schemaName = resultSet.getString(1);
				String className = resultSet.getString(2);
				String classType = resultSet.getString(3);
				String classDesc = resultSet.getString(4);
                Object classObject = null;
				// T becomes a table; V and S both become views; A becomes a Synonym that points at
				// base_tabschema.base_tabname; P becomes a package classifier.
				if (classType.equals("T")) {
					classObject = new Classifier(null, schemaName, className);
                    ((Classifier)classObject).setMIRType(Classifier.ClassifierType.TABLE);
                }else if (classType.equals("V") || classType.equals("S")) {
                    classObject = new Classifier(null, schemaName, className);
					((Classifier)classObject).setMIRType(Classifier.ClassifierType.VIEW);
				} else if (classType.equals("A")) {
					String baseSchemaName = resultSet.getString(5);
					String baseClassName = resultSet.getString(6);
                    classObject = new Synonym(null, schemaName, className, null, baseSchemaName, baseClassName);
                } else if(classType.equals("P")) {
					classObject = new Classifier(null, schemaName, className);
					((Classifier)classObject).setMIRType(Classifier.ClassifierType.PACKAGE);
				}                
                // Synonyms are registered separately from classifiers, and the classifier comment
                // comes from the remarks column, which may be null.
                if(classObject instanceof Classifier)
                {
                    ((Classifier)classObject).setComment(classDesc);
                    addClassifier((Classifier)classObject);
                }
                else if(classObject instanceof Synonym)
                {
                    addSynonym((Synonym)classObject);
                }
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(query, e);
		} finally {
            close(resultSet);
            close(statement);
		}
    }

    /**
     * Populate the database features (fields, columns, attributes). Is called after loadClassifiers() method.
     *
     * @param connection the database connection
     *
     * @throws MIRException represents errors that can occur during the bridge execution
     *
     * @see #loadClassifiers(Connection, Collection)
     */
    protected void loadFeatures(Connection connection, Collection<Schema> schemas) throws MIRException {
		Statement statement = null;
		ResultSet resultSet = null;
		// The ninth column is the constant '', so every feature gets an empty default value rather
		// than the catalog default.
		String query = "SELECT tabschema, tabname, colname, typename, length, scale, nulls, colno, '', remarks FROM syscat.columns WHERE 1=1 " + 
                buildSchemaCondition("tabschema") + buildTableCondition("tabname");//default value???
		try {
			// Asks the driver to treat the connection as read-only; the flag is set on the
			// caller's connection and this method does not reset it.
			connection.setReadOnly(true);
			statement = this.createStatement(connection);
			resultSet = statement.executeQuery(query);
			while (resultSet.next()) {
                String schemaName = resultSet.getString(1);
                String className = resultSet.getString(2);
				String featureName = resultSet.getString(3);
				String featureType = resultSet.getString(4);
				int featureLen = resultSet.getInt(5);
				int featureScale = resultSet.getInt(6);
				// Only the exact value "Y" counts as nullable; any other nulls code, such as "N",
				// gives false.
				boolean featureNull = resultSet.getString(7).equals("Y");
				// syscat.columns numbers columns from 0, but Feature positions start at 1: colno 0
				// becomes position 1, and colno 4 becomes 5.
				int featureIndex = resultSet.getInt(8) + 1;
				String featureDefault = resultSet.getString(9);
				String featureDesc = resultSet.getString(10);
                // The canonical form of the column name is computed by the inherited
                // getNameCanonicalForm and stored next to the name as returned.
                Feature feature = new Feature(null, schemaName, className, featureName, getNameCanonicalForm(featureName));
				feature.setComment(featureDesc);
				feature.setTypeName(featureType);
				feature.setTypeDisplayName(featureType);
				feature.setSize(featureLen);
				feature.setScale(featureScale);
				feature.setNullable(featureNull);
				feature.setPosition(featureIndex);
				feature.setDefaultValue(featureDefault);
                addFeature(feature);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(query, e);
		} finally {
            close(resultSet);
            close(statement);
		}
    }

    /**
     * Populate the database candidate keys and primary key columns. Is called after loadFeatures() method.
     *
     * @param connection the database connection
     *
     * @throws MIRException represents errors that can occur during the bridge execution
     *
     * @see #loadFeatures(Connection, Collection)
     */
    protected void loadCandidateKeyColumns(Connection connection, Collection<Schema> schemas) throws MIRException {
		Statement statement = null;
		ResultSet resultSet = null;
		// Joins the key column usage to its constraint and keeps only primary (P) and unique (U)
		// constraints. DISTINCT removes repeated rows that the join on constraint name and table
		// name can produce.
		String query = "SELECT DISTINCT k.tabschema, k.tabname, k.constname, k.colname, k.colseq, t.type, t.enforced FROM syscat.keycoluse k, syscat.tabconst t " + 
				"WHERE t.type IN ('P', 'U') AND k.constname = t.constname AND k.tabname = t.tabname " + 
				buildSchemaCondition("k.tabschema") + buildTableCondition("k.tabname");
		try {
			statement = this.createStatement(connection);
			resultSet = statement.executeQuery(query);
			while (resultSet.next()) {
				String schemaName = resultSet.getString(1);
				String className = resultSet.getString(2);
				String keyName = resultSet.getString(3);
				String featureName = resultSet.getString(4);
				short featurePosition = resultSet.getShort(5);
				String constraintType = resultSet.getString(6);
				// An enforced value starting with "N" marks the key as disabled; any other value,
				// including "Y", keeps it enabled.
				boolean constraintEnabled = !resultSet.getString(7).startsWith("N");
				KeyColumn keyColumn = new KeyColumn(null, schemaName, className, keyName, featureName);
				keyColumn.setPosition(featurePosition);
				keyColumn.setPrimary(constraintType.equals("P"));
				// Because the query admits only P and U, this is true for every row; a primary key
				// is also flagged primary.
				keyColumn.setUnique(constraintType.equals("P") || constraintType.equals("U"));
				keyColumn.setDisabled(!constraintEnabled);
				addCandidateKeyColumn(keyColumn);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(query, e);
		} finally {
            close(resultSet);
            close(statement);
		}
    }

    /**
     * Populate the database foreign keys. Is called after loadCandidateKeyColumns() method.
     *
     * @param connection the database connection
     *
     * @throws MIRException represents errors that can occur during the bridge execution
     *
     * @see #loadCandidateKeyColumns(Connection, Collection)
     */
    protected void loadForeignKeyColumns(Connection connection, Collection<Schema> schemas) throws MIRException {
		Statement statement = null;
		ResultSet resultSet = null;
		// Each references row describes one whole foreign key. pk_colnames and fk_colnames hold
		// its column names as space-separated lists, colcount holds the column count, and the join
		// with tabconst supplies the enforced flag.
		String query = "SELECT r.reftabschema, r.reftabname, r.refkeyname, r.pk_colnames, \tr.tabschema, r.tabname, r.constname, r.fk_colnames, \tr.deleterule, r.updaterule, \tr.colcount, c.enforced FROM syscat.references r JOIN syscat.tabconst c ON (c.tabschema = r.tabschema AND r.tabname = c.tabname AND r.constname = c.constname) WHERE 1=1 " +
				buildSchemaCondition("r.tabschema") + buildTableCondition("r.tabname");
		try {
			statement = this.createStatement(connection);
			resultSet = statement.executeQuery(query);
			while (resultSet.next()) {
				String pkSchemaName = resultSet.getString(1);
				String pkClassName = resultSet.getString(2);
				String pkKeyName = resultSet.getString(3);
                String pkColumn = resultSet.getString(4);
                String fkSchemaName = resultSet.getString(5);
				String fkClassName = resultSet.getString(6);
				String fkName = resultSet.getString(7);
                String fkColumn = resultSet.getString(8);
				String deleteRule = resultSet.getString(9);
				String updateRule = resultSet.getString(10);
				Association.RuleType deleteRuleType = Association.RuleType.UNSPECIFIED;
				Association.RuleType updateRuleType = Association.RuleType.UNSPECIFIED;
				// Delete rule codes: C gives CASCADE, N gives SET_NULL and A gives NONE; any other
				// code, e.g. R, stays UNSPECIFIED.
				if (deleteRule.equals("C"))
					deleteRuleType = Association.RuleType.CASCADE;
				else if (deleteRule.equals("N"))
					deleteRuleType = Association.RuleType.SET_NULL;
				else if (deleteRule.equals("A"))
					deleteRuleType = Association.RuleType.NONE;
				// Only N is mapped for the update rule; every other update code stays UNSPECIFIED.
				if (updateRule.equals("N"))
					updateRuleType = Association.RuleType.SET_NULL;
				short columnCount = resultSet.getShort(11);
				boolean constraintEnabled = !resultSet.getString(12).startsWith("N");
				
		        // retrieving PK and FK column name lists
                List<String> pkKeyNames = getKeyColumnNames(pkColumn);
                // A row whose PK column list is null, empty or only blanks cannot be paired, so it
                // is logged and skipped.
                if (pkKeyNames.size() < 1) {
                	BLIB.DBG_DEBUG.log("Can't parse PK columns names:" + pkColumn); //$NON-NLS-1$
                	continue;
                }
                List<String> fkKeyNames = getKeyColumnNames(fkColumn);
                if (fkKeyNames.size() < 1) {
                	BLIB.DBG_DEBUG.log("Can't parse FK columns names:" + fkColumn); //$NON-NLS-1$
                	continue;
                }
                // Columns pair by position only, so both lists and the catalog count must agree.
                // For example, " ID CODE" and " P_ID P_CODE" with colcount 2 pass, while a count
                // of 3 skips the whole foreign key.
                if (fkKeyNames.size() != pkKeyNames.size() || pkKeyNames.size() != columnCount) {
                	BLIB.DBG_DEBUG.log("Error: PK columns count is different from FK columns count: [" + pkColumn + "] vs [" + fkColumn + "]. Metadata Size:" + columnCount);
                	continue;
                }
                // Emits one Association per column pair: the i-th PK column pairs with the i-th FK
                // column, and the FK side gets position i+1. For example, the pairs ID/P_ID and
                // CODE/P_CODE get positions 1 and 2.
                for (int i = 0; i < fkKeyNames.size(); i++) {
                	int index = i + 1;
                    String pkCol = pkKeyNames.get(i).trim();
                    String fkCol = fkKeyNames.get(i).trim();
                    KeyColumn primaryKey = new KeyColumn(null, pkSchemaName, pkClassName, pkKeyName, pkCol);
                    KeyColumn fk = new KeyColumn(null, fkSchemaName, fkClassName, fkName, fkCol);
					fk.setPosition((short)index);
					Association association = new Association(primaryKey, fk);
					association.setDeleteRule(deleteRuleType);
					association.setUpdateRule(updateRuleType);
					association.setDisabled(!constraintEnabled);
					addForeignKeyColumn(association);
				}
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(query, e);
		} finally {
            close(resultSet);
            close(statement);
		}
    }
    
    /**
     * Splits a whitespace-separated column list into its names. For example, "  ID   NAME" gives
     * [ID, NAME]; null, an empty string or only blanks give an empty list, which the caller treats
     * as unparseable.
     */
    private List<String> getKeyColumnNames(String columns) {
        List<String> columnNames = new ArrayList<String>();
        if (columns != null && !columns.isEmpty()) {
            Matcher m = keyNamesTemplate.matcher(columns);
            while (m.find()) {
            	columnNames.add(m.group());
            }
        }
        return columnNames;
    }

    /**
     * Populate the database index members (indexed columns, see CREATE INDEX statement). Is called after loadForeignKeyColumns() method.
     *
     * @param connection the database connection
     *
     * @throws MIRException represents errors that can occur during the bridge execution
     *
     * @see #loadForeignKeyColumns(Connection, Collection)
     */
    protected void loadIndexMembers(Connection connection, Collection<Schema> schemas) throws MIRException {
		Statement statement = null;
		ResultSet resultSet = null;
		// Joins each index to its columns in indexcoluse, giving one row per index column. The
		// schema filter applies to the index schema, while the table filter applies to the indexed
		// table.
		String query = "SELECT i.indschema, i.indname, i.indextype, i.unique_colcount, \ti.tabschema, i.tabname, \tu.colname, u.colseq, u.colorder FROM syscat.indexes AS i \tINNER JOIN syscat.indexcoluse AS u \tON (i.indschema = u.indschema AND i.indname = u.indname) WHERE 1=1 " +
				buildSchemaCondition("i.indschema") + buildTableCondition("i.tabname");
		try {
			statement = this.createStatement(connection);
			resultSet = statement.executeQuery(query);
			while (resultSet.next()) {
				String indexSchemaName = resultSet.getString(1);
				String indexName = resultSet.getString(2);
				String indexType = resultSet.getString(3);
				
                // Only the index type "CLUS" marks an index as clustered.
                boolean isClustered = indexType.equals("CLUS");
                
                short indexUniqueCount = resultSet.getShort(4);
				// unique_colcount is -1 for a non-unique index, so every other value, e.g. 2,
				// marks the index as unique.
				boolean isUnique = (indexUniqueCount != -1);

                String classSchemaName = resultSet.getString(5);
				String className = resultSet.getString(6);
				String columnName = resultSet.getString(7);
				
				short columnPosition = resultSet.getShort(8);
				
				String columnSort = resultSet.getString(9);
				// colorder "A" (in either case) gives ascending; any other code gives descending.
				boolean columnAsc = columnSort.equalsIgnoreCase("A") ? true : false;
				
				// The member belongs to the indexed table, while the index's own schema is stored
				// separately as its qualifier.
				IndexMember im = new IndexMember(null, classSchemaName, className, indexName, columnName);
				im.setPosition(columnPosition);
				im.setIndexQualifier(indexSchemaName);
				im.setUnique(isUnique);
				im.setClustered(isClustered);
				im.setAscending(columnAsc);
				
				addIndexMember(im);

			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(query, e);
		} finally {
            close(resultSet);
            close(statement);
		}
    }

    /**
     * Populate the database procedures. Is called after loadForeignKeyColumns() method.
     *
     * @param connection the database connection
     *
     * @throws MIRException represents errors that can occur during the bridge execution
     *
     * @see #loadIndexMembers(Connection, Collection)
     */
    protected void loadProcedures(Connection connection, Collection<Schema> schemas) throws MIRException {

		Statement statement = null;
		ResultSet resultSet = null;
		// The first branch returns routines that have no package dependency (BTYPE 'K') and gives
		// them a NULL package name; the UNION ALL branch returns the package-bound routines with
		// the name of their package. Routine text is selected only when code import is enabled;
		// otherwise a constant '' keeps the column layout the same.
		String query = "SELECT R.ROUTINESCHEMA, R.ROUTINENAME, " +
				(this.options.isImportStoredProceduresCode() ? "R.TEXT, " : "'' AS TEXT, ") +
				"R.ROUTINETYPE, R.REMARKS, cast(NULL as VARCHAR(128)) AS PKGNAME FROM SYSCAT.ROUTINES R WHERE 1=1 " +
				buildSchemaCondition("R.ROUTINESCHEMA") +
				"AND R.ROUTINENAME NOT IN " +
				"((SELECT R.ROUTINENAME FROM SYSCAT.ROUTINES AS R " +
                "INNER JOIN SYSCAT.ROUTINEDEP AS RD ON (R.SPECIFICNAME = RD.SPECIFICNAME) " +
                "INNER JOIN SYSCAT.PACKAGES AS P ON (RD.BNAME = P.PKGNAME AND RD.BSCHEMA = P.PKGSCHEMA) " +
                "WHERE 1=1 " + buildSchemaCondition("R.ROUTINESCHEMA") + " AND RD.BTYPE = 'K')) " +
                "UNION ALL " +
                "SELECT R.ROUTINESCHEMA, R.ROUTINENAME, " +
                (this.options.isImportStoredProceduresCode() ? "R.TEXT, " : "'' AS TEXT, ") +
                "R.ROUTINETYPE, R.REMARKS, P.PKGNAME FROM SYSCAT.ROUTINES AS R " +
                "INNER JOIN SYSCAT.ROUTINEDEP AS RD ON (R.SPECIFICNAME = RD.SPECIFICNAME) " +
                "INNER JOIN SYSCAT.PACKAGES AS P ON (RD.BNAME = P.PKGNAME AND RD.BSCHEMA = P.PKGSCHEMA) " +
                "WHERE 1=1 " + buildSchemaCondition("R.ROUTINESCHEMA") + " AND RD.BTYPE = 'K'";
		try {
			statement = this.createStatement(connection);
			resultSet = statement.executeQuery(query);
			while (resultSet.next()) {
				String schemaName = resultSet.getString(1);
				String procedureName = resultSet.getString(2);
				String procedureBody = resultSet.getString(3);
				String procedureType = resultSet.getString(4);
				String procedureRemarks = resultSet.getString(5);
				String procedurePackage = resultSet.getString(6);
				String kind;
				// Routine types P and M become PROCEDURE; every other type, such as F for
				// functions, becomes FUNCTION.
				if (procedureType.equals("P") || procedureType.equals("M"))
					kind = "PROCEDURE";
				else
					kind = "FUNCTION";
				// procedurePackage is null for routines from the first branch and the package name
				// for those from the second, so the same routine name can be registered under
				// different packages.
				Procedure procedure = new Procedure(null, schemaName, procedurePackage, procedureName, kind);
				procedure.setComment(procedureRemarks);
				addProcedure(procedure);
				// The SqlText is created only under the same option that put R.TEXT into the
				// query, so it never holds the '' placeholder.
				if (this.options.isImportStoredProceduresCode()) {
					SqlText sqlText = new SqlText(null, schemaName, procedureName, procedurePackage);
					sqlText.setObjectType(SqlText.ObjectType.PROCEDURE);					
					sqlText.setSqlText(procedureBody);
					addSqlText(sqlText);
				}
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(query, e);
		} finally {
            close(resultSet);
            close(statement);
		}
    }

    /**
     * Populate the database procedure arguments. Is called after loadProcedures() method.
     *
     * @param connection the database connection
     *
     * @throws MIRException represents errors that can occur during the bridge execution
     *
     * @see #loadProcedures(Connection, Collection)
     */
    protected void loadArguments(Connection connection, Collection<Schema> schemas) throws MIRException {
		Statement statement = null;
		ResultSet resultSet = null;
		// Mirrors the two-branch split of loadProcedures: arguments of routines with no package
		// dependency get a NULL package name, and the UNION ALL branch adds the package name. The
		// package name lets each Argument reach the same Procedure key.
		String query = "SELECT RP.ROUTINESCHEMA, RP.ROUTINENAME, RP.PARMNAME, RP.ORDINAL, RP.TYPENAME, RP.LENGTH, RP.SCALE, RP.ROWTYPE, NULL PKGNAME FROM SYSCAT.ROUTINEPARMS RP WHERE 1=1 " +
				buildSchemaCondition("RP.ROUTINESCHEMA") + 
                "AND RP.ROUTINENAME NOT IN " +
                "((SELECT R.ROUTINENAME FROM SYSCAT.ROUTINES AS R " +
                "INNER JOIN SYSCAT.ROUTINEDEP AS RD ON (R.SPECIFICNAME = RD.ROUTINENAME) " +
                "INNER JOIN SYSCAT.PACKAGES AS P ON (RD.BNAME = P.PKGNAME AND RD.BSCHEMA = P.PKGSCHEMA) " +
                "WHERE 1=1 " + buildSchemaCondition("R.ROUTINESCHEMA") + "AND RD.BTYPE = 'K')) " +
                "UNION ALL " +
                "SELECT RP.ROUTINESCHEMA, RP.ROUTINENAME, RP.PARMNAME, RP.ORDINAL, RP.TYPENAME, RP.LENGTH, RP.SCALE, RP.ROWTYPE, P.PKGNAME FROM syscat.ROUTINEPARMS RP " +
                "INNER JOIN SYSCAT.ROUTINES AS R ON (RP.ROUTINENAME = R.ROUTINENAME AND RP.SPECIFICNAME = R.SPECIFICNAME)" +
                "INNER JOIN SYSCAT.ROUTINEDEP AS RD ON (R.SPECIFICNAME = RD.ROUTINENAME) " +
                "INNER JOIN SYSCAT.PACKAGES AS P ON (RD.BNAME = P.PKGNAME AND RD.BSCHEMA = P.PKGSCHEMA) " +
                "WHERE 1=1 " + buildSchemaCondition("RP.ROUTINESCHEMA") + "AND RD.BTYPE = 'K'";

		try {
			
			statement = this.createStatement(connection);
			resultSet = statement.executeQuery(query);
			while (resultSet.next()) {
				String schemaName = resultSet.getString(1);
				String procedureName = resultSet.getString(2);
				String argumentName = resultSet.getString(3);
				int argumentPos = resultSet.getInt(4);
				String argumentTypeName = resultSet.getString(5);
				int argumentLen = resultSet.getInt(6);
				int argumentScale = resultSet.getInt(7);
				String argumentParmType = resultSet.getString(8);
				String argumentPkgName = resultSet.getString(9);
                // The argument key is schema, package, routine and argument name, together with
                // the canonical form of the argument name.
                Argument argument = new Argument(null, schemaName, argumentPkgName, procedureName, argumentName, getNameCanonicalForm(argumentName));
				argument.setTypeName(argumentTypeName);
				argument.setTypeDisplayName(argumentTypeName);
				argument.setSize(argumentLen);
				argument.setScale(argumentScale);
				argument.setPosition(argumentPos);
				// ROWTYPE codes: P is IN, O is OUT, C and R are RESULT, and B is IN_OUT. Any other
				// code leaves the kind as the Argument constructor set it.
				if (argumentParmType.equals("P"))
					argument.setKind(Argument.ArgumentType.IN);
				else if (argumentParmType.equals("O"))
					argument.setKind(Argument.ArgumentType.OUT);
				else if (argumentParmType.equals("C") || argumentParmType.equals("R"))
					argument.setKind(Argument.ArgumentType.RESULT);
				else if (argumentParmType.equals("B"))
					argument.setKind(Argument.ArgumentType.IN_OUT);
				addArgument(argument);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(query, e);
		} finally {
            close(resultSet);
            close(statement);
		}
    }

	/**
	 * Synonyms already come from loadClassifiers, as rows of type A, so this hook runs no query.
	 */
	protected void loadSynonyms(Connection connection, Collection<Schema> schemas) throws MIRException {
		//not used
	}

	protected void loadSqlTexts(Connection connection, Collection<Schema> schemas) throws MIRException {
		Statement statement = null;
		ResultSet resultSet = null;
		// Only the schema filter applies here, so the text of every view in the selected schemas
		// is loaded, whatever the table name filter says.
		String query = "SELECT viewschema, viewname, text FROM syscat.views WHERE 1=1 " + buildSchemaCondition("viewschema");
		try {
			
			statement = this.createStatement(connection);
			resultSet = statement.executeQuery(query);
			while (resultSet.next()) {
                String schemaName = resultSet.getString(1);
                String className = resultSet.getString(2);
				String viewText = resultSet.getString(3);
				SqlText sqlText = new SqlText(null, schemaName, className);
				sqlText.setObjectType(SqlText.ObjectType.VIEW);
				sqlText.setSqlText(viewText);
				addSqlText(sqlText);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(query, e);
		} finally {
            close(resultSet);
            close(statement);
		}
	}
	
	protected void loadTimeProperties(Connection connection, Collection<Schema> schemas) throws MIRException {
		// Both dates start from the inherited default and keep it when a query returns no row.
		MIRDate creationDate = getDefaultDate();
		MIRDate modifyDate = getDefaultDate();	
		Statement statement = null;
		ResultSet resultSet = null;
		// The creation date is the earliest create_time of the tablespaces owned by SYSIBM.
		String query = "SELECT MIN(create_time) FROM syscat.TABLESPACES WHERE owner = 'SYSIBM'";
		try {				
			statement = this.createStatement(connection);
			resultSet = statement.executeQuery(query);
			if (resultSet.next())
				creationDate = getDateFromResultSet(resultSet, 1, true);
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(query, e);
		} finally {
            close(resultSet);
            close(statement);
		}
		
		// The modification date is the latest ALTER_TIME among the tables in the filtered schemas.
		// The statement and result set variables are reused, which is why the first pair is closed
		// in its own finally block before this query runs.
		query = "SELECT MAX(ALTER_TIME) from syscat.TABLES WHERE 1=1 " + buildSchemaCondition("TABSCHEMA");

		try {				
			statement = this.createStatement(connection);
			resultSet = statement.executeQuery(query);
			if (resultSet.next())
				modifyDate = getDateFromResultSet(resultSet, 1, true);
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(query, e);
		} finally {
            close(resultSet);
            close(statement);
		}
		setDate(creationDate, modifyDate);
	}

	protected void loadTriggers(Connection connection, Collection<Schema> schemas) throws MIRException {
		Statement statement = null;
		ResultSet resultSet = null;
		// From version 10, the catalog has separate Y/N columns for update, delete and insert.
		// Older servers have a single trigevent code in column 9. The join with syscat.tables
		// supplies the owner's type, so view triggers can be told apart.
		String query = "SELECT t.trigschema, t.trigname, \t    t.trigtime, \t    t.tabschema, t.tabname, c.type, \t\tt.remarks, \t    t.text, "+
				(this.getMajorVersion() > 9 ? "\tt.eventupdate, t.eventdelete, t.eventinsert " : " t.trigevent ") +				
				"FROM syscat.triggers AS t INNER JOIN syscat.tables AS c ON(t.tabschema=c.tabschema AND t.tabname=c.tabname)" + 
				" WHERE 1=1 " + buildSchemaCondition("t.tabschema");
		boolean isRegistered = false;
		try {
			statement = this.createStatement(connection);
			resultSet = statement.executeQuery(query);
			while (resultSet.next()) {
				String triggerSchemaName = resultSet.getString(1);
				String triggerName = resultSet.getString(2);
				String triggerTime = resultSet.getString(3);
				boolean isBefore = triggerTime.startsWith("B");
				boolean isAfter = triggerTime.startsWith("A");
				boolean isInstead = triggerTime.startsWith("I");
				String parentSchemaName = resultSet.getString(4);
				String parentClassName = resultSet.getString(5);
				String parentClassType = resultSet.getString(6);
				String triggerDesc = resultSet.getString(7);
				String triggerBody = resultSet.getString(8);
				boolean isOnUpdate = false, isOnDelete = false, isOnInsert = false;
				if (this.getMajorVersion() > 9) {
				    isOnUpdate = resultSet.getString(9).startsWith("Y");
			        isOnDelete = resultSet.getString(10).startsWith("Y");
					isOnInsert = resultSet.getString(11).startsWith("Y");
				} else {
					String triggerEvent = resultSet.getString(9);
					isOnUpdate = triggerEvent.startsWith("U");
					isOnDelete = triggerEvent.startsWith("D");
					isOnInsert = triggerEvent.startsWith("I");
				}
				// The timing code is 0 for BEFORE, 1 for AFTER and 2 for INSTEAD OF. An
				// unrecognised trigtime keeps the default of 1.
				int timingValue = 1;
				if(isInstead) timingValue = 2;
				else if(isBefore) timingValue = 0;
				else if(isAfter) timingValue = 1;
				Trigger.TriggerOwnerType ownerType = Trigger.TriggerOwnerType.TABLE; 
				// An owner whose table type starts with V is a view; every other type, including
				// T, keeps TABLE as the owner type.
				if (parentClassType.startsWith("V"))
					ownerType = Trigger.TriggerOwnerType.VIEW;
				// Reset for every row, so that a result from the previous trigger cannot suppress
				// the UNDEFINED registration below.
				isRegistered = false;
				// One registration is made per event the trigger fires on. For example, a trigger
				// on INSERT and UPDATE is registered twice, with the same name, body and timing.
				if(isOnInsert) 
				{
					isRegistered = registerTrigger(ownerType, triggerSchemaName, triggerName, triggerDesc, parentSchemaName, parentClassName, (byte)timingValue, Trigger.TriggerEventType.INSERT, triggerBody, false);
				}
				if(isOnUpdate) 
				{
					isRegistered = registerTrigger(ownerType, triggerSchemaName, triggerName, triggerDesc, parentSchemaName, parentClassName, (byte)timingValue, Trigger.TriggerEventType.UPDATE, triggerBody, false);
				}
				if(isOnDelete) 
				{
					isRegistered = registerTrigger(ownerType, triggerSchemaName, triggerName, triggerDesc, parentSchemaName, parentClassName, (byte)timingValue, Trigger.TriggerEventType.DELETE, triggerBody, false);
				}
				// isRegistered holds only the result of the last registerTrigger call. An
				// UNDEFINED entry is therefore added when no event flag was set, and also when
				// that last call returned false.
				if(!isRegistered)
				{
					//Register trigger without type defined
					registerTrigger(ownerType, triggerSchemaName, triggerName, triggerDesc, parentSchemaName, parentClassName, (byte)timingValue, Trigger.TriggerEventType.UNDEFINED, triggerBody, false);
				}					
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(query, e);
		} finally {
            close(resultSet);
            close(statement);
		}
	}

	protected void loadSequences(Connection connection, Collection<Schema> schemas) throws MIRException {
		// Servers below major version 9 are skipped with a debug log and no query.
		if (this.getMajorVersion() < 9) { 
			BLIB.DBG_DEBUG.log("Ignored sequences import for database version " + this.getMajorVersion()); //$NON-NLS-1$
			return;
		}
		Statement statement = null;
		ResultSet resultSet = null;		
		// START, INCREMENT, MINVALUE, MAXVALUE, CYCLE, CACHE, ORDER, LENGTH, SCALE and PRECISION
		// are quoted because several of them are SQL keywords. The LEFT OUTER JOIN keeps a
		// sequence even when its data type id has no DATATYPES row; its type name is then null and
		// its length and scale read as 0.
		String query = "SELECT s.SEQSCHEMA, s.SEQNAME, \ts.\"START\", s.\"INCREMENT\", s.\"MINVALUE\", s.\"MAXVALUE\", \ts.\"CYCLE\",s.\"CACHE\", s.\"ORDER\", \tt.TYPENAME, t.\"LENGTH\", t.\"SCALE\", \"PRECISION\", \ts.REMARKS FROM syscat.SEQUENCES s LEFT OUTER JOIN SYSCAT.DATATYPES t ON s.DATATYPEID = t.TYPEID WHERE s.SEQTYPE IN('I','S') " + buildSchemaCondition("s.SEQSCHEMA");
		try {
			statement = this.createStatement(connection);
			resultSet = statement.executeQuery(query);
			while (resultSet.next()) {
                String sequenceSchemaName = resultSet.getString(1);
                String sequenceName = resultSet.getString(2);
                String sequenceStart = resultSet.getString(3);
				String sequenceInc = resultSet.getString(4);
				String sequenceMin = resultSet.getString(5);
				String sequenceMax = resultSet.getString(6);
				// Only a CYCLE value starting with "Y" enables the cycle option.
				boolean sequenceCycle = resultSet.getString(7).startsWith("Y");
				String sequenceCache = resultSet.getString(8);
				// Column 9 (ORDER) is selected but not read; the type name comes from column 10.
				String sequenceType = resultSet.getString(10);
				int sequenceLen = resultSet.getInt(11);
				int sequenceScale = resultSet.getInt(12);
                Sequence sequence = new Sequence(null, sequenceSchemaName, sequenceName, sequenceStart, sequenceInc);
				sequence.setComment("");
				sequence.setTypeName(sequenceType);
				sequence.setTypeDisplayName(sequenceType);
				sequence.setSize(sequenceLen);
				sequence.setScale(sequenceScale);
				sequence.setMinValue(sequenceMin);
				sequence.setMaxValue(sequenceMax);
				sequence.setCycleOption(sequenceCycle);
				sequence.setCacheOption(sequenceCache);
				addSequence(sequence);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(query, e);
		} finally {
            close(resultSet);
            close(statement);
		}
	}
	  
    /**
     * Get the MIM datatype mapping code
     *
     * @return the datatype mapping code
     */
    public String getDatatypeMappingCode() {
        return "DB2/UDB";
    }

    @Override
	protected JdbcDriverInfo getJdbcDriverInfo(){
    	// Created on the first call and cached in driverInfo, so later calls return the same
    	// object.
    	if (this.driverInfo == null) {
    		this.driverInfo = new JdbcDriverInfo("IBM Data Server Driver for JDBC and SQLJ", 4, 31, 4, 1);
    	}
		return this.driverInfo;    	
    }
    
    protected int getCaseSensitive() {
		return 0;
	}
	
    public String buildQueryTableName(String schemaName, String tableName){
      	// Double-quotes both parts, e.g. schema SALES and table ORDERS give "SALES"."ORDERS", so
      	// the names keep their exact case when used in data queries.
      	return String.format("\"%s\".\"%s\"", schemaName, tableName);
      }
  	
    public String getDataQueryTemplate(){
  		//DB2 example FETCH FIRST m ROWS ONLY
  		return "SELECT @columns FROM @from FETCH FIRST @recordsLimit ROWS ONLY"; 
  	}
      
    protected Statement createStatement(Connection connection) throws SQLException{
		// The connection is tested before every statement is created, so each load method checks
		// it before running its query.
		this.testConnection(connection);
		Statement statement = null;
		// Forward-only, read-only cursors are enough, because every load method reads its rows
		// once in order; the fetch size comes from the import options.
		statement = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY,
				ResultSet.CONCUR_READ_ONLY);
		statement.setFetchSize(this.options.getFetchSize());
		return statement;
    }    
    
  	public SchemaChecksumData loadChecksumData() throws MIRException {
		// One aggregate over a derived table of (name, time) rows. The count and the latest change
		// time summarise the imported objects. UNION, unlike UNION ALL, drops rows whose name and
		// time are identical across branches.
		String query = "SELECT count(f.name) AS count, MAX(f.modify_date) AS modify_date FROM " + 
		// Import tables and views  tables		
		"(SELECT tb.tabname AS name, tb.alter_time AS modify_date FROM syscat.tables tb " +
		"WHERE ((tb.type IN('T', 'V', 'S') " + buildTableCondition("tb.tabname") + ") OR (tb.TYPE IN('A')) ) " + buildSchemaCondition("tb.tabschema");
		
		//Import indexes
		if (this.options.isImportIndexes()) {
			// Indexes count only when index import is enabled, and only those whose uniquerule is
			// D or U.
			query += " UNION SELECT i.indname AS name, i.create_time AS modify_date FROM syscat.indexes AS i " +
					 "WHERE i.uniquerule in('D', 'U') " + buildSchemaCondition("i.indschema") + buildTableCondition("i.tabname");
		}
		
		//Import triggers
		if (this.getMajorVersion() >= 11 || (this.getMajorVersion() >= 10 && this.getMinorVersion() >= 1)) {
			// Trigger change times count from version 10.1. For example, 10.5 and 11.1 pass, while
			// 10.0 and 9.7 fail. Any major version from 11 passes through the first test, whatever
			// its minor version.
			query += " UNION SELECT tr.trigname AS name, tr.alter_time AS modify_date FROM syscat.triggers tr WHERE 1=1 " + buildSchemaCondition("tr.tabschema") + buildTableCondition("tr.tabname");
		}

		//Import routines (procedures and functions)
		if (this.options.isImportStoredProcedures()) {
			// Only routines of type P or F count, and only when stored procedure import is
			// enabled.
			query += " UNION SELECT r.routinename AS name, r.alter_time AS modify_date FROM syscat.routines r WHERE r.routinetype IN('P', 'F') " + buildSchemaCondition("r.routineschema");
		}

		//Import sequence
		query += " UNION SELECT s.seqname AS name, s.alter_time AS modify_date FROM syscat.sequences s WHERE s.seqtype IN('I','S') " + buildSchemaCondition("s.seqschema") + ") AS f";
		return getChecksumData(query);
	}
    
    public List<String> buildQueryRandom(Connection connection, String querySchemaName, String queryTableName, String columnName, long maxRecords) throws MIRException{
		return null;
	}    
}
