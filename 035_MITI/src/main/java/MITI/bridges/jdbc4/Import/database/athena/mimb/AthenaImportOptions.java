package MITI.bridges.jdbc4.Import.database.athena.mimb;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;

/** Options of the Athena import bridge: the Athena flags of the Miscellaneous parameter. */
public class AthenaImportOptions extends ImportOptions {
	private boolean commentsImport;
	private boolean locationsImport;

	public AthenaImportOptions(String driverClass, String url) {
		super(driverClass, url);
	}

	@Override
	public void setMiscellaneous(String miscellaneous) throws MIRException {
		// The base class parses params first. The flags below read from it.
		super.setMiscellaneous(miscellaneous);
		commentsImport = params.contains("-comments.import");
		locationsImport = params.contains("-location.import");
		// -jdbc.properties "Workgroup=W;Timeout=300": added to the connection string
		String properties = params.getValue("-jdbc.properties");
		if (properties != null && !properties.isEmpty()) {
			// Only one leading and one trailing double quote are removed.
			properties = properties.replaceAll("^\"|\"$", "");
			// A ";" separator is added only when the connect string does not already end with one.
			// For example, "jdbc:x" gives "jdbc:x;Workgroup=W".
			connectString += (connectString.endsWith(";") ? "" : ";") + properties;
		}
	}

	/** -comments.import: the column comments are read from each table's extended description. */
	public boolean isCommentsImport() {
		return commentsImport;
	}

	/** -location.import: the tables are linked to their external files. */
	public boolean isLocationsImport() {
		return locationsImport;
	}
}
