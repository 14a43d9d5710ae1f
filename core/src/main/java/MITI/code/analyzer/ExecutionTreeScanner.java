/*
 * Walks a syntax tree depth-first, parent before children, and gives every NodeStatement at any
 * depth to each registered reader, tagged with the entry's namespace. The visited set comes from
 * the caller, so scanners sharing one set scan each namespace only once.
 */
package MITI.code.analyzer;

import MITI.code.astree.Node;
import MITI.code.astree.NodeStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Walks a syntax tree without executing it, giving every statement to the namespace readers.
 */
public class ExecutionTreeScanner {
	private final CompilationEntry entry;
	private final Set<String> visited;
	private final List<NamespaceReader> readers = new ArrayList<>();

	public ExecutionTreeScanner(CompilationEntry entry, Set<String> visited) {
		this.entry = entry;
		this.visited = visited;
	}

	public void addNamespaceReader(NamespaceReader reader) { readers.add(reader); }

	public void analyze(Node astree) {
		// Set before the visited check, so an entry whose namespace was already scanned is still
		// marked scanned.
		entry.scanned = true;
		if (!visited.add(entry.getNamespace())) return;
		for (NamespaceReader reader : readers) reader.registerEntryNode(astree);
		scan(astree);
	}

	private void scan(Node node) {
		if (node == null) return;
		if (node instanceof NodeStatement) {
			for (NamespaceReader reader : readers) reader.registerNamespaceItem(entry.getNamespace(), node);
		}
		for (Node child : node.getChildren()) scan(child);
	}
}
