package MITI.code.analyzer;

import MITI.code.astree.Node;

/** The reader the Spark import registers for the decorators of functions ("@udf" over "def f"); nothing reads them, so it keeps none. */
public class DecoratorReader implements NamespaceReader {
	/**
	 * Both arguments are ignored, whatever they hold.
	 */
	@Override
	public void registerNamespaceItem(String line, Node astree) {
	}
}
