/*
 * Reads a Snowflake component's account, database and table from its stored property values, and
 * names the connection account/database after evaluating both.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;

/** A Snowflake account: the properties of the component's connection (account, database, table). */
public class SnowflakeConnection extends AbstractConnectionProperties
{
	public SnowflakeConnection(AbstractComponentConverter converter)
	{
		super(converter);
	}

	private String property(String path)
	{
		// Each name is a key below PROPERTIES: "connection/db" reads
		// PROPERTIES/connection/db/storedValue.
		return converter.getRawParameterValue("PROPERTIES/" + path + "/storedValue");
	}

	/** The account, as an expression. */
	@Override
	public String getServerName()
	{
		return property("connection/account");
	}

	@Override
	public String getDatabaseName()
	{
		return converter.evaluate(property("connection/db"));
	}

	@Override
	public String getTableName()
	{
		return property("table/tableName");
	}

	@Override
	public String getConnectionName()
	{
		// The server name comes back as an unevaluated expression, so it is evaluated here; the
		// database name already is.
		return converter.evaluate(getServerName()) + "/" + getDatabaseName();
	}

	@Override
	public String getNativeType()
	{
		return "SNOWFLAKE";
	}
}
