/*
 * Builds a small physical model in memory, exports it through the .dbm export bridge for a chosen
 * target database, and imports the file back. After import it checks the tables, column types,
 * keys, the foreign key's association, the view and its source, and the diagram. The static
 * helpers build the model, export passes it through a model file first as JavaBridge does, and
 * describe flattens a table's columns into one comparable string. The tests vary the target: one
 * named database, no target (the model's own system type decides), and three targets with their
 * own native types; the last test feeds in a file that is not a model.
 */
package MITI.bridges.ibm.models;

import static MITI.bridges.jdbc4.Import.database.LocalDatabases.options;
import static org.junit.jupiter.api.Assertions.*;

import MITI.MIRException;
import MITI.bridges.ibm.models.Export.MIRIbmRationalDataArchitectExport;
import MITI.bridges.ibm.models.Import.MIRIbmRationalDataArchitectImport;
import MITI.sdk.*;
import MITI.sdk.mix.MIRMixManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Exports a model of two tables and a view to a .dbm for a chosen database, and imports the file back, as JavaBridge runs the two bridges. */
class PhysicalModelRoundTripTest {
	@TempDir
	Path dir;

	/**
	 * Adds a column with a derived type of its own, registered in the model. The position is the
	 * table's feature count before the column is added, so columns get positions 0, 1 and 2 in the
	 * order they are created. A view gets a view attribute instead of a plain attribute.
	 */
	static MIRFeature column(MIRStoreModel model, MIRClass table, String name, String dataType, String nativeType, int length, int scale, boolean optional) {
		MIRDerivedType type = new MIRDerivedType();
		type.setName(nativeType);
		type.setDataType(dataType);
		type.setNativeDataType(nativeType);
		type.setLength(length);
		type.setScale(scale);
		model.addType(type);
		MIRFeature attribute = table instanceof MIRSQLViewEntity ? new MIRSQLViewAttribute() : new MIRAttribute();
		attribute.setName(name);
		attribute.setPosition((short) table.getFeatureCount());
		attribute.setOptional(optional);
		attribute.addType(type);
		table.addFeature(attribute);
		return attribute;
	}

	/**
	 * Makes a unique candidate key on one column, adds it to the table's keys and marks it as that
	 * table's primary key; the cast needs the column to be a plain attribute, not a view
	 * attribute.
	 */
	static MIRCandidateKey primaryKey(MIRClass table, String name, MIRFeature column) {
		MIRCandidateKey key = new MIRCandidateKey();
		key.setName(name);
		key.setUniqueKey(true);
		key.addAttribute((MIRAttribute) column);
		table.addKey(key);
		key.addPrimaryOfClass(table);
		return key;
	}

	/**
	 * Names the table, places it in the design package and imports it into the schema; the tests
	 * later find tables through the schema's imported elements.
	 */
	static <T extends MIRClass> T table(T table, String name, MIRDesignPackage design, MIRDatabaseSchema schema) {
		table.setName(name);
		table.setCppPersistent(true);
		design.addNamespaceElement(table);
		schema.addImportedNamespaceElement(table);
		return table;
	}

	/**
	 * Shows the table on the diagram at x, y with a fixed size, display options and background
	 * colour; the first test reads these back unchanged for ORDERS.
	 */
	static void project(MIRClassDiagram diagram, MIRClass table, int x, int y) {
		diagram.addModelElement(table);
		MIRProjection p = new MIRProjection();
		diagram.addPresentationElement(p);
		p.addSubjectModelObject(table);
		p.setX(x);
		p.setY(y);
		p.setWidth(160);
		p.setHeight(80);
		p.setDisplayOptions(0x1C);
		p.setBackgroundColor(0xE0E0FF);
	}

