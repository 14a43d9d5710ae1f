/*
 * Imports Hive metadata over JDBC into the inherited DatabaseImporter model. It lists databases,
 * reads each database's extended properties, then for every selected database registers its
 * tables, views and materialized views into one shared name set and describes each of them.
 * Describing runs either on the main connection or through a thread pool, where each worker draws
 * a pooled connection. Each description yields a classifier with columns, partition locations,
 * indexes and keys; when a backup path is set, SHOW CREATE TABLE output is also appended to
 * per-database DDL files. After the last database, finish packs those DDL files and a generated
 * shell script into one zip.
 */
package MITI.bridges.hive.Import.service;

import MITI.MIRException;
import MITI.bridges.bridgelib.session.SessionPool;
import MITI.bridges.file.common.partitions.filter.PartitionsFilter;
import MITI.bridges.hive.Import.DatabaseImporter;
import MITI.bridges.hive.Import.HiveEnvironmentImporter;
import MITI.bridges.hive.Import.HiveImportOptions;
import MITI.bridges.hive.Import.HiveSqlFilterPrinter;
import MITI.bridges.jdbc4.Import.database.SchemaChecksumData;
import MITI.bridges.hive.Import.database.multimodel.ModelItemImporter;
import MITI.bridges.hive.Import.objects.Classifier;
import MITI.bridges.hive.Import.objects.Classifier.ClassifierType;
import MITI.bridges.hive.Import.objects.Feature;
import MITI.bridges.hive.Import.objects.IndexMember;
import MITI.bridges.hive.Import.objects.Schema;
import MITI.bridges.hive.Import.service.incremental.HiveDatabaseChecksumData;
import MITI.bridges.hive.Import.service.parser.HiveTableDescriptionLoader;
import MITI.bridges.sqlfilter.JdbcSqlFilterPrinter;
import MITI.messages.MIRApacheHive.MBI_APCHHIVE;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.thread.SimpleTask;
import MITI.util.thread.SimpleThreadPool;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Supplies Hive-specific SQL for the base importer's hooks and passes the classifiers, features
 * and keys it finds back through the inherited add methods.
 */
public class HiveDatabaseImporter extends DatabaseImporter {
	/**
	 * Reset on every entity listing and checksum load from whether the options return a table
	 * printer; addTableToImport reads it to decide whether each name goes through the filter.
	 */
	protected boolean useTableFilter = false;

	/**
	 * One exporter is shared by all describe tasks of all databases; parallel tasks synchronize on
	 * it, and finish is called once at the end of loadClassifiers.
	 */
	HiveQLUnloader ddlExporter = new HiveQLUnloader();

	public HiveDatabaseImporter(HiveImportOptions options) throws MIRException {
		super(options);
	}

	@Override
	public boolean isCaseSensitive() {
		return false;
	};

	@Override
	protected boolean testConnection(Connection conneciton) {
		try {
			if (conneciton == null)
				return false;

			BLIB.DBG_DEBUG.log("Test HIVE bridge environment");

			String val = "";
			Statement stat = createStatement(conneciton);

			BLIB.DBG_DEBUG.log("configuration variables:");
			String cmd = "set -v";

			BLIB.DBG_DEBUG.log(cmd);
			ResultSet rs = stat.executeQuery(cmd);

			while (rs.next()) {

				val = rs.getString(1);

				BLIB.DBG_DEBUG.log("variable - " + val);
			}

			return conneciton.getMetaData() != null;
		} catch (SQLException e) {
			MBI_APCHHIVE.ERR_EXECUTING_QUERY_FAILED.log("getMetaData", e.getMessage());
			return false;
		}
	}

