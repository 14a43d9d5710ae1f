package MITI.bridges.jdbc4.Import.database.mimb;

import java.util.Properties;
import java.util.Set;

/** What it takes to open a JDBC connection to a database. */
public interface IJDBConnectionOptions {
	String getDriverClassName();

	String getConnectionString();

	String getUser();

	void setUser(String user);

	String getPassword();

	void setPassword(String password);

	Set<String> getSchemas();

	/** @return the driver properties, or null when none were given */
	Properties getDriverProperties();

	String getHost();

	String getPort();

	/** @return the access token the connection authenticates with, or null when it uses a user and password */
	default String getAccessToken() {
		// Options that authenticate with a user and password keep this default.
		return null;
	}
}
