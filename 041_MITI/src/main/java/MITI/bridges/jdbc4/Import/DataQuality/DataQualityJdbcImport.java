package MITI.bridges.jdbc4.Import.DataQuality;

import MITI.MIRException;
import MITI.bridges.dataquality.DataQualityImport;
import MITI.bridges.dataquality.ObjectMetadata;
import MITI.bridges.jdbc4.Import.database.metadata.connection.JdbcConnectionHelper;
import MITI.bridges.jdbc4.Import.database.mimb.IJDBConnectionOptions;
import MITI.dataquality.DataSampler;
import MITI.dataquality.TabularDataSampler;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRModelBridge.BLIB;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 
 * Basic JDBC binding between the command-line Data Quality MIMB and SQL connections
 *
 */
public class DataQualityJdbcImport implements DataQualityImport
{

	IQuerySyntaxAdapter syntaxAdapter;
	IJDBConnectionOptions connectionOptions;
	private boolean isDriverLoaded = false;


	public DataQualityJdbcImport(IQuerySyntaxAdapter syntaxAdapter, IJDBConnectionOptions connectionOptions)
	{
		this.syntaxAdapter = syntaxAdapter;
		this.connectionOptions = connectionOptions;
	}

	/**
	 * Connects.
	 * 
	 * @return	a connection object
	 * 
	 */
	public Object connect() throws MIRException
	{
		installDriver();
		return JdbcConnectionHelper.getNewDatabaseConnectionInstance(connectionOptions);
	}

	/**
	 * Disconnects.
	 * 
	 * @param dbConnectionObject	Database connection.
	 * 
	 */
	public void disconnect(Object dbConnectionObject) throws MIRException
	{
		Connection con = (Connection) dbConnectionObject;

		try
		{
			con.close();
		}
		catch (SQLException e1)
		{
			throw new MIRException(e1.getMessage(), e1);
		}
	}

	/**
	 * Sets catalog.
	 * 
	 * @param catalog		The catalog
	 * @param connection	Database connection.
	 * 
	 */
	protected void setCatalog(String catalog, Connection connection) throws SQLException {
		// Only switch the catalog when it differs from the current one.

		String currentCatalog = connection.getCatalog();
		// The catalog is switched only when it differs, avoiding a needless setCatalog call. A
		// null current catalog always triggers the switch.
		if (currentCatalog == null || !currentCatalog.equals(catalog)) {
			connection.setCatalog(catalog);
		}
	}
	
