package MITI.code.analyzer;

import MITI.code.astree.Node;

import java.util.HashMap;
import java.util.Map;

/** Syntax trees of the modules already loaded, by namespace, shared by compilation entries. */
public class BootstrapModuleLoaderCache {
	/**
	 * One tree per namespace; putting a namespace again replaces its earlier tree.
	 */
	private final Map<String, Node> modules = new HashMap<>();

	public Node get(String namespace) { return modules.get(namespace); }

	public void put(String namespace, Node astree) { modules.put(namespace, astree); }
}
