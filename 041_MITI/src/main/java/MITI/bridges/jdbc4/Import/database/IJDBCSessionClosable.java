package MITI.bridges.jdbc4.Import.database;

import java.sql.ResultSet;
import java.sql.Statement;

/** Closes the result sets and statements of a JDBC session, ignoring errors. */
public interface IJDBCSessionClosable {
	/**
	 * Callers pass null for a result set or statement that was never opened, so implementations
	 * must accept null.
	 */
	void close(ResultSet rset);

	void close(Statement stmt);
}
