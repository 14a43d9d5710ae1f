/*
 * Reads table rows over JDBC so they can be profiled. connect loads the driver class on first use
 * and opens a Connection whose properties depend on authMech. open runs either a caller-supplied
 * query or a SELECT with an optional LIMIT. It wraps the ResultSet in an ObjectMetadata whose
 * reader pulls rows through getNextRecord and headers through getTableHeaders. The object passed
 * as "connection" changes by step: open and disconnect take the JDBC Connection, while
 * getNextRecord, getTableHeaders, close and getDataSampler take the ResultSet that open produced.
 * The expected order is connect, open, repeated reads, close, then disconnect.
 */
package MITI.bridges.DatabricksUnityCatalogMetastore.DataQuality;

import MITI.MIRException;
import MITI.bridges.dataquality.DataQualityImport;
import MITI.bridges.dataquality.DataSampler;
import MITI.bridges.dataquality.ObjectMetadata;
import MITI.dataquality.TabularDataSampler;
import MITI.messages.MIRDatabricksUnityCatalogMetastore.MBI_UCMETA;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Properties;

public class UnityCatalogDataQualityImport implements DataQualityImport {

    /**
     * Each constant's code is written as the "AuthMech" driver property by createConnection; the
     * NoAuth code is never written, because its branch sets only PWD.
     */
    public enum AuthMech { UserNameAndPassword(3), OAuth_2_0(11), NoAuth(0);
        private int mode;

        AuthMech(int mode) {
            this.mode = mode;
        }

        public int getAuthMechCode() {
            return mode;
        }
    }

    /**
     * Set only after a successful Class.forName, so later connect calls on the same instance skip
     * loading.
     */
    private boolean isDriverLoaded = false;
    private String driverClassName;
    private String url;
    private String password;
    private AuthMech authMech;
    private String httpPath;

    /**
     * Only stores settings; nothing is opened until connect.
     */
    public UnityCatalogDataQualityImport(String url, String httpPath, String password, String driverClassName, AuthMech authMech) {
        this.url = url;
        this.httpPath = httpPath;
        this.password = password;
        this.driverClassName = driverClassName;
        this.authMech = authMech;
    }

    /**
     * The connection argument must be the ResultSet from open, since getTableHeaders casts it;
     * nbMaxLines is narrowed to int for the sampler.
     */
    @Override
    public DataSampler getDataSampler(String[] objectPath, Object session, Object connection, long nbMaxLines, String query) throws MIRException {
        String[] tableHeaders = getTableHeaders(objectPath, connection);
        return new TabularDataSampler((int) nbMaxLines, new Date(), tableHeaders);
    }

    /**
     * Column numbers in JDBC metadata start at 1, hence i + 1. A leading "table." prefix is
     * stripped, where table is the last path element: with path {main, sales, orders}, "orders.id"
     * becomes "id" while "customers.id" is left as is.
     */
    private String[] getTableHeaders(String[] objectPath, Object connection) throws MIRException {
        final ResultSet rs = ((ResultSet) connection);
        try {
            ResultSetMetaData rsMeta = rs.getMetaData();
            int columnCount = rsMeta.getColumnCount();

            String[] headers = new String[columnCount];
            // objectPath must have at least one element or the index is out of range.
            final String table = objectPath[objectPath.length-1];
            for (int i = 0; i < columnCount; i++) {
                //remove table name prefix
                headers[i] = rsMeta.getColumnName(i + 1).replaceFirst("^" + table + "\\.", "");
            }
            return headers;
        } catch (SQLException e) {
            throw new MIRException(e.getMessage(), e);
        }
    }

