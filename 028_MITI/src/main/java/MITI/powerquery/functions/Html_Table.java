/*
 * Reads HTML content like any file function. When that content is a file data source, it also adds
 * one column to the source for each selector pair in the second argument.
 */
package MITI.powerquery.functions;

import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Sequence;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryDataSource;
import MITI.powerquery.parser.PowerQueryParseContext;

import java.util.List;

/** Html.Table(content, {{column, selector}, ...}): a column for each pair. */
public class Html_Table extends FileFunction {
	public Html_Table(PowerQueryParseContext context) {
		super(context);
	}

	@Override
	protected void configure(PowerQueryDataSource source, List<? extends ExecutionAtom> arguments) {
		ExecutionAtom pairs = argument(arguments, 1);
		if (pairs instanceof Sequence) {
			for (ExecutionAtom pair : ((Sequence) pairs).getValues()) {
				// Pairs that are not lists, or are empty, are skipped; the column is named by the
				// first member's value, else its name, e.g. {{"Title", ".h1"}} adds Title.
				if (pair instanceof Sequence && ((Sequence) pair).getValueCount() > 0) {
					source.addColumn(MUtil.getQualifiedName(((Sequence) pair).getValues().get(0)));
				}
			}
		}
	}
}
