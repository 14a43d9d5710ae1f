package MITI.bridges.jdbc4.Import.database.oracle.mimb;

import MITI.bridges.jdbc4.Import.database.mimb.JdbcImportOptions;

/** Options of the Oracle import bridge: the Oracle flags of the Miscellaneous parameter. */
public class OracleImportOptions extends JdbcImportOptions {

	public OracleImportOptions(String driverClass, String url) {
		super(driverClass, url);
	}

	/** -no.comments: the comments on tables and columns are not read. */
	public boolean noComments() {
		// Without Miscellaneous parameters, every flag is off.
		return params != null && params.contains("-no.comments");
	}

	/** -sys.prefix [prefix]: replaces "sys." before the system views; without the option "sys.". */
	public String getSystemViewPrefix() {
		// Without Miscellaneous parameters, the default "sys." is used.
		String prefix = params == null ? null : params.getValue("-sys.prefix");
		return prefix == null ? "sys." : prefix;
	}

	/** -v$instance.instance_name: the database name (RAC) is taken instead of the instance name. */
	public boolean isDatabaseNameInClusterMode() {
		return params != null && params.contains("-v$instance.instance_name");
	}

	/** -sl: the features of synonyms over database links are read by an additional query. */
	public boolean isImportDbLinkSynonymFeatures() {
		return params != null && params.contains("-sl");
	}
}
