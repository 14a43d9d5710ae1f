package MITI.code.analyzer;

import java.util.List;

/** A call made on an atom: the method name and the bound arguments. */
public class Function extends ExecutionAtom {
	private final String name;
	private final List<ExecutionAtom> parameters;

	public Function(String name, List<ExecutionAtom> parameters) {
		super(name);
		this.name = name;
		// The list passed in is kept, not copied.
		this.parameters = parameters;
	}

	/**
	 * Returns the method name passed in.
	 */
	public String getName() {
		return name;
	}

	public List<ExecutionAtom> getParameters() {
		return parameters;
	}
}
