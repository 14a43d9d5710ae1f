package MITI.code.analyzer;

import MITI.sdk.MIRObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A value met while executing a syntax tree: its name, literal value, the operation text that
 * produced it, its kind, and the model objects attached to it (tables, steps, columns, ...).
 */
public class ExecutionAtom {
	private String name;
	private String value;
	private String operation;
	private String originalType;
	private ExecutionAtomType type;
	private List<MIRObject> attachments = new ArrayList<>();

	/**
	 * All other fields start null and the attachments empty.
	 */
	public ExecutionAtom(String name) { this.name = name; }

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }
	public String getOperation() { return operation; }
	public void setOperation(String operation) { this.operation = operation; }
	public String getOriginalType() { return originalType; }
	public void setOriginalType(String originalType) { this.originalType = originalType; }
	public ExecutionAtomType getType() { return type; }
	public void setType(ExecutionAtomType type) { this.type = type; }

	/**
	 * The live list; adding through it bypasses the null and duplicate checks of addAttachment.
	 */
	public List<MIRObject> getAttachments() { return attachments; }

	public void addAttachment(MIRObject attachment) {
		// Null and equal duplicates are ignored, so attachments keep first-seen order without
		// repeats.
		if (attachment != null && !attachments.contains(attachment)) attachments.add(attachment);
	}

	public void clearAttachments() { attachments.clear(); }
	public int getAttachmentsCount() { return attachments.size(); }
	/** The calls made on this atom so far, in order, each named "$" and the method name. */
	private final List<Function> operationCalls = new ArrayList<>();
	public List<Function> getOperationCalls() { return operationCalls; }
	public void addOperationCall(Function call) { operationCalls.add(call); }

	/** A copy holding the same values and attachments (the attached objects are shared). */
	protected ExecutionAtom copy() {
		ExecutionAtom atom = new ExecutionAtom(name);
		copyTo(atom);
		return atom;
	}

	/**
	 * The copy gets its own attachment list, so adding to it leaves this atom unchanged. Operation
	 * calls are not copied; the copy starts with none.
	 */
	protected void copyTo(ExecutionAtom atom) {
		atom.name = name;
		atom.value = value;
		atom.operation = operation;
		atom.originalType = originalType;
		atom.type = type;
		atom.attachments = new ArrayList<>(attachments);
	}

	/**
	 * A new atom with the content of second, named after first when first has a name; what second
	 * lacks (value, operation, types) and first's attachments are taken from first.
	 */
	public static ExecutionAtom merge(ExecutionAtom first, ExecutionAtom second) {
		// When one side is null the other is returned itself, not a copy. Both null gives null.
		if (second == null) return first;
		if (first == null) return second;
		ExecutionAtom result = second.copy();
		// An empty name counts as no name.
		if (first.name != null && !first.name.isEmpty()) result.name = first.name;
		if (result.value == null) result.value = first.value;
		if (result.operation == null) result.operation = first.operation;
		if (result.originalType == null) result.originalType = first.originalType;
		if (result.type == null) result.type = first.type;
		// First's attachments follow second's, duplicates skipped.
		for (MIRObject attachment : first.attachments) result.addAttachment(attachment);
		return result;
	}

	@Override
	public String toString() {
		// Prefers the operation, then the value, then the name; null when all three are null.
		return operation != null ? operation : value != null ? value : name;
	}
}