    /**
     * The driver class is loaded first so it can register with DriverManager before getConnection
     * looks it up.
     */
    @Override
    public Object connect() throws MIRException {
        installDriver();
        Object connection = createConnection();

        return connection;
    }
    /**
     * httpPath and password must be non-null here: Properties rejects null values with a
     * NullPointerException, and that is thrown before the try, so it is not wrapped or logged.
     */
    private Connection createConnection() throws MIRException{
        MBI_UCMETA.CONNECTING.log();
        final Properties properties = new Properties();
        properties.put("httpPath", httpPath);
        switch (authMech) {
            case OAuth_2_0: {
                properties.put("Auth_AccessToken", password);
                properties.put("AuthMech", AuthMech.OAuth_2_0.getAuthMechCode() + "");
                properties.put("Auth_Flow", "0");
                properties.put("ssl", "1");
                break;
            }
            case UserNameAndPassword: {
                properties.put("ssl", "1");
                properties.put("transportMode", "http");
                properties.put("AuthMech", AuthMech.UserNameAndPassword.getAuthMechCode() + "");
                // In this mode the user name is the fixed string "token" and the secret travels as
                // the password.
                properties.put("UID", "token");
                properties.put("PWD", password);
                break;
            }
            default:
                properties.put("PWD", password);
        }
        Connection connection;
        try {
            connection = DriverManager.getConnection(url, properties);
            MBI_UCMETA.CONNECTED.log();
        } catch ( final SQLException exception ) {
            // The two empty strings fill the remaining message arguments.
            MBI_UCMETA.ERROR_CONNECTING_TO_URL.log(new Object[] {url,"",""});
            throw new MIRException(exception.getMessage(), exception);
        } catch (final Throwable throwable ) {
            MBI_UCMETA.ERROR_CONNECTING_TO_URL.log(new Object[] {url,"",""});
            throw new MIRException(throwable.getMessage(), throwable);
        }
        return connection;
    }
    private void installDriver() throws MIRException {
        if (isDriverLoaded) {
            return;
        }
        try {
            Class.forName(driverClassName);
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            // The thrown exception carries only the formatted message naming the class;
            // NoClassDefFoundError is caught as well as ClassNotFoundException.
            throw new MIRException(MBI_UCMETA.DRIVERLOAD_FAILED.getMessage(new Object[]{driverClassName}));
        }

        MBI_UCMETA.DRIVERLOADED.log(String.format("Loaded JDBC driver (%s)", driverClassName));
        isDriverLoaded = true;
    }

    /**
     * Returns null when there is no connection. Otherwise objectPath needs at least three elements
     * (catalog, schema, table), which are joined into an unquoted three-part name.
     */
    @Override
    public ObjectMetadata open(String[] objectPath, String pop, Object connection, long nbMaxLines, String query) throws MIRException {
        if (connection == null) {
            return null;
        }

        Connection currentConn = (Connection) connection;
        try {
            String catalogName = objectPath[0];
            String schemaName = objectPath[1];
            String tableName = objectPath[2];
            String viewName = catalogName + "." + schemaName + "." + tableName;

            String where = "";
            String column = "*";
            String sql = "";
            // A non-empty query is run verbatim, so no LIMIT is added; nbMaxLines still sets the
            // fetch size.
            if (query != null && !query.isEmpty()) {
                sql = query;
            } else {
                String limit = "";
                if ( ! Boolean.valueOf(System.getProperty("mimb.debug.test"))) {

                }
                // Example: nbMaxLines 500 on {main, sales, orders} gives "SELECT * FROM
                // main.sales.orders LIMIT 500"; zero or negative gives no LIMIT.
                if (nbMaxLines > 0) {
                    limit = " LIMIT " + String.valueOf(nbMaxLines);
                }
                sql = "SELECT " + column + " FROM " + viewName + where + limit;
            }
            Statement stm = currentConn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            // With no row limit the fetch size falls back to 100000 rows per round trip.
            stm.setFetchSize((int) (nbMaxLines > 0 ? nbMaxLines : 100000));
            ResultSet rs = null;
            try {
                rs = stm.executeQuery(sql);
            } catch (SQLException e) {
                throw new MIRException( e.getMessage(), e);
            }
            // The reader's getHeaders ignores sheetPath and uses the path captured by open.
            return new ObjectMetadata(rs, 0, 0, -1,
                    new ObjectMetadata.DqTabularReader() {
                        @Override
                        public String[] read(String[] sheetPath, Object connection) throws MIRException {
                            return getNextRecord(sheetPath, connection);
                        }

                        @Override
                        public String[] getHeaders(String[] sheetPath, Object connection) throws MIRException {
                            return getTableHeaders(objectPath, connection);
                        }

                        // Counts rows of the whole table with COUNT(*), ignoring any custom query,
                        // on the Connection passed as session. It returns -1 when no row or column
                        // comes back; try-with-resources closes the statement and result set.
                        @Override
                        public long getCountAll(String[] objectPath, Object session, Object object) throws MIRException {
                            long nb = -1;
                            String sql = "SELECT COUNT(*) FROM " + viewName;
                            try (Statement st = ((Connection) session).createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                                 ResultSet rs = st.executeQuery(sql)) {
                                ResultSetMetaData rsmd = rs.getMetaData();
                                if (rs.next() && rsmd.getColumnCount() >= 1) {

                                    nb = rs.getLong(1);
                                }
                            } catch (SQLException e) {
                                throw new MIRException(e.getMessage(), e);
                            }
                            return nb;
                        }

                    });

        } catch (SQLException e) {
            throw new MIRException(e.getMessage(), e);
        }
    }


