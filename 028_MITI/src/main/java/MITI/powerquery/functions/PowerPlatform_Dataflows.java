package MITI.powerquery.functions;

import MITI.powerquery.parser.PowerQueryParseContext;

/** PowerPlatform.Dataflows(): workspace, dataflow and entity are navigated. */
public class PowerPlatform_Dataflows extends DataSourceFunction {
	public PowerPlatform_Dataflows(PowerQueryParseContext context) {
		// Takes no arguments; workspace, dataflow and entity come from navigation only.
		super(context);
	}
}
