package MITI.powerquery.functions;

import MITI.powerquery.parser.PowerQueryParseContext;

/** DataWorld.Dataset(owner, dataset): tables are navigated by tableId. */
public class DataWorld_Dataset extends DataSourceFunction {
	public DataWorld_Dataset(PowerQueryParseContext context) {
		// The two arguments are passed in order under the names server and database.
		super(context, "server", "database");
	}
	/** The columns of the table of tables listed. */
	public static String[] getOutputColumns() {
		// Column order is fixed: Name first, then Data.
		return new String[] { "Name", "Data" };
	}
}
