package MITI.bridges.jdbc4.Import.database.objects;

/** The text of a Snowflake procedure, with the language it is written in and its code as written. */
public class SnowflakeSqlText extends SqlText {
	private String language;
	private String code;

	protected SnowflakeSqlText() {
	}

	public SnowflakeSqlText(String catalogName, String schemaName, String name, String language, String code) {
		// Uses the three-name SqlText form, so classifier and parent names stay null; language and
		// code are stored as given.
		super(catalogName, schemaName, name);
		this.language = language;
		this.code = code;
	}

	public String getLanguage() { return language; }
	public String getCode() { return code; }
}
