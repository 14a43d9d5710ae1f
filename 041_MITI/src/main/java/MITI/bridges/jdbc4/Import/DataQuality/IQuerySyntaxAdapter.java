package MITI.bridges.jdbc4.Import.DataQuality;

import MITI.MIRException;

import java.sql.Connection;
import java.util.List;

/** Writes the queries that read data samples in the SQL dialect of a database. */
public interface IQuerySyntaxAdapter {
	/** @return the table name as a query names it */
	String buildQueryTableName(String schemaName, String tableName);

	/** @return the column name as a query names it */
	String buildQueryColumnName(String schemaName, String tableName, String columnName);

	/**
	 * @return the query reading a number of records, where @columns, @from and @recordsLimit
	 *         stand for the column list, the table and the number of records
	 */
	String getDataQueryTemplate();

	/**
	 * @return the queries reading about resultCount random records: the query, the SQL states
	 *         (separated by ';') on which the next query is run instead, then further queries;
	 *         or null when the database has no random sampling
	 */
	List<String> buildQueryRandom(Connection connection, String schemaName, String tableName, String columnList, long resultCount) throws MIRException;
}
