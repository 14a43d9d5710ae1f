package MITI.code.astree;

import MITI.code.analyzer.ExecutionAtomType;

/**
 * A literal (string, number, logical, null), an identifier (looked up when executed) or a name
 * (a field or member name, taken as it is); its text is in its NodeLiteralPart children.
 */
public class NodeLiteral extends Node {
	private final ExecutionAtomType type;

	/**
	 * type is null for the name literal of an operation.
	 */
	public NodeLiteral(ExecutionAtomType type, String text) {
		this.type = type;
		// The text is always the first child, and getText reads only that one.
		addChild(new NodeLiteralPart(text));
	}

	public ExecutionAtomType getType() { return type; }

	public String getText() { return ((NodeLiteralPart) getChild(0)).getText(); }
}