	/**
	 * Opens object.
	 * 
	 * @param path		The object name
	 * @param className	 The class name
	 * @param dbConnectionObject	Database connection.
	 * @param recordLimit	Max records count.
	 * @param customQuery	String containing full custom query.
	 * 
	 */
	public ObjectMetadata open(String[] path, String className, Object dbConnectionObject, long recordLimit, String customQuery) throws MIRException
	{
		if (dbConnectionObject == null)
			return null;

		Connection con = (Connection) dbConnectionObject;

		try 
		{
			// A path has at least schema and object name. A third leading element is taken as the
			// catalog. A path shorter than 2 throws ArrayIndexOutOfBoundsException.
			if (path.length > 2) {
				String database = path[0];
				setCatalog(database, con);
			}
			
			String schema = path[path.length-2];
			String objectName = path[path.length-1];

			String from = syntaxAdapter.buildQueryTableName(schema, objectName);
			String selectColumn = "*";

			List<String> queries = null;
			if (customQuery!=null && !customQuery.isEmpty()) 
			{			
				queries = new LinkedList<>();
				queries.add(0,customQuery);
			}
			else if (recordLimit > 0)
			{
				// no debug
				if (Boolean.valueOf(System.getProperty("mimb.debug.test")) != true)
				{
					queries = syntaxAdapter.buildQueryRandom(con, schema, objectName, selectColumn, recordLimit);
				}

				// A null result means the adapter offers no random sampling, so it falls back to
				// the template. Its @columns, @from and @recordsLimit placeholders are substituted
				// literally.
				if (queries == null)
				{
					String queryRaw = "";
					// no debug
					if (recordLimit != 0)
					{
						queryRaw = syntaxAdapter.getDataQueryTemplate();
						if (queryRaw == null)
							throw new MIRException("Not implemented Data Query Template.");
					}

					String statementQuery = queryRaw.replace("@columns", selectColumn)
															.replace("@from", from)
															.replace("@recordsLimit", String.valueOf(recordLimit));
				
					queries = new LinkedList<>();
					queries.add(0,statementQuery);
				}
			}
			else
			{
				String statementQuery = "SELECT @columns FROM @from";
				statementQuery = statementQuery.replace("@columns", selectColumn)
															.replace("@from", from);
				queries = new LinkedList<>();
				queries.add(0,statementQuery);
			}

			// Forward cursor and read only
			final Statement sm = con.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			// The fetch size follows the record limit when one is given, for example 500 rows for
			// a limit of 500. Otherwise it falls back to 100000. The cast to int truncates limits
			// above Integer.MAX_VALUE.
			sm.setFetchSize((int)(recordLimit > 0 ? recordLimit : 100000L));

			ResultSet rs = null;
			
			// When additional queries are defined queries list has size greater then 1.
			// 0 - data query
			// 1 - sql state codes to be ignored (separated by semicolon)
			// 2+ - additional queries
			// A failing query that is not the last one is skipped when its SQL state is one of the ignored codes.
			List<String> ignoredSqlStates = null;
			// Entry 1 holds the ignored SQL state codes, not a query, so it is skipped. Every
			// other entry runs in turn until one succeeds, and rs keeps the result of that query.
			// Later queries are not run once an earlier one succeeds.
			for (int i = 0; i < queries.size(); i++ ) {
				final String query = queries.get(i);
				if (i == 0) {
					if (queries.size() > 1) {
						String ignoredCodes = queries.get(i + 1);
						if (!ignoredCodes.isEmpty()) {
							ignoredSqlStates = new ArrayList<String>(Arrays.asList(ignoredCodes.split(";")));
						}
					}
				} else if (i != 1) {
					BLIB.DBG_DEBUG.log("Running an additional query: " + query);
				} else {
					continue;
				}

				try
				{
					rs = sm.executeQuery(query);
					break;
				}
				catch (SQLException e)
				{
					String state = e.getSQLState();
					boolean isEnd = queries.size() == i + 1;
					// The last query's failure always propagates, as does a failure with no SQL
					// state. If the list has more than one entry but entry 1 was empty,
					// ignoredSqlStates stays null, and a failing non-last query then raises
					// NullPointerException rather than being skipped.
					if (isEnd || state == null || !ignoredSqlStates.contains(String.valueOf(state))) {
						try { sm.close(); } catch (SQLException e2) { e.addSuppressed(e2); }
						throw new MIRException(e.getMessage(), e);
					} 
					BLIB.DBG_DEBUG.log("SQLState: " + state + ". An additional query will be run."); 
				}
			}

			final ObjectMetadata.DqTabularReader tabulatReader = new ObjectMetadata.DqTabularReader()
			{
				public String[] read(final String[] path, Object cursorObj) throws MIRException
				{
					return getNextRecord(path, cursorObj);
				}

				public String[] getHeaders(final String[] headerPath, Object cursorObj) throws MIRException
				{
					// This deliberately uses the path given to open, not headerPath, so the prefix
					// stripping matches the object that was queried.
					return getTableHeaders(path, cursorObj);
				}

				public long getCountAll(String[] path, Object dbConnectionObject, Object userObject ) throws MIRException
				{
					long result = -1;
					Connection con = (Connection) dbConnectionObject;

					// The count always covers the whole table, even when open ran a custom or
					// limited query.
					String qr = "SELECT COUNT(*) FROM @from";

					qr = qr.replace("@from", from);

					try (final Statement sm = con.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
							final ResultSet rs = sm.executeQuery(qr);)
					{
						final ResultSetMetaData meta = rs.getMetaData();
						if (rs.next() && meta.getColumnCount() >= 1)
						{
							//take first count
							result = rs.getLong(1);
						}
					}
					catch (SQLException e)
					{
						throw new MIRException(e.getMessage(), e);
					}
					return result;
				}

			};

			// The statement sm is not closed here. It stays open while rs is in use, and closing
			// the ResultSet in close or getNextRecord also closes the statement.
			sm.closeOnCompletion();
			return new ObjectMetadata(rs, 0, 0, -1, tabulatReader);
		}
		catch (SQLException e1)
		{
			throw new MIRException(e1.getMessage(), e1);
		}
	}

	/**
	 * Closes object.
	 * 
	 * @param path						The object path
	 * @param dbObjectCursorObject		The cursor object
	 * 
	 */
	public void close(String[] path, Object dbObjectCursorObject) throws MIRException
	{
		if (dbObjectCursorObject == null)
			return;

		ResultSet rs = (ResultSet) dbObjectCursorObject;
		try
		{
			rs.close();
		}
		catch (SQLException e1)
		{
			throw new MIRException(e1.getMessage(), e1);
		}
	}