	@Override
	protected void loadSchemas(Connection conneciton) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		String sql = "SHOW DATABASES";
		try {
			stmt = createStatement(conneciton);
			rs = stmt.executeQuery(sql);
			while (rs.next()) {
				Schema s = new Schema(rs.getString(1));
				addSchema(s);
			}
		} catch (SQLException e) {
			MBI_APCHHIVE.ERR_EXECUTING_QUERY_FAILED.log(sql, e.getMessage());
			processCriticalException(e);
			return;
		} finally {
			close(rs);
			close(stmt);
		}
	}

	@Override
	protected void initSchema(Connection conneciton, Schema schema) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		String sql = "DESC DATABASE EXTENDED " + schema.getName();
		try {
			stmt = createStatement(conneciton);
			rs = stmt.executeQuery(sql);
			while (rs.next()) {
				schema.setComment(rs.getString("comment"));
				schema.addUDP("location", rs.getString("location"));
				schema.addUDP("owner_name", rs.getString("owner_name"));
				schema.addUDP("owner_type", rs.getString("owner_type"));
				String param = rs.getString("parameters");
				if (param != null) {
					// Values of length 0 or 1 are stored unchanged; longer ones lose their braces
					// and get rewritten, e.g. "{a=1, b=2}" becomes "a=1, b=2", then "a=1;b=2",
					// then "a = 1;b = 2".
					if (param.length() > 1) {
						// remove braces
						if (param.charAt(0) == '{')
							param = param.substring(1, param.length());
						// Checked after the first strip, so "{}" becomes "}" and then the empty
						// string.
						if (param.charAt(param.length() - 1) == '}')
							param = param.substring(0, param.length() - 1);

						// fixing separators
						param = param.replace(", ", ";").replace("=", " = ");
					}
					schema.addUDP("parameters", param);
				}

			}
		} catch (SQLException e) {
			MBI_APCHHIVE.ERR_EXECUTING_QUERY_FAILED.log(sql, e.getMessage());
			processCriticalException(e);
			return;
		} finally {
			close(rs);
			close(stmt);
		}
	}

	/**
	 * Runs ADD JAR for each non-empty path on the given statement so the session can read tables
	 * that need custom SerDe classes. Error code 1 is reported as a missing remote jar. Every
	 * failure goes to processCriticalException, and the loop moves on to the next jar if that call
	 * returns.
	 */
	private void addJarsSerDe(Statement stmt, List<String> jars) throws MIRException {
		if (jars.size() == 0) {
			BLIB.DBG_DEBUG.log("No SerDe jars provided.");
			return;
		}

		BLIB.DBG_DEBUG.log("Addidng SerDe jars - " + jars.size() + " items ...");

		for (String jar : jars) {
			if (jar.isEmpty()) {
				continue;
			}

			String sql = "ADD JAR " + jar;
			try {
				BLIB.DBG_DEBUG.log("Execute " + sql);
				stmt.execute(sql);
			} catch (SQLException e) {
				if (e.getErrorCode() == 1) {
					MBI_APCHHIVE.ERR_REMOTE_JAR_NOT_FOUND.log(sql);
				} else {
					BLIB.DBG_DEBUG.log(e, "SQL Exception");
				}
				processCriticalException(e);
			}
		}
	}

	/**
	 * Names of the entities registered for the database currently being loaded, without
	 * duplicates; cleared per database.
	 */
	private Set<String> tables = new HashSet<String>();

	/**
	 * Each value is placed into "SHOW <type> IN <db>", and registerSchemaEntities drops its last
	 * letter for log text, e.g. "MATERIALIZED VIEWS" gives "materialized view".
	 */
	protected String[] getSupportedEntititesTypes() {
		String[] types = { "TABLES", "VIEWS", "MATERIALIZED VIEWS" };
		return types;
	}

	@Override
	protected void loadClassifiers(Connection conn, Collection<Schema> schemasToImport) throws MIRException {
		for (Schema schema : schemasToImport) {
			// Clearing here keeps loadSchemaMetadata from describing names found in an earlier
			// database.
			tables.clear();
			String schemaName = schema.getName();
			// Loads SerDe jars and switches the main connection to this database before any
			// listing or unqualified DESCRIBE.
			initConnection(conn, schemaName);
			for (String type : getSupportedEntititesTypes()) {
				registerSchemaEntities(conn, schemaName, type);
			}
			// A database with no registered entities skips the describe phase.
			if (tables.size() != 0)
				loadSchemaMetadata(conn, schemaName);
		}

		try {
			String fname = "hive_ddl.zip";

			// A single database named "sales" gives "sales.zip"; any other count keeps
			// "hive_ddl.zip".
			if(schemasToImport.size() == 1) {
				fname = schemasToImport.stream().findAny().get().getName() + ".zip";
			}

			// Runs once after all databases so the archive holds DDL of every database; it returns
			// at once when no backup path is set.
			ddlExporter.finish(fname);
		} catch (FileNotFoundException e) {
			throw new MIRException(e);
		} catch (IOException e) {
			throw new MIRException(e);
		}
	}

	/**
	 * Picks parallel mode when calculateMaxThreads gives more than one task; otherwise describes
	 * each table on the main connection and then reads its indexes.
	 */
	private void loadSchemaMetadata(Connection conn, String schemaName) throws MIRException {
		try {
			int tasksCount = calculateMaxThreads();
			if (tasksCount > 1) {
				runHiveCommandParallel(schemaName, tasksCount);
			} else {
				BLIB.DBG_DEBUG.log("Selected single thread environment");
				// An explicit iterator is used so that tables flagged as removed can be dropped
				// from the set while it is being walked.
				for (Iterator<String> iter = tables.iterator(); iter.hasNext();) {
					String tableName = iter.next();
					DescribeTableTask task = new DescribeTableTask(schemaName, tableName);
					task.describeFormatted(conn);
					showIndexes(conn, task);
					if(task.isRemoved())
						iter.remove();
				}
			}
		} catch (SQLException e) {
			MBI_APCHHIVE.ERR_EXECUTING_QUERY_FAILED.log("DESCRIBE TABLE FORMATTED", e.getMessage());
			processCriticalException(e);
		}
	}

	/**
	 * SHOW INDEXES is skipped for tables that describe already flagged as inaccessible, and when
	 * index import is off.
	 */
	protected void showIndexes(Connection conn, DescribeTableTask task) throws SQLException, MIRException {
		if(!task.isRemoved() && options.isImportIndexes()) {
			task.showIndexes(conn);
		}
	}

	private void registerSchemaEntities(Connection conn, String schemaName, String entityType) throws MIRException {
		String sql = "";
		Statement stmt = null;
		ResultSet rs = null;
		// Drops the last letter for log text, e.g. "TABLES" gives "table".
		String entityTypeName = entityType.toLowerCase().substring(0, entityType.length() - 1); // remove last letter
		try {
			stmt = createStatement(conn);

			JdbcSqlFilterPrinter filter = options.getTablePrinter();
			useTableFilter = filter != null;

			sql = "SHOW " + entityType + " IN " + schemaName;

			// A non-empty inclusive pattern of a Hive filter is pushed into LIKE so Hive narrows
			// the list itself; each returned name still passes the full filter in
			// addTableToImport.
			if (useTableFilter && filter instanceof HiveSqlFilterPrinter) {
				if (!((HiveSqlFilterPrinter) filter).getInclusivePattern().isEmpty()) {
					sql += " LIKE '" + ((HiveSqlFilterPrinter) filter).getInclusivePattern() + "'";
					BLIB.DBG_DEBUG.log(sql);
				}

			}
			rs = stmt.executeQuery(sql);

			int counter = 0;
			while (rs.next()) {
				addTableToImport(schemaName, filter, rs, entityTypeName);
				counter++;
			}

			// Adds the plural "s" only when more than one entity was loaded.
			BLIB.DBG_DEBUG.log("Loaded " + counter + " " + entityTypeName + (counter > 1 ? "s" : "") + " from '" + schemaName + "' database");
		} catch (SQLException e) {
			MBI_APCHHIVE.ERR_EXECUTING_QUERY_FAILED.log(sql, e.getMessage());
			processCriticalException(e);
			return;
		} finally {
			close(rs);
			close(stmt);
			stmt = null;
			rs = null;
		}
	}

	/**
	 * Registers one listed name when the filter accepts it, or when no filter is set, and logs
	 * whether it was newly found, filtered or already registered.
	 */
	protected void addTableToImport(String schemaName, JdbcSqlFilterPrinter filter, ResultSet resultSet, String entityTypeName) throws SQLException {
		String tableName = loadHiveTableName(resultSet);
		boolean addTable = false;
		if (useTableFilter) {
			if(filter.isPrinted(tableName))
				addTable = true;
			else
				BLIB.DBG_DEBUG.log("Filtered " + entityTypeName + " '" + tableName + "'");
		} else {
			addTable = true;
		}

		// tables.add returns false for a name already registered by an earlier entity type in this
		// database, such as a name returned by both SHOW TABLES and SHOW VIEWS, so each entity is
		// described once.
		if (!addTable || tables.add(tableName)) {
			BLIB.DBG_DEBUG.log("Found " + entityTypeName + " '" + tableName + "'");
		} else {
			BLIB.DBG_DEBUG.log("Skipped already registered " + entityTypeName + " '" + schemaName + "." + tableName + "'");
		}
	}

	/**
	 * Overridable hook for reading the entity name from a listing row; the default reads column 1.
	 */
	protected String loadHiveTableName(ResultSet resultSet) throws SQLException {
		return resultSet.getString(1);
	}

	/**
	 * Uses about one thread per ten tables, capped by the configured maximum. With a maximum of 8:
	 * 45 tables gives 45/10 = 4, 5 tables gives 0 and is raised to 1, and 200 tables exceeds 80
	 * and keeps 8. No tables gives 0.
	 */
	private int calculateMaxThreads() {
		int maxWorkerThreads = options.getMaxWorkerThreads();
		final int tablesCount = tables.size();
		if (tablesCount == 0)
			return 0;
		if (tablesCount <= maxWorkerThreads * 10) {
			maxWorkerThreads = tablesCount / 10;
			if (maxWorkerThreads == 0)
				maxWorkerThreads = 1;
		}
		return maxWorkerThreads;
	}

	/**
	 * Writes DDL text into files under the backup path and remembers every database seen, so
	 * finish can add CREATE DATABASE statements and archive the files.
	 */
	class HiveQLUnloader {

		
		final String fileNameExtension = "ddl";
		final String eL = System.getProperty("line.separator");
		/**
		 * Filled by both save methods across all databases and read only by finish.
		 */
		private Set<String> usedSchemas = new HashSet<String>();

		/**
		 * Runs the query and appends every row, under a header line holding the query, to
		 * <schema>.<table>.ddl. Nothing is written without a backup path, and IO errors are only
		 * logged.
		 */
		public void saveHiveQLTextByTable(Statement stmt, String sql, String schema, String table) throws SQLException {

			ResultSet rs = null;
			rs = stmt.executeQuery(sql);
			String nl = eL;
			usedSchemas.add(schema);

			StringBuilder sb = new StringBuilder(nl + "----------- " + sql + nl);

			while (rs.next()) {
				sb.append(rs.getString(1) + nl);
			}

			String outputDir = options.getBackupPath();

			if (outputDir != null) {

				String filePath = outputDir;
				File f = new File(filePath, schema + "." + table + "." + fileNameExtension);

				if (!f.exists()) {
				}

				// The writer opens in append mode, so repeated calls for one table add to the same
				// file.
				try (BufferedWriter writer = new BufferedWriter(new FileWriter(f, true))) {
					writer.write(sb.toString());
				} catch (IOException e) {
					BLIB.DBG_DEBUG.log(e, "IO Exception");
				}
			}

		}
		
		public void finish(String zipFileName) throws FileNotFoundException, IOException {
			String outputDir = options.getBackupPath();
			if(outputDir == null)
				return;

			{
				StringBuilder sb = new StringBuilder();
				for(String schema:usedSchemas)
					sb.append("CREATE DATABASE " + schema + ";" + eL);
				
				try {
					// Writes one CREATE DATABASE line for each database recorded by the save
					// methods into all_schemes.ddl.
					Files.write(Paths.get(outputDir + "/all_schemes." + fileNameExtension), sb.toString().getBytes(), StandardOpenOption.CREATE);
				} catch (IOException e) {
					BLIB.DBG_DEBUG.log(e, "IO Exception");
				}
			}
				
			File dir = new File(options.getBackupPath());
			// Names ending in .zip or .csv are left out, so earlier archives and CSV files in the
			// folder are neither packed nor deleted.
			File[] files = dir.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					return name.endsWith(".zip") || name.endsWith(".csv") ? false : true;
				}
			});

			if (files.length > 0) {
				File impScript = new File(dir, "imp.sh");
				File outFile = new File(dir, zipFileName);

				try (ZipOutputStream zipFile = new ZipOutputStream(new FileOutputStream(outFile))) {
					// imp.sh gets one "hive -f" line per regular file, in the same order as the
					// zip entries.
					try (BufferedWriter writer = new BufferedWriter(new FileWriter(impScript, false))) {
						for (File file : files) {
							if (!file.isFile())
								continue;
							writer.write("hive -f " + file.getName() + "\n");
							zipFile.putNextEntry(new ZipEntry(file.getName()));
							Files.copy(file.toPath(), zipFile);
						}
					}
					
					// The script is added after its writer has closed, so its full text is copied
					// into the archive.
					zipFile.putNextEntry(new ZipEntry(impScript.getName()));
					Files.copy(impScript.toPath(), zipFile);

					// Packed files and the script are deleted, which leaves the zip in place of
					// the loose DDL files.
					for (File file : files)
						file.delete();
					impScript.delete();
				}
			}
		}
		
		

		/**
		 * Matches any line containing one of the listed storage or layout clauses; DOTALL lets the
		 * trailing line separator be matched by ".*".
		 */
		Pattern ignorePattern = Pattern.compile(".*(PARTITIONED BY|CLUSTERED BY|SORTED BY|SKEWED BY|STORED AS DIRECTORIES|ROW FORMAT).*", Pattern.DOTALL);
		/**
		 * Appends SHOW CREATE TABLE output to <schema>.ddl, or to views_<schema>.ddl for views,
		 * ending it with ";". For the lines "CREATE TABLE t (", "id int)", "PARTITIONED BY (p
		 * string)" and "STORED AS ORC", the first two are kept and the last two are prefixed with
		 * "-- ".
		 */
		public void saveHiveQLTextBySchema(Statement stmt, String sql, String schema, String table, ClassifierType type) throws SQLException {

			ResultSet rs = null;

			rs = stmt.executeQuery(sql);
			String strLine = "";
			String nl = System.getProperty("line.separator"); // nix or win
			usedSchemas.add(schema);

			StringBuilder sb = new StringBuilder(nl + "----------- " + schema + "." + table + " -----------" + nl);

			{
				// once a matching clause is found, it and all following lines are commented out
				boolean commented = false;
				while (rs.next()) {
					strLine = rs.getString(1) + nl;
					if (commented) {
						sb.append("-- " + strLine);
					} else {
						if (testLine(strLine)) {
							sb.append("-- " + strLine);
							commented = true;
						} else {
							sb.append(strLine);
						}
					}
				}
			}
			strLine = sb.toString();
			{
				// Every stored line already ends with a separator, so the ";" lands on its own
				// line after the commented clauses.
				String t = ";" + nl;
				strLine = strLine + t;
			}

			String outputDir = options.getBackupPath();

			if (outputDir != null) {
				String filePath = outputDir;
				String prefix = "";
				if(type == ClassifierType.VIEW) {
					prefix = "views_";
				}
				File f = new File(filePath, prefix + schema + "." + fileNameExtension);
				try {
					// CREATE with APPEND lets every table of one database build up in a single
					// file; describe tasks call this while holding the exporter's lock.
					Files.write(Paths.get(f.getPath()), strLine.getBytes(), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
				} catch (IOException e) {
					BLIB.DBG_DEBUG.log(e, "IO Exception");
				}
			}

		}

		private boolean testLine(String strLine) {
			return ignorePattern.matcher(strLine).matches();

		}

	}

	/**
	 * Static count of tables described by parallel tasks, used only for progress logging and
	 * shared by every importer instance.
	 */
	static int cnt = 0;

	/**
	 * Describes one table. The single-thread path calls describeFormatted directly, while the pool
	 * path runs internalCall, which takes a connection from the session pool. isRemoved tells the
	 * caller that the table could not be reached.
	 */
	public class DescribeTableTask extends SimpleTask {

		private String schema = null;
		private String table = null;
		private SessionPool<HiveEnvironmentImporter> connectionsPool;

		/**
		 * Used for pool tasks; the pool supplies the connection inside internalCall.
		 */
		public DescribeTableTask(SessionPool<HiveEnvironmentImporter> connectionsPool, String schema, String table) throws MIRException {
			this(schema, table);
			this.connectionsPool = connectionsPool;
		}

		/**
		 * Leaves the pool null, so tasks built this way are only used through describeFormatted
		 * with a given connection.
		 */
		public DescribeTableTask(String schema, String table) {
			this.schema = schema;
			this.table = table;
		}

		@Override
		protected Boolean internalCall() {
			// Take connection
			HiveEnvironmentImporter hiveEnvironment = connectionsPool.getSession();

			if (hiveEnvironment != null) {
				Connection c = hiveEnvironment.getDbConnection();
				if (c != null) {
						try {
							describeFormatted(c);
						} catch (MIRException e) {
							exception = e;
							success = isCriticalExceptionOccurred;
						}
						if(isSuccessful()) {
							synchronized (this) {
								cnt += 1;
							}
							BLIB.DBG_DEBUG.log("Processed " + cnt + " tables.");
						}
				} else {
					success = false;
					BLIB.DBG_DEBUG.log("Can't get Hive connection");
				}
			}
			
			return success;
		}

		/**
		 * Rewrites a partition name into a PARTITION clause: "year=x/region=eu" becomes
		 * "`year`='x',`region`='eu',", and the trailing comma is then removed.
		 */
		private final Pattern partitionPattern = Pattern.compile("(([^=]+)=([^=\\/]+))(\\/)?");
		private boolean isRemoved = false;

		/**
		 * Does nothing once a critical error has been recorded. Otherwise it parses DESCRIBE
		 * FORMATTED into a classifier, optionally saves its DDL, skips unsupported types, collects
		 * partition locations, then registers the classifier, columns, indexes and keys. Error
		 * 10001 marks the table as removed instead of failing the import.
		 */
		private void describeFormatted(Connection conn) throws MIRException {

			if (isCriticalExceptionOccurred)
				return;

			Statement stmt = null;
			ResultSet rs = null;
			String sql = buildFormattedText(schema, table);

			try {
				stmt = HiveDatabaseImporter.this.createStatement(conn);

				rs = stmt.executeQuery(sql);
				// The loader comes from an overridable hook so subclasses can change how describe
				// output is parsed.
				HiveTableDescriptionLoader tbl = getTableDescriptionLoader(sql, schema, table);
				tbl.loadResultSet(rs);

				Classifier cls = tbl.getClassifier();
				
				// Build ddls
				if(options.getBackupPath() != null) {
					sql =  "SHOW CREATE TABLE " + schema + "." + table;

					// The DDL is saved before the type check, so entities of unknown type are
					// still written to the backup.
					synchronized (ddlExporter) {
						ddlExporter.saveHiveQLTextBySchema(stmt, sql, schema, table, cls.getType());
					}
				}
				
				
				if(!HiveDatabaseImporter.this.isEntitySupported(cls))
					return;
				
				
				List<Feature> partitionedColumns = tbl.getPartitionedColumns();

				if(options.isImportPartitions() && cls.isPartitioned()) {
					long ts = System.currentTimeMillis();
					BLIB.DBG_DEBUG.log("Detected partitioned table " + table);
					
					// The LinkedHashMap keeps the SHOW PARTITIONS order, so the samples are the
					// first partitions listed.
					Map<String, String> partitions = new LinkedHashMap<String, String>();
					sql = String.format("SHOW PARTITIONS %s.`%s`", schema, table);

					// The describe result set is closed before the statement runs its next query.
					rs.close();
					rs = stmt.executeQuery(sql);
					while(rs.next()) {
						String partition = rs.getString(1);
						partitions.put(partition, partitionPattern.matcher(partition).replaceAll("`$2`='$3',").replaceFirst(",$", ""));
					}


					int sampleIndex = 0;
					final int SAMPLES_COUNT_LIMIT = 3;
					String filter = options.getPartitionFilter();
					boolean debug = options.isPrintPartitionDebugMessages();
					for(Map.Entry<String, String> partition:partitions.entrySet()) {
						rs.close(); // Open new result
						String partitionKey = partition.getKey();
						String newPartitionLocation = "";
						String partitionLocation = "";
						// The table name is unqualified here, so the query relies on the current
						// schema set by initConnection.
						sql = String.format("SHOW TABLE EXTENDED LIKE `%s` PARTITION(%s)", table, partition.getValue());
						rs = stmt.executeQuery(sql);

						String newPartition;
						while(rs.next()) {
							String line = rs.getString(1);
							// Strips the 9-character "location:" prefix.
							if(line.startsWith("location:")) {
								partitionLocation = line.substring(9);
								String datasetPattern = String.format("/%s/", cls.getName());
								// A configured partition filter derives the dataset path.
								// Otherwise a path containing /<tableName>/ is cut after the last
								// such segment, e.g. "/wh/db/orders/p=1/q=2" for "orders" gives
								// "/wh/db/orders". Failing that, the last N segments are removed,
								// where N is the number of partition columns, e.g.
								// "/data/x/a=1/b=2" with 2 columns gives "/data/x".
								if(filter != null && !filter.isEmpty()) {
									PartitionsFilter partitionFilter = new PartitionsFilter(partitionLocation, options.getPartitionFilter());
									newPartitionLocation = partitionFilter.getDatasetPath();
									if(debug)
										BLIB.DBG_DEBUG.log(String.format("Resolved partition pattern for '%s' to '%s' ", partitionLocation, newPartitionLocation));
								} else if(partitionLocation.contains(datasetPattern)) {
									//Shorten partition path till dataset
									Pattern p = Pattern.compile("(.*)(\\/" + cls.getName() + ")(\\/.*)");
									newPartitionLocation = p.matcher(partitionLocation).replaceFirst("$1$2");
									if(debug)
										BLIB.DBG_DEBUG.log(String.format("Detected partition in '%s'. New location - '%s' ", partitionLocation, newPartitionLocation));
								} else {
									int depth = partitionedColumns.size();
									//Shorten partition path by partitioned columns count
									Pattern p = Pattern.compile("((\\/[^\\/]+){" + depth + "})$");
									newPartitionLocation = p.matcher(partitionLocation).replaceFirst("");
									if(debug)
										BLIB.DBG_DEBUG.log(String.format("Detected partition in '%s' (%d columns). New location - '%s' ", partitionLocation, depth, newPartitionLocation));
								}
								cls.addPartitionMergedLocation(newPartitionLocation);
								// A merged location is recorded for every partition, but only the
								// first 3 samples are kept unless all samples are requested.
								if(!options.isImportAllPartitionSamples() && sampleIndex >= SAMPLES_COUNT_LIMIT)
									continue;
								newPartition = String.format("PARTITION(%s) location: '%s'", partitionKey, partitionLocation);
								cls.addPartitionLocationSample(newPartition);
								sampleIndex++;
							}
						}
					}
					ts = System.currentTimeMillis() - ts;
					// Elapsed milliseconds are divided by 1000 to log seconds.
					BLIB.DBG_DEBUG.log(String.format("Loaded %d merged locations and %s samples for %f seconds", cls.getPartitionMergedLocations().size(), cls.getPartitionLocationSamples().size(), ts / 1000f));
				}
				addClassifier(cls);
				if(cls.getType() == ClassifierType.VIEW) {
					// For views, the view text is also handed to the importer as SQL text.
					addSqlText(tbl.getViewText());
				}
				
				
				//Add columns
				int column_position = 1;

				for(final Feature fcol : getAllColumns(tbl, partitionedColumns).collect(Collectors.toList())) {
					fcol.setPosition(column_position++);
					HiveDatabaseImporter.this.addFeature(fcol);
				}
				
				if (options.isImportIndexes()) {
					// These index members come from the describe output, separate from those read
					// by showIndexes.
					tbl.getIndexes().forEach(member -> HiveDatabaseImporter.this.addIndexMember(member));
				}	

				tbl.getPrimaryKeyColumns().forEach(column -> HiveDatabaseImporter.this.addCandidateKeyColumn(column));
				tbl.getForeignKeysColumns().forEach(fk -> HiveDatabaseImporter.this.addForeignKeyColumn(fk));


			} catch (SQLException e) {
				// 10001 is handled as a missing table: the task is flagged as removed and no
				// critical error is raised.
				if (e.getErrorCode() == 10001) {
					tableNotFoundError("DESCRIBE", e);
					return;
				} else {
					MBI_APCHHIVE.ERR_EXECUTING_QUERY_FAILED.log(sql, e.getMessage());
				}
				processCriticalException(e);
				return;
			} finally {
				// Closes whichever result set is current, the describe result or the last
				// partition query.
				close(rs);
				rs = null;
				close(stmt);
				stmt = null;
			}
		}

		/**
		 * Reads index name, column list and qualifier from columns 1, 3 and 4. Each
		 * comma-separated column becomes a non-unique, non-clustered member, numbered from 0, so
		 * "a, b" gives a at 0 and b at 1. Error code 1 flags the table as inaccessible instead of
		 * raising a critical error.
		 */
		private void showIndexes(Connection conn) throws SQLException, MIRException {
			String sql = null;
			Statement stmt = null;
			ResultSet rs = null;
			try {
				stmt = HiveDatabaseImporter.this.createStatement(conn);
				sql = "SHOW INDEXES ON " + table + " FROM " + schema;

				rs = stmt.executeQuery(sql);

				while (rs.next()) {
					String indexName = rs.getString(1).trim();
					String columnNames = rs.getString(3);
					String indexQualifier = rs.getString(4);

					short pos = 0;
					for (String columnName : columnNames.split(",")) {
						IndexMember im = new IndexMember(schema, table, indexName, columnName.trim());
						im.setPosition(pos++);
						im.setIndexQualifier(indexQualifier);
						im.setUnique(false);
						im.setClustered(false);

						HiveDatabaseImporter.this.addIndexMember(im);
					}
				}
			} catch (SQLException e) {
				if (e.getErrorCode() == 1) {
					tableNotFoundError("SHOW INDEXES", e);
					return;
				} else {
					MBI_APCHHIVE.ERR_EXECUTING_QUERY_FAILED.log(sql, e.getMessage());
				}
				processCriticalException(e);
				return;
			} finally {
				close(rs);
				close(stmt);
			}
		}

		/**
		 * Logs the failing command and flags the task, so the single-thread loop drops the table
		 * from the registered set.
		 */
		private void tableNotFoundError(String ddl, SQLException e) {
			MBI_APCHHIVE.SQL_EXCEPTION.log(e.getMessage() + " (" + ddl + "::" + table + ")");
			BLIB.DBG_DEBUG.log("The table '" + table + "' isn't accessible and was removed from import.");
			isRemoved = true;
		}

		public boolean isRemoved() {
			return isRemoved;
		}
	}


	/**
	 * Data columns first, then partition columns; this order fixes the positions given in
	 * describeFormatted.
	 */
	protected Stream<Feature> getAllColumns(HiveTableDescriptionLoader tbl, List<Feature> partitionedColumns) {
		return Stream.concat(tbl.getColumns().stream(), partitionedColumns.stream());
	}

	protected HiveTableDescriptionLoader getTableDescriptionLoader(String sql, String schema, String table) {
		return new HiveTableDescriptionLoader(sql, schema, table, options);
	}

	/**
	 * The schema argument is not used; the backquoted table name is resolved against the
	 * connection's current schema.
	 */
	public String buildFormattedText(String schema, String table) {
		return String.format("DESCRIBE FORMATTED `%s`", table);
	}

	/**
	 * Set only while tables load in parallel, so a critical error can stop the remaining tasks.
	 */
	private SimpleThreadPool tasksPool = null;
	
	@Override
	protected void postProcessCriticalException() {
		if(tasksPool != null) {
			tasksPool.shutdown();
			tasksPool.shutdownNow();
		}
	}



	/**
	 * Opens tasksCount extra environments, each set up with the same jars and schema, submits one
	 * task per registered table, and waits up to 24 hours. It then closes all sessions and throws
	 * if any task recorded a critical error.
	 */
	private void runHiveCommandParallel(String schemaName, int tasksCount) throws SQLException, MIRException {
		if (tasksCount > 1) {
			MBI_APCHHIVE.MSG_START_PARALLEL_TASK.log(tables.size(), "tables", tasksCount);
		} else {
			BLIB.DBG_DEBUG.log("Start to load " + tables.size() + " hive  tables");
		}

		// Create connections pool
		SessionPool<HiveEnvironmentImporter> connectionsPool = new SessionPool<HiveEnvironmentImporter>();

		for (int i = 0; i < tasksCount; i++) {
			// A null environment stops the import with IllegalStateException.
			HiveEnvironmentImporter newConn = createDatabaseEnvironment(options);
			if (newConn == null)
				throw new IllegalStateException();
			
			connectionsPool.addSession(newConn);

			// Each pooled connection needs the jars and current schema because describe uses
			// unqualified table names.
			initConnection(newConn.getDbConnection(), schemaName);
		}

		BLIB.DBG_DEBUG.log(String.format("Created connections pool for %d threads", tasksCount));

		// Go parallel over tasks
		tasksPool = new SimpleThreadPool("hive tables", tasksCount);
		for (String t : tables) {
			tasksPool.submit(new DescribeTableTask(connectionsPool, schemaName, t));
		}

		BLIB.DBG_DEBUG.log(String.format("Submitted %d parallel tasks ...", tables.size()));
		try {
			tasksPool.shutdown();
			// If the pool has not finished within 24 hours, running tasks are interrupted.
			if (!tasksPool.awaitTermination(24, TimeUnit.HOURS)) {
				tasksPool.shutdownNow();
			}
		} catch (InterruptedException e) {
			tasksPool.shutdownNow();
			BLIB.DBG_DEBUG.log(e.getMessage());
			BLIB.DBG_DEBUG.log(e, "Interrupted Exception");

		}
		
		BLIB.DBG_DEBUG.log("Loaded " + getClassifiers().size() + " hive tables");

		connectionsPool.CloseAll();

		if (isCriticalExceptionOccurred)
			throw new MIRException("Some critical error was ocurred. Import failed.");
	}

	/**
	 * Jar loading failures are only logged, so the schema switch still runs on every path.
	 */
	protected void initConnection(Connection newConn, String schemaName) {
		Statement stmt = null;
		try {
			stmt = createStatement(newConn);
			addJarsSerDe(stmt, options.getSerDeJars());
		} catch (SQLException | MIRException e) {
			BLIB.DBG_DEBUG.log("The addJarsSerDe operation failed. Error: " + e.getMessage());

		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					BLIB.DBG_DEBUG.log("Can't close statement after addJarsSerDe called. Error: " + e.getMessage());
				}
			}
		}
		HiveEnvironmentImporter.setConnectionSchema(newConn, schemaName);
	}

	@Override
	protected void loadTimeProperties(Connection conn) throws MIRException {
		creationDate = getDefaultDate();

		modificationDate = getDefaultDate();
	}

	@Override
	protected void loadIndexes(Connection connection) {
	}

	@Override
	public String getDataQueryTemplate() {
		return "SELECT @columns FROM @from LIMIT @recordsLimit";
	}

	@Override
	public List<String> buildQueryRandom(Connection conn, String schemaName, String tableName, String projection, long recordsLimit) throws MIRException {

		List<String> resultAll = new LinkedList<String>();

		String fullTableName = buildQueryTableName(schemaName, tableName);

		resultAll.add(0, "SELECT " + projection + " FROM " + fullTableName + " DISTRIBUTE BY RAND() SORT BY RAND() " + (recordsLimit > 0 ? " LIMIT " + recordsLimit : ""));

		return resultAll;
	}

	@Override
	public SchemaChecksumData loadChecksumData() {
		SchemaChecksumData schemaChecksumData = new HiveDatabaseChecksumData(ModelItemImporter.EMPTY_DATE, 0);

		Connection connection = dbEnv.getDbConnection();

		ResultSet resultSet = null;
		String sql = null;
		try {
			final Statement statement = createStatement(connection);
			JdbcSqlFilterPrinter filter = options.getTablePrinter();
			useTableFilter = filter != null;

			String schemaName = options.getSchemasText();

			sql = "SHOW TABLES IN " + schemaName;

			if (useTableFilter && filter instanceof HiveSqlFilterPrinter) {
				String pattern = ((HiveSqlFilterPrinter) filter).getInclusivePattern();
				if (!pattern.isEmpty()) {
					sql += " LIKE '" + pattern + "'";
					BLIB.DBG_DEBUG.log(sql);
				}

			}

			resultSet = statement.executeQuery(sql);
			List<String> tLst = new ArrayList<String>();

			while (resultSet.next()) {
				tLst.add(resultSet.getString(1));
			}

			Collections.sort(tLst);

			StringBuilder sb = new StringBuilder();

			tLst.forEach(t -> { sb.append(t); });

			BLIB.DBG_DEBUG.log(tLst.toString());

			schemaChecksumData.setObjectsCount(sb.toString().hashCode());

			((HiveDatabaseChecksumData) schemaChecksumData).setTables(tLst);

		} catch (Exception e) {

		}

		return schemaChecksumData;
	}

	
	/**
	 * Unknown classifier types are logged and left out of the model; subclasses may override this
	 * check.
	 */
	protected boolean isEntitySupported(Classifier cls) {
		if (cls.getType() == ClassifierType.UNKNOWN) {
			BLIB.DBG_DEBUG.log("Ignore unknown table " + cls.getName());
			return false;
		}
		return true;
	}
}
