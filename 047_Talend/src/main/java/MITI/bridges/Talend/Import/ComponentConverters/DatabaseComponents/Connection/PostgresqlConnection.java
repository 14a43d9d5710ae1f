package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;

/** A PostgreSQL database: HOST, DBNAME, and the table in the schema SCHEMA_DB. */
public class PostgresqlConnection extends AbstractConnectionProperties
{
	public PostgresqlConnection(AbstractComponentConverter converter)
	{
		super(converter);
	}

	/**
	 * Only the native type is set here. Server, database and table come from
	 * AbstractConnectionProperties.
	 */
	@Override
	public String getNativeType()
	{
		return "POSTGRESQL";
	}
}
