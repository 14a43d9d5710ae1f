package MITI.bridges.jdbc4.Import.database.saphana;

import MITI.bridges.jdbc4.Import.database.objects.Feature;

/** A column of the table a table function returns. */
public class TableFunctionColumn extends Feature {
	protected TableFunctionColumn() {
	}

	public TableFunctionColumn(String schemaName, String functionName, String name) {
		// The function name goes where getFunctionName reads it back as the classifier name; the
		// column name is passed twice.
		super(null, schemaName, functionName, name, name);
	}

	public String getFunctionName() { return getClassifierName(); }
}
