package MITI.bridges.bo.InformationDesignTool.Import;

import MITI.bridges.bo.common.DatabaseMapping;

import com.sap.sl.sdk.authoring.connection.Connection;
import com.sap.sl.sdk.authoring.connection.ConnectionParameter;
import com.sap.sl.sdk.authoring.connection.DatabaseConnection;

/** A connection of the universe (a database connection, or a shortcut that could not be resolved). */
public class ConnectionDefinition
{
	private Connection connection;

	public void setConnection(Connection connection)
	{
		this.connection = connection;
	}

	/**
	 * These getters need setConnection to have been called first.
	 */
	public String getName() { return connection.getName(); }
	public String getDescription() { return connection.getDescription(); }
	public String getDatasource() { return getParameter("DATASOURCE"); }

	/** The database of the connection: its DBMS, else its network layer; null when unknown. */
	public DatabaseMapping getDatabaseMapping()
	{
		DatabaseMapping mapping = DatabaseMapping.findDatabaseMapping(getParameter("DBMS"));
		// The network layer is used only when the DBMS gives no mapping; the result is null when
		// neither is known.
		return mapping != null ? mapping : DatabaseMapping.findNetworkLayer(getParameter("NETWORK_LAYER"));
	}

	/** 0: relational database. */
	public byte getStoreType()
	{
		return 0;
	}

	private String getParameter(String name)
	{
		// A connection that is not a database connection has no parameters, so every lookup gives
		// null.
		if (connection instanceof DatabaseConnection)
			for (ConnectionParameter p : ((DatabaseConnection) connection).getParameters())
				if (name.equals(p.getName()))
					return p.getValue();
		// The first parameter with the name wins; a missing one gives null.
		return null;
	}
}
