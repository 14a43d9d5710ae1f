package MITI.bridges.jdbc4.Import.database;

import static org.junit.jupiter.api.Assertions.assertEquals;

import MITI.bridges.javabridge.BridgeOptions;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRSQLViewEntity;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

/**
 * The local PostgreSQL and MariaDB servers the JDBC bridge tests import from: scripts/services.sh
 * starts them (when they are not running) and the tests fill them with their SQL scripts.
 */
public final class LocalDatabases {
	/**
	 * Both servers are reached with the same user and password.
	 */
	public static final String USER = "mimb", PASSWORD = "mimb";

	/** Runs a script of the test resources, whose statements are separated by lines holding "/". */
	public static void fill(String url, String script) throws Exception {
		// The script is read from /jdbc/ on the class path. A missing resource gives a null
		// stream, so readAllBytes throws.
		try (Connection connection = connect(url); Statement statement = connection.createStatement();
				InputStream in = LocalDatabases.class.getResourceAsStream("/jdbc/" + script)) {
			// (?m) lets ^ and $ match at each line, so only a line that is "/" plus trailing
			// blanks splits. A "/" inside a statement does not split. Blank pieces, such as the
			// one after the last "/", are skipped.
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
			// After a first failed connection, the services script is run from the working folder
			// and waited for, then the connection is tried once more. A second failure is thrown.
			new ProcessBuilder("scripts/services.sh").inheritIO().start().waitFor();
			return DriverManager.getConnection(url, USER, PASSWORD);
		}
	}

	/** Checks that each view column named is mapped once, from the one source column given: "column<-table.column". */
	public static void assertLineage(MIRSQLViewEntity view, String... columnsAndSources) {
		for (String expected : columnsAndSources) {
			String[] p = expected.split("<-");
			MIRFeature column = view.getFeature(p[0]);
			// Exactly one feature map must lead into the column.
			assertEquals(1, column.getDestinationOfFeatureMapCount(), expected);
			// Sources are joined with "," in their list order, e.g. "ORDERS.AMOUNT".
			assertEquals(p[1], column.getDestinationOfFeatureMap().getSourceFeatures().stream()
					.map(source -> source.getClassifier().getName() + "." + source.getName()).collect(Collectors.joining(",")), expected);
		}
	}

	/** The "classifier.feature" names of the sources of the feature maps into the feature. */
	public static Set<String> sources(MIRFeature f) {
		// The TreeSet sorts the names and drops a source that several maps share.
		Set<String> s = new TreeSet<>();
		for (MIRFeatureMap fm : f.getDestinationOfFeatureMaps()) {
			for (MIRFeature src : fm.getSourceFeatures()) {
				s.add(src.getClassifier().getName() + "." + src.getName());
			}
		}
		return s;
	}

	/** The bridge options: pairs of parameter id and value. */
	public static BridgeOptions options(String... idsAndValues) {
		BridgeOptions options = new BridgeOptions();
		// An odd count throws at the last id, which has no value.
		for (int i = 0; i < idsAndValues.length; i += 2) {
			options.addOption(idsAndValues[i], idsAndValues[i + 1]);
		}
		return options;
	}
}
