/*
 * Works out, for one parsed statement node, which element nodes it reads from and which output
 * columns it produces, and uses that to resolve names. computeOutputFeatures fills an ordered
 * output list once, choosing by statement type which delimiter, query, element or nested statement
 * nodes to read, and merging the outputs of child statements either by position or by name.
 * qualifyClassifier and the qualifyFeature methods match name parts against the recorded
 * classifiers and outputs, and record each match as a referenced element on the name part.
 * propagate and the propagateFeatures overloads push a child's outputs and its hasCondition flag
 * up to the parent decor, or build generated feature nodes in a where list that are linked to
 * their sources. Other nodes' decors are reached through the shared MIRDecors, and child output
 * lists are read as they stand, so a child's outputs must already be computed for anything to
 * merge.
 */
package MITI.expression.analyzer.decoration;

import MITI.expression.analyzer.engine.MIRParserOptions;
import MITI.sdk.MIRBranchingNode;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDelimiterNode;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRObject;
import MITI.sdk.MIROperationNode;
import MITI.sdk.MIROperatorNode;
import MITI.sdk.MIRQueryNode;
import MITI.sdk.MIRStatementNode;
import MITI.sdk.MIRStoredProcedure;
import MITI.sdk.MIRSynonym;
import MITI.sdk.MIRType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.Stack;

public class MIRStatementDecor {
	/**
	 * Shared registry that maps expression nodes to their decors; it is how this decor reaches
	 * parent, child and referenced statement decors.
	 */
	private MIRDecors decors = null;
	private MIRStatementNode statement = null;
	/**
	 * Filled by addElementNode with nodes of destination type 23, 66, 75 or 209; searched by
	 * qualifyClassifier, qualifyFeature and buildQualifierList.
	 */
	private ArrayList<MIRElementNode> classifiers = new ArrayList<MIRElementNode>();
	/**
	 * Filled by addElementNode with nodes of destination type 77 only.
	 */
	private ArrayList<MIRElementNode> features = new ArrayList<MIRElementNode>();
	/**
	 * Order matters: processStatementNode and the propagateFeatures overloads pair outputs with
	 * other lists by index.
	 */
	private ArrayList<MIRStatementOutput> outputFeatures = new ArrayList<MIRStatementOutput>();
	/**
	 * Nodes created by buildFeatureNode or inherited from child statements; hasStar does not count
	 * an output as a star when its first feature is in this list.
	 */
	ArrayList<MIRElementNode> generatedFeatures = new ArrayList<MIRElementNode>();
	/**
	 * OR-ed into the parent decor by propagate; when set on a type 1 statement, qualifyClassifier
	 * also asks the parent decor.
	 */
	boolean hasCondition;

	/**
	 * Collects the statement decor that owns each feature of every output; the LinkedHashSet drops
	 * duplicates but keeps first-seen order.
	 */
	Set<MIRStatementDecor> getOutputStatementDecors() {
		Set<MIRStatementDecor> result = new LinkedHashSet<MIRStatementDecor>();
		for (MIRStatementOutput o : outputFeatures) {
			for (MIRExpressionNode n : o.features) {
				result.add(decors.getDecor(n).getStatementDecor());
			}
		}
		return result;
	}
	
	/**
	 * Stores the registry and node only; no outputs are computed until computeOutputFeatures runs.
	 */
	public MIRStatementDecor(MIRDecors decors, MIRStatementNode statement) {
		this.decors = decors;
		this.statement = statement;
	}
	
	public int getStatementType() {
		return statement.getStatementType();
	}

	ArrayList<MIRElementNode> getClassifiers() {
		return classifiers;
	}
	
	/**
	 * A null node is ignored, and nodes of any destination type not listed below are dropped
	 * without being recorded.
	 */
	public void addElementNode(MIRElementNode elementNode) {
		if (elementNode == null) return;
		switch (elementNode.getDestinationElementType()) {
			case 23 :
			case 66 :
			case 75 :
			case 209 :
				classifiers.add(elementNode);
				break;
			case 77 :
				features.add(elementNode);
				break;
		}
	}

	/**
	 * Appends without checking for duplicates, and afterwards the guard in computeOutputFeatures
	 * sees a non-empty list and skips computing.
	 */
	public void addOutputElementNode(MIRElementNode elementNode) {
		MIRStatementOutput output = new MIRStatementOutput(elementNode);
		outputFeatures.add(output);
	}
	
	/**
	 * A type 4 statement whose first referenced node is itself a statement is resolved through
	 * that statement's decor, so a chain of type 4 statements ends at the first one that is not of
	 * that form.
	 */
	public MIRStatementNode getOutputStatement() {
		if (statement.getStatementType() == 4) {
			MIRExpressionNode node = statement.getReferencedExpressionNodes().first();
			if (node != null && node.getElementType() == 134) {
				return decors.getDecor(node).getStatementDecor().getOutputStatement();
			}
		}
		return statement;
	}
	
