package MITI.code.analyzer;

import MITI.code.ScriptNode;
import MITI.code.astree.Node;

import java.util.HashMap;
import java.util.Map;

/** Collects the decorators of the functions defined in the scripts ("@udf" over "def f"). */
public class DecoratorReader implements NamespaceReader {
	private final Map<String, String> decorators = new HashMap<>();

	@Override
	public void registerNamespaceItem(String line, Node astree) {
		if (astree instanceof ScriptNode && "def".equals(((ScriptNode) astree).getKind()) && astree.getChild(0) != null) {
			decorators.put(((ScriptNode) astree).getText(), ((ScriptNode) astree.getChild(0)).getText());
		}
	}

	@Override
	public void registerEntryNode(Node parserResult) {
	}

	/** The decorator of the function, or null. */
	public String getDecorator(String function) {
		return decorators.get(function);
	}
}
