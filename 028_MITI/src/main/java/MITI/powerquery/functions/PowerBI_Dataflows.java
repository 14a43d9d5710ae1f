package MITI.powerquery.functions;

import MITI.powerquery.parser.PowerQueryParseContext;

/** PowerBI.Dataflows(): workspace, dataflow and entity are navigated. */
public class PowerBI_Dataflows extends DataSourceFunction {
	public PowerBI_Dataflows(PowerQueryParseContext context) {
		// Takes no arguments; workspace, dataflow and entity come from navigation only.
		super(context);
	}
}
