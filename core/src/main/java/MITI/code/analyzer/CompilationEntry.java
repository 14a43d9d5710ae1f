package MITI.code.analyzer;

import MITI.MIRException;
import MITI.code.FunctionParameters;
import MITI.code.astree.Node;

import java.io.File;
import java.util.Set;

/** One unit of code (a namespace and its syntax tree) to execute with an analyzer. */
public class CompilationEntry {
	private final String namespace;
	private final Node astree;
	private final File tempDir;
	/** Set when a scanner has read the entry for its namespace's members: that pre-pass executes nothing, the code runs on a new entry once they are registered. */
	boolean scanned;

	public CompilationEntry(String namespace, Node astree, File tempDir, BootstrapModuleLoaderCache cache) {
		this.namespace = namespace;
		this.astree = astree;
		this.tempDir = tempDir;
		// Creating an entry registers its tree in the cache, replacing any tree held under the
		// same namespace.
		cache.put(namespace, astree);
	}

	public String getNamespace() { return namespace; }
	public File getTempDir() { return tempDir; }

	public void execute(ExecutionTreeAnalyzer analyzer, Set<FunctionParameters> parameters) throws MIRException {
		if (!scanned) analyzer.execute(astree);
	}
}
