package MITI.bridges.DatabricksUnityCatalogMetastore.mir;

import static org.junit.jupiter.api.Assertions.*;

import MITI.bridges.DatabricksUnityCatalogMetastore.objects.Table;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRStoreModel;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.jupiter.api.Test;

/** The Unity Catalog import's model of the tables the REST client hands it, with the converter the bridge builds. */
class SchemaModelImportTest {
	@Test
	void columnTypesOfTheCatalogGetTheirDataTypes() throws Exception {
		SchemaModelImport models = new SchemaModelImport(new MIRDataTypeConverter(new MIRDataStoreVersion("HIVE", 1, 0, 0), "MIRGENERIC"));
		MIRStoreModel model = models.importModel("localhost", "main");
		Table table = new Table();
		table.parse((JSONObject) new JSONParser().parse("{\"name\":\"events\",\"schema_name\":\"web\",\"table_type\":\"MANAGED\",\"columns\":["
				+ "{\"name\":\"id\",\"type_name\":\"LONG\"},{\"name\":\"code\",\"type_name\":\"SHORT\"},{\"name\":\"flag\",\"type_name\":\"BYTE\"},"
				+ "{\"name\":\"label\",\"type_name\":\"STRING\"}]}"));
		assertTrue(models.onObjectParsed(table));
		MIRClass events = (MIRClass) model.getDataPackage("web").getNamespaceElement("events");
		assertEquals("SQL_BIGINT", events.getFeature("id").getType().getDataType());
		assertEquals("SQL_SMALLINT", events.getFeature("code").getType().getDataType());
		assertEquals("SQL_TINYINT", events.getFeature("flag").getType().getDataType());
		assertEquals("SQL_VARCHAR", events.getFeature("label").getType().getDataType());
	}
}
