package MITI.bridges.microstrategy.Import.SchemaObjects;

import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.dom.MIRDOMElement;
import MITI.bridges.microstrategy.Import.MIRMicroStrategyImport;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRModel;

/**
 * A warehouse table: its Column elements (name, dataType, length, scale) become its columns:
 * {@code <DbTable><Column name="CUST_ID" dataType="INTEGER"/><Column name="NAME" dataType="VARCHAR" length="50"/></DbTable>}
 * Its schema is the schema attribute of its element in the structure file (MIRMicrostrategyXmlParser).
 */
public class DbTablesImport extends SchemaObjectImport<MIRClass> {
	public DbTablesImport(MIRMicroStrategyImport bridge) {
		super(bridge);
	}

	/**
	 * Each Column element becomes a feature of the table in document order, typed when a dataType
	 * is given.
	 */
	protected void importContent(MIRDOMElement root, MIRClass table) {
		for (MIRDOMElement column : root.getElements("Column")) {
			String dataType = column.getAttribute("dataType");
			// An empty dataType gives an untyped column. A missing length or scale is passed as 0.
			MIRDerivedType type = dataType.isEmpty() ? null : bridge.columnDataTypeConverter.getImportType(dataType, number(column, "length"), number(column, "scale"), dataType);
			if (type != null) {
				MIRModel model = table.getRootModel();
				model.addType(type);
				// The type is added to the table's root model and derived from the base type of
				// its data type, so the model holds both.
				type.addDerivedFromConcreteType(MIRTypeLib.getBaseType(model, MIRBaseTypeList.getLogicalName(type.getDataType())));
			}
			bridge.getOrCreateFeature(table, column.getAttribute("name"), type);
		}
	}

	/**
	 * A missing attribute reads as 0. A non-numeric value throws NumberFormatException.
	 */
	private static int number(MIRDOMElement element, String name) {
		String value = element.getAttribute(name);
		return value.isEmpty() ? 0 : Integer.parseInt(value);
	}
}
