package MITI.code.analyzer;

import java.util.ArrayList;
import java.util.List;

/**
 * A list or record value: its members in order, and for a conditional value the condition that
 * chooses among them.
 */
public class Sequence extends ExecutionAtom {
	private List<ExecutionAtom> values = new ArrayList<>();
	private ExecutionAtom condition;

	public Sequence(String name) { super(name); }

	/**
	 * The live list, in the order values were added.
	 */
	public List<ExecutionAtom> getValues() { return values; }
	public int getValueCount() { return values.size(); }
	public void addValue(ExecutionAtom value) { values.add(value); }
	public ExecutionAtom getCondition() { return condition; }
	public void setCondition(ExecutionAtom condition) { this.condition = condition; }

	@Override
	protected ExecutionAtom copy() {
		Sequence sequence = new Sequence(getName());
		copyTo(sequence);
		// A new list, so values added to the copy stay out of the original; the members and the
		// condition are shared.
		sequence.values = new ArrayList<>(values);
		sequence.condition = condition;
		return sequence;
	}
}
