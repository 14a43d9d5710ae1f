package MITI.code.analyzer;

/** A named argument: the parameter (left) and the value passed for it (right). */
public class Pair extends ExecutionAtom {
	private final ExecutionAtom left;
	private final ExecutionAtom right;

	public Pair(ExecutionAtom left, ExecutionAtom right) {
		// Named after the left atom; call() puts the argument's index there.
		super(left.getName());
		this.left = left;
		this.right = right;
	}

	public ExecutionAtom getLeft() { return left; }
	public ExecutionAtom getRight() { return right; }
}