	/**
	 * Runs the type-specific extraction once; an empty result leaves the guard open, so the switch
	 * runs again on the next call.
	 */
	public void  computeOutputFeatures(boolean inUnion){
		if (!outputFeatures.isEmpty()) return;
		
		switch (statement.getStatementType()) {
			// Prefers the FOR list and falls back to the SELECT list only when no FOR node exists.
			case 1:{
				MIRDelimiterNode node = (MIRDelimiterNode)statement.getExpressionNode("FOR");
				if (node != null) {
					processDelimiterNode(node);
				}
				else {
					node = (MIRDelimiterNode)statement.getExpressionNode("SELECT");
					processDelimiterNode(node);
				}
				break;
			}
			// Both operands of the first node are merged positionally, so the left operand's
			// outputs set the columns and the right operand's outputs are added into the same
			// positions.
			case 6:{
				MIROperatorNode node = (MIROperatorNode)statement.getExpressionNodeByPosition().get(0);
				MIRExpressionNode left = node.getLeftExpressionNode();
				if(left.getElementType() == 134) {
					processStatementNode((MIRStatementNode)left);
				}
				MIRExpressionNode right = node.getRightExpressionNode();
				if(right.getElementType() == 134) {
					processStatementNode((MIRStatementNode)right);
				}
				break;
			}
			// Both the TABLE, VIEW or RECORD list at the second position and the RETURN list can
			// contribute; their outputs are appended in that order.
			case 5:
			case 36:{
				if (statement.getExpressionNodeCount() > 1) {
					MIRExpressionNode node = (MIRExpressionNode)statement.getExpressionNodeByPosition().get(1);
					if (node instanceof MIRDelimiterNode &&
							(node.getName().equals("TABLE") || node.getName().equals("VIEW") || node.getName().equals("RECORD"))) {
						processDelimiterNode((MIRDelimiterNode)node);
					}
				}
				MIRExpressionNode returnNode = statement.getExpressionNode("RETURN");
				if (returnNode != null) {
					processDelimiterNode((MIRDelimiterNode)returnNode);
				}
				break;
			}
			case 2:{
				MIRDelimiterNode node = (MIRDelimiterNode)statement.getExpressionNode("INTO");
				processDelimiterNode(node);
				break;
			}
			case 3:{
				MIRDelimiterNode node = (MIRDelimiterNode)statement.getExpressionNode("SET");
				processDelimiterNode(node);
				break;
			}
			// Types 9, 21 and 32 read their outputs from the last node, which is cast as a
			// delimiter.
			case 9:{
				MIRDelimiterNode node = (MIRDelimiterNode)statement.getExpressionNodeByPosition().get(statement.getExpressionNodeCount() - 1);
				processDelimiterNode(node);
				break;
			}
			// Outputs of a statement in the FROM list are copied first, leaving out any output
			// with a feature that an element name part already refers to; the IN list is then
			// appended after them.
			case 10 :{
				MIRDelimiterNode node = (MIRDelimiterNode)statement.getExpressionNode("FROM");
				MIRExpressionNode exp = (MIRExpressionNode)node.getExpressionNodeByPosition().get(0);
				if ( exp instanceof MIROperatorNode) {
					exp = ((MIROperatorNode)exp).getLeftExpressionNode();
				}
				if ( exp instanceof MIRStatementNode) {
					MIRStatementDecor decor = decors.getDecor(exp).getStatementDecor();
					for (int i = 0; i < decor.getOutputCount(); i++) {
						MIRStatementOutput oselected = decor.getOutput(i);
						boolean hasElernamepartref = false;
						for (MIRExpressionNode selectedexpr:oselected.features){
						
							if (selectedexpr.getReferencedByElementNamePartCount() > 0) {
								hasElernamepartref = true;
								break;
							}	
						}
						if (!hasElernamepartref)
							this.outputFeatures.add(new MIRStatementOutput(oselected));
					
					}
				}
				node = (MIRDelimiterNode)statement.getExpressionNode("IN");
				processDelimiterNode(node);
				break;
			}
			// Same copy of the FROM statement's outputs as type 10, followed by the SELECT list
			// and then the FOR list.
			case 28 :{
				MIRDelimiterNode node = (MIRDelimiterNode)statement.getExpressionNode("FROM");
				MIRExpressionNode exp = (MIRExpressionNode)node.getExpressionNodeByPosition().get(0);
				if ( exp instanceof MIROperatorNode) {
					exp = ((MIROperatorNode)exp).getLeftExpressionNode();
				}
				if ( exp instanceof MIRStatementNode) {
					MIRStatementDecor decor = decors.getDecor(exp).getStatementDecor();
					for (int i = 0; i < decor.getOutputCount(); i++) {
						MIRStatementOutput oselected = decor.getOutput(i);
						boolean hasElernamepartref = false;
						for (MIRExpressionNode selectedexpr:oselected.features){
						
							if (selectedexpr.getReferencedByElementNamePartCount() > 0) {
								hasElernamepartref = true;
								break;
							}	
						}
						if (!hasElernamepartref)
							this.outputFeatures.add(new MIRStatementOutput(oselected));
					
					}
				}
				node = (MIRDelimiterNode)statement.getExpressionNode("SELECT");
				processDelimiterNode(node);
				node = (MIRDelimiterNode)statement.getExpressionNode("FOR");
				processDelimiterNode(node);
				break;
			}
			// Every referenced expression node becomes its own output, in the set's order.
			case 4:{
				for (MIRExpressionNode node:statement.getReferencedExpressionNodes()) {
					MIRStatementOutput output = new MIRStatementOutput(node);
					outputFeatures.add(output);
				}
				break;
			}
			// The last node decides: a type 1 or type 6 statement is merged by position, an
			// element node is expanded, and an operator, operation or element type 104 node gives
			// outputs directly.
			case 14:{
				MIRExpressionNode returnExpression = (MIRExpressionNode)statement.getExpressionNodeByPosition().get(statement.getExpressionNodeCount()-1);
				if (returnExpression.getElementType() == 134 &&
						(((MIRStatementNode) returnExpression).getStatementType() == 1 ||
						((MIRStatementNode) returnExpression).getStatementType() == 6) ){
					processStatementNode((MIRStatementNode) returnExpression);
				} else
					if (returnExpression.getElementType() == 111) {
						processElementNode((MIRElementNode) returnExpression);
					} else
						if (returnExpression.getElementType() == 115 ||
								returnExpression.getElementType() == 104 ||
								returnExpression.getElementType() == 114) {
								// A table valued list yields its assigned elements, anything else one output feature
								if (returnExpression.getElementType() == 114 && "table".equals(returnExpression.getDataType())) {
									for (MIRExpressionNode en:((MIROperationNode)returnExpression).getExpressionNodes()) {
										if (en instanceof MIROperatorNode) {
											MIRExpressionNode right = ((MIROperatorNode)en).getRightExpressionNode();
											if (right  instanceof MIRElementNode)
												processElementNode((MIRElementNode) right);
										}
									}
								}
								else {
									MIRStatementOutput output = new MIRStatementOutput(returnExpression);
								outputFeatures.add(output);
								}
						}			
				break;
			}
			// Reads the third node unless it is named INTO; if it is named INTO, no outputs are
			// produced.
			case 17:{
				List<? extends MIRExpressionNode> nodes = statement.getExpressionNodeByPosition();
				if (!((MIRExpressionNode)nodes.get(2)).getName().equals("INTO")) {
					processDelimiterNode((MIRDelimiterNode)nodes.get(2));
				}
				break;
			}
			// Each child of the MERGE branching node holds a statement at its first position, and
			// these are merged by output name rather than by position.
			case 18: {
				MIRBranchingNode bnode = (MIRBranchingNode)statement.getExpressionNode("MERGE");
				List<? extends MIRExpressionNode> nodes = bnode.getExpressionNodeByPosition();
				for (MIRExpressionNode n:nodes) {
					bnode = (MIRBranchingNode)n;
					processStatementNodeByName((MIRStatementNode)bnode.getExpressionNodeByPosition().get(0));
				}
				break;
			}
			// Only operation and element nodes become outputs; every other kind of node at the top
			// level is skipped.
			case 20: {
				List<? extends MIRExpressionNode> nodes = statement.getExpressionNodeByPosition();
				for (MIRExpressionNode node:nodes) {
					if (node instanceof MIROperationNode || node instanceof MIRElementNode) {
						MIRStatementOutput output = new MIRStatementOutput(node);
						outputFeatures.add(output);
					}
				}
				break;
			}
			case 21: {
				MIRDelimiterNode node = (MIRDelimiterNode)statement.getExpressionNodeByPosition().get(statement.getExpressionNodeCount() - 1);
				processDelimiterNode(node);
				break;
			}
			case 32: {
				MIRDelimiterNode node = (MIRDelimiterNode)statement.getExpressionNodeByPosition().get(statement.getExpressionNodeCount() - 1);
				processDelimiterNode(node);
				break;
			}
			// Reads the second node only when there is more than one node.
			case 23: {
				if (statement.getExpressionNodeCount() > 1) {
					processDelimiterNode((MIRDelimiterNode)statement.getExpressionNodeByPosition().get(1));
				}
				break;
			}
			case 0:
			case 11: {
				// Statement type 0 only contributes outputs inside a union
				if (statement.getStatementType() == 0 && !inUnion) {
					break;
				}
				// An operator at the top level is replaced by its right operand; an operation
				// qualifies when it is table typed or its last name part already refers to
				// something.
				List<? extends MIRExpressionNode> expressions = statement.getExpressionNodeByPosition();
				for (MIRExpressionNode exp:expressions) {
					if (exp instanceof MIROperatorNode) {
						exp =((MIROperatorNode)exp).getRightExpressionNode();						
					}
					if (exp instanceof MIROperationNode && ("table".equals(exp.getDataType()) || MIRDecorUtil.getLastPart((MIROperationNode)exp).getReferencedElementCount()>0)) {
						List<? extends MIRExpressionNode> elements = ((MIROperationNode)exp).getExpressionNodeByPosition();
						for (MIRExpressionNode element:elements) {
							if (element instanceof MIROperatorNode && "=".equals(element.getName())) {
								MIRExpressionNode ii = ((MIROperatorNode)element).getLeftExpressionNode();
								// The left hand side of an assignment is an output only if it is data
								if (decors.getDecor(ii).isData())
									outputFeatures.add(new MIRStatementOutput(ii));
							}
							// Any other node is taken as a feature
							else
								outputFeatures.add(new MIRStatementOutput(element));
						}							
					}
				}
				break;
			}
			// Only a query at the first position is read; its select list supplies the outputs.
			case 34: {
				List<? extends MIRExpressionNode> nodes = statement.getExpressionNodeByPosition();
				if (nodes.get(0) instanceof MIRQueryNode) {
					processQueryNode((MIRQueryNode)nodes.get(0));
				}
				break;
			}
		}			
	}
	
