package MITI.expression.analyzer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MITI.bridges.bridgelib.parsers.SQLViewParser;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRSQLViewEntity;
import MITI.sdk.MIRStoreModel;
import MITI.util.log.BufferedLogger;

import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

/**
 * The SQL view parser of the bridge library hands a view's statement to the expression analyzer,
 * which builds the view's features and their maps from the tables of the model.
 */
class MIRExpressionAnalyzerTest {

	/**
	 * A new test instance per test keeps one test's logged events out of another's.
	 */
	private final BufferedLogger log = new BufferedLogger();

	/** A model holding tables t1 (id, x, z) and t2 (id, y) and a view v of the given statement, parsed as PostgreSQL. */
	private MIRSQLViewEntity parseView(String statement) throws Exception {
		MIRStoreModel model = new MIRStoreModel();
		model.setName("m");
		MIRDatabaseSchema schema = new MIRDatabaseSchema();
		schema.setName("s");
		model.addDataPackage(schema);
		table(schema, "t1", "id", "x", "z");
		table(schema, "t2", "id", "y");
		MIRSQLViewEntity view = new MIRSQLViewEntity();
		view.setName("v");
		view.setViewStatement(statement);
		schema.addNamespaceElement(view);
		// The view object is filled in place, so the same instance is returned.
		SQLViewParser.processSqlViewAssociations(log, model, false, false, false, 0, 5);
		return view;
	}

	private static void table(MIRDatabaseSchema schema, String name, String... columns) {
		MIRClass table = new MIRClass();
		table.setName(name);
		for (String column : columns) {
			MIRAttribute attribute = new MIRAttribute();
			attribute.setName(column);
			table.addFeature(attribute);
		}
		schema.addNamespaceElement(table);
	}

	/** "table.column" of the features the view feature's map reads, as data and, with control, as condition. */
	private static Set<String> sources(MIRSQLViewEntity view, String feature, boolean control) {
		// A view feature with no map fails here, naming the feature.
		MIRFeatureMap map = view.getFeature(feature).getDestinationOfFeatureMap();
		assertNotNull(map, feature);
		Set<String> names = new TreeSet<>();
		for (MIRFeature f : map.getSourceFeatures()) {
			names.add(f.getClassifier().getName() + "." + f.getName());
		}
		if (control) {
			for (MIRFeature f : map.getControlFeatures()) {
				names.add(f.getClassifier().getName() + "." + f.getName());
			}
		}
		return names;
	}

	@Test
	void createViewMapsViewFeaturesToTheirSourcesAndConditions() throws Exception {
		// The CASE condition column z should appear only among the control features of k, and the
		// ON and WHERE columns only under SQL CONDITION.
		MIRSQLViewEntity v = parseView("CREATE VIEW v AS SELECT a.x + b.y AS s, CASE WHEN a.z > 0 THEN 'p' ELSE 'n' END AS k "
				+ "FROM t1 a JOIN t2 b ON a.id = b.id WHERE a.z IS NOT NULL");

		assertEquals(Set.of("t1.x", "t2.y"), sources(v, "s", false));
		assertEquals(Set.of("t1.z"), sources(v, "k", true));
		assertEquals(Set.of("t1.id", "t2.id", "t1.z"), sources(v, "SQL CONDITION", false));
		// The aliases a and b must resolve to the tables t1 and t2.
		assertEquals(Set.of("t1", "t2"), Set.of(v.getClassifierMap().getSourceClassifiers().stream().map(c -> c.getName()).toArray()));
	}

	@Test
	void setOperationInSubqueryMapsTheColumnToEachBranch() throws Exception {
		// The second branch's y has no alias, so it maps to c by position.
		MIRSQLViewEntity v = parseView("CREATE VIEW v AS SELECT q.c FROM (SELECT x AS c FROM t1 UNION ALL SELECT y FROM t2) q");

		assertEquals(Set.of("t1.x", "t2.y"), sources(v, "c", false));
	}

	@Test
	void unreadableStatementIsReportedAndItsTextKept() throws Exception {
		// On a parse failure no features are built, the statement is kept as the map's operation,
		// and EXPLIB_W0002 is logged.
		MIRSQLViewEntity v = parseView("CREATE VIEW v AS SELEC x FRM t1");

		assertEquals(0, v.getFeatureCount());
		assertEquals("CREATE VIEW v AS SELEC x FRM t1", v.getClassifierMap().getOperation());
		assertTrue(log.getEvents().stream().anyMatch(e -> "EXPLIB_W0002".equals(e.getCode())));
	}
}
