/*
 * Turns parsed Unity Catalog objects into one store model. importModel must run first, because
 * every later step adds to the model it creates. onObjectParsed is then fed each object, and
 * postProcess runs after all of them. Schemas are only remembered for their comments, and a
 * MIRDatabaseSchema is made for a schema the first time one of its tables or functions arrives.
 * Tables and functions return true, which takes them out of the client's listed result, while
 * schemas stay in it.
 */
package MITI.bridges.DatabricksUnityCatalogMetastore.mir;

import MITI.MIRException;
import MITI.bridges.DatabricksUnityCatalogMetastore.common.IDownloadedItemEvent;
import MITI.bridges.DatabricksUnityCatalogMetastore.objects.BaseObject;
import MITI.bridges.DatabricksUnityCatalogMetastore.objects.Function;
import MITI.bridges.DatabricksUnityCatalogMetastore.objects.Schema;
import MITI.bridges.DatabricksUnityCatalogMetastore.objects.Table;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.jdbc4.Import.database.mir.ModelProcessor;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRArgument;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRSQLViewEntity;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStoredProcedure;

import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONObject;

/**
 * Builds the model of one catalog from the objects the REST client parses: a database schema per
 * schema, a table or view with its columns per table, a stored procedure per function. Schemas
 * pass through to the listing; tables and functions are taken.
 */
public class SchemaModelImport implements IDownloadedItemEvent {
	private final MIRDataTypeConverter converter;
	/**
	 * Holds API schemas by name, read only for their comment when the matching database schema is
	 * made.
	 */
	private final Map<String, Schema> schemas = new HashMap<>();
	/**
	 * Holds the database schemas already added to the model, by name, so each schema name gets a
	 * single package.
	 */
	private final Map<String, MIRDatabaseSchema> packages = new HashMap<>();
	private MIRStoreModel model;

	public SchemaModelImport(MIRDataTypeConverter converter) {
		this.converter = converter;
	}

	public MIRStoreModel importModel(String serverName, String catalog) {
		model = new MIRStoreModel();
		model.setName(catalog);
		model.setNativeId(serverName + "." + catalog);
		model.setSystemType("DATABRICKS");
		MIRDataTypeLib.setDataStore(model, converter.getTargetDataStore());
		return model;
	}

	@Override
	public boolean onObjectParsed(BaseObject object) {
		try {
			if (object instanceof Schema) {
				schemas.put(object.getName(), (Schema) object);
				return false;
			}
			if (object instanceof Table) {
				importTable((Table) object);
				return true;
			}
			if (object instanceof Function) {
				importFunction((Function) object);
				return true;
			}
		} catch (MIRException e) {
			// A failed import is logged and the method falls through to return false, so the
			// object stays in the listed result.
			BLIB.DBG_DEBUG.log(e, "Error importing " + object.getName());
		}
		return false;
	}

	private MIRDatabaseSchema getSchema(String name) {
		MIRDatabaseSchema schema = packages.get(name);
		if (schema == null) {
			schema = new MIRDatabaseSchema();
			schema.setName(name);
			Schema api = schemas.get(name);
			// The description is set only if the schema object was parsed before the first table
			// or function of that schema.
			if (api != null)
				schema.setDescription(api.getComment());
			model.addDataPackage(schema);
			packages.put(name, schema);
		}
		return schema;
	}

	private void importTable(Table table) throws MIRException {
		MIRClass mirClass;
		if (table.isView()) {
			MIRSQLViewEntity view = new MIRSQLViewEntity();
			view.setViewStatement(table.getString("view_definition"));
			mirClass = view;
		} else {
			mirClass = new MIRClass();
			mirClass.setCppClassType((byte) 0);
			mirClass.setCppPersistent(true);
		}
		mirClass.setName(table.getName());
		mirClass.setDescription(table.getComment());
		mirClass.setNativeType(table.getString("table_type"));
		mirClass.setNativeId(table.getString("full_name"));
		getSchema(table.getSchemaName()).addNamespaceElementUniqueName(mirClass);
		// Positions count from 1 in the order of the columns array, so the third column gets
		// position 3.
		short position = 0;
		for (JSONObject column : table.getColumns()) {
			MIRAttribute attribute = new MIRAttribute();
			attribute.setName((String) column.get("name"));
			attribute.setDescription((String) column.get("comment"));
			attribute.setPosition(++position);
			// A column is optional unless nullable is exactly false, so a missing or non-boolean
			// value counts as optional.
			attribute.setOptional(!Boolean.FALSE.equals(column.get("nullable")));
			attribute.addType(getType(column));
			mirClass.addFeatureUniqueName(attribute);
		}
	}

	private void importFunction(Function function) throws MIRException {
		MIRStoredProcedure procedure = new MIRStoredProcedure();
		procedure.setName(function.getName());
		procedure.setDescription(function.getComment());
		procedure.setNativeType("FUNCTION");
		procedure.setNativeId(function.getString("full_name"));
		procedure.setSemantics(function.getString("routine_definition"));
		getSchema(function.getSchemaName()).addNamespaceElementUniqueName(procedure);
		short position = 0;
		for (JSONObject param : function.getParameters()) {
			MIRArgument argument = new MIRArgument();
			argument.setName((String) param.get("name"));
			argument.setDescription((String) param.get("comment"));
			argument.setKind((byte) 0);
			argument.setPosition(++position);
			argument.addType(getType(param));
			procedure.addArgumentUniqueName(argument);
		}
	}

	/** The type of a column or parameter from its type_name, type_precision, type_scale and type_text. */
	private MIRDerivedType getType(JSONObject column) throws MIRException {
		// A missing type_name becomes "undefined", and a precision or scale that is not a number
		// becomes 0. For example, {type_name: DECIMAL, type_precision: 10} asks the converter for
		// DECIMAL, 10, 0 and the type_text.
		String name = column.get("type_name") == null ? "undefined" : column.get("type_name").toString();
		MIRDerivedType type = converter.getImportType(name, toInt(column.get("type_precision")), toInt(column.get("type_scale")),
				(String) column.get("type_text"));
		// Registers the converted type with the model being built, which relies on importModel
		// having run.
		ModelProcessor.createDerivedType(model, type);
		return type;
	}

	private static int toInt(Object value) {
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	/** Shares equal types once the whole catalog is read. */
	public void postProcess() {
		MIRTypeLib.factorizeTypes(model);
	}
}