	/** sales.CUSTOMER (ID, NAME), sales.ORDERS (ID, CUSTOMER_ID referencing CUSTOMER, AMOUNT) and the view BIG_ORDERS over ORDERS, of a PostgreSQL database. */
	static MIRStoreModel model() {
		MIRStoreModel model = new MIRStoreModel();
		model.setName("shop");
		// The system type is what the export falls back on when no target database is given, as
		// targetDatabaseComesFromTheModelWhenNoneIsChosen shows.
		model.setSystemType("POSTGRESQL");
		model.setSystemMajorVersion(14);
		MIRDatabaseSchema schema = new MIRDatabaseSchema();
		schema.setName("sales");
		model.addDataPackage(schema);
		MIRDesignPackage design = new MIRDesignPackage();
		design.setName("sales");
		model.addDesignPackage(design);
		MIRClass customer = table(new MIRClass(), "CUSTOMER", design, schema);
		MIRAttribute customerIdKey = (MIRAttribute) column(model, customer, "ID", "SQL_INTEGER", "int4", 0, 0, false);
		MIRCandidateKey customerKey = primaryKey(customer, "CUSTOMER_PK", customerIdKey);
		column(model, customer, "NAME", "SQL_VARCHAR", "varchar", 40, 0, true);
		MIRClass orders = table(new MIRClass(), "ORDERS", design, schema);
		primaryKey(orders, "ORDERS_PK", column(model, orders, "ID", "SQL_INTEGER", "int4", 0, 0, false));
		MIRAttribute customerId = (MIRAttribute) column(model, orders, "CUSTOMER_ID", "SQL_INTEGER", "int4", 0, 0, false);
		column(model, orders, "AMOUNT", "SQL_DECIMAL", "numeric", 10, 2, true);
		// The foreign key on ORDERS.CUSTOMER_ID references CUSTOMER's primary key; the role name
		// map pairs the referenced CUSTOMER.ID as source with CUSTOMER_ID as destination.
		MIRForeignKey fk = new MIRForeignKey();
		fk.setName("ORDERS_CUSTOMER_FK");
		fk.addAttribute(customerId);
		fk.addCandidateKey(customerKey);
		orders.addKey(fk);
		MIRAssociationRoleNameMap columnMap = new MIRAssociationRoleNameMap();
		fk.addAssociationRoleNameMap(columnMap);
		columnMap.addSourceAttribute(customerIdKey);
		columnMap.addDestinationAttribute(customerId);
		// The association carries the key as a relationship. The CUSTOMER role is the source with
		// multiplicity 1, and the ORDERS role is 0..* and holds the foreign key; the import must
		// give back both the 1 and the on-delete value 2.
		MIRAssociation association = new MIRAssociation();
		association.setName("ORDERS_CUSTOMER_FK");
		design.addNamespaceElement(association);
		MIRAssociationRole parent = new MIRAssociationRole(), child = new MIRAssociationRole();
		association.addAssociationRole(parent);
		customer.addAssociationRole(parent);
		parent.setMultiplicity("1");
		parent.setSource(true);
		association.addAssociationRole(child);
		orders.addAssociationRole(child);
		child.setMultiplicity("0..*");
		child.addForeignKey(fk);
		child.setOnDelete((byte) 2);
		// The view statement is kept as text, and the SQL view association names ORDERS as the
		// table the view reads.
		MIRSQLViewEntity view = table(new MIRSQLViewEntity(), "BIG_ORDERS", design, schema);
		view.setViewStatement("SELECT ID, AMOUNT FROM sales.ORDERS WHERE AMOUNT > 1000");
		column(model, view, "ID", "SQL_INTEGER", "int4", 0, 0, false);
		column(model, view, "AMOUNT", "SQL_DECIMAL", "numeric", 10, 2, true);
		MIRSQLViewAssociation source = new MIRSQLViewAssociation();
		design.addNamespaceElement(source);
		source.addSourceClassifier(orders);
		source.addDestinationSQLViewEntity(view);
		// One diagram shows both tables, the association line and a free note shape, each of which
		// is checked after import.
		MIRClassDiagram diagram = new MIRClassDiagram();
		diagram.setName("<Main Subject Area>");
		design.addDiagram(diagram);
		project(diagram, customer, 200, 100);
		project(diagram, orders, 500, 100);
		diagram.addModelElement(association);
		MIRRelationshipProjection line = new MIRRelationshipProjection();
		diagram.addPresentationElement(line);
		line.addSubjectModelObject(association);
		MIRShape note = new MIRShape();
		note.setNativeType("Note");
		note.setDescription("Orders of the web shop");
		note.setX(350);
		note.setY(300);
		note.setWidth(120);
		diagram.addPresentationElement(note);
		return model;
	}

	/** Exports the model as JavaBridge does: written to its file, read back and handed to the bridge. */
	File export(MIRStoreModel model, String targetDatabase) throws Exception {
		// The model is written to model.xml and read back with the same manager before the export
		// runs, so the bridge gets the model as read from a file rather than the objects built
		// here.
		File modelFile = dir.resolve("model.xml").toFile(), dbm = dir.resolve("shop.dbm").toFile();
		MIRMixManager manager = new MIRMixManager(modelFile);
		manager.writeFile(modelFile, model);
		new MIRIbmRationalDataArchitectExport().run((MIRStoreModel) manager.readFile(modelFile), options("File", dbm.getPath(), "Target database", targetDatabase), manager);
		return dbm;
	}