	/**
	 * Resolves the classifier of a dotted reference. It first scans back from the end for the last
	 * part of source type 75, and returns null if that part is already linked. It then tries ever
	 * shorter prefixes against the classifiers. Example: for s.t.col with t of type 75, two parts
	 * are compared; a classifier named t matches one part, but s.t matches both and wins because
	 * it has more parts.
	 */
	public MIRElementNode qualifyClassifier(MIRElementNode reference, MIRVariables variables, boolean allowSingle) {
		int size;
		MIRElementNode bestMatch = null;
		List<? extends MIRElementNamePart> parts = reference.getElementNamePartByPosition();
		int idx = parts.size();
		while (idx > 0) {
			MIRElementNamePart part = parts.get(idx - 1);
			if (part.getSourceElementType() != 75) {
				idx--;
				continue;
			}
			if (part.getReferencedElementCount() > 0) return null;
			break;
		}
		// The suffix of the first size parts is compared with the suffix of each classifier's
		// name, up to the shorter of the two lengths; if no type 75 part was found, size starts at
		// zero and this loop is skipped.
		for (size = idx; size > 0; size--) {
			for (MIRElementNode e:classifiers) {
				// Skips classifiers that have no more parts than the current best, so the longest
				// matching name wins and on a tie the first one found is kept.
				if (bestMatch != null && bestMatch.getElementNamePartCount() >= e.getElementNamePartCount()) continue;
				List<? extends MIRElementNamePart> eParts = e.getElementNamePartByPosition();
				int eSize = eParts.size();
				int cmpSize = Math.min(size, eSize);
				int icmp;
				for (icmp = 0; icmp < cmpSize; icmp++) {
					MIRElementNamePart part = parts.get(size - 1 - icmp);
					MIRElementNamePart ePart = eParts.get(eSize - 1 - icmp);
					if (!variables.getOptions().compareNames(part.getName(), part.getQuoted(), ePart.getName(), ePart.getQuoted())) break;
				}
				if (icmp == cmpSize) {
					bestMatch = e;
				}
			}
			// A one-part name that matches no classifier is looked up as a variable; a variable
			// that resolves to the reference itself does not count.
			if (bestMatch == null && size == 1) {
				bestMatch = variables.get(parts.get(size - 1));
				if (bestMatch == reference) {
					bestMatch = null;
				}
			}
			// Only references of destination type 77 go on to try a shorter prefix; any other
			// reference stops after the first size it tries.
			if (bestMatch != null || reference.getDestinationElementType() != 77) {
				break;
			}
			// The parent is consulted for its side effects on the name parts; its return value is
			// not used here.
			if (bestMatch == null && hasCondition) {
				if (statement.getStatementType() == 1) {
					MIRStatementDecor parentDecor = getParent();
					if (parentDecor != null) {
						parentDecor.qualifyClassifier(reference, variables, allowSingle);
					}
				}
			}
		}
		// The matched part becomes type 75 and is linked to the match without duplicating the
		// link, and every part after it is marked type 77.
		if (bestMatch != null) {
			MIRElementNamePart part = parts.get(size - 1);
			part.setSourceElementType((short) 75);
			if (!part.containsReferencedElement(bestMatch)) {
				part.addReferencedElement(bestMatch);
			}
			for (int i = size; i < parts.size(); i++) {
				MIRElementNamePart remainingPart = parts.get(i);
				remainingPart.setSourceElementType((short) 77);
			}
		}
		else if ((allowSingle || statement.getExpression() != null) && classifiers.size() == 1) {
			bestMatch = classifiers.get(0);
		}
		return bestMatch;
	}
	
	/**
	 * Resolves the feature a name refers to. A one-part name in search mode is first looked up
	 * among this statement's outputs, and a match there links the part and returns that output's
	 * features. Otherwise the search covers the classifiers the name's classifier part is already
	 * linked to, or, failing that, every classifier of this statement.
	 */
	public List<MIRElement> qualifyFeature(MIRElementNode node, boolean searchOnly, MIRVariables variables, boolean collectReferences) {
		List<MIRElement> found = new LinkedList<MIRElement>();
		MIRElementNamePart lastPart = MIRDecorUtil.getFirstNotQualifiedPart(node);
		if (searchOnly && node.getElementNamePartCount() == 1) {
			computeOutputFeatures(false);
			MIRStatementOutput foundOutput = getOutput(lastPart.getName(), lastPart.getQuoted(), variables.getOptions());
			if (foundOutput != null) {
				foundOutput.qualifyFeature(lastPart);
				found.addAll(foundOutput.features);
				return found;
			}
		}
		// Nested outputs are followed instead of linked only when references are being collected
		// and the first unqualified part is not the last part.
		boolean expandNested = collectReferences && lastPart != MIRDecorUtil.getLastPart(node);
		MIRElementNamePart classifierPart = MIRDecorUtil.getClassifierPart(node);
		if (classifierPart != null && classifierPart.getReferencedElementCount() > 0) {
			for (MIRElement e:classifierPart.getReferencedElements()) {
				found.addAll(qualifyFeature(lastPart, e, variables.getOptions(), expandNested));
			}
			// Every other type 77 part of the name is also linked to everything that was found.
			if (!collectReferences) {
				List<? extends MIRElementNamePart> parts = node.getElementNamePartByPosition();
				for (MIRElementNamePart part:parts) {
					if (77 == part.getSourceElementType() && part != lastPart) {
						for (MIRElement e:found) {
							part.addReferencedElement(e);
						}
					}
				}
			}
		}
		else {
			for (MIRElementNode e:classifiers) {
				found.addAll(qualifyFeature(lastPart, e, variables.getOptions(), expandNested));
			}
			// Marks the part as type 77 only when some classifier supplied a match.
			if (!found.isEmpty()) {
				lastPart.setSourceElementType((short) 77);
			}
		}
		return found;
	}
	
