/*
 * Reads a database connection's name, host, port, database and extra JDBC parameters as strings.
 */
package MITI.bridges.looker.Import.Objects;

import org.json.simple.JSONObject;

public class DBConnection extends LookerObject {
    public DBConnection(JSONObject json) { super(json); }
    public String getName() { return str("name"); }
    /**
     * Without a "dialect" object, this falls back to a dialect built from "dialect_name", so it
     * never returns null.
     */
    public Dialect getDialect() { Dialect d = obj("dialect", Dialect::new); return d != null ? d : new Dialect(json.get("dialect_name")); }
    public String getHost() { return str("host"); }
    public String getPort() { return str("port"); }
    public String getDatabase() { return str("database"); }
    public String getJdbcParameters() { return str("jdbc_additional_params"); }
}
