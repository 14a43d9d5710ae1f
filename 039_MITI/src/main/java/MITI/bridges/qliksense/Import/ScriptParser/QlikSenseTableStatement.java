package MITI.bridges.qliksense.Import.ScriptParser;

import java.util.ArrayList;
import java.util.List;

/** What LOAD and SELECT statements share: the table they fill, prefixes, qualify lists, log field list. */
public abstract class QlikSenseTableStatement extends QlikSenseStatement {
	public String datasetName = "";
	public boolean mapping;
	public boolean semantic;
	public String loadPrefix = "";
	public List<String> qualifyFields = new ArrayList<String>();
	public List<String> unQualifyFields = new ArrayList<String>();
	/**
	 * Null when no log field list was given.
	 */
	private FieldsFound fieldsFound;

	protected QlikSenseTableStatement(STATEMENT_TYPE type) {
		super(type);
	}

	/** The log's "N fields found: ..." text; empty when the statement was not read from a log. */
	public void setFieldsFound(String text) {
		// Null or colon-less text leaves no field list; text with a colon always gives a
		// FieldsFound, whose count may be -1.
		fieldsFound = text == null || text.indexOf(':') == -1 ? null : new FieldsFound(text);
	}

	public FieldsFound getFieldsFound() {
		return fieldsFound;
	}
}