	/**
	 * Chooses where the qualifier search starts: the left operand when the node is the right side
	 * of a '.' operator, the node's type 75 or else type 23 reference when it has destination type
	 * 77, and otherwise this whole statement with the search type switched to 144. Each call uses
	 * a fresh visited set.
	 */
	public <T extends MIRElement> void buildQualifierList(MIRElementNode node, Set<T> list, boolean bScope, boolean bFollowStatic) {
		if (node == null) return;
		short elementType = 75;
		MIRElement reference = null;
		if (node.getRightOfOperatorNode() != null && ".".equals(node.getRightOfOperatorNode().getName())) {
			reference = node.getRightOfOperatorNode().getLeftExpressionNode();			
		}
		else if (node.getDestinationElementType() == 77) {
			reference = MIRDecorUtil.getReference(node, (short) 75);
			if (reference == null) {
				reference = MIRDecorUtil.getReference(node, (short) 23);
			}
		}
		else {
			elementType = 144;
		}
		if (reference != null){
			buildQualifierList(elementType, reference, list, bScope, bFollowStatic, new HashSet<MIRElement>());
		}
		else {
			buildQualifierList(elementType, statement, list, bScope, bFollowStatic, new HashSet<MIRElement>());
		}
	}
	
	/**
	 * The caller's visited set guards re-entry on the node itself, but the search always starts
	 * from this statement and looks for type 144.
	 */
	public <T extends MIRElement> void buildQualifierList(MIROperationNode node, Set<T> list, HashSet<MIRElement> processedItems) {
		if (node == null) return;
		if (!processedItems.add(node)) return;
		buildQualifierList((short) 144, statement, list, false, false, processedItems);
	}
	
	/**
	 * Pushes this statement's results to its parent decor, choosing by both statement types what
	 * to pass on; nothing happens when the parent is not an expression node.
	 */
	public void propagate(boolean featuresOnly) {
		MIRStatementDecor parentDecor = getParent();
		if (parentDecor == null) return;
		switch (statement.getStatementType()) {
			case 0:
			case 7:
			case 14:
			case 19: {
				// Outputs are merged by position unless only features are wanted; the condition
				// flag is passed on only when this statement has outputs.
				if (parentDecor.getStatementType() == 0 ||
						parentDecor.getStatementType() == 19 ||
						parentDecor.getStatementType() == 7) {
					if (!featuresOnly) {
						parentDecor.processStatementNode(statement);
					}
					if (getOutputCount() > 0) {
						parentDecor.hasCondition |= hasCondition;
					}
				}
				break;
			}
			case 1:
			case 6:
			case 9:
			case 17: 
			case 34: {
				// Under a parent of type 1, 6, 2, 5 or 36 only the condition flag is passed on,
				// never the outputs.
				if (parentDecor.getStatementType() == 1 ||
						parentDecor.getStatementType() == 6 ||
						parentDecor.getStatementType() == 2 ||
						parentDecor.getStatementType() == 5 ||
						parentDecor.getStatementType() == 36) {
					parentDecor.hasCondition |= hasCondition;
				}
				else if (parentDecor.getStatementType() == 7 ||
						parentDecor.getStatementType() == 0 ||
						parentDecor.getStatementType() == 19 ||
						parentDecor.getStatementType() == 14) {
					if (getOutputCount() > 0) {
						parentDecor.hasCondition |= hasCondition;
						if (!featuresOnly) {
							// The flag is OR-ed first, so this child's own condition counts here.
							// A type 7 parent with outputs and no condition takes no more merges;
							// for example, once one branch has given it three outputs, a later
							// branch without a condition is not merged.
							if (parentDecor.hasCondition ||
								parentDecor.getStatementType() != 7 || 
								parentDecor.getOutputCount() == 0) {
								parentDecor.processStatementNode(statement);
							}
						}
					}
				}
				break;
			}
			case 10: {
				if (parentDecor.getStatementType() == 1) {
					parentDecor.hasCondition |= hasCondition;
				}
				break;
			}
		}
	}

	/**
	 * Returns null when the statement has no parent or its parent is not an expression node.
	 */
	MIRStatementDecor getParent() {
		MIRStatementDecor parentDecor = null;
		MIRObject parentObj = statement.getParent();
		if (parentObj != null && parentObj instanceof MIRExpressionNode) {
			parentDecor = decors.getDecor((MIRExpressionNode)parentObj).getStatementDecor();
		}
		return parentDecor;
	}
	
	public boolean propagateFeatures(MIRElementNode node, MIRDelimiterNode whereClause, MIRElementNode exclusion, boolean input) {
		return propagateFeaturesInternal(node, whereClause, exclusion, input, new HashSet<MIRExpressionNode>());
	}

	/**
	 * Follows the references of the node's last name part. A referenced element node of
	 * destination type 77 is linked from every node in the where list, other element nodes are
	 * followed recursively, and queries and statements go to their own overloads. The visited set
	 * stops cycles through element nodes.
	 */
	public boolean propagateFeaturesInternal(MIRElementNode node, MIRDelimiterNode whereClause, MIRElementNode exclusion, boolean input, Set<MIRExpressionNode> processedItems) {
		boolean result = false;
		if (node == null) return result;
		if (!processedItems.add(node)) return result;
		MIRElementNamePart lastPart = MIRDecorUtil.getLastPart(node);
		for(MIRElement i:lastPart.getReferencedElements()){
			if (i == null)
				continue;
			if (i.getElementType() == 111) {
				if (((MIRElementNode)i).getDestinationElementType() == 77) {
					for (MIRExpressionNode where:whereClause.getExpressionNodes()) {
						MIRDecorUtil.getLastPart((MIRElementNode)where).addReferencedElement(i);
						result = true;
					}
				}
				else {
					result |= propagateFeaturesInternal((MIRElementNode)i, whereClause, exclusion, input, processedItems);
				}
			}
			else if (i.getElementType() == 339) {
				result |= propagateFeatures((MIRQueryNode)i, whereClause, exclusion, input);
			}
			else if (i.getElementType() == 134) {
				result |= propagateFeatures((MIRStatementNode)i, whereClause, exclusion, input);
			}			
		}
		return result;
	}
	
