/*
 * Reads a Csv.Document call's column names, delimiter and encoding into the data source.
 */
package MITI.powerquery.functions;

import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Sequence;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryDataSource;
import MITI.powerquery.parser.PowerQueryParseContext;

import java.util.List;

/**
 * Csv.Document(content, columns or [Delimiter, Columns, Encoding], delimiter, extraValues,
 * encoding): the columns named, the delimiter and encoding go to the file.
 */
public class Csv_Document extends FileFunction {
	public Csv_Document(PowerQueryParseContext context) {
		super(context);
	}

	@Override
	protected void configure(PowerQueryDataSource source, List<? extends ExecutionAtom> arguments) {
		// Arguments are zero-based: content is at 0 and extraValues, at 3, is not read.
		ExecutionAtom columns = argument(arguments, 1);
		ExecutionAtom delimiter = argument(arguments, 2);
		ExecutionAtom encoding = argument(arguments, 4);
		// An options record as the second argument replaces all three positional values, including
		// those the record leaves out.
		if (option(columns, "Delimiter") != null || option(columns, "Encoding") != null || option(columns, "Columns") != null) {
			delimiter = option(columns, "Delimiter");
			encoding = option(columns, "Encoding");
			columns = option(columns, "Columns");
		}
		if (columns instanceof Sequence) {
			for (String column : MUtil.getStringValues((Sequence) columns)) source.addColumn(column);
		} else if (columns != null && "NUMBER".equals(columns.getOriginalType())) {
			try {
				for (int i = 1, n = Integer.parseInt(columns.getValue()); i <= n; i++) source.addColumn("Column" + i);
			} catch (NumberFormatException e) {
				// a count that is not a whole number names no column
			}
		}
		// A null value keeps whatever delimiter the source already has.
		if (delimiter != null && delimiter.getValue() != null) source.setDelimiter(delimiter.getValue());
		if (encoding != null && encoding.getValue() != null) source.setEncoding(encoding.getValue());
	}
}
