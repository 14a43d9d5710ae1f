/*
 * Interprets Power Query expressions by overriding the hooks of CodeInterpreter. interpretOperator
 * receives an operator, its parent atom and its parameter atoms, and returns either a new atom,
 * often carrying MIR objects as attachments, or the parent itself when nothing applies. Record and
 * list literals become Sequence atoms. Member access and row lookups resolve columns or add
 * navigation parameters to a Power Query data source found on the parent. A table type yields a
 * class type, and other binary operators build a textual operation.
 */
package MITI.bridges.MicrosoftSqlServerAs.Import;

import MITI.code.analyzer.CodeInterpreter;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.ExecutionAtomType;
import MITI.code.analyzer.Sequence;
import MITI.powerquery.parser.ColumnSelection;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryDataSource;
import MITI.powerquery.parser.RowSelection;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRPromptAnswer;
import MITI.sdk.MIRTypeValue;
import MITI.util.StringUtil;

import java.util.List;
import java.util.stream.Collectors;

public class MInterpreter extends CodeInterpreter {
	public MInterpreter(MIRClassifier mirClassifier) {
		// A null classifier skips the folder setup; the returned folder is discarded, so only its
		// creation as a side effect matters.
		if (mirClassifier != null) {
			// Makes sure the steps folder exists in the classifier's namespace
			TabularModelUtil.getStepFolder(mirClassifier.getNamespace());
		}
	}

	@Override
	protected boolean isCondition(String operator, ExecutionAtom parent) {
		// Only the [] operator counts as a condition; every other operator gives false.
		return "[]".equals(operator);
	}

	@Override
	protected ExecutionAtom interpretFunctionParameter(ExecutionAtom parm) {
		return null;
	}

	@Override
	protected String inerpretBuiltinType(ExecutionAtomType type) {
		return type.toString();
	}