	/**
	 * An empty where list gets one generated, unquoted feature node for each select item, linked
	 * to that item. For input with a non-empty where list, the items are paired with the where
	 * nodes by position, and pairing stops at the shorter list. Returns true whenever the query is
	 * not null.
	 */
	public boolean propagateFeatures(MIRQueryNode node, MIRDelimiterNode whereClause, MIRElementNode exclusion, boolean input) {
        if (node == null) return false;
        
        if (whereClause.getExpressionNodeCount() == 0) {
        	MIRDelimiterNode featureList = node.getFeatureDelimiterNode();
			for (MIRExpressionNode selected:featureList.getExpressionNodeByPosition()) {
        		MIRElementNode where = buildFeatureNode(whereClause, selected.getName(), false, exclusion);
                MIRDecorUtil.getLastPart(where).addReferencedElement(selected);
            }
        }
		else if (input) {
			Iterator<? extends MIRExpressionNode> itWhere = whereClause.getExpressionNodeByPosition().iterator();
			Iterator<? extends MIRExpressionNode> itSelected = node.getFeatureDelimiterNode().getExpressionNodeByPosition().iterator();
			while (itWhere.hasNext() && itSelected.hasNext()) {
				MIRExpressionNode where = itWhere.next();
				MIRExpressionNode selected = itSelected.next();
				MIRDecorUtil.getLastPart((MIRElementNode)where).addReferencedElement(selected);
			}
		}
        return true;
	}

	/**
	 * A type 4 node is replaced by the statement it resolves to, so the outputs read are those of
	 * the real source.
	 */
	public boolean propagateFeatures(MIRStatementNode node, MIRDelimiterNode whereClause, MIRElementNode exclusion, boolean input) {
        MIRStatementDecor statementDecor;
        if (node == null) return false;

        statementDecor = decors.getDecor(node).getStatementDecor();
        if (node.getStatementType() == 4) {
        	MIRStatementNode sNode = statementDecor.getOutputStatement();
        	if (sNode != node) {
        		node = sNode;
        		statementDecor = decors.getDecor(node).getStatementDecor();
        	}
        }
        
        // Walks up past every type 6 ancestor to reach the first ancestor of another type, which
        // may be null.
        MIRStatementDecor grandParentDecor = this;
        do {
        	grandParentDecor = grandParentDecor.getParent();
        }
        while (grandParentDecor != null && grandParentDecor.getStatementType() == 6);
        Set<MIRStatementOutput> qualifiedOutput = new LinkedHashSet<MIRStatementOutput>();
        if (whereClause.getExpressionNodeCount() == 0) {
        	for (MIRStatementOutput output:statementDecor.outputFeatures) {
        		// A star output is kept aside as a star unless that ancestor is type 1; every
        		// other output gets a feature node of its own name, with kind 2 for input and 3
        		// otherwise.
        		if (hasStar(output, statementDecor) && (grandParentDecor == null || grandParentDecor.getStatementType() != 1)) {
        			qualifiedOutput .add(output);
        		}
        		else {
        			MIRElementNode where = buildFeatureNode(whereClause, output.getName(), output.isQuoted(), exclusion);
        			where.setKind(input ? (byte) 2 : (byte) 3);
        			output.qualifyFeature(MIRDecorUtil.getLastPart(where));
        		}
        	}
        	// For a type 18 source, where nodes whose references are not all generated by that
        	// source are taken off this decor's generated list.
        	if (node.getStatementType() == 18) {
        		SortedSet<? extends MIRExpressionNode> whereNodes = whereClause.getExpressionNodes();
        		for (MIRExpressionNode whereNode:whereNodes) {
        			if (!statementDecor.generatedFeatures.containsAll(MIRDecorUtil.getLastPart((MIRElementNode)whereNode).getReferencedElements())) {
        				generatedFeatures.remove(whereNode);
        			}
        		}
        	}
        }
        MIRStatementDecor parentDecor = grandParentDecor != null ? grandParentDecor.getParent(): null;
        // Exactly one star output gets a "*" feature node, unless the statement two levels up is
        // type 4 or type 7. It is removed from the generated list so that hasStar still treats
        // outputs led by it as a star.
        if (whereClause.getExpressionNodeCount() == 0 &&
        	qualifiedOutput.size() == 1 &&
        	(parentDecor == null ||
        		(parentDecor != null && parentDecor.getStatementType() != 4 && 
        	 	 parentDecor.getStatementType() != 7))) {
        	MIRElementNode where = buildFeatureNode(whereClause, "*", false, exclusion);
        	generatedFeatures.remove(where);
			where.setKind(input ? (byte) 2 : (byte) 3);
        	for (MIRStatementOutput output:qualifiedOutput) {
        		output.qualifyFeature(MIRDecorUtil.getLastPart(where));
        	}
        }
		// Pairs outputs with where nodes by position; a star output is skipped without using up a
		// where node. For type 20 and type 4 sources the output does not advance, so every later
		// where node links to the same output. Example: outputs a and b with where nodes x and y
		// link both x and y to a.
		if (input && statementDecor.outputFeatures.size() > 0) {
			Iterator<MIRStatementOutput> itOutp = statementDecor.outputFeatures.iterator();
			MIRStatementOutput output = itOutp.next();
			Iterator<? extends MIRExpressionNode> itWhere = whereClause.getExpressionNodeByPosition().iterator();
			while (itWhere.hasNext()) {
				// Star outputs were already qualified above, skip them
				if (qualifiedOutput.contains(output)) {
					output = itOutp.hasNext() ? itOutp.next(): null;
					continue;
				}
				MIRExpressionNode where = itWhere.next();
				if (output != null && where instanceof MIRElementNode) {
					output.qualifyFeature(MIRDecorUtil.getLastPart((MIRElementNode)where));
				}
				if (node.getStatementType() == 20 || 
					node.getStatementType() == 4) {
					continue;
				}
				output = itOutp.hasNext() ? itOutp.next(): null;
			}
		}
        return true;
	}
	
	/**
	 * An empty where list gets one generated feature node per source expression, each named from
	 * its wrapping output and linked to that expression. For input, the nodes are then linked by
	 * index up to the shorter list, and where nodes that are not element nodes are skipped.
	 */
	public boolean propagateFeatures(MIRDelimiterNode node, MIRDelimiterNode whereClause, MIRElementNode exclusion, boolean input) {
        if (node == null || whereClause == null) return false;

        // If there are no features in the 'where' list then copy them
		if (whereClause.getExpressionNodeCount() == 0) {
        	for (MIRExpressionNode source:node.getExpressionNodeByPosition()) {
        		MIRStatementOutput output = new MIRStatementOutput(source);
        		MIRElementNode where = buildFeatureNode(whereClause, output.getName(), output.isQuoted(), exclusion);
            	where.setKind(input ? (byte) 2 : (byte) 3);
            	MIRElementNamePart part = MIRDecorUtil.getLastPart(where);
            	if (!part.containsReferencedElement(source)) {
            		part.addReferencedElement(source);
            	}
			}
        }
		if (input) {
			// Link the 'where' features to the source expressions by position
			int count = whereClause.getExpressionNodeCount();
			for (int i = 0; i < count; i++) {
				if (i >= node.getExpressionNodeCount()) break;
				MIRExpressionNode expr = whereClause.getExpressionNodeByPosition().get(i);
				if (expr instanceof MIRElementNode) {					
					MIRElementNamePart part = MIRDecorUtil.getLastPart((MIRElementNode)expr);
					MIRExpressionNode sourceExpr = node.getExpressionNodeByPosition().get(i);
					if (!part.containsReferencedElement(sourceExpr)) {
						part.addReferencedElement(sourceExpr);
					}
				}
			}
		}
		return true;
	}