	/**
	 * Lists the columns in position order as "name native data(length,scale)", adding " not null"
	 * for a required column. For example, CUSTOMER exported for Oracle gives "ID integer
	 * SQL_INTEGER(0,0) not null, NAME varchar2 SQL_VARCHAR(40,0)".
	 */
	static String describe(MIRClass table) {
		List<String> columns = new ArrayList<>();
		for (MIRFeature f : table.<MIRFeature>getFeatureByPosition()) {
			if (!(f instanceof MIRStructuralFeature))
				continue; // the condition the view's WHERE clause is parsed into
			MIRDerivedType t = (MIRDerivedType) f.getType();
			columns.add(f.getName() + " " + t.getNativeDataType() + " " + t.getDataType() + "(" + t.getLength() + "," + t.getScale() + ")"
					+ (f.getOptional() ? "" : " not null"));
		}
		return String.join(", ", columns);
	}

	@Test
	void exportsForOracleAndImportsBackTablesKeysForeignKeyAndView() throws Exception {
		// The target is named explicitly, so the .dbm must hold Oracle elements even though the
		// model's system type is POSTGRESQL.
		File dbm = export(model(), "ORACLE 11.x");
		String xmi = Files.readString(dbm.toPath());
		assertTrue(xmi.contains("<oracle:OracleDatabase") && xmi.contains("vendor=\"Oracle\"") && xmi.contains("<oracle:OracleTable"), xmi);

		// The import reads only the file, so the system type ORACLE can only have come from the
		// .dbm.
		MIRStoreModel model = new MIRIbmRationalDataArchitectImport().run(options("File", dbm.getPath()));
		assertEquals("ORACLE", model.getSystemType());
		MIRDatabaseSchema schema = (MIRDatabaseSchema) model.getDataPackage("sales");
		// A TreeMap sorts the tables by name, so the list comparison does not depend on import
		// order.
		TreeMap<String, MIRClass> tables = new TreeMap<>();
		for (MIRNamespaceElement e : schema.getImportedNamespaceElements())
			if (e instanceof MIRClass)
				tables.put(e.getName(), (MIRClass) e);
		assertEquals(List.of("BIG_ORDERS", "CUSTOMER", "ORDERS"), List.copyOf(tables.keySet()));
		// The Oracle export changes native types (int4 to integer, varchar to varchar2, numeric to
		// decimal) and keeps data types, lengths, scales and nullability.
		assertEquals("ID integer SQL_INTEGER(0,0) not null, NAME varchar2 SQL_VARCHAR(40,0)", describe(tables.get("CUSTOMER")));
		assertEquals("ID integer SQL_INTEGER(0,0) not null, CUSTOMER_ID integer SQL_INTEGER(0,0) not null, AMOUNT decimal SQL_DECIMAL(10,2)",
				describe(tables.get("ORDERS")));

		MIRCandidateKey customerKey = tables.get("CUSTOMER").getPrimaryCandidateKey();
		assertEquals("CUSTOMER_PK", customerKey.getName());
		assertEquals("ID", customerKey.getAttributes().first().getName());
		assertEquals("ORDERS_PK", tables.get("ORDERS").getPrimaryCandidateKey().getName());
		List<MIRForeignKey> fks = new ArrayList<>();
		tables.get("ORDERS").getKeys().forEach(k -> { if (k instanceof MIRForeignKey) fks.add((MIRForeignKey) k); });
		assertEquals(1, fks.size());
		MIRForeignKey fk = fks.get(0);
		assertEquals("ORDERS_CUSTOMER_FK", fk.getName());
		// assertSame requires the foreign key to point at CUSTOMER's very key object, not at an
		// equal copy.
		assertSame(customerKey, fk.getCandidateKey());
		assertEquals("CUSTOMER_ID", fk.getAttributes().first().getName());
		// The multiplicity 1 is read from the role opposite the foreign key's own role, which is
		// the CUSTOMER side.
		assertEquals("1", MITI.bridges.bridgelib.MIRBridgeLib.findReverseRole(fk.getAssociationRole()).getMultiplicity());
		assertEquals(2, fk.getAssociationRole().getOnDelete());

		MIRSQLViewEntity view = (MIRSQLViewEntity) tables.get("BIG_ORDERS");
		assertEquals("SELECT ID, AMOUNT FROM sales.ORDERS WHERE AMOUNT > 1000", view.getViewStatement());
		assertEquals("ID integer SQL_INTEGER(0,0) not null, AMOUNT decimal SQL_DECIMAL(10,2)", describe(view));
		assertSame(tables.get("ORDERS"), view.getDestinationOfSQLViewAssociations().first().getSourceClassifier());

		// After import the diagram is found in a design package named Diagrams, not in sales.
		MIRClassDiagram diagram = model.getDesignPackage("Diagrams").getDiagramIterator().next();
		assertEquals("<Main Subject Area>", diagram.getName());
		// The projection of ORDERS must keep the geometry, display options and colour that project
		// gave it.
		MIRProjection shown = (MIRProjection) MITI.bridges.bridgelib.MIRBridgeLib.getPresentationElement(tables.get("ORDERS"), diagram);
		assertEquals(List.of(500, 100, 160, 80, 0x1C, 0xE0E0FF), List.of(shown.getX(), shown.getY(), shown.getWidth(), shown.getHeight(),
				shown.getDisplayOptions(), shown.getBackgroundColor()));
		assertTrue(diagram.containsModelElement(fk.getAssociationRole().getAssociation()));
		assertTrue(diagram.getPresentationElements().stream().anyMatch(e -> e instanceof MIRShape && e.getDescription().equals("Orders of the web shop")));
	}

