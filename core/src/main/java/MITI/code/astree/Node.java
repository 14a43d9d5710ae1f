package MITI.code.astree;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the abstract syntax tree built by a code parser; it holds its child nodes in order.
 */
public class Node {
	private final List<Node> children = new ArrayList<>();

	public Node addChild(Node child) {
		children.add(child);
		return this;
	}

	public Node getChild(int index) {
		// An index past the end gives null rather than throwing; a negative index still throws.
		return index < children.size() ? children.get(index) : null;
	}

	/**
	 * The live list; changes made to it change the tree.
	 */
	public List<Node> getChildren() {
		return children;
	}
}
