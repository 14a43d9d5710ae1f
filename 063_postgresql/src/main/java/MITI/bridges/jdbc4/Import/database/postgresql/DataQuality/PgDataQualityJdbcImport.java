/*
 * Specializes the generic JDBC data quality import for PostgreSQL by passing construction through
 * to the parent and overriding one result-column type check.
 */
package MITI.bridges.jdbc4.Import.database.postgresql.DataQuality;

import MITI.bridges.jdbc4.Import.DataQuality.DataQualityJdbcImport;
import MITI.bridges.jdbc4.Import.DataQuality.IQuerySyntaxAdapter;
import MITI.bridges.jdbc4.Import.database.mimb.IJDBConnectionOptions;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class PgDataQualityJdbcImport extends DataQualityJdbcImport {

	public PgDataQualityJdbcImport(IQuerySyntaxAdapter adapter, IJDBConnectionOptions options) {
		super(adapter, options);
	}

	// Columns of the PostgreSQL "uuid" type are the exception here.
	@Override
	protected boolean isTypeOtherExeption(ResultSetMetaData resultSetMetaData, int index) throws SQLException {
		// The match is exact and case-sensitive, so a type name reported as "UUID" would not
		// qualify.
		return resultSetMetaData.getColumnTypeName(index).equals("uuid");
	}
}