	/**
	 * Each classifier is propagated into its own temporary delimiter. When anything was
	 * propagated, the new nodes are collected and then detached so that the temporary delimiter
	 * does not keep them.
	 */
	public List<MIRExpressionNode> propagateFeatures(MIRElementNode exclusion, boolean inOutOn) {
		List<MIRExpressionNode> result = new LinkedList<MIRExpressionNode>();
		for (MIRElementNode classifier:classifiers) {
			MIRDelimiterNode delimiter = new MIRDelimiterNode();
			if (propagateFeaturesInternal(classifier, delimiter, exclusion, inOutOn, new HashSet<MIRExpressionNode>())) {
				result.addAll(delimiter.getExpressionNodes());
				delimiter.removeExpressionNodes();
			}
		}
		return result;
	}

	public MIRElementNode buildFeatureNode(MIRDelimiterNode where, String name, boolean isQuoted, MIRElementNode exclusion) {
		return buildFeatureNode(where, name, isQuoted, exclusion != null ? exclusion.getElementNamePartByPosition(): null);
	}

	/**
	 * Package-private variant that takes the exclusion as an operation node; both public forms
	 * hand its name parts to the private builder.
	 */
	MIRElementNode buildFeatureNode(MIRDelimiterNode where, String name, boolean isQuoted, MIROperationNode exclusion) {
		return buildFeatureNode(where, name, isQuoted, exclusion != null ? exclusion.getElementNamePartByPosition(): null);
	}
	
	/**
	 * Builds a destination type 77 node whose name copies the exclusion's parts that are not type
	 * 77, with their references, and then adds a part for the given name. Example: exclusion parts
	 * s, t and col, where col is type 77, with name x give s.t.x, and the new part has position 2.
	 * The node's position is the count of generated features before it is added.
	 */
	private MIRElementNode buildFeatureNode(MIRDelimiterNode where, String name, boolean isQuoted, Collection<? extends MIRElementNamePart> theClassifier) {
		MIRElementNode node = new MIRElementNode();
    	node.setName(name);
    	node.setDestinationElementType((short) 77);
        node.setKind((byte) 3);
        if (theClassifier != null) {
			for (MIRElementNamePart part:theClassifier) {
           		if (part.getSourceElementType() == 77) continue;
           		MIRElementNamePart p = new MIRElementNamePart(part);
           		node.addElementNamePart(p);
           		for (MIRElement ref:part.getReferencedElements()) {
           			p.addReferencedElement(ref);
           		}
        	}
        }
    	MIRElementNamePart part = new MIRElementNamePart();
    	part.setName(name);
    	part.setQuoted(isQuoted);
    	part.setSourceElementType((short) 77);
    	part.setPosition((short) node.getElementNamePartCount());
    	node.addElementNamePart(part);
		node.setPosition((short)generatedFeatures.size());
    	if (where != null) {
    		where.addExpressionNode(node);
    	}
		generatedFeatures.add(node);
		return node;
	}
	
	public int getOutputCount() {
		return outputFeatures.size();
	}
	
	/**
	 * An index out of range returns null instead of throwing.
	 */
	public MIRStatementOutput getOutput(int index) {
		return index >= 0 && index < outputFeatures.size() ? outputFeatures.get(index): null;
	}
	
	public void addStatementOutput(MIRStatementOutput output) {
		outputFeatures.add(output);
	}
	
	/**
	 * Takes the output out of the list, so the indexes of later outputs shift down by one.
	 */
	MIRStatementOutput removeOutput(int index) {
		return outputFeatures.remove(index);
	}
	
	/**
	 * Turns each item of a list into outputs. An assignment contributes its left side and a '.'
	 * operator its right side. A nested "*" list of type 107 is expanded in place, queries add
	 * their select list, and type 9 statements expand their type 75 element nodes. Any other item
	 * becomes one output.
	 */
	private void processDelimiterNode(MIRDelimiterNode node) {
		if (node == null) return;
		for (MIRExpressionNode exp:node.getExpressionNodeByPosition()) {
			if (exp.getElementType() == 115) {
				if (exp.getName().equals("=")) {
					exp= ((MIROperatorNode)exp).getLeftExpressionNode();
				}
				else if (exp.getName().equals(".")) {
					exp= ((MIROperatorNode)exp).getRightExpressionNode();
				}
				// A query that assigns into a variable yields no further output features
				if (getStatementType() == 1 && decors.getDecor(exp).isVariable) {
					// This ends the whole list, not only the current item; outputs already added
					// are kept.
					return;
				}
			}
			if (exp.getElementType() == 107 && exp.getName().equals("*")) {
				processDelimiterNode((MIRDelimiterNode)exp);
			}
			else if (exp.getElementType() == 339) {
				processQueryNode((MIRQueryNode)exp);
			}
			else if (getStatementType() == 9 && exp instanceof MIRElementNode &&
				((MIRElementNode)exp).getDestinationElementType() == 75) {
				 processElementNode((MIRElementNode)exp);
			}
			else  {
				MIRStatementOutput output = new MIRStatementOutput(exp, decors);
				outputFeatures.add(output);
			}
		}
	}
	
	private void processQueryNode(MIRQueryNode query) {
		if (query == null) return;
		processDelimiterNode(query.getFeatureDelimiterNode());
	}
	
	/**
	 * Merges a child's outputs into this decor by position. If the child has exactly one star
	 * output, that star also fills this decor's surplus positions. Example: this decor has 5
	 * outputs and the child has 3 with the star at index 1; the star is added to positions 1, 2
	 * and 3, and the child's last output to position 4. Child outputs beyond this decor's count
	 * are appended as copies.
	 */
	private void processStatementNode(MIRStatementNode stmt) {
		if (stmt == null) return;
		int trailingStar = -1;
		MIRStatementDecor stmtDecor = decors.getDecor(stmt).getStatementDecor();
		for (int j = 0; j < stmtDecor.outputFeatures.size(); j++) {
			MIRStatementOutput output = stmtDecor.getOutput(j);
			if (hasStar(output, stmtDecor)) {
			    if (trailingStar == -1) {
					trailingStar = j;
			    }
			    else {
			    	// More than one star output: none of them absorbs the surplus outputs
			    	trailingStar = -1;
			    	break;
			    }
			}
		}
		for (int i = 0, j = 0; i < stmtDecor.outputFeatures.size() ; i++) {
			MIRStatementOutput	stmtOutput = stmtDecor.outputFeatures.get(i);
            if (i < outputFeatures.size()) {
				if (i == trailingStar) {
					// The single star output is matched against all surplus outputs of this statement
					while (j < outputFeatures.size() - stmtDecor.outputFeatures.size()) {
						outputFeatures.get(i + j).add(stmtOutput);
						j++;
					}
				}
            	outputFeatures.get(i + j).add(stmtOutput);
            }
            else {
            	MIRStatementOutput output = new MIRStatementOutput(stmtOutput);
            	outputFeatures.add(output);
            }
        }
        // The child's generated features are inherited so that hasStar judges the merged outputs
        // the same way the child did.
        generatedFeatures.addAll(stmtDecor.generatedFeatures);
	}
	