	/**
	 * This hook is for subclasses. Returning true makes getNextRecord read a Types.OTHER column as
	 * a string instead of leaving it empty.
	 */
	protected boolean isTypeOtherExeption(ResultSetMetaData meta, int col) throws SQLException {
		return false;
	}
	
	/**
	 * Reads the next record in an object.
	 * 
	 * @param path						The object path
	 * @param dbObjectCursorObject		The cursor object
	 * 
	 */
	public String[] getNextRecord(String[] path, Object dbObjectCursorObject) throws MIRException
	{
		if (dbObjectCursorObject == null)
			return null;

		String[] newRecord = null;
		ResultSet rs = (ResultSet) dbObjectCursorObject;
		try
		{
			final ResultSetMetaData meta = rs.getMetaData();
			// When the cursor is exhausted it is closed here, so callers get null and need not
			// call close. close on an already closed ResultSet is a no-op under JDBC.
			if (!rs.next())
			{
				rs.close();
				return newRecord;
			}

			newRecord = new String[meta.getColumnCount()];
			for (int i = 0; i < newRecord.length; i++)
			{
				String fld = "";
				// binary, large and structured values are left empty
				if (!(meta.getColumnType(i + 1) == Types.BLOB || meta.getColumnType(i + 1) == Types.CLOB
						|| meta.getColumnType(i + 1) == Types.JAVA_OBJECT
						|| meta.getColumnType(i + 1) == Types.NCLOB
						|| (meta.getColumnType(i + 1) == Types.OTHER && !isTypeOtherExeption(meta, i + 1))
						|| meta.getColumnType(i + 1) == Types.SQLXML
						|| meta.getColumnType(i + 1) == Types.VARBINARY)
						)
				{
					fld = rs.getString(i + 1);
				}

				newRecord[i] = fld;
			}
		}
		catch (Throwable e)
		{
			throw new MIRException(e.getMessage(), e);
		}
		return newRecord;
	}

	/**
	 * Gets sampler for database objects (e.g. Table).
	 * 
	 *  @param path						The object path
	 *  @param manager					The manager
	 *	@param dbObjectCursorObject		The cursor object
	 *	@param sampleSize				The recommended run sample size
	 * 	@param sampleName				The name of the sample
	 */
	@Override
	public DataSampler getDataSampler(String[] path, Object manager, Object dbObjectCursorObject, long sampleSize,
			String sampleName) throws MIRException
	{
		final String[] headers = getTableHeaders(path, dbObjectCursorObject);
		// The sample size is cast to int and truncates above Integer.MAX_VALUE.
		return new TabularDataSampler((int) sampleSize, new Date(), headers);
	}

	/**
	 * Get headers.
	 *  @param path						The object path
	 *	@param dbObjectCursorObject		The cursor object
	 * 	@return							Headers
	 */
	private String[] getTableHeaders(String []path, Object dbObjectCursorObject) throws MIRException
	{
		final ResultSet rs = (ResultSet) dbObjectCursorObject;
		try
		{
			final ResultSetMetaData meta = rs.getMetaData();
			final String[] headers = new String[meta.getColumnCount()];

			final String objectName = path[path.length-1];
			for (int i = 0; i < headers.length; i++)
			{
				// remove object name prefix from headers
				headers[i] = meta.getColumnName(i+1).replaceFirst("^" + Pattern.quote(objectName) + "\\.", "");
			}
			return headers;
		}
		catch (SQLException e)
		{
			throw new MIRException(e.getMessage(), e);
		}
	}

	/**
	 * Install driver.
	 *
	 */
	private void installDriver() throws MIRException
	{
		// The driver class is loaded at most once per instance. A failed load leaves the flag
		// false, so the next connect retries it.
		if (isDriverLoaded)
		{
			return;
		}
		// load driver class
		try
		{
			Class.forName(connectionOptions.getDriverClassName());
		}
		catch (ClassNotFoundException |
				NoClassDefFoundError e) 
		{
			throw new MIRException(MBI_JDBC4.MSG_LOAD_DRIVER_FAILED.getMessage(connectionOptions.getDriverClassName()));
		}
		BLIB.DBG_DEBUG.log(String.format("Loaded JDBC driver (%s)", connectionOptions.getDriverClassName()));
		isDriverLoaded = true;
	}
}