    /**
     * Advances the ResultSet one row. At the end it closes the ResultSet and returns null, which
     * is the end-of-data signal. BLOB, CLOB, NCLOB, JAVA_OBJECT, OTHER, SQLXML and VARBINARY
     * columns become empty strings; other columns use getString, so an SQL NULL yields a null
     * element.
     */
    public String[] getNextRecord(String[] objectPath, Object connection) throws MIRException {
        String line[] = null;
        if (connection == null) {
            return null;
        }

        final ResultSet rs = (ResultSet) connection;
        try {
            ResultSetMetaData meta = rs.getMetaData();

            if (!rs.next()) {
                rs.close();
                return null;
            }
            line = new String[meta.getColumnCount()];
            for(int i = 0; i < line.length; i++)
            {
                if(meta.getColumnType(i + 1) == java.sql.Types.BLOB
                        || meta.getColumnType(i + 1) == java.sql.Types.CLOB
                        || meta.getColumnType(i + 1) == java.sql.Types.JAVA_OBJECT
                        || meta.getColumnType(i + 1) == java.sql.Types.NCLOB
                        || meta.getColumnType(i + 1) == java.sql.Types.OTHER
                        || meta.getColumnType(i + 1) == java.sql.Types.SQLXML
                        || meta.getColumnType(i + 1) == java.sql.Types.VARBINARY)
                { // For all image format and all other non supported format
                    line[i] = "";
                }
                else {
                    line[i] = rs.getString(i + 1);
                }

            }
        } catch (Throwable e) {
            throw new MIRException(e.getMessage(), e);
        }

        return line;
    }

    @Override
    public void close(String[] objectPath, Object connection) throws MIRException {
        if (connection == null) {
            return;
        }

        final ResultSet rs = (ResultSet) connection;
        try {
            rs.close();
        } catch (SQLException e) {
            throw new MIRException(e.getMessage(), e);
        }
    }

    @Override
    public void disconnect(Object connection) throws MIRException {
        // Acts only on a JDBC Connection; null or any other object, such as a ResultSet, is
        // silently ignored.
        if (connection instanceof Connection) { // MBI SESSION
            final Connection currentConn = (Connection) connection;
            try {
                currentConn.close();
                MBI_UCMETA.DISCONNECTED.log();
            } catch (SQLException e) {
                throw new MIRException(e.getMessage(), e);
            }
        }
    }
}