	@Test
	void targetDatabaseComesFromTheModelWhenNoneIsChosen() throws Exception {
		// With an empty target the model's POSTGRESQL system type decides, so the native types
		// come back as given: int4 and varchar.
		File dbm = export(model(), "");
		assertTrue(Files.readString(dbm.toPath()).contains("<postgres:PostgresDatabase"));
		MIRStoreModel model = new MIRIbmRationalDataArchitectImport().run(options("File", dbm.getPath()));
		assertEquals("POSTGRESQL", model.getSystemType());
		MIRClass customer = (MIRClass) ((MIRDatabaseSchema) model.getDataPackage("sales")).getImportedNamespaceElement("CUSTOMER");
		assertEquals("ID int4 SQL_INTEGER(0,0) not null, NAME varchar SQL_VARCHAR(40,0)", describe(customer));
	}

	@Test
	void eachTargetDatabaseGetsItsOwnTypes() throws Exception {
		// Each row holds the target database, then the native type expected back for the VARCHAR,
		// BIGINT, NUMERIC and LONGVARCHAR columns; DATE is expected as date for every target.
		for (String[] target : new String[][] { { "DB2/UDB 9.7", "varchar", "bigint", "numeric", "clob" },
				{ "ORACLE 11.x", "varchar2", "number(19)", "number", "clob" }, { "PostgreSQL 9.x", "varchar", "int8", "numeric", "text" } }) {
			MIRStoreModel model = model();
			// EVENTS is added to a fresh model on each pass, in its sales packages, so each target
			// exports the shared tables plus this one.
			MIRClass events = table(new MIRClass(), "EVENTS", model.getDesignPackage("sales"), (MIRDatabaseSchema) model.getDataPackage("sales"));
			column(model, events, "NAME", "SQL_VARCHAR", "varchar", 40, 0, true);
			column(model, events, "COUNTER", "SQL_BIGINT", "int8", 0, 0, true);
			column(model, events, "PRICE", "SQL_NUMERIC", "numeric", 9, 2, true);
			column(model, events, "DAY", "SQL_DATE", "date", 0, 0, true);
			column(model, events, "NOTE", "SQL_LONGVARCHAR", "text", 0, 0, true);
			File dbm = export(model, target[0]);
			MIRClass back = (MIRClass) ((MIRDatabaseSchema) new MIRIbmRationalDataArchitectImport().run(options("File", dbm.getPath()))
					.getDataPackage("sales")).getImportedNamespaceElement("EVENTS");
			// The target name is the failure message, so a mismatch shows which target broke.
			assertEquals("NAME " + target[1] + " SQL_VARCHAR(40,0), COUNTER " + target[2] + " SQL_BIGINT(0,0), PRICE " + target[3]
					+ " SQL_NUMERIC(9,2), DAY date SQL_DATE(0,0), NOTE " + target[4] + " SQL_LONGVARCHAR(0,0)", describe(back), target[0]);
		}
	}

	@Test
	void fileThatIsNotAModelIsReported() throws Exception {
		// A .dbm holding plain text must make the import fail with an MIRException whose message
		// says the file is not a physical data model.
		File text = dir.resolve("notes.dbm").toFile();
		Files.writeString(text.toPath(), "not a model");
		MIRException e = assertThrows(MIRException.class, () -> new MIRIbmRationalDataArchitectImport().run(options("File", text.getPath())));
		assertTrue(e.getMessage().contains("is not a physical data model"), e.getMessage());
	}
}
