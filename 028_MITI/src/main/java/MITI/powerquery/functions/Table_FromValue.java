/*
 * Builds a one-column table: the base step is made from the value argument alone, then a Value
 * column is created and fed by the step's "*" column.
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.code.analyzer.ExecutionAtom;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.List;

/** Table.FromValue(value): a table of one Value column fed by the value. */
public class Table_FromValue extends StepFunction {
	public Table_FromValue(PowerQueryParseContext context) {
		super(context, 1);
	}

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom owner, MIRModel model) throws MIRException {
		// Only the value is passed on; Math.min keeps an empty argument list empty, where
		// subList(0, 1) would throw.
		List<MIRObject> result = super.handle(arguments.subList(0, Math.min(1, arguments.size())), owner, model);
		MIRDataSet step = (MIRDataSet) result.get(0);
		MIRFeature star = Util.getStepColumn(step, "*", false);
		MIRFeature value = Util.getStepColumn(step, "Value", true);
		// Value is created even without a "*" column and is then left unfed.
		if (star != null) {
			Util.connectColumns(star, value);
		}
		return result;
	}
}
