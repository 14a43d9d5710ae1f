package MITI.bridges.jdbc4.Import.database.athena.mimb;

import MITI.bridges.jdbc4.Import.DataQuality.DataQualityJdbcImport;
import MITI.bridges.jdbc4.Import.DataQuality.IQuerySyntaxAdapter;
import MITI.bridges.jdbc4.Import.database.mimb.IJDBConnectionOptions;

import java.sql.Connection;

/** Data profiling of Athena tables: the catalog of the options is the S3 output location, never switched to. */
public class AthenaDataQualityJdbcImport extends DataQualityJdbcImport {
	public AthenaDataQualityJdbcImport(IQuerySyntaxAdapter adapter, IJDBConnectionOptions options) {
		super(adapter, options);
	}

	@Override
	protected void setCatalog(String catalog, Connection connection) {
	}
}
