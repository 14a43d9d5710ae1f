package MITI.bridges.jdbc4.Import.database.mimb;

import MITI.MIRException;

/**
 * The options of the bridges on a JDBC driver: those of ImportOptions, and the queries a user may
 * give for what the driver's metadata lacks (view and procedure text, synonyms, data samples).
 */
public class JdbcImportOptions extends ImportOptions {
	private byte caseSensitive;
	private boolean isCatalogEmpty;
	private String extractSql;
	private String extractSynonym;
	private String extractStoredProceduresText;
	private String dataSamplesQueryTableTemplate;
	private String dataSamplesQueryColumnTemplate;

	public JdbcImportOptions(String driverClass, String url) {
		super(driverClass, url);
	}

	/** @return 1 for a case sensitive database, 2 for a case insensitive one, 0 when unknown */
	public byte getCaseSensitive() { return caseSensitive; }
	public void setCaseSensitive(byte caseSensitive) { this.caseSensitive = caseSensitive; }
	/** Notes that no catalog was given, so the connection's current one is imported. */
	public void setIsCatalogEmpty() { isCatalogEmpty = true; }
	public boolean isCatalogEmpty() { return isCatalogEmpty; }
	public String getExtractSql() { return extractSql; }
	public void setExtractSql(String extractSql) { this.extractSql = extractSql; }
	public String getExtractSynonym() { return extractSynonym; }
	public void setExtractSynonym(String extractSynonym) { this.extractSynonym = extractSynonym; }
	public String getExtractStoredProceduresText() { return extractStoredProceduresText; }
	public void setExtractStoredProceduresText(String extractStoredProceduresText) { this.extractStoredProceduresText = extractStoredProceduresText; }
	/**
	 * These two have no setters and come only from the miscellaneous parameters.
	 */
	public String getDataSamplesQueryTableTemplate() { return dataSamplesQueryTableTemplate; }
	public String getDataSamplesQueryColumnTemplate() { return dataSamplesQueryColumnTemplate; }

	@Override
	public void setMiscellaneous(String aParams) throws MIRException {
		// The parent's handling runs first, and the two templates are then read from params.
		super.setMiscellaneous(aParams);
		dataSamplesQueryTableTemplate = params.getValue("-dp.query-template");
		dataSamplesQueryColumnTemplate = params.getValue("-dp.query-template.column");
	}
}
