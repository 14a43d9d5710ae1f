package MITI.code.astree;

/** One piece of text of a literal. */
public class NodeLiteralPart extends Node {
	private final String text;

	/**
	 * A part holds only its text and has no children of its own.
	 */
	public NodeLiteralPart(String text) { this.text = text; }

	public String getText() { return text; }
}