	/**
	 * Merges a child's outputs by exact name string, without the name rules of the parser options.
	 * An output that carries a feature generated by the child is appended as a new output, and
	 * that feature is added to this decor's generated list. Other outputs join the same-named
	 * output or are appended; when names repeat, the map keeps the last one.
	 */
	private void processStatementNodeByName(MIRStatementNode stmt) {
		if (stmt == null) return;
		MIRDecor decor = decors.getDecor(stmt);
        if (decor == null) return;
		MIRStatementDecor stmtDecor = decor.getStatementDecor();
		Map<String, MIRStatementOutput> map = new HashMap<String, MIRStatementOutput>();
		for (MIRStatementOutput o: outputFeatures) {
			map.put(o.getName(), o); 
		}
		
		for (MIRStatementOutput stmtOutput : stmtDecor.outputFeatures) {
			boolean isGeneratedFeature = false;
			for (MIRExpressionNode feature : stmtOutput.features) {
				if (stmtDecor.generatedFeatures.contains(feature)) {
					generatedFeatures.add((MIRElementNode) feature);
					isGeneratedFeature = true;
				}
			}
			if (isGeneratedFeature) {
            	MIRStatementOutput output = new MIRStatementOutput(stmtOutput);
            	outputFeatures.add(output);
			}
			else {
				MIRStatementOutput targetOutput = map.get(stmtOutput.getName());
				if (targetOutput == null) {
					targetOutput = new MIRStatementOutput(stmtOutput);
					map.put(targetOutput.getName(), targetOutput);
					outputFeatures.add(targetOutput);
				}
				else {
					targetOutput.add(stmtOutput);
				}
			}
		}
	}
	
	/**
	 * Destination type 77 gives one output. Destination type 75 follows the last reference into an
	 * element, query or statement, or gives one output for an operator reference or a type 104
	 * element. Type 24 with the COMPLEX_DATATYPE_FORMAT predicate gives one output per feature of
	 * the attribute's class, each wrapping the same node.
	 */
	private void processElementNode(MIRElementNode elem) {
		if (elem == null) return;
		if (elem.getDestinationElementType() == 77) {
			MIRStatementOutput output = new MIRStatementOutput(elem);
			outputFeatures.add(output);
		}
		else if (elem.getDestinationElementType() == 75) {
			MIRElement ref = MIRDecorUtil.getLastReference(elem);
			if (ref != null) {
				if (ref.getElementType() == 111) {
					processElementNode((MIRElementNode)ref);
				}
				else if (ref.getElementType() == 339) {
					processQueryNode((MIRQueryNode)ref);
				}
				else if (ref.getElementType() == 134) {
					processStatementNode((MIRStatementNode)ref);
				}
				else if (ref.getElementType() == 115 ||
						 elem.getElementType() == 104) {
					MIRStatementOutput output = new MIRStatementOutput(elem);
					outputFeatures.add(output);
				}
			}
		}
		else if (elem.getDestinationElementType() == 24 &&
				 elem.getPredicateNode() != null &&
				 elem.getPredicateNode().getName() != null &&
				 elem.getPredicateNode().getName().equals("COMPLEX_DATATYPE_FORMAT")) {
			MIRElement ref = MIRDecorUtil.getLastReference(elem);
			if (ref != null && ref instanceof MIRDataAttribute) {
				MIRType type = ((MIRDataAttribute)ref).getType();
				if (type != null && type instanceof MIRClassType) {
					MIRClass theClass = ((MIRClassType)type).getAssociatedClass();
					for (int i = 0; i < theClass.getFeatureCount(); i++) {
						MIRStatementOutput output = new MIRStatementOutput(elem);
						outputFeatures.add(output);
					}
				}
			}
		}
	}
	
	/**
	 * Walks from the source toward a feature named like the name part, using a stack whose
	 * elements are never popped: each pass inspects the newest element and may push what it leads
	 * to. The loop ends when a null is on top or when the number of passes catches up with the
	 * stack size, which happens once passes stop pushing.
	 */
	private List<MIRElement> qualifyFeature(MIRElementNamePart name, MIRElement source, MIRParserOptions opts, boolean collectReferences) {
		List<MIRElement> result = new LinkedList<MIRElement>();
		if (name == null) return result;
		Stack<MIRElement> stack = new Stack<MIRElement>();
		stack.push(source);
		int iterations = 0;
		while (stack.size() > iterations++ && stack.peek() != null) {
			MIRElement e = stack.peek();
			if (e.getElementType() == 111) {
				MIRElement ref = null;
				MIRElementNode elementNode = (MIRElementNode)e;
				ref = MIRDecorUtil.getReference(elementNode, (short) 77);
				if (ref == null) {
					ref = MIRDecorUtil.getReference(elementNode, (short) 75);
				}
				if (ref == null) {
					ref = MIRDecorUtil.getReference(elementNode, (short) 23);
				}
				if (ref == null) {
					ref = MIRDecorUtil.getReference(elementNode, (short) 24);
				}
				// With no typed reference, a one-part node uses the last element its part refers
				// to.
				if (ref == null && elementNode.getElementNamePartCount() == 1) {
					MIRElementNamePart part = MIRDecorUtil.getLastPart(elementNode);
					for (MIRElement n:part.getReferencedElements()) {
						ref = n;
					}
				}
				stack.push(ref);
			}
			else if (e.getElementType() == 114) {
				MIRElementNamePart part = MIRDecorUtil.getLastPart((MIROperationNode)e);
				if (part.getReferencedElementCount() == 1) {
					stack.push(part.getReferencedElementIterator().next());
				}
			}
			else if (e.getElementType() == 339) {
				MIRQueryNode queryNode = (MIRQueryNode)e;
				MIRDelimiterNode delimiterNode = queryNode.getFeatureDelimiterNode();
				boolean matchFound = false;
				if (delimiterNode != null) {
					SortedSet<? extends MIRExpressionNode> selectNodes = delimiterNode.getExpressionNodes();
					for (MIRExpressionNode selected:selectNodes) {
						boolean quoted = false;
						if (selected instanceof MIRElementNode) {
							quoted = MIRDecorUtil.getLastPart((MIRElementNode)selected).getQuoted();
						}
						// The first pass compares names with their quoting taken into account; a
						// match is either pushed to be followed or linked directly.
						if (!opts.compareNames(name.getName(), name.getQuoted(), selected.getName(), quoted)) continue;
						matchFound = true;
						if (collectReferences) {
							stack.add(selected);
						}
						else if (!name.containsReferencedElement(selected)) {
							name.addReferencedElement(selected);
							result.add(selected);
						}
						break;
					}
					
					// When nothing was added to the result, including when the match is being
					// followed or was already linked, the list's "*" entry is linked if there is
					// one.
					if (result.isEmpty()) {
						MIRExpressionNode result_column = delimiterNode.getExpressionNode("*");
						if (result_column != null && !name.containsReferencedElement(result_column)) {
							name.addReferencedElement(result_column);
							result.add(result_column);
						}
					}
					
					// A second pass ignores quoting on both sides and links the first name that
					// matches.
					if (!matchFound) {
						selectNodes = delimiterNode.getExpressionNodes();
						for (MIRExpressionNode selected:selectNodes) {
							if (!opts.compareNames(name.getName(), false, selected.getName(), false)) continue;
							if (!name.containsReferencedElement(selected)) {
								name.addReferencedElement(selected);
								result.add(selected);
							}
							break;
						}
					}
				}
				// With no match, the search continues into the query's statement, unless the
				// element below it on the stack is a child of this query.
				if (!matchFound && 
					stack.size() > 1 &&
					stack.get(stack.size() - 2).getParent() != e) {
					stack.push(queryNode.getQueryStatementNode());
				}
			}
			else if (e.getElementType() == 134) {
				MIRStatementNode stmtNode = (MIRStatementNode)e;
				MIRStatementDecor stmtDecor = decors.getDecor(stmtNode).getStatementDecor();
				// Looks for an output by name and falls back to the first star output; its
				// features are pushed when collecting, and linked otherwise.
				MIRStatementOutput output = stmtDecor.getOutput(name.getName(), name.getQuoted(), opts);
				if (output == null) {
					for (MIRStatementOutput queryOutput:stmtDecor.outputFeatures) {
						if (hasStar(queryOutput, stmtDecor)) {
							output = queryOutput;
							break;
						}
					}
				}
				if (output != null) {
					if (collectReferences) {
						stack.addAll(output.features);
					}
					else {
						output.qualifyFeature(name);
						result.addAll(output.features);
					}
				}
			}
			else if (e instanceof MIRFeature) {
				if (!name.containsReferencedElement(e)) {
					name.addReferencedElement(e);
					result.add(e);
				}
			}
		}
		return result;
	}

