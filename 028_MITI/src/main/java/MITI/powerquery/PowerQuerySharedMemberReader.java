/*
 * Collects the names of shared members declared in a Power Query section so that they can be known
 * before the script is executed. For each class-definition statement whose first child is a
 * compound named "section" (any case), it looks at every "=" child; when that assignment's first
 * child is an operation with exactly one literal argument and a literal child reading
 * SECTION_ENTITY, the argument text is recorded. registerEntryNode does nothing, and
 * getSharedMembers hands back the collected list.
 */
package MITI.powerquery;

import MITI.code.analyzer.NamespaceReader;
import MITI.code.astree.Node;
import MITI.code.astree.NodeCompound;
import MITI.code.astree.NodeLiteral;
import MITI.code.astree.NodeLiteralPart;
import MITI.code.astree.NodeOperation;
import MITI.code.astree.NodeOperator;
import MITI.code.astree.NodeStatement;
import MITI.code.astree.NodeStatementTypes;

import java.util.LinkedList;
import java.util.List;

/**
 * Power Query shared member analyzer. Reads all shared members / functions 
 * defined in a PowerQuery section from global analyzer steps 
 * (e.g. <code>X = (parameter1 as text) => ...;</code>)
 */
public class PowerQuerySharedMemberReader implements NamespaceReader {
	/**
	 * Kept in registration order; duplicates are not filtered.
	 */
	private List<String> sharedMembers;

	/**
	 * Creates a <code>PowerQuerySharedMemberReader</code>.
	 */
	public PowerQuerySharedMemberReader() {
		this.sharedMembers = new LinkedList<>();
	}
	
	@Override
	public void registerNamespaceItem(String line, Node astree) {
		if (astree instanceof NodeStatement && ((NodeStatement)astree).getType() == NodeStatementTypes.CLASS_DEF) {
			// The first child is cast to NodeCompound without a check, so any other node type
			// there raises ClassCastException.
			NodeCompound section = (NodeCompound)astree.getChild(0);
			
			if ("section".equalsIgnoreCase(section.getName())) {
	
				for (Node sectionChild: section.getChildren()) {
					// Ignore non functions
					if (sectionChild instanceof NodeOperator && "=".equals(((NodeOperator)sectionChild).getOperator())) {
						String structName = null;
						String functionName = null;
						
						Node value = sectionChild.getChild(0);
						if (value instanceof NodeOperation) {
							List<?> argList = ((NodeOperation)value).getArguments();
							if (argList.size() == 1) {
								Node requirePart = (Node)argList.get(0);
								if (requirePart instanceof NodeLiteral) {
									functionName = ((NodeLiteralPart)requirePart.getChild(0)).getText();
								}
							}
							
							// Each literal child overwrites structName, so only the last literal
							// counts.
							for (Node part: value.getChildren()) {
								if (part instanceof NodeLiteral) {
									structName = ((NodeLiteralPart)part.getChild(0)).getText();
								}
							}
							
						}
						
						Node anonProc = sectionChild.getChild(1);
						if (anonProc instanceof NodeStatement) {
						}
						
						if (functionName != null && "SECTION_ENTITY".equals(structName)) {
							this.sharedMembers.add(functionName);
						}
					}
				}
			}
		}
	}
	
	@Override
	public void registerEntryNode(Node parserResult) {
	}
	
	/**
	 * Returns all shared members that were registered during analysis.
	 * @return <code>List</code> of <code>String</code>s
	 */
	public List<String> getSharedMembers() {
		// The internal list itself is returned, so changes by the caller affect this reader.
		return this.sharedMembers;
	}
}
