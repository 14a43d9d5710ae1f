package MITI.code.astree;

/** A named block of children, such as a section or a let expression. */
public class NodeCompound extends Node {
	private final String name;

	/**
	 * Only the name "let" is executed specially; other compounds run child by child.
	 */
	public NodeCompound(String name) { this.name = name; }

	public String getName() { return name; }
}