	@Override
	protected ExecutionAtom interpretOperator(String operator, ExecutionAtom parent, List<ExecutionAtom> parms) {
		ExecutionAtom result = null;
		// With no parent, [] builds a record literal; with a parent, it is a field access on that
		// parent.
		if ("[]".equals(operator)) {
			if (parent == null) {
// Construct the value as list of all member names
				List<String> names = parms.stream().map(p -> p.getName()).collect(Collectors.toList());
				// For members a and b the sequence is named [a,b] and typed RECORD.
				Sequence sequence = new Sequence("[" + StringUtil.join(names, ",") + "]");
				sequence.setOriginalType("RECORD");
				for (ExecutionAtom parm : parms) {
					sequence.addValue(parm);

// Remove attachments from the parameter if it has no operation;
//		a named parameter without operation gets a type value attached
					String name = parm.getName();
					String operation = parm.getOperation();
					// The two tests differ: an empty operation clears attachments but adds no
					// MIRTypeValue, while a named member whose operation is null ends up with
					// exactly one type value attachment.
					if (operation == null || operation.isEmpty()) parm.clearAttachments();
					if (name != null && !name.isEmpty() && operation == null) {
						MIRObject obj = new MIRTypeValue();
						obj.setName(name);
						parm.addAttachment(obj);
					}
				}
				result = sequence;
			} else {
				// Field access needs attachments on the parent. The step, the data source and the
				// table are tried in that order, each only with exactly one field name, so a step
				// attachment shadows a table attachment.
				if (!parent.getAttachments().isEmpty()) {
					MIRDataSet parentStep = MUtil.getStepAttachment(parent);
					MIRDimension table = MUtil.getTableAttachment(parent);
					PowerQueryDataSource source = MUtil.getPowerQueryDataSource(parent);
					if (parentStep != null && parms.size() == 1) {
						// If the previous step has no such column, result stays null and the
						// parent is returned at the end.
						MIRFeature feature = Util.getPreviousStepColumn(parentStep, parms.get(0).getName(), true);
						if (feature != null) {
							result = new ExecutionAtom(operator);
							result.addAttachment(feature);
						}
					} else if (source != null && parms.size() == 1) {
						String prm = parms.get(0).getName();
						// Records the column choice on the source but leaves result null, so the
						// parent atom carrying the source is returned.
						source.addNavigationParameter(new ColumnSelection(prm));
					} else if (table != null && parms.size() == 1) {
						MIRFeature feature = table.getFeature(parms.get(0).getName());
						if (feature != null) {
							result = new ExecutionAtom(operator);
							result.addAttachment(feature);
						}
					} 
				}
			}
		} else if ("{}".equals(operator)) {
// Construct sequence of all members
			if (parent == null) {
				// Without a parent, {} is a list literal: a LIST sequence holding the members in
				// order, named by the operator itself rather than by member names.
				Sequence sequence = new Sequence(operator);
				sequence.setOriginalType("LIST");
				for (ExecutionAtom parm : parms) {
					sequence.addValue(parm);
				}
				result = sequence;
			} else {
				// With a parent, {} is a row lookup: its single parameter must be a Sequence whose
				// members give a column name and a criterion.
				if (parms.size() == 1) {
					ExecutionAtom parent1 = parms.get(0);
					if (parent1 instanceof Sequence) {
						PowerQueryDataSource source = MUtil.getPowerQueryDataSource(parent);
						if (source != null) {
							RowSelection selection = new RowSelection();
							Sequence seq = (Sequence) parent1;
							for (ExecutionAtom parm : (List<ExecutionAtom>) (List) seq.getValues()) {
								String colName = parm.getName();
								String criteria = parm.getValue();
								// A member with no literal value falls back to the name of an
								// attached prompt answer; with neither, a null criterion is still
								// recorded.
								if (criteria == null) {
									MIRPromptAnswer answer = MUtil.getPromptAnswerAttachment(parm);
									if (answer != null) criteria = answer.getName();
								}
								selection.addColumnCriteria(colName, criteria);
							}
							// result stays null here too, so the parent is returned.
							source.addNavigationParameter(selection);
						}
					}
				}
			}
		} else {
			if ("type".equals(operator)) {
				if (parms.size() > 1) {
					ExecutionAtom typeName = parms.get(0);
					ExecutionAtom typeMembers = parms.get(1);
					// Only a table type with a Sequence of members is handled; any other type
					// expression falls back to the parent.
					if ("table".equals(typeName.getValue()) && typeMembers instanceof Sequence) {
						List<ExecutionAtom> members = (List<ExecutionAtom>) (List) ((Sequence) typeMembers).getValues();
						MIRClass tableClass = new MIRClass();
						MIRClassType tableType = new MIRClassType();
						tableType.addAssociatedClass(tableClass);

						for (ExecutionAtom mem : members) {
							MIRAttribute attr = new MIRAttribute();
							attr.setName(mem.getName());
							tableClass.addFeatureUniqueName(attr);
							// The position is read from the feature count after the add, so
							// members are numbered in order as the class grows.
							attr.setPosition((short)tableClass.getFeatureCount());
						}

						result = new ExecutionAtom(operator);
						result.addAttachment(tableType);
					}
				}
			} else {
				if (parms.size() == 2) {
					ExecutionAtom op1 = parms.get(0);
					ExecutionAtom op2 = parms.get(1);
					// = merges both operands into the result and strips their attachments; every
					// other operator starts from a fresh unnamed atom.
					if (operator.equals("=")) {
						result = ExecutionAtom.merge(op1, op2);
						result.clearAttachments();
					} else result = new ExecutionAtom("");
	
					if (op1 != null && op2 != null) {
						String s1 = toString(op1);
						String s2 = toString(op2);
						String op = null;
						// & is concatenation and is written without parentheses, e.g. a&b. The
						// result is typed STRING if either operand was.
						if (operator.equals("&")) {
							op = s1 + operator + s2;
							if (ExecutionAtomType.STRING.getName().equals(op1.getOriginalType()) ||
								ExecutionAtomType.STRING.getName().equals(op2.getOriginalType()	)) {
								result.setOriginalType(ExecutionAtomType.STRING.getName());
							}
						} else if (operator.equals("=")) {
							// For a string right operand, keep its operation as the value unless
							// the merge already supplied one; e.g. operands x and y give operation
							// (x=y).
							if (ExecutionAtomType.STRING.getName().equals(op2.getOriginalType()) && result.getValue() == null) {
								result.setValue(op2.getOperation());
							}
							op = "(" + s1 + operator + s2 + ")";
						} else {
							// Other binary operators are parenthesised, e.g. + on x and y gives
							// (x+y).
							op = "(" + s1 + operator + s2 + ")";
						}
						result.setOperation(op);
					}
				}
			}
		}

		// Unhandled operators, other parameter counts and failed lookups all return the parent,
		// which may be null.
		if (result == null) result = parent;
		return result;
	}

	/**
	 * Renders an atom as expression text: a non-empty operation wins, then a value, then the name.
	 */
	public static String toString(ExecutionAtom atom) {
		String result;
		if (atom.getOperation() != null && !atom.getOperation().isEmpty()) result = atom.getOperation();
		else if (atom.getValue() != null && (atom.getType() == ExecutionAtomType.STRING || !atom.getValue().isEmpty())) {
			if (atom.getType() == ExecutionAtomType.STRING) result = "\"" + atom.getValue() + "\"";
			else result = atom.getValue();
		} else result = atom.getName();
		return result;
	}
}