	/**
	 * Two passes: the first compares names with quoting taken into account, the second ignores it;
	 * the first match wins in each pass.
	 */
	private MIRStatementOutput getOutput(String name, boolean isQuoted, MIRParserOptions opts) {
		for (MIRStatementOutput o:outputFeatures) {
			if (opts.compareNames(o.getName(), o.isQuoted(), name, isQuoted)) {
				return o;
			}
		}
		for (MIRStatementOutput o:outputFeatures) {
			if (opts.compareNames(o.getName(), false, name, false)) {
				return o;
			}
		}
		return null;
	}

	/**
	 * Collects into the target set the elements of the requested type that can
	 * qualify names reached from the given element.
	 * 
	 * @param lookFor - Element type to collect.
	 * @param target - The set that will be populated with the result.
	 * @param mustBeDirect - Whether synonyms are collected instead of followed when looking for classifiers.
	 * @param followStatic - Whether star outputs of other statements are expanded to their classifiers.
	 * @param processedItems - Set to contain items that have already been processed.
	 */
	@SuppressWarnings("unchecked")
	<T extends MIRElement> void buildQualifierList(short lookFor, MIRElement node, Set<T> target, boolean mustBeDirect, boolean followStatic, HashSet<MIRElement> processedItems) {
		// The visited set makes sure each element is expanded at most once per search, which stops
		// cycles.
		if (node == null || !processedItems.add(node)) return;
		if (node.getElementType() == 111) {
			MIRElementNamePart part = MIRDecorUtil.getLastPart((MIRElementNode)node);
			if (part != null) {
				for (MIRElement e:part.getReferencedElements()) {
					buildQualifierList(lookFor, e, target, mustBeDirect, followStatic, processedItems);
				}
			}
		}
		else if (node.getElementType() == 114) {
			MIRElementNamePart part = MIRDecorUtil.getLastPart((MIROperationNode)node);
			if (part != null) {
				for (MIRElement e:part.getReferencedElements()) {
					// When classifiers of type 75 are wanted, a referenced stored procedure is
					// replaced by its result data set.
					if (e instanceof MIRStoredProcedure && lookFor == 75) {
						e = ((MIRStoredProcedure)e).getResultDataSet();
					}
					buildQualifierList(lookFor, e, target, mustBeDirect, followStatic, processedItems);
				}
			}
		}
		else if (node.getElementType() == 134) {
			boolean useClassifier;
			MIRStatementNode stmt = (MIRStatementNode)node;
			MIRStatementDecor stmtDecor = decors.getDecor(stmt).getStatementDecor();
			// The statement's own classifiers are used when static outputs are not followed, when
			// it is this statement, or when it is type 28 or type 10; otherwise the classifiers
			// come from its star outputs.
			useClassifier = !followStatic || stmtDecor == this ||
							stmtDecor.getStatementType() == 28 ||
							stmtDecor.getStatementType() == 10;
			List<MIRElementNode> classifier = useClassifier ? stmtDecor.classifiers : new LinkedList<MIRElementNode>();
			int i = 0;
			while(!useClassifier && i < stmtDecor.getOutputCount()) {
				MIRStatementOutput output = stmtDecor.getOutput(i++);
				if (!output.hasStar()) continue;
				int cnt = classifier.size();
				for (MIRExpressionNode e:output.features) {
					MIRElementNamePart part;
					if (e instanceof MIRElementNode && (part = MIRDecorUtil.getClassifierPart((MIRElementNode)e)) != null) {
						for (MIRElement e1:part.getReferencedElements()) {
							if (!(e1 instanceof MIRElementNode)) continue;
							classifier.add((MIRElementNode)e1);
						}
					}
				}
				// A star output that contributes no classifier makes the search drop what it
				// gathered and use the statement's own classifiers; a statement with no star
				// output contributes nothing.
				if (cnt == classifier.size()) {
					classifier = stmtDecor.classifiers;
					break;
				}
			}
			for (MIRElement e:classifier) {
				buildQualifierList(lookFor, e, target, mustBeDirect, followStatic, processedItems);
			}
		}
		else if (node.getElementType() == 49) {
			// Synonyms are collected as they are when a direct type 75 is wanted; otherwise the
			// search follows them to their model object.
			if (mustBeDirect && lookFor == 75) {
				target.add((T)node);
			}
			else {
				buildQualifierList(lookFor, ((MIRSynonym)node).getModelObject(), target, mustBeDirect, followStatic, processedItems);
			}
		}
		else if (node.getElementType() == 67) {
			buildQualifierList(lookFor, ((MIRStoredProcedure)node).getParametersDataSet(), target, mustBeDirect, followStatic, processedItems);
		}
		else if (node.getElementType() == 339) {
			MIRQueryNode query = (MIRQueryNode)node;
			MIRDelimiterNode delimiter = query.getDelimiterNode();
			// Only a query whose delimiter is named WITH leads on to its statement.
			if (delimiter != null && delimiter.getName().equals("WITH")) {
				buildQualifierList(lookFor, query.getQueryStatementNode(), target, mustBeDirect, followStatic, processedItems);
			}
		}
		else if (node.isInstanceOf(lookFor)) {
			target.add((T)node);
		}
	}

	/**
	 * An output counts as a star only when it has no features or when its first feature was not
	 * generated by the given decor.
	 */
	private boolean hasStar(MIRStatementOutput output, MIRStatementDecor decor) {
		return output.hasStar() && (output.features.isEmpty() || !decor.generatedFeatures.contains(output.features.get(0)));
	}
}
