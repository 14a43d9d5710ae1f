package MITI.code.analyzer;

import MITI.code.astree.Node;

/** Collects the items a compilation entry declares, while its tree is scanned. */
public interface NamespaceReader {
	/**
	 * Called once per statement, with line set to the entry's namespace.
	 */
	void registerNamespaceItem(String line, Node astree);

	/**
	 * Called once, before any statement.
	 */
	default void registerEntryNode(Node parserResult) {
	}
}
