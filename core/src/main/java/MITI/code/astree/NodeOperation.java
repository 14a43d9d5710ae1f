package MITI.code.astree;

import java.util.List;

/**
 * A call of a named operation: its only child is the literal of the name, the argument nodes are
 * kept apart.
 */
public class NodeOperation extends Node {
	private final List<Node> arguments;

	public NodeOperation(String name, List<Node> arguments) {
		addChild(new NodeLiteral(null, name));
		// Arguments aren't children, so a walk over children, such as the scanner's, doesn't reach
		// them.
		this.arguments = arguments;
	}

	public String getName() { return ((NodeLiteral) getChild(0)).getText(); }

	public List<Node> getArguments() { return arguments; }
}
