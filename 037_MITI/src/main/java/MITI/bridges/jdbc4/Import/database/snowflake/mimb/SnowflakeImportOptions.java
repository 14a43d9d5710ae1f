/*
 * Holds Snowflake import settings on top of the generic JDBC options: the warehouse given at
 * construction and three flags taken from the miscellaneous option string. The flags change only
 * in setMiscellaneous, so each reads false until it has been called.
 */
package MITI.bridges.jdbc4.Import.database.snowflake.mimb;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.mimb.JdbcImportOptions;

public class SnowflakeImportOptions extends JdbcImportOptions {

	private String warehouse;
	private boolean functionDefinition = false;
	private boolean externalTables = false;
	private boolean showColumns = false;

	public SnowflakeImportOptions(String host, String userName, String warehouse) {
		super(host, userName);
		this.warehouse = warehouse;
	}

	public String getWarehouse() {
		return warehouse;
	}

	/**
	 * Snowflake specific flags read from the miscellaneous options:
	 * -describe.function
	 * -external_tables
	 * -show.columns
	 * 
	 * @param miscellaneous
	 * @throws MIRException
	 */
	@Override
	public void setMiscellaneous(String miscellaneous) throws MIRException {
		super.setMiscellaneous(miscellaneous);
		// Each flag is a contains check on params after the superclass has parsed the string, so a
		// token's presence alone sets its flag to true.
		functionDefinition = this.params.contains("-describe.function");
		externalTables = this.params.contains("-external_tables");
		showColumns = this.params.contains("-show.columns");
	}

	public boolean isFunctionDefinition() {
		return functionDefinition;
	}

	public boolean isExternalTables() {
		return externalTables;
	}

	public boolean isShowColumns() {
		return showColumns;
	}

	// Purview compatibility is always disabled for Snowflake
	public boolean isPurviewCompatible() { return false; }
	/**
	 * Returns the inherited field unchanged, giving callers the configured value that the override
	 * above always replaces with false.
	 */
	public boolean isPurviewCompatibleOriginal() { return super.isPurviewCompatible; }
}
