package MITI.code.analyzer;

/** Kinds of values an execution atom holds. */
public enum ExecutionAtomType {
	STRING, NUMBER, BOOLEAN, NULL, TYPE, IDENTIFIER, NAME;

	/**
	 * Same text as name(), e.g. "NUMBER" for NUMBER.
	 */
	public String getName() { return name(); }
}
