package MITI.powerquery.functions;

import MITI.powerquery.parser.PowerQueryParseContext;

/** Table.ExpandTableColumn(table, column, names, newNames): expands like a record column. */
public class Table_ExpandTableColumn extends Table_ExpandRecordColumn {
	public Table_ExpandTableColumn(PowerQueryParseContext context) {
		// Adds nothing; all arguments are handled as Table_ExpandRecordColumn handles them.
		super(context);
	}
}
