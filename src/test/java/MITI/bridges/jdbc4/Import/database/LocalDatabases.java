package MITI.bridges.jdbc4.Import.database;

import MITI.bridges.javabridge.BridgeOptions;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The local PostgreSQL and MariaDB servers the JDBC bridge tests import from: scripts/services.sh
 * starts them (when they are not running) and the tests fill them with their SQL scripts.
 */
public final class LocalDatabases {
	public static final String USER = "mimb", PASSWORD = "mimb";

	/** Runs a script of the test resources, whose statements are separated by lines holding "/". */
	public static void fill(String url, String script) throws Exception {
		try (Connection connection = connect(url); Statement statement = connection.createStatement();
				InputStream in = LocalDatabases.class.getResourceAsStream("/jdbc/" + script)) {
			for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("(?m)^/\\s*$")) {
				if (!sql.isBlank()) {
					statement.execute(sql);
				}
			}
		}
	}

	private static Connection connect(String url) throws Exception {
		try {
			return DriverManager.getConnection(url, USER, PASSWORD);
		} catch (SQLException e) {
			new ProcessBuilder("scripts/services.sh").inheritIO().start().waitFor();
			return DriverManager.getConnection(url, USER, PASSWORD);
		}
	}

	/** The bridge options: pairs of parameter id and value. */
	public static BridgeOptions options(String... idsAndValues) {
		BridgeOptions options = new BridgeOptions();
		for (int i = 0; i < idsAndValues.length; i += 2) {
			options.addOption(idsAndValues[i], idsAndValues[i + 1]);
		}
		return options;
	}
}
