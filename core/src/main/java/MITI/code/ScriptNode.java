package MITI.code;

import MITI.code.astree.Node;

/** A node of a parsed script: its kind (name, str, num, attr, call, kwarg, index, list, op, assign, import, def, block), its text, its source. */
public class ScriptNode extends Node {
	private final String kind;
	private final String text;
	/**
	 * Null until the reader sets it after parsing.
	 */
	private String source;

	/**
	 * Children keep the given order. getChild casts, so every child must be a ScriptNode.
	 */
	public ScriptNode(String kind, String text, Node... children) {
		this.kind = kind;
		this.text = text;
		for (Node c : children) {
			addChild(c);
		}
	}

	public String getKind() {
		return kind;
	}

	public String getText() {
		return text;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	@Override
	public ScriptNode getChild(int index) {
		return (ScriptNode) super.getChild(index);
	}
}
