/*
 * Walks a parsed expression tree, gives every expression node a decor record, and then turns those
 * decors into lineage: classifier maps, feature maps, and source and control features. run first
 * decorates each top-level statement through decorateExpressionNode. That method dispatches on
 * element type to a per-kind method, which recurses into the node's children with an
 * ExpressionNodeArguments saying whether the subtree is data, condition or output. The decors map,
 * the variables scope stack and the operations list are shared state across that recursion. If the
 * analyzer has not failed, run then maps statement outputs into destination classifier or feature
 * maps and finally binds recorded procedure-call arguments.
 */
package MITI.expression.analyzer.decoration;

import MITI.MIRException;
import MITI.expression.analyzer.LookupOptions;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.expression.analyzer.MIRExpressionAnalyzerHelper;
import MITI.expression.analyzer.engine.MIRParserOptions;
import MITI.expression.analyzer.parser.MIRParserHelper;
import MITI.expression.converter.MIRRefExpressionPrinter;
import MITI.expression.datatypes.MIRExpressionDataType;
import MITI.expression.datatypes.MIRExpressionDataTypeInfo;
import MITI.expression.functions.FunctionImplementation;
import MITI.expression.traversal.Operation;
import MITI.expression.traversal.ReferenceTraversal;
import MITI.sdk.MIRArgument;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRBranchingNode;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConstantNode;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDelimiterNode;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRExpression;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIROperationNode;
import MITI.sdk.MIROperatorNode;
import MITI.sdk.MIRPredicateNode;
import MITI.sdk.MIRQueryNode;
import MITI.sdk.MIRStatementNode;
import MITI.sdk.MIRStoredProcedure;
import MITI.sdk.MIRType;

import java.util.ArrayList;
import java.util.Arrays;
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

/******************************************************************************
 * 
 * This class processes the parse tree and assigns the MIRDecor data structures
 * to the expression nodes.
 * 
 ******************************************************************************/

public class MIRDecoration {

	/**
	 * Consulted for nearly every lookup: source and destination elements, data types, function
	 * implementations, failure state and the analyzer's mode flags.
	 */
	MIRExpressionAnalyzer analyzer;
	/**
	 * Scope stack of variables, arguments and branches; decorateStatementNode pushes and pops a
	 * statement around each statement's children.
	 */
	MIRVariables variables;
	MIRParserOptions options;

	/**
	 * Flags passed down the recursion: isData and isCondition decide whether element nodes are
	 * resolved at all, and isOutput marks destination positions.
	 */
	private static class ExpressionNodeArguments {
		final boolean isData;
		final boolean isCondition;
		final boolean isOutput;
		/**
		 * Number of columns the enclosing query expects from this subtree; processStarNode uses it
		 * to build that many placeholder features when a star cannot be expanded.
		 */
		final int expectedOutputs;
		/**
		 * Element type to give an element node whose destination type is still 0; 0 means no
		 * expectation.
		 */
		final short expectedElementType;

		ExpressionNodeArguments(boolean isData, boolean isCondition, boolean isOutput, int expectedOutputs) {
			// 0 as the expected element type leaves decorateElementNode's destination type
			// untouched.
			this(isData, isCondition, isOutput, expectedOutputs, (short) 0);
		}

		ExpressionNodeArguments(boolean isData, boolean isCondition, boolean isOutput, int expectedOutputs,
				short expectedElementType) {
			this.isData = isData;
			this.isCondition = isCondition;
			this.isOutput = isOutput;
			this.expectedOutputs = expectedOutputs;
			this.expectedElementType = expectedElementType;
		}
	}

	/**
	 * Holds one MIRDecor per expression node. getDecor fills it lazily, and decorateExpressionNode
	 * uses it to skip any node already seen, so each node is decorated at most once.
	 */
	MIRDecors decors = new MIRDecors();
	/**
	 * Operation nodes with no built-in implementation or with a lookup implementation, in
	 * decoration order; processOperations revisits them after all mapping is done.
	 */
	List<MIROperationNode> operations = new LinkedList<MIROperationNode>();

	public MIRDecoration(MIRParserOptions options, MIRExpressionAnalyzer analyzer) {
		super();
		this.analyzer = analyzer;
		this.variables = new MIRVariables(options);
		this.options = options;
	}

	/**
	 * A null expression or one with no statements returns without decorating or mapping anything.
	 */
	public void run(MIRExpression expression) throws MIRException {
		if (expression == null || expression.getStatementNodeCount() == 0) {
			return;
		}
		// The whole tree is decorated as data, not as condition or output, before any map is
		// built, because the mapping steps below read the decors and statement outputs this pass
		// produces.
		decorateExpression(expression, true, false, false);

		// A failure during decoration skips all mapping, including processOperations.
		if (!analyzer.hasFailed()) {
			if (expression.getClassifierMap() != null) {
				// In multi-statement mode, each classifier map from Operation.getCms is mapped
				// from its own output statement, then the expression's own map is handled as an
				// operation map and, for multi-statement queries, also fed every top-level query
				// statement.
				if (analyzer.isMultiStatement()) {
					for (MIRClassifierMap cm : Operation.getCms(expression, true)) {
						processClassifierMap(cm);
					}
					processOperationClassifierMap(expression.getClassifierMap());
					if (analyzer.isMultiStatementQuery()) {
						processQueryClassifierMap(expression.getClassifierMap());
					}
				} else {
					processClassifierMap(expression.getClassifierMap());
				}
			} else if (expression.getFeatureMap() != null) {
				new MIRFeatureMapBuilder(decors, expression.getFeatureMap(), analyzer.supportFunctionCalls(),
						analyzer.getFunctions()).traverseExpression(expression);
			}
			processOperations();
		}
	}

	/**
	 * Binds procedure-call arguments as lineage. Each recorded operation must resolve, through the
	 * first element of its last name part, to a stored procedure that has a parameters data set.
	 * For every "=" argument whose left side resolves to a feature, a new feature map into that
	 * feature is filled from the argument's right side. The "=" shape is guaranteed because
	 * decorateOperationNode rewrote every argument into one. Without function-call support nothing
	 * happens.
	 */
	private void processOperations() {
		if (!analyzer.supportFunctionCalls()) {
			return;
		}
		for (MIROperationNode operation : this.operations) {
			MIRElementNamePart lastPart = MIRDecorUtil.getLastPart(operation);
			if (lastPart.getReferencedElementCount() == 0) {
				continue;
			}
			// Only the first referenced element is considered; other candidates for the same name
			// are ignored here.
			MIRElement element = (MIRElement) lastPart.getReferencedElementIterator().next();
			if (!((Object) element instanceof MIRStoredProcedure)) {
				continue;
			}

			MIRDataSet parameters = ((MIRStoredProcedure) (Object) element).getParametersDataSet();
			if (parameters == null) {
				continue;
			}

			MIRClassifierMap cm = parameters.getClassifierMap();
			// A parameters data set without a classifier map gets a new one with the data set
			// itself as destination, so the feature maps below have an owner.
			if (cm == null) {
				cm = new MIRClassifierMap();
				cm.addDestinationClassifier(parameters);
				parameters.addClassifierMap(cm);
			}

			for (MIRExpressionNode expression : (List<MIRExpressionNode>) (List) operation.getExpressionNodeByPosition()) {
				if (!(expression instanceof MIROperatorNode)) {
					continue;
				}

				MIRElement reference = MIRDecorUtil.getLastReference((MIRElementNode) ((MIROperatorNode) expression).getLeftExpressionNode());
				if (!(reference instanceof MIRFeature)) {
					continue;
				}

				MIRFeatureMap featureMap = new MIRFeatureMap();
				featureMap.addDestinationFeature((MIRFeature) reference);
				cm.addFeatureMap(featureMap);
				new MIRFeatureMapBuilder(decors, featureMap, analyzer.supportFunctionCalls(), analyzer.getFunctions())
						.traverseExpression(((MIROperatorNode) expression).getRightExpressionNode());
			}
		}
	}

	/**
	 * Maps every top-level statement of statement type 1 or 6 into the same classifier map, each
	 * through its decor's output statement, so several queries can feed one destination.
	 */
	private void processQueryClassifierMap(MIRClassifierMap cm) throws MIRException {
		for (MIRStatementNode statement : (List<MIRStatementNode>) (List) cm.getExpression().getStatementNodeByPosition()) {
			if (statement.getStatementType() == 1 || statement.getStatementType() == 6) {
				processStatement(getDecor(statement).getStatementDecor().getOutputStatement(), cm);
			}
		}
	}

	/**
	 * Handles only an output statement of type 36 that has a FUNCTION or PROCEDURE child. Each
	 * output whose first feature is an element node (element type 111) is bound to a feature:
	 * either one already referenced by its last name part, or one looked up in the destination
	 * classifier. A feature map on that feature's own classifier map then gets a placeholder
	 * expression and sources found through getReferenceForOperationParameter. The AS body is
	 * finally mapped like an ordinary statement.
	 */
	private void processOperationClassifierMap(MIRClassifierMap cm) throws MIRException {

		MIRStatementNode node = getOutputStatement(cm.getExpression());
		MIRStatementDecor statementDecor = getDecor(node).getStatementDecor();
		int outputCount = statementDecor.getOutputCount();

		if (node.getStatementType() == 36
				&& (node.getExpressionNode("FUNCTION") != null || node.getExpressionNode("PROCEDURE") != null)) {
			for (int i_output = 0; i_output < outputCount; i_output++) {
				// Each output is expected to hold at least one feature node; only the first is
				// examined.
				MIRExpressionNode elementNode = statementDecor.getOutput(i_output).features.get(0);
				if (elementNode.getElementType() == 111) {
					MIRElementNamePart lastPart = MIRDecorUtil.getLastPart((MIRElementNode) elementNode);
					MIRFeature feature = null;
					for (MIRElement ne : (SortedSet<MIRElement>) (SortedSet) lastPart.getReferencedElements()) {
						if (ne instanceof MIRFeature) {
							feature = (MIRFeature) ne;
							break;
						}
					}
					if (feature == null) {
						// The feature offset passed is the 1-based output position: the third
						// output (i_output 2) asks for position 3.
						feature = analyzer.getDstFeature(cm.getDestinationClassifier(), computeOptions(statementDecor,
								i_output, (i_output + 1)));
						// The looked-up feature is attached only when the element node has no
						// element yet, so an earlier binding is never replaced.
						if (feature != null && ((MIRElementNode) elementNode).getElement() == null) {
							((MIRElementNode) elementNode).addElement(feature);
						}
					}

					// Only features whose classifier is already the destination of some classifier
					// map get a feature map; others are left unmapped.
					if (feature != null && feature.getClassifier().getDestinationOfClassifierMap() != null) {
						MIRFeatureMap featureMap = new MIRFeatureMap();
						featureMap.addDestinationFeature(feature);
						feature.getClassifier().getDestinationOfClassifierMap().addFeatureMap(featureMap);

						// A placeholder statement of type 4 inside its own expression gives the
						// feature map an expression, and the element node is marked as referenced
						// by that statement.
						MIRExpression expression = new MIRExpression();
						MIRStatementNode dummyStatement = new MIRStatementNode();
						dummyStatement.setStatementType(4);
						expression.addStatementNode(dummyStatement);
						featureMap.addExpression(expression);
						elementNode.addReferencedByStatementNode(dummyStatement);

						// Each name part that refers to the element node points, after following
						// type-75 element nodes, at the expression actually passed for the
						// parameter; that expression supplies the sources.
						for (MIRElementNamePart namePart : (SortedSet<MIRElementNamePart>) (SortedSet) elementNode.getReferencedByElementNameParts()) {
							MIRExpressionNode reference = getReferenceForOperationParameter(elementNode, namePart);
							ReferenceTraversal.traverse(reference, decors);
							if (reference != null) {
								MIRFeatureMapBuilder builder = new MIRFeatureMapBuilder(decors, featureMap,
										analyzer.supportFunctionCalls(), analyzer.getFunctions());
								builder.traverseExpression(reference);
							}
							// The map's operation text is reprinted after each reference and
							// stored only when the printer reports it is not simple, so a plain
							// column copy keeps an empty operation.
							MIRRefExpressionPrinter printer = new MIRRefExpressionPrinter();
							String operation = printer.convertExpression(featureMap);
							if (!printer.isSimple()) {
								featureMap.setOperation(operation);
							}
						}

						// A map with no source, no control feature and no operation text carries
						// no lineage and is removed.
						if (featureMap.getSourceFeatureCount() == 0 && featureMap.getControlFeatureCount() == 0 && featureMap.getOperation().isEmpty()) {
							featureMap.delete(); // delete empty feature maps
						}
					}
				}
			}

			MIRExpressionNode asNode = node.getExpressionNode("AS");
			// Only an AS child that is itself a statement node (element type 134) is mapped, and
			// into the same classifier map.
			if (asNode != null && asNode.getElementType() == 134) {
				processStatement((MIRStatementNode) asNode, cm);
			}
		}
	}

	/**
	 * Breadth-first search starting at the element node that owns the name part. Element nodes of
	 * destination type 75 are expanded into the elements their last name part references. The
	 * first other expression node found, as long as it is not elementNode itself, is returned. The
	 * result is null when the search runs out, for example when every path ends in model elements
	 * instead of expression nodes.
	 */
	private MIRExpressionNode getReferenceForOperationParameter(MIRExpressionNode elementNode, MIRElementNamePart namePart) {
		MIRExpressionNode reference = null;

		List<MIRElement> toCheck = new LinkedList<MIRElement>(Arrays.asList(new MIRElementNode[] { namePart.getElementNode() }));
		while (!toCheck.isEmpty()) {
			MIRElement e = toCheck.remove(0);
			if (e instanceof MIRElementNode && ((MIRElementNode) e).getDestinationElementType() == 75) {
				toCheck.addAll(MIRDecorUtil.getLastPart((MIRElementNode) e).getReferencedElements());
			} else if (e != elementNode && e instanceof MIRExpressionNode) {
				reference = (MIRExpressionNode) e;
				break;
			}
		}

		return reference;
	}

	/**
	 * Takes the last statement by position and returns the output statement recorded in its decor.
	 * The expression must hold at least one statement, or get(-1) throws
	 * IndexOutOfBoundsException.
	 */
	private MIRStatementNode getOutputStatement(MIRExpression expression) {
		MIRStatementNode node = (MIRStatementNode) expression.getStatementNodeByPosition().get(expression.getStatementNodeCount() - 1);
		MIRStatementNode output = getDecor(node).getStatementDecor().getOutputStatement();
		return output;
	}

	/**
	 * A classifier map with no expression has nothing to map and is skipped.
	 */
	private void processClassifierMap(MIRClassifierMap cm) throws MIRException {
		MIRExpression expression = cm.getExpression();
		if (expression == null) {
			return;
		}
		MIRStatementNode node = getOutputStatement(expression);
		processStatement(node, cm);
	}

	/**
	 * Returns true if any decor in the set, or any ancestor reached through getParent, has
	 * hasCondition set. The visited set is shared across all starting decors, so an ancestor
	 * common to two outputs is examined only once. A chain also stops on a repeated decor instead
	 * of looping.
	 */
	private boolean hasCondition(Set<MIRStatementDecor> outputStatementDecors) {
		boolean hasCondition = false;
		Set<MIRStatementDecor> visited = new HashSet<MIRStatementDecor>();
		for (MIRStatementDecor statementDecor : outputStatementDecors) {
			MIRStatementDecor s = statementDecor;
			while (s != null && visited.add(s)) {
				if (s.hasCondition) {
					hasCondition = true;
					break;
				}
				s = s.getParent();
			}
		}
		return hasCondition;
	}

	/**
	 * Adds the feature as a source only once and keeps the owning classifier map's source
	 * classifiers in step with it; a null map or feature is ignored.
	 */
	private void addSourceFeature(MIRFeatureMap fm, MIRFeature f) {
		if (fm == null || f == null) {
			return;
		}
		if (!fm.containsSourceFeature(f)) {
			fm.addSourceFeature(f);
			addSourceClassifier(fm.getClassifierMap(), f.getClassifier());
		}
	}

	/**
	 * Adds the classifier as a source only if it is not already one; a null map or classifier is
	 * ignored.
	 */
	private void addSourceClassifier(MIRClassifierMap cm, MIRClassifier classifier) {
		if (cm == null || classifier == null) {
			return;
		}
		if (!cm.containsSourceClassifier(classifier)) {
			cm.addSourceClassifier(classifier);
		}
	}

	/**
	 * Maps each output of the statement onto a destination feature of cm's destination classifier
	 * and fills one feature map per output. If the output statements carry conditions, condition
	 * feature maps are then built and merged into the destination's condition features. The
	 * finally block prunes empty or destination-less maps even when an exception escapes. A map
	 * with no destination classifier is left untouched.
	 */
	private void processStatement(MIRStatementNode node, MIRClassifierMap cm) throws MIRException {
		if (cm == null || cm.getDestinationClassifier() == null) {
			return;
		}
		MIRClassifier dstClassifier = cm.getDestinationClassifier();

		MIRStatementDecor statementDecor = getDecor(node).getStatementDecor();

		try {
			// Start of the running 1-based position used for generated outputs: 6 for statement
			// type 32, otherwise 1. It advances only when a lookup is position-based. For outputs
			// [positional, named, positional], the first uses 1, and the third uses 2.
			int statementPosition = (node.getStatementType() == 32) ? 6 : 1;

			for (int i_output = 0, count = statementDecor.getOutputCount(); i_output < count; i_output++) {
				MIRStatementOutput output = statementDecor.getOutput(i_output);

				LookupOptions options = computeOptions(statementDecor, i_output, statementPosition);
				if (options.isPositionBased()) {
					statementPosition++;
				}

				// An output with no matching destination feature gets no feature map.
				MIRFeature feature = analyzer.getDstFeature(dstClassifier, options);
				if (feature == null) {
					continue;
				}

				MIRFeatureMap featureMap = feature.getDestinationOfFeatureMap();
				// A feature map owned by a different classifier map is not reused; a fresh one is
				// created in cm instead.
				if (featureMap != null && featureMap.getClassifierMap() != cm) {
					featureMap = null;
				}
				// References are resolved before buildFeatureMap so that the map is built from
				// resolved nodes.
				output.resolveReferences(decors);

				if (featureMap == null) {
					featureMap = new MIRFeatureMap();
					featureMap.addDestinationFeature(feature);
					// Position is the output's index in the statement, not the feature's position
					// in the classifier.
					featureMap.setPosition((short) i_output);
					cm.addFeatureMap(featureMap);
				}

				output.buildFeatureMap(decors, featureMap, analyzer.captureConstantExpressions(),
						analyzer.supportFunctionCalls(), analyzer.getFunctions(), analyzer.supportRecursiveLinks());

				// The output takes the destination feature's type, serialized from the base type's
				// logical name, length and scale; a feature without a type leaves the output's
				// type unchanged.
				MIRType type = feature.getType();
				if (type != null) {
					String dataType = MIRBaseTypeList.getLogicalName(type.getDataType());
					output.setDataType(new MIRExpressionDataType(MIRExpressionDataTypeInfo.fromName(dataType), type.getLength(), type.getScale()).serialize());
				}
			}

			// A statement without separate output statement decors is checked for conditions
			// through its own decor, which is added to that set.
			Set<MIRStatementDecor> outputStatementDecors = statementDecor.getOutputStatementDecors();
			if (outputStatementDecors.size() == 0) {
				outputStatementDecors.add(statementDecor);
			}

			if (hasCondition(outputStatementDecors)) {
				List<MIRFeatureMap> featureMaps = new LinkedList<MIRFeatureMap>();
				Map<MIRExpressionNode, String> conditionNames = new HashMap<MIRExpressionNode, String>();

				for (MIRStatementDecor outputStatementDecor : outputStatementDecors) {
					// With condition capture, the scanner splits the output statements into
					// individual condition expressions, and each gets its own feature map with a
					// name recorded in conditionNames. Without it, all output statements share a
					// single feature map built from their full expression paths.
					if (analyzer.captureConditionExpressions()) {
						MIRConditionalMapScanner scanner = new MIRConditionalMapScanner(decors, analyzer.supportFunctionCalls(), analyzer.getFunctions());
						scanner.traverseExpressionPath(outputStatementDecor.getOutputStatement());
						List<MIRExpressionNode> list = scanner.getConditions();
						conditionNames.putAll(scanner.getConditionNames());
						for (MIRExpressionNode node1 : list) {
							MIRFeatureMap featureMap = new MIRFeatureMap();
							cm.addFeatureMap(featureMap);
							MIRFeatureMapBuilder builder = new MIRFeatureMapBuilder(decors, featureMap,
									analyzer.supportFunctionCalls(), analyzer.getFunctions());
							builder.traverseExpressionPath(node1);
							analyzer.buildReference(featureMap, node1);
							featureMaps.add(featureMap);
						}
					} else {
						MIRFeatureMap featureMap;
						if (featureMaps.isEmpty()) {
							featureMap = new MIRFeatureMap();
							cm.addFeatureMap(featureMap);
							featureMaps.add(featureMap);
						} else {
							featureMap = featureMaps.get(0);
						}
						MIRFeatureMapBuilder builder = new MIRFeatureMapBuilder(decors, featureMap,
								analyzer.supportFunctionCalls(), analyzer.getFunctions());
						builder.traverseExpressionPath(outputStatementDecor.getOutputStatement());
					}
				}

				// Each condition map gets printed operation text. Control features are folded into
				// sources, and maps with no sources are skipped. Each remaining map is then
				// attached to the destination condition feature: it becomes that feature's map if
				// it has none, or else hands its sources over to the existing map and is left
				// empty for the finally block to delete.
				for (MIRFeatureMap featureMap : featureMaps) {
					if (featureMap.getExpression() != null) {
						MIRRefExpressionPrinter printer = new MIRRefExpressionPrinter(true);
						String operation = printer.convertExpression(featureMap);
						featureMap.setOperation(operation);
					}

					while (featureMap.getControlFeatureCount() > 0) {
						MIRFeature f = (MIRFeature) featureMap.getControlFeatures().first();
						featureMap.removeControlFeature(f);
						if (!featureMap.containsSourceFeature(f)) {
							featureMap.addSourceFeature(f);
						}
					}

					if (featureMap.getSourceFeatureCount() == 0) {
						continue;
					}

					String conditionName = null;
					if (featureMap.getExpression() != null) {
						// The condition's name is keyed by the first expression node referenced
						// from the map's first statement; without condition capture conditionNames
						// is empty and the name stays null.
						MIRStatementNode dummy = (MIRStatementNode) featureMap.getExpression().getStatementNodeByPosition().get(0);
						MIRExpressionNode operand = (MIRExpressionNode) dummy.getReferencedExpressionNodeIterator().next();
						conditionName = conditionNames.get(operand);
					}

					MIRFeature condition = analyzer.getDstCondition(cm.getDestinationClassifier(), conditionName);

					if (condition == null) {
						continue;
					} else if (condition.getDestinationOfFeatureMap() == null) {
						featureMap.addDestinationFeature(condition);
					} else {
						while (featureMap.getSourceFeatureCount() > 0) {
							MIRFeature f = (MIRFeature) featureMap.getSourceFeatures().first();
							featureMap.removeSourceFeature(f);
							if (condition.getDestinationOfFeatureMap().containsSourceFeature(f)) {
								continue;
							} else {
								addSourceFeature(condition.getDestinationOfFeatureMap(), f);
							}
						}
					}
				}
			}
		} finally {
			// delete feature maps without a destination feature or without content
			ArrayList<MIRFeatureMap> featureMapsToDelete = new ArrayList<MIRFeatureMap>();
			// A map survives only with a destination feature plus at least one source, a control
			// feature or non-empty operation text. Deletions are collected first and done after
			// the loop so the sorted set is not changed while iterating.
			for (MIRFeatureMap featureMap : (SortedSet<MIRFeatureMap>) (SortedSet) cm.getFeatureMaps()) {
				if (featureMap.getDestinationFeature() != null
						&& (featureMap.getSourceFeatureCount() != 0 || featureMap.getControlFeatureCount() != 0 || !featureMap
								.getOperation().isEmpty())) {
					continue;
				}
				featureMapsToDelete.add(featureMap);
			}
			for (MIRFeatureMap featureMap : featureMapsToDelete) {
				featureMap.delete();
			}
		}
	}

	/**
	 * Each top-level statement is decorated in position order with the given flags and no expected
	 * output count.
	 */
	private void decorateExpression(MIRExpression expression, boolean isData, boolean isCondition, boolean isOutput) {
		for (MIRStatementNode statement : (List<MIRStatementNode>) (List) expression.getStatementNodeByPosition()) {
			decorateExpressionNode(statement, new ExpressionNodeArguments(isData, isCondition, isOutput, 0));
		}
	}

	/**
	 * Returns at once for a null node, a node that already has a decor, or after an analyzer
	 * failure. getDecor creates the decor before dispatch, so a cycle reaching this node again
	 * stops at the hasDecor check. Element types not listed get a decor and nothing more.
	 */
	private void decorateExpressionNode(MIRExpressionNode node, ExpressionNodeArguments a) {
		if (node == null || decors.hasDecor(node) || analyzer.hasFailed()) {
			return;
		}

		getDecor(node, a.isData, a.isCondition);
		switch (node.getElementType()) {
				case 134:
					decorateStatementNode((MIRStatementNode) node, a);
					break;
				case 339:
					decorateQueryNode((MIRQueryNode) node, a);
					break;
				case 107:
					decorateDelimiterNode((MIRDelimiterNode) node, a);
					break;
				case 111:
					decorateElementNode((MIRElementNode) node, a);
					break;
				case 114:
					decorateOperationNode((MIROperationNode) node, a);
					break;
				case 115:
					decorateOperatorNode((MIROperatorNode) node, a);
					break;
				case 103:
					decorateBranchingNode((MIRBranchingNode) node, a);
					break;
				case 104:
					decorateConstantNode((MIRConstantNode) node, a);
					break;
				case 118:
					decoratePredicateNode((MIRPredicateNode) node, a);
					break;
				default:
					break;
		}
	}

	/**
	 * The condition is decorated as a condition that is not data; branch children keep the
	 * caller's flags and expected element type. With data types enabled, the node then takes the
	 * merged type of its branches from getDataType.
	 */
	private void decorateBranchingNode(MIRBranchingNode node, ExpressionNodeArguments a) {
		decorateExpressionNode(node.getConditionExpressionNode(), new ExpressionNodeArguments(false, true, a.isOutput, 0));
		for (MIRExpressionNode child : (List<MIRExpressionNode>) (List) node.getExpressionNodeByPosition()) {
			decorateExpressionNode(child, new ExpressionNodeArguments(a.isData, a.isCondition, a.isOutput, 0,
					a.expectedElementType));
		}

		MIRExpressionDataType dataType = getDataType(node);
		if (analyzer.getApplyDataTypes() && dataType != null) {
			node.setDataType(dataType.serialize());
		}
	}

	/**
	 * Constants need nothing beyond the decor made by decorateExpressionNode.
	 */
	private void decorateConstantNode(MIRConstantNode constantNode, ExpressionNodeArguments a) {
	}

	private void decorateDelimiterNode(MIRDelimiterNode delimiterNode, ExpressionNodeArguments a) {
		// A "*" delimiter is expanded before its children are visited, so the loop below decorates
		// the expanded feature nodes and not the star.
		if (delimiterNode.getName().equals("*")) {
			processStarNode(delimiterNode, a.expectedOutputs);
		}
		// Only inside statement type 19 do THEN and ELSE delimiters open a variable branch: the
		// branch is pushed with true for ELSE, popped after the children, and the condition node
		// is decorated outside it.
		final boolean scoped = (getDecor(delimiterNode).getStatementDecor().getStatementType() == 19);

		if (scoped && (delimiterNode.getName().equals("THEN") || delimiterNode.getName().equals("ELSE"))) {
			variables.pushBranch(delimiterNode.getName().equals("ELSE"));
		}
		for (MIRExpressionNode child : (List<MIRExpressionNode>) (List) delimiterNode.getExpressionNodeByPosition()) {
			decorateExpressionNode(child, a);
		}
		if (scoped && (delimiterNode.getName().equals("THEN") || delimiterNode.getName().equals("ELSE"))) {
			variables.popBranch();
		}

		decorateExpressionNode(delimiterNode.getConditionExpressionNode(), new ExpressionNodeArguments(false, true, a.isOutput, 0));
	}

	/**
	 * Expects the output statement's second child to be a delimiter whose first child is the
	 * routine's element node, and returns that node's name; another shape throws on the casts or
	 * on get.
	 */
	private String getRoutineName(MIRStatementDecor decor) {
		MIRDelimiterNode argumentDelimiterNode = (MIRDelimiterNode) decor.getOutputStatement().getExpressionNodeByPosition()
				.get(1);
		MIRElementNode argumentElementNode = (MIRElementNode) argumentDelimiterNode.getExpressionNodeByPosition().get(0);

		return argumentElementNode.getName();
	}

	/**
	 * Resolves an element node into variables, arguments, features or classifiers, records it in
	 * its statement decor, and, in output positions, binds the statement's destination classifier.
	 * Nodes in neither a data nor a condition position are not resolved. The order matters: the
	 * destination type is settled first, then unresolved names are qualified, then either the
	 * destination classifier or the source elements are looked up, and finally a data type is
	 * copied from the first resolved element.
	 */
	private void decorateElementNode(MIRElementNode node, ExpressionNodeArguments a) {

		if (!(a.isData || a.isCondition)) {
			return;
		}

		// An unset destination type (0) takes the type the enclosing function argument expects,
		// which may itself be 0.
		if (node.getDestinationElementType() == 0) {
			MIRParserHelper.SET_ELEMENT_NODE_TYPE(node, a.expectedElementType);
		}

		MIRElementNamePart lastPart = MIRDecorUtil.getLastPart(node);
		MIRDecor decor = getDecor(node);
		MIRStatementDecor statementDecor = decor.getStatementDecor();

		if (statementDecor.getStatementType() == 36 && node.getDestinationElementType() == 24) {
			// Stored procedure declarations
			Collection<MIRClassifier> classifiers = new LinkedHashSet<MIRClassifier>();
			// In operation mode no classifiers are collected, so the lookup is not limited to the
			// statement's classifiers.
			if (!analyzer.isOperation()) {
				List<MIRElementNode> elementNodes = statementDecor.getClassifiers();
				for (MIRElementNode elementNode : elementNodes) {
					MIRElement element = MIRDecorUtil.getReference(elementNode, (short) 23);
					if (element instanceof MIRClassifier) {
						classifiers.add((MIRClassifier) element);
					}
				}
			}
			Collection<MIRElement> elements = new LinkedHashSet<MIRElement>();
			analyzer.getSrcElements(node, classifiers, elements);
			for (MIRElement element : elements) {
				if (element == null || lastPart.containsReferencedElement(element)) {
					continue;
				}
				lastPart.addReferencedElement(element);
			}
			// Parameters of kind 2 or 3 are also recorded as output element nodes of the
			// statement.
			if (node.getKind() == 2 || node.getKind() == 3) {
				statementDecor.addOutputElementNode(node);
			}

			// An alias configured for this parameter position renames the node and its last name
			// part and re-registers it in variables after it is declared as an argument of the
			// routine.
			final String newName = variables.getOptions().getParameterAlias(node.getPosition());
			final String routineName = getRoutineName(statementDecor);
			variables.declareArgument(node, routineName);
			decor.isVariable = true;

			if (newName != null) {
				node.setName(newName);
				lastPart.setName(newName);
				variables.handle(node);
			}
		} else if (!decor.isGenerated(node)) {
			MIRType type;
			// Inside statement type 12, a node without a destination type whose declared data type
			// resolves to SQL_ARRAY or to a class type is typed 75 instead of being left to the
			// feature default below.
			if (node.getDestinationElementType() == 0
					&& statementDecor.getStatementType() == 12
					&& (type = analyzer.getDataType(node.getDataType())) != null
					&& ("SQL_ARRAY".equals(type.getDataType()) || ((Object) type instanceof MIRClassType))) {
				MIRParserHelper.SET_ELEMENT_NODE_TYPE(node, (short) 75);
			}

			boolean declareLocalResult = false;
			// A single-part kind-3 feature node in statement type 1 whose name exists as a feature
			// of one of its qualifying classifiers is a local result column, and must not be taken
			// for a variable of the same name.
			if (decor.getStatementDecor().getStatementType() == 1 && node.getKind() == 3
					&& node.getDestinationElementType() == 77 && node.getElementNamePartCount() == 1) {
				Set<MIRClassifier> classifiers = new LinkedHashSet<MIRClassifier>();
				statementDecor.buildQualifierList(node, classifiers, false, false);

				MIRClassifier classifier;
				for (Iterator<MIRClassifier> iterator = classifiers.iterator(); iterator.hasNext();) {
					classifier = iterator.next();
					if (classifier.getFeature(lastPart.getName()) == null) {
						continue;
					}
					declareLocalResult = true;
					break;
				}
			}

			boolean hasAlias = false;
			// For database type 1, a name on the right of an AS operator that matches an argument
			// of the database operation (compared with the analyzer's collation mode) is an alias
			// and not a variable.
			if (analyzer.getDatabaseType() == 1 && node.getRightOfOperatorNode() != null
					&& "AS".equals(node.getRightOfOperatorNode().getName()) && analyzer.getClassifierMap() != null
					&& analyzer.getClassifierMap().getDatabaseOperation() != null) {
				hasAlias = MIRExpressionAnalyzerHelper.getItem(lastPart.getName(), lastPart.getQuoted(), analyzer.getClassifierMap()
						.getDatabaseOperation().getArguments(), analyzer.getCollationMode()) != null;
			}

			// variables.handle is called only when neither a local result nor an alias applies,
			// because the && short-circuits.
			decor.isVariable = (!declareLocalResult && !hasAlias) && variables.handle(node);

			// A kind-2 node that is not a known variable but names a feature of the database
			// operation's associated class is declared as a global, and that declaration's result
			// decides isVariable.
			if (!decor.isVariable && node.getKind() == 2 && analyzer.getClassifierMap() != null
					&& analyzer.getClassifierMap().getDatabaseOperation() != null) {
				MIRClass associatedClass = analyzer.getClassifierMap().getDatabaseOperation().getAssociatedClass();
				if (associatedClass != null
						&& MIRExpressionAnalyzerHelper.getItem(node.getName(), lastPart.getQuoted(), associatedClass.getFeatures(),
								analyzer.getCollationMode()) != null) {
					decor.isVariable = variables.declareGlobal(node);
				}
			}

			// Still-untyped nodes become whatever setDestinationElementType derives for variables,
			// or type 77 otherwise.
			if (node.getDestinationElementType() == 0) {
				if (decor.isVariable) {
					setDestinationElementType(node);
				} else { // Assumed to be a feature
					MIRParserHelper.SET_ELEMENT_NODE_TYPE(node, (short) 77);
				}
			}
		}

		// Only nodes with no referenced elements yet are qualified: first the classifier, then,
		// for non-generated type-77 nodes, the feature, with qualified star references resolved
		// afterwards.
		if (lastPart.getReferencedElementCount() == 0) {
			statementDecor.qualifyClassifier(node, variables, false);

			if (node.getDestinationElementType() == 77
					&& !statementDecor.generatedFeatures.contains(node)) {
				List<MIRElement> elements = statementDecor.qualifyFeature(node, a.isOutput, variables,
						this.options.supportHierarchies());
				resolveQualifiedStars(node, statementDecor, elements);
			}
		}

		if (node.getKind() == 2 || node.getKind() == 3) {
			statementDecor.addElementNode(node);
		}

		// Destination classifier resolution runs for non-variable output nodes of type 75, 49 or
		// 209, for any node of type 66, and for type 23 outside operation mode; every other node
		// may go to the source lookup branch below.
		if ((!decor.isVariable && a.isOutput && (node.getDestinationElementType() == 75
				|| node.getDestinationElementType() == 49 || node.getDestinationElementType() == 209))
				|| node.getDestinationElementType() == 66
				|| (!analyzer.isOperation() && node.getDestinationElementType() == 23)) {
			// Resolve the destination classifier of the statement
			boolean outputStatement;
			switch (statementDecor.getStatementType()) {
				case 2:
				case 3:
				case 5:
				case 8:
				case 13:
				case 18:
				case 21:
				case 29:
				case 32:
				case 35:
				case 36:
				case 37:
					outputStatement = true;
					break;
				// Statement type 27 is an output statement unless the analyzer's classifier map
				// has an operation and no DI model.
				case 27:
					outputStatement = !(analyzer.getClassifierMap() != null && analyzer.getClassifierMap().getOperation() != null
							&& analyzer.getClassifierMap().getDiModel() == null);
					break;
				default:
					outputStatement = false;
					break;
			}

			if (outputStatement) {
				// The kind is read before node may be redirected below, so getOutput sees the
				// original node's kind.
				byte kind = node.getKind();
				if (lastPart.getReferencedElementCount() != 0) {
					MIRElement reference = MIRDecorUtil.getLastReference(node);
					MIRElementNode targetNode = null;
					// Follows the reference chain through element nodes and through statement
					// nodes (via the first classifier of that statement) until it reaches
					// something else or null. The last element node reached replaces node unless
					// it is a variable.
					while (reference != null && (reference.getElementType() == 111 || reference.getElementType() == 134)) {
						if (reference.getElementType() == 111) {
							targetNode = (MIRElementNode) reference;
						} else if (reference.getElementType() == 134) {
							List<MIRElementNode> classifiers = getDecor((MIRStatementNode) reference, true, false)
									.getStatementDecor().getClassifiers();
							targetNode = classifiers.size() > 0 ? (MIRElementNode) classifiers.get(0) : null;
						}
						reference = MIRDecorUtil.getLastReference(targetNode);
					}
					if (targetNode != null && !getDecor(targetNode).isVariable) {
						node = targetNode;
					}
				}

				lastPart = MIRDecorUtil.getLastPart(node);
				MIRClassifier classifier = null;
				// In multi-statement mode the output classifier map is chosen from the node, its
				// qualifiers and its kind. It gets a placeholder type-4 statement referencing the
				// output statement, and takes that statement's text as its operation only if it
				// has none yet, so the first statement to write it keeps it.
				if (analyzer.isMultiStatement()) {
					LinkedHashSet<MIRClassifier> classifiers = new LinkedHashSet<MIRClassifier>();
					statementDecor.buildQualifierList(node, classifiers, false, false);
					MIRClassifierMap cm = analyzer.getOutput(node, classifiers, kind);
					if (cm != null) {
						classifier = cm.getDestinationClassifier();
						MIRStatementNode dummyStatement = new MIRStatementNode();
						dummyStatement.setStatementType(4);
						dummyStatement.addReferencedExpressionNode(statementDecor.getOutputStatement());
						MIRExpression expression = new MIRExpression();
						expression.addStatementNode(dummyStatement);
						cm.addExpression(expression);
						if (cm.getOperation().isEmpty()) {
							cm.setOperation(analyzer.getStatementMetaInfo(statementDecor.getOutputStatement()).getText());
						}
					}
				} else {
					// In single-statement mode the analyzer fixes its own classifier map's
					// destination from the node, and that destination is used.
					analyzer.setDstClassifier(node);
					classifier = analyzer.getClassifierMap().getDestinationClassifier();
				}

				if (classifier != null) {
					if (node.getElement() == null) {
						node.addElement(classifier);
					}
					int statementType = statementDecor.getStatementType();
					// For these statement types the destination classifier is also added as a
					// referenced element of the node's last name part, without duplicates.
					if (statementType == 3 || statementType == 8 || statementType == 2 || statementType == 18
							|| statementType == 29 || statementType == 35 || statementType == 37 || statementType == 36) {
						lastPart = MIRDecorUtil.getLastPart(node);
						if (!lastPart.containsReferencedElement(classifier)) {
							lastPart.addReferencedElement(classifier);
						}
					}
				}
			}
		} else if ((!decor.isVariable || node.getElementNamePartCount() > 1) && node.getKind() != 2
				&& lastPart.getReferencedElementCount() == 0
				&& (!lastPart.getName().equals("*") || statementDecor.generatedFeatures.contains(node))) {
			Set<MIRClassifier> classifiers = new LinkedHashSet<MIRClassifier>();
			Collection<MIRElement> elements = new LinkedHashSet<MIRElement>();
			statementDecor.buildQualifierList(node, classifiers, false, true);

			// A variable with no qualifying classifiers is not looked up as a source element.
			if (!decor.isVariable || !classifiers.isEmpty()) {
				MIRDecor da = getDecor(node.getDelimiterNode());
				// The lookup is told whether the node was generated and whether its delimiter's
				// star expansion was ambiguous.
				LookupOptions options = new LookupOptions(node, statementDecor.generatedFeatures.contains(node), da != null && da.ambiguousStar, this.options.supportHierarchies());

				// Without qualifiers, the classifier of a feature already referenced by the
				// feature part is used as the only qualifier.
				if (classifiers.isEmpty()) {
					MIRElementNamePart featurePart = MIRDecorUtil.getFeaturePart(node);
					if (featurePart != null && featurePart.getReferencedElementCount() > 0) {
						MIRElement element = (MIRElement) featurePart.getReferencedElementIterator().next();
						if (element instanceof MIRFeature) {
							classifiers.add(((MIRFeature) element).getClassifier());
						}
					}
				}

				analyzer.getSrcElements(options, classifiers, elements);
				processSrcElements(node, elements, a.isData, a.isCondition, a.isOutput);
			}

			// In statement type 16 every looked-up element of type 75 also becomes a source
			// classifier of the analyzer's map. A kind-3 node first sets the destination through
			// setDstClassifier and may take the classifier as destination if it is still null.
			if (statementDecor.getStatementType() == 16) {
				if (node.getKind() == 3) {
					analyzer.setDstClassifier(node);
				}

				if (analyzer.getClassifierMap() != null) {
					for (MIRElement element : elements) {
						if (element != null && element.isInstanceOf((short) 75)) {
							MIRClassifier classifier = (MIRClassifier) element;
							if (!analyzer.getClassifierMap().containsSourceClassifier(classifier)) {
								analyzer.getClassifierMap().addSourceClassifier(classifier);
							}

							if (node.getKind() == 3
									&& analyzer.getClassifierMap().getDestinationClassifier() == null) {
								analyzer.getClassifierMap().addDestinationClassifier(classifier);
							}
						}
					}
				}
			}
		}

		// Runs only with data types enabled, no data type set yet on the node, and at least one
		// resolved element. A feature (77) supplies length and scale from its MIRType; an element
		// of type 113 has its serialized type copied directly.
		if (!(!analyzer.getApplyDataTypes() || !node.getDataType().isEmpty() || lastPart.getReferencedElementCount() <= 0)) {
			MIRElement element = (MIRElement) lastPart.getReferencedElements().first();

			if (element.isInstanceOf((short) 77)) {
				MIRType type = ((MIRFeature) element).getType();
				if (type != null) {
					String dataType = MIRBaseTypeList.getLogicalName(type.getDataType());
					node.setDataType(new MIRExpressionDataType(MIRExpressionDataTypeInfo.fromName(dataType), type.getLength(), type.getScale()).serialize());
				}
			} else {
				if (element.isInstanceOf((short) 113)) {
					node.setDataType(((MIRExpressionNode) element).getDataType());
				}
			}
		}

	}

	/**
	 * A call on a variable only has its arguments decorated. Any other call is looked up as a
	 * built-in by name and argument count. Every argument is rewritten into an "=" operator with a
	 * parameter node on the left, and the two branches below then handle unknown or lookup calls
	 * (procedures) and built-ins. Unknown calls are reported to the analyzer and recorded in
	 * operations for processOperations.
	 */
	private void decorateOperationNode(MIROperationNode node, ExpressionNodeArguments a) {
		MIRDecor decor = getDecor(node);
		decor.isVariable = variables.use(node);

		if (decor.isVariable) {
			for (MIRExpressionNode child : (List<MIRExpressionNode>) (List) node.getExpressionNodeByPosition()) {
				decorateExpressionNode(child, new ExpressionNodeArguments(a.isData, a.isCondition, a.isOutput, 0));
			}
			return;
		}

		FunctionImplementation implementation = analyzer.getFunctions().getImplementation(node, node.getExpressionNodeCount());
		List<MIRElement> elements = new ArrayList<MIRElement>();

		if (implementation == null || implementation.isLookupFunction()) {
			if (implementation != null) { // lookup built-in function
				// A lookup built-in is renamed to its MIR name before the source lookup.
				node.setName(implementation.getMirName());
			} else {
				analyzer.setUnknownOperation(node);
			}
			analyzer.getSrcElements(node, elements);
			MIRElementNamePart lastPart = MIRDecorUtil.getLastPart(node);
			for (MIRElement element : elements) {
				if (!lastPart.containsReferencedElement(element)) {
					lastPart.addReferencedElement(element);
				}
			}
			operations.add(node); // If implementation is null it might be a Procedure call and we try again later
		}

		List<MIRExpressionNode> expressions = (List<MIRExpressionNode>) (List) node.getExpressionNodeByPosition();
		node.removeExpressionNodes();
		MIRStatementDecor statementDecor = decor.getStatementDecor();

		for (short i = 0; i < expressions.size(); i++) {
			MIRExpressionNode expression = expressions.get(i);
			MIROperatorNode operatorNode;

			// An existing "name = value" argument is kept as a named parameter only for dynamic
			// functions or when named parameters are supported; otherwise even that argument is
			// wrapped as a positional one.
			if (expression instanceof MIROperatorNode
					&& "=".equals(expression.getName())
					&& ((implementation != null && implementation.isDynamicFunction()) || options.supportNamedParameters())) {
				operatorNode = (MIROperatorNode) expression;
			} else {
				// Positional arguments get a kind-1 generated feature node on the left whose
				// position equals the argument index; for the second argument both nodes get
				// position 1.
				MIRElementNode argumentNode = statementDecor.buildFeatureNode(null, "", false, node);
				argumentNode.setKind((byte) 1);
				operatorNode = new MIROperatorNode();
				operatorNode.setName("=");
				operatorNode.addLeftExpressionNode(argumentNode);
				operatorNode.addRightExpressionNode(expression);
				argumentNode.setPosition(i);
				operatorNode.setPosition(i);
			}

			node.addExpressionNode(operatorNode);
		}

		if (implementation == null || implementation.isLookupFunction()) {

			// Statement type 11 marks a call statement; there, and whenever function calls are
			// unsupported, each parameter node references its argument value.
			boolean callStatement = (decor.getStatementDecor().getStatementType() == 11);

			// Only the call that is the statement's top-level output in multi-statement mode gets
			// a classifier map entry, and its operation text is always overwritten with the
			// statement text.
			if (callStatement && node.getParent() == decor.getStatementDecor().getOutputStatement() && analyzer.isMultiStatement()) {
				LinkedHashSet<MIRClassifier> classifiers = new LinkedHashSet<MIRClassifier>();
				statementDecor.buildQualifierList(node, classifiers, new HashSet<MIRElement>());

				MIRClassifierMap cm = analyzer.getOutput(node, classifiers);
				if (cm != null) {
					MIRStatementNode dummyStatement = new MIRStatementNode();
					dummyStatement.setStatementType(4);
					dummyStatement.addReferencedExpressionNode(statementDecor.getOutputStatement());
					MIRExpression expression = new MIRExpression();
					expression.addStatementNode(dummyStatement);
					cm.addExpression(expression);
					cm.setOperation(analyzer.getStatementMetaInfo(statementDecor.getOutputStatement()).getText());
				}
			}

			// Collects the arguments bound to output parameters; this local set is separate from
			// the operations field.
			Set<MIROperatorNode> operations = new HashSet<MIROperatorNode>();
			for (MIRExpressionNode child : (List<MIRExpressionNode>) (List) node.getExpressionNodeByPosition()) {
				MIROperatorNode operationNode = (MIROperatorNode) child;
				MIRArgument argument = null;

				if (operationNode.getLeftExpressionNode() instanceof MIRElementNode) {
					MIRElementNode elementNode = (MIRElementNode) operationNode.getLeftExpressionNode();
					// Generated parameter nodes are matched to procedure arguments by position and
					// named ones by name; when several procedures match, the last one in elements
					// wins.
					if (decor.isGenerated(elementNode)) {
						for (MIRElement element : elements) {
							if (((Object) element instanceof MIRStoredProcedure)
									&& ((MIRStoredProcedure) (Object) element).getArgumentCount() > operationNode.getLeftExpressionNode().getPosition()) {
								argument = (MIRArgument) ((MIRStoredProcedure) (Object) element).getArgumentByPosition()
										.get(operationNode.getLeftExpressionNode().getPosition());
							}
						}
					} else {
						for (MIRElement element : elements) {
							if ((Object) element instanceof MIRStoredProcedure) {
								argument = ((MIRStoredProcedure) (Object) element).getArgument(elementNode.getName());
							}
						}
					}
				}

				if (!analyzer.supportFunctionCalls() || callStatement) {
					MIRParserHelper.ADD_REFERENCED_NODE(operationNode.getLeftExpressionNode(),
							operationNode.getRightExpressionNode());
				}

				// An argument is an output when its value carries an OUTPUT predicate or the
				// matched argument has kind 2 or 3; then the value also references the parameter
				// and is marked kind 2, making the link two-way.
				if ((operationNode.getRightExpressionNode() instanceof MIRPredicateNode && ((MIRPredicateNode) operationNode
						.getRightExpressionNode()).getPredicate("OUTPUT") != null)
						|| (argument != null && (argument.getKind() == 2 || argument.getKind() == 3))) {
					operations.add(operationNode);
					MIRParserHelper.ADD_REFERENCED_NODE(operationNode.getRightExpressionNode(), operationNode.getLeftExpressionNode());
					MIRParserHelper.SET_ELEMENT_NODE_KIND(operationNode.getRightExpressionNode(), (byte) 2);
				}
			}

			int i_argument = 0;
			for (MIRExpressionNode child : (List<MIRExpressionNode>) (List) node.getExpressionNodeByPosition()) {
				// An argument is data only when the call is data and the implementation is unknown
				// or marks that index as data; it is a condition when the call is one or the
				// implementation says so.
				boolean outputArgument = a.isData && (implementation == null || implementation.isDataArgument(i_argument));
				boolean conditionArgument = a.isCondition || (implementation != null && implementation.isConditionArgument(i_argument));
				short expectedElementType = (implementation != null) ? implementation.getArgumentElementType(i_argument) : 0;
				decorateExpressionNode(child, new ExpressionNodeArguments(outputArgument, conditionArgument, a.isOutput,
						0, expectedElementType));

				// Output parameters are resolved against the parameters data sets of the matched
				// stored procedures, adding each found element to the parameter node's last name
				// part once.
				if (operations.contains(child)) {
					MIRElementNode elementNode = (MIRElementNode) ((MIROperatorNode) child).getLeftExpressionNode();
					boolean generated = getDecor(elementNode).isGenerated(elementNode);

					MIRElementNamePart lastPart = MIRDecorUtil.getLastPart(elementNode);
					LookupOptions options = new LookupOptions(elementNode, generated, false, false);

					List<MIRClassifier> classifiers = new LinkedList<MIRClassifier>();
					for (MIRElement element : elements) {
						if (!((Object) element instanceof MIRStoredProcedure)) {
							continue;
						}

						MIRDataSet parameters = ((MIRStoredProcedure) (Object) element).getParametersDataSet();
						if (parameters == null) {
							continue;
						}
						classifiers.add(parameters);
					}

					if (!classifiers.isEmpty()) {
						List<MIRElement> elementList = new ArrayList<MIRElement>();
						analyzer.getSrcElements(options, classifiers, elementList);

						for (MIRElement element : elementList) {
							if (element == null || lastPart.containsReferencedElement(element)) {
								continue;
							}
							lastPart.addReferencedElement(element);
						}
					}
				}

				i_argument++;
			}

		} else {
			// Built-in branch: the node and its last name part take the MIR name before
			// decoration, so later lookups see the canonical name.
			MIRElementNamePart lastPart = MIRDecorUtil.getLastPart(node);
			int numOperands = node.getExpressionNodeCount();

			node.setName(implementation.getMirName());
			List<MIRElementNamePart> nameParts = (List<MIRElementNamePart>) (List) node.getElementNamePartByPosition();
			final MIRElementNamePart lastNamePart = nameParts.get(nameParts.size() - 1);
			lastNamePart.setName(node.getName());
			analyzer.setBuiltinOperation(node);

			MIRExpressionDataType returnType = null;
			List<MIRExpressionNode> nodes = (List<MIRExpressionNode>) (List) node.getExpressionNodeByPosition();

			// Each operand's parameter node references its value. An operand flagged as the return
			// value is added to the call's references, and operands flagged as return-type
			// arguments determine the result type.
			for (int i_operand = 0; i_operand < node.getExpressionNodeCount(); i_operand++) {
				MIROperatorNode operatorNode = (MIROperatorNode) nodes.get(i_operand);
				MIRParserHelper.ADD_REFERENCED_NODE(operatorNode.getLeftExpressionNode(),
						operatorNode.getRightExpressionNode());

				boolean outputArgument = a.isData && implementation.isDataArgument(i_operand);
				boolean conditionArgument = implementation.isConditionArgument(i_operand)
						|| (a.isCondition && implementation.isDataArgument(i_operand));
				short expectedElementType = implementation.getArgumentElementType(i_operand);

				if (implementation.isReturnValueArgument(i_operand)) {
					MIRExpressionNode outputNode = operatorNode.getRightExpressionNode();
					if (!lastPart.containsReferencedElement(outputNode)) {
						lastPart.addReferencedElement(outputNode);
					}
				}

				decorateExpressionNode(operatorNode, new ExpressionNodeArguments(outputArgument, conditionArgument,
						a.isOutput, 0, expectedElementType));

				if (implementation.isReturnTypeArgument(i_operand)) {
					// For a cast, the target type is resolved by name through the analyzer; other
					// return-type arguments fold their data types together with
					// MIRExpressionDataType.convert, starting from null.
					if (analyzer.getFunctions().isCast(implementation.getName(), numOperands)) {
						MIRType type = analyzer.getDataType(operatorNode.getName());
						if (type != null) {
							String dataType = MIRBaseTypeList.getLogicalName(type.getDataType());
							returnType = new MIRExpressionDataType(MIRExpressionDataTypeInfo.fromName(dataType),
									type.getLength(), type.getScale());
						}
					} else {
						returnType = MIRExpressionDataType
								.convert(
										returnType,
										MIRExpressionDataType.deserialize(operatorNode.getDataType()), null);
					}
				}
			}

			// Table and array results keep the implementation's return type name as the data type;
			// only with data types enabled is a scalar type set, falling back to the declared
			// return type and skipping TYPE_UNDEFINED.
			if ("table".equals(implementation.getReturnType()) || "array".equals(implementation.getReturnType())) {
				node.setDataType(implementation.getReturnType()); // Set the MIR name of the table or the array
			} else if (analyzer.getApplyDataTypes()) {
				if (returnType == null) {
					returnType = MIRExpressionDataType.deserialize(implementation.getReturnType());
				}
				if (returnType != null && returnType.getInfo() != MIRExpressionDataTypeInfo.TYPE_UNDEFINED) {
					Integer length = getFunctionReturnLength(implementation, node);
					if (length != null) {
						returnType.setLength(length.intValue());
					}
					node.setDataType(returnType.serialize());
				}
			}
		}
	}

	/**
	 * When the left side is a kind-2 element node (an output), the right side is decorated first
	 * and the left second; otherwise left comes before right. The condition node is decorated
	 * afterwards, and a missing data type is derived from both sides.
	 */
	private void decorateOperatorNode(MIROperatorNode node, ExpressionNodeArguments a) {

		if (!(node.getLeftExpressionNode() != null
				&& node.getLeftExpressionNode().getElementType() == 111
				&& ((MIRElementNode) node.getLeftExpressionNode()).getKind() == 2)) {

			// For "x.f" where x is a call on a variable and f is a single name, the call is turned
			// into a leading name part of f. f's parts are renumbered from 0 as they are re-added,
			// giving a two-part name such as [x, f].
			if (".".equals(node.getName())
					&& (node.getRightExpressionNode() instanceof MIRElementNode)
					&& (((MIRElementNode) node.getRightExpressionNode()).getElementNamePartCount() == 1)
					&& (node.getLeftExpressionNode() instanceof MIROperationNode)
					&& variables.use((MIROperationNode) node.getLeftExpressionNode())) {

				MIRElementNode elementNode = (MIRElementNode) node.getRightExpressionNode();

				MIRElementNamePart namePart = new MIRElementNamePart();
				namePart.setName(node.getLeftExpressionNode().getName());
				namePart.addReferencedElement(node.getLeftExpressionNode());

				List<MIRElementNamePart> namePartList = new LinkedList<MIRElementNamePart>();
				namePartList.add(namePart);
				namePartList.addAll(elementNode.getElementNamePartByPosition());

				elementNode.removeElementNameParts();
				for (MIRElementNamePart item : namePartList) {
					item.setPosition((short) elementNode.getElementNamePartCount());
					elementNode.addElementNamePart(item);
				}
			}
			decorateExpressionNode(node.getLeftExpressionNode(), a);

			MIRStatementNode statementNode = node.getStatementNode();
			// In statement type 6 the right side of EXCEPT is decorated as a condition that is
			// neither data nor output.
			if (statementNode != null && statementNode.getStatementType() == 6 && node.getName().equals("EXCEPT")) {
				decorateExpressionNode(node.getRightExpressionNode(), new ExpressionNodeArguments(false, true, false,
						a.expectedOutputs, a.expectedElementType));
			} else {
				decorateExpressionNode(node.getRightExpressionNode(), a);
			}
		} else { // output
			decorateExpressionNode(node.getRightExpressionNode(), new ExpressionNodeArguments(a.isData, a.isCondition,
					a.isOutput, 0, a.expectedElementType));
			decorateExpressionNode(node.getLeftExpressionNode(), new ExpressionNodeArguments(a.isData, a.isCondition,
					a.isOutput, 0, a.expectedElementType));
		}

		decorateExpressionNode(node.getConditionExpressionNode(), new ExpressionNodeArguments(false, true, a.isOutput, 0, a.expectedElementType));
		// The result type combines the left and right operand types using the operator's name; a
		// missing side is passed as null.
		if (analyzer.getApplyDataTypes() && node.getDataType().isEmpty()) {
			MIRExpressionDataType leftType = (node.getLeftExpressionNode() != null) ? MIRExpressionDataType.deserialize(node
					.getLeftExpressionNode().getDataType()) : null;
			MIRExpressionDataType rightType = (node.getRightExpressionNode() != null) ? MIRExpressionDataType.deserialize(node
					.getRightExpressionNode().getDataType()) : null;
			MIRExpressionDataType dataType = MIRExpressionDataType.convert(leftType, rightType, node.getName());
			if (dataType != null) {
				node.setDataType(dataType.serialize());
			}
		}
	}

	/**
	 * Only the wrapped expression is decorated, with the caller's flags.
	 */
	private void decoratePredicateNode(MIRPredicateNode node, ExpressionNodeArguments a) {
		decorateExpressionNode(node.getExpressionNode(), new ExpressionNodeArguments(a.isData, a.isCondition,
				a.isOutput, 0, a.expectedElementType));
	}

	/**
	 * The classifier element is decorated as data, and any inner statement is decorated expecting
	 * as many outputs as the feature delimiter has children. Features are then propagated into the
	 * feature delimiter from whatever the classifier refers to (an element node, or another query
	 * node) and from the inner statement. The feature delimiter is decorated last, after
	 * propagation has filled it.
	 */
	private void decorateQueryNode(MIRQueryNode queryNode, ExpressionNodeArguments a) {
		MIRElementNode elementNode = queryNode.getClassifierElementNode();
		MIRDelimiterNode delimiterNode = queryNode.getFeatureDelimiterNode();
		MIRStatementNode statementNode = queryNode.getQueryStatementNode();

		decorateExpressionNode(elementNode, new ExpressionNodeArguments(true, false, a.isOutput, 0));
		if (statementNode != null) {
			decorateExpressionNode(statementNode, new ExpressionNodeArguments(true, false, false,
					delimiterNode.getExpressionNodeCount()));
		}

		MIRStatementDecor statementDecor = getDecor(queryNode).getStatementDecor();
		MIRElement reference = MIRDecorUtil.getLastReference(elementNode);

		if (reference != null) {
			if (reference.getElementType() == 111) {
				statementDecor.propagateFeatures((MIRElementNode) reference, delimiterNode, null, false);
			} else if (reference.getElementType() == 339 && reference != queryNode) {
				statementDecor.propagateFeatures((MIRQueryNode) reference, delimiterNode, null, true);
			}
		}

		statementDecor.propagateFeatures(statementNode, delimiterNode, null, true);
		decorateExpressionNode(delimiterNode, new ExpressionNodeArguments(true, false, false, 0));
	}

	/**
	 * Decorates one statement's clauses in an order set by statement type, wrapped in a variables
	 * scope. Then its output features are computed, destination features are looked up when a
	 * condition statement references it, and its decor is propagated. A statement is nested when
	 * its parent decor exists and is not of type 7 or 19; only statements that are not nested tell
	 * the analyzer that a statement starts.
	 */
	private void decorateStatementNode(MIRStatementNode statementNode, ExpressionNodeArguments a) {
		MIRStatementDecor statementDecor = getDecor(statementNode).getStatementDecor();
		boolean startStatement = true;
		MIRStatementDecor parent = statementDecor.getParent();
		final boolean nested = (parent != null && parent.getStatementType() != 7 && parent.getStatementType() != 19);
		if (!nested) {
			startStatement = analyzer.startStatement(statementNode);
		}
		variables.pushStatement(statementNode);

		switch (statementNode.getStatementType()) {
			case 1: {
				// Sources (USING, WITH, FROM, EXPAND ON, CONNECTION) are decorated before SELECT,
				// so their decors exist when the select list is resolved.
				ExpressionNodeArguments e = new ExpressionNodeArguments(a.isData, a.isCondition, false, 0);
				MIRExpressionNode usingNode = statementNode.getExpressionNode("USING");
				MIRExpressionNode withNode = statementNode.getExpressionNode("WITH");
				decorateExpressionNode(usingNode, e);
				decorateExpressionNode(withNode, e);
				MIRExpressionNode fromNode = statementNode.getExpressionNode("FROM");
				decorateExpressionNode(fromNode, e);
				MIRExpressionNode expandOnNode = statementNode.getExpressionNode("EXPAND ON");
				decorateExpressionNode(expandOnNode, e);
				decorateExpressionNode(statementNode.getExpressionNode("CONNECTION"), e);
				MIRExpressionNode selectNode = statementNode.getExpressionNode("SELECT");
				preprocessOperationNodes((MIRDelimiterNode) selectNode);

				// The first FOR item references every select item.
				MIRExpressionNode forNode = statementNode.getExpressionNode("FOR");
				if (forNode != null) {
					SortedSet<MIRExpressionNode> nodes1 = (SortedSet<MIRExpressionNode>) (SortedSet) ((MIRDelimiterNode) selectNode).getExpressionNodes();
					MIRExpressionNode e1 = (MIRExpressionNode) (((MIRDelimiterNode) forNode).getExpressionNodes().first());
					for (MIRExpressionNode e2 : nodes1) {
						MIRParserHelper.ADD_REFERENCED_NODE(e1, e2);
					}
				}

				// When the caller expects N columns and exactly one select item is named "*", that
				// star gets N minus the named items; any other mix gives 0. Example: N=5 with "a,
				// b, *" gives 3 for the star.
				int outputs = a.expectedOutputs;
				if (a.expectedOutputs > 0) {
					int named = 0;
					SortedSet<MIRExpressionNode> nodes1 = (SortedSet<MIRExpressionNode>) (SortedSet) ((MIRDelimiterNode) selectNode).getExpressionNodes();
					for (MIRExpressionNode e1 : nodes1) {
						if (!"*".equals(e1.getName())) {
							named++;
						}
					}
					if (nodes1.size() - named == 1) {
						outputs -= named;
					} else {
						outputs = 0;
					}
				}
				decorateExpressionNode(selectNode, new ExpressionNodeArguments(a.isData, a.isCondition, false, outputs));
				decorateExpressionNode(forNode, new ExpressionNodeArguments(a.isData, a.isCondition, false, 1));

				// An integer constant k in GROUP BY with 1 ≤ k ≤ select size is replaced by a
				// type-77 element node named k that references the k-th select item; GROUP BY 2
				// points at the second item. Text that does not parse leaves index 0, so the
				// constant stays.
				MIRDelimiterNode groupByNode = (MIRDelimiterNode) statementNode.getExpressionNode("GROUP BY");
				if (groupByNode != null) {
					List<MIRExpressionNode> groups = (List<MIRExpressionNode>) (List) groupByNode.getExpressionNodeByPosition();
					List<MIRExpressionNode> nodes1 = (List<MIRExpressionNode>) (List) ((MIRDelimiterNode) selectNode).getExpressionNodeByPosition();

					for (MIRExpressionNode e1 : groups) {
						MIRExpressionNode e2;
						if (e1 instanceof MIRConstantNode && MIRExpressionDataTypeInfo.TYPE_INTEGER.getName().equals(((MIRConstantNode) e1).getDataType())) {
							int index = 0;
							try {
								index = Integer.valueOf(e1.getName());
							} catch (NumberFormatException ex) {
							}
							if (index > 0 && nodes1.size() >= index && (e2 = nodes1.get(index - 1)) != null) {
								MIRElementNode elementNode = MIRParserHelper.CREATE_ELEMENT_NODE(null);
								elementNode.setName(e1.getName());
								MIRDecorUtil.getLastPart(elementNode).setName(elementNode.getName());
								elementNode.setPosition(e1.getPosition());
								MIRParserHelper.SET_ELEMENT_NODE_TYPE(elementNode, (short) 77);
								MIRParserHelper.ADD_REFERENCED_NODE(elementNode, e2);
								groupByNode.removeExpressionNode(e1);
								groupByNode.addExpressionNode(elementNode);
							}
						}
					}
				}

				// All remaining clauses are decorated as conditions, not data; ORDER BY and HAVING
				// are passed isOutput true.
				for (MIRExpressionNode child : (List<MIRExpressionNode>) (List) statementNode.getExpressionNodeByPosition()) {
					if (child != withNode && child != selectNode && child != fromNode && child != usingNode && child != expandOnNode) {
						boolean condition = child.getName().equals("ORDER BY") || child.getName().equals("HAVING");
						decorateExpressionNode(child, new ExpressionNodeArguments(false, true, condition, 0));
					}
				}
				// A top-level query in multi-statement-query mode registers a placeholder type-4
				// statement and its own text on its output classifier map.
				if (!nested && analyzer.isMultiStatementQuery()) {
					MIRClassifierMap cm = analyzer.getOutput(statementNode);
					if (cm != null) {
						MIRStatementNode dummyStatement = new MIRStatementNode();
						dummyStatement.setStatementType(4);
						dummyStatement.addReferencedExpressionNode(statementNode);
						MIRExpression expression = new MIRExpression();
						expression.addStatementNode(dummyStatement);
						cm.addExpression(expression);
						cm.setOperation(analyzer.getStatementMetaInfo(statementNode).getText());
					}
				}
				break;
			}
			case 18: {
				decorateExpressionNode(statementNode.getExpressionNode("WITH"), new ExpressionNodeArguments(a.isData, a.isCondition,
						false, 0));
				// INTO is the output side; its first child, or that operator's right side when it
				// is an operator, is the merge target.
				MIRExpressionNode intoNode = statementNode.getExpressionNode("INTO");
				decorateExpressionNode(intoNode, new ExpressionNodeArguments(a.isData, a.isCondition, true, 0));
				MIRExpressionNode targetNode = (MIRExpressionNode) ((MIRDelimiterNode) intoNode).getExpressionNodeByPosition().get(0);
				if (targetNode instanceof MIROperatorNode) {
					targetNode = ((MIROperatorNode) targetNode).getRightExpressionNode();
				}

				MIRExpressionNode usingNode = statementNode.getExpressionNode("USING");
				decorateExpressionNode(usingNode, new ExpressionNodeArguments(a.isData, a.isCondition, false, 0));
				MIRExpressionNode sourceNode = (MIRExpressionNode) ((MIRDelimiterNode) usingNode).getExpressionNodeByPosition().get(0);
				if (sourceNode instanceof MIROperatorNode) {
					sourceNode = ((MIROperatorNode) sourceNode).getRightExpressionNode();
				}

				// Before the MERGE branches are decorated, each branch's first statement is linked
				// to the merge target and source by statement type: 2 links the INTO query's
				// classifier and first query item, 3 links FROM and UPDATE, 8 links DELETE FROM.
				// Other types get no links.
				MIRBranchingNode mergeNode = (MIRBranchingNode) statementNode.getExpressionNode("MERGE");

				for (MIRExpressionNode e1 : (SortedSet<MIRExpressionNode>) (SortedSet) mergeNode.getExpressionNodes()) {
					MIRStatementNode stm = (MIRStatementNode) ((MIRBranchingNode) e1).getExpressionNodeByPosition().get(0);
					switch (stm.getStatementType()) {
						case 2: {
							MIRDelimiterNode d1 = (MIRDelimiterNode) stm.getExpressionNode("INTO");
							MIRQueryNode n1 = (MIRQueryNode) d1.getExpressionNodeByPosition().get(0);
							addReferencedNode(n1.getClassifierElementNode(), targetNode);
							addReferencedNode((MIRExpressionNode) n1.getQueryStatementNode().getExpressionNodeByPosition().get(0),
									sourceNode);
							break;
						}
						case 3: {
							MIRDelimiterNode d1 = (MIRDelimiterNode) stm.getExpressionNode("FROM");
							MIRExpressionNode n1 = (MIRExpressionNode) d1.getExpressionNodeByPosition().get(0);
							addReferencedNode(n1, sourceNode);
							d1 = (MIRDelimiterNode) stm.getExpressionNode("UPDATE");
							n1 = (MIRExpressionNode) d1.getExpressionNodeByPosition().get(0);
							addReferencedNode(n1, targetNode);
							break;
						}
						case 8: {
							MIRDelimiterNode d1 = (MIRDelimiterNode) stm.getExpressionNode("DELETE");
							d1 = (MIRDelimiterNode) d1.getExpressionNode("FROM");
							MIRExpressionNode n1 = (MIRExpressionNode) d1.getExpressionNodeByPosition().get(0);
							addReferencedNode(n1, targetNode);
							break;
						}
						default:
							break;
					}
				}

				decorateExpressionNode(mergeNode, new ExpressionNodeArguments(a.isData, a.isCondition, true, 0));

				break;
			}
			case 3: {
				decorateExpressionNode(statementNode.getExpressionNode("USING"), new ExpressionNodeArguments(a.isData,
						a.isCondition, false, 0));
				decorateExpressionNode(statementNode.getExpressionNode("WITH"), new ExpressionNodeArguments(a.isData, a.isCondition,
						false, 0));
				// FROM is decorated before the UPDATE target, which is the only output clause; SET
				// and JOIN are decorated as plain data.
				MIRExpressionNode fromNode = statementNode.getExpressionNode("FROM");
				decorateExpressionNode(fromNode, new ExpressionNodeArguments(a.isData, a.isCondition, false, 0));
				MIRExpressionNode updateNode = statementNode.getExpressionNode("UPDATE");
				decorateExpressionNode(updateNode, new ExpressionNodeArguments(a.isData, a.isCondition, true, 0));
				decorateExpressionNode(statementNode.getExpressionNode("JOIN"), new ExpressionNodeArguments(a.isData, a.isCondition, false,
						0));
				MIRExpressionNode setNode = statementNode.getExpressionNode("SET");
				decorateExpressionNode(setNode, new ExpressionNodeArguments(a.isData, a.isCondition, false, 0));
				for (MIRExpressionNode child : (List<MIRExpressionNode>) (List) statementNode.getExpressionNodeByPosition()) {
					if (child != updateNode && child != fromNode && child != setNode) {
						boolean condition = child.getName().equals("ORDER BY") || child.getName().equals("HAVING");
						decorateExpressionNode(child, new ExpressionNodeArguments(false, true, condition, 0));
					}
				}
				break;
			}
			case 8: {
				ExpressionNodeArguments e = new ExpressionNodeArguments(a.isData, a.isCondition, false, 0);
				decorateExpressionNode(statementNode.getExpressionNode("USING"), e);
				MIRExpressionNode fromNode = statementNode.getExpressionNode("FROM");
				decorateExpressionNode(fromNode, e);
				// DELETE is the output clause; every clause other than DELETE and FROM is
				// decorated as a condition.
				MIRExpressionNode deleteNode = statementNode.getExpressionNode("DELETE");
				decorateExpressionNode(deleteNode, new ExpressionNodeArguments(a.isData, a.isCondition, true, 0));
				for (MIRExpressionNode child : (List<MIRExpressionNode>) (List) statementNode.getExpressionNodeByPosition()) {
					if (child != deleteNode && child != fromNode) {
						boolean condition = child.getName().equals("ORDER BY") || child.getName().equals("HAVING");
						decorateExpressionNode(child, new ExpressionNodeArguments(false, true, condition, 0));
					}
				}
				break;
			}
			case 10: {
				decorateExpressionNode(statementNode.getExpressionNode("FROM"), new ExpressionNodeArguments(true, false, false, 0));
				MIRDelimiterNode selectNode = (MIRDelimiterNode) statementNode.getExpressionNode("SELECT");
				MIRDelimiterNode forNode = (MIRDelimiterNode) statementNode.getExpressionNode("FOR");
				MIRDelimiterNode inNode = (MIRDelimiterNode) statementNode.getExpressionNode("IN");

				// Each IN item, or its right side when it is an operator, references every SELECT
				// item, and each IN item references every FOR item; the clauses are decorated only
				// after these links exist.
				for (MIRExpressionNode e2 : (SortedSet<MIRExpressionNode>) (SortedSet) inNode.getExpressionNodes())
				{
					for (MIRExpressionNode e1 : (SortedSet<MIRExpressionNode>) (SortedSet) selectNode.getExpressionNodes()) {
						if (e2 instanceof MIROperatorNode)
							MIRParserHelper.ADD_REFERENCED_NODE(((MIROperatorNode) e2).getRightExpressionNode(), e1);
						else
							MIRParserHelper.ADD_REFERENCED_NODE(e2, e1);
					}
					for (MIRExpressionNode e1 : (SortedSet<MIRExpressionNode>) (SortedSet) forNode.getExpressionNodes()) {
						MIRParserHelper.ADD_REFERENCED_NODE(e2, e1);
					}
				}

				decorateExpressionNode(selectNode, new ExpressionNodeArguments(true, false, false, 0));
				decorateExpressionNode(forNode, new ExpressionNodeArguments(true, false, false, 0));
				decorateExpressionNode(inNode, new ExpressionNodeArguments(true, false, false, 0));
				break;
			}
			case 28: {
				decorateExpressionNode(statementNode.getExpressionNode("FROM"), new ExpressionNodeArguments(true, false, false, 0));
				MIRDelimiterNode selectNode = (MIRDelimiterNode) statementNode.getExpressionNode("SELECT");
				MIRDelimiterNode forNode = (MIRDelimiterNode) statementNode.getExpressionNode("FOR");
				MIRDelimiterNode inNode = (MIRDelimiterNode) statementNode.getExpressionNode("IN");

				// Links run in the opposite direction from type 10: every SELECT and every FOR
				// item references every IN item.
				for (MIRExpressionNode e1 : (SortedSet<MIRExpressionNode>) (SortedSet) selectNode.getExpressionNodes()) {
					for (MIRExpressionNode e2 : (SortedSet<MIRExpressionNode>) (SortedSet) inNode.getExpressionNodes()) {
						MIRParserHelper.ADD_REFERENCED_NODE(e1, e2);
					}
				}
				for (MIRExpressionNode e1 : (SortedSet<MIRExpressionNode>) (SortedSet) forNode.getExpressionNodes()) {
					for (MIRExpressionNode e2 : (SortedSet<MIRExpressionNode>) (SortedSet) inNode.getExpressionNodes()) {
						MIRParserHelper.ADD_REFERENCED_NODE(e1, e2);
					}
				}

				decorateExpressionNode(selectNode, new ExpressionNodeArguments(true, false, false, 0));
				decorateExpressionNode(forNode, new ExpressionNodeArguments(true, false, false, 0));
				decorateExpressionNode(inNode, new ExpressionNodeArguments(true, false, false, 0));
				break;
			}
			case 6: {
				ExpressionNodeArguments e = new ExpressionNodeArguments(a.isData, a.isCondition, false, 0);
				MIRExpressionNode withNode = statementNode.getExpressionNode("WITH");
				decorateExpressionNode(withNode, e);

				MIROperatorNode firstNode = (MIROperatorNode) statementNode.getExpressionNodeByPosition().get(0);
				MIROperatorNode operatorNode = firstNode;
				MIRStatementNode unionStatement = null;

				// Follows the chain of nested type-6 statements through each first operator's
				// right side, down to the last statement of the set operation.
				while (operatorNode != null && ((unionStatement = (MIRStatementNode) operatorNode.getRightExpressionNode()) != null)
						&& unionStatement.getStatementType() == 6) {
					operatorNode = (MIROperatorNode) unionStatement.getExpressionNodeByPosition().get(0);
				}

				// An ORDER BY on that last statement, when it is not a block, is moved to the
				// outer statement so it applies to the whole set operation.
				if (unionStatement != null && !unionStatement.getBlock()) {
					// Move unique order by outside.
					MIRExpressionNode pn = unionStatement.getExpressionNode("ORDER BY");
					if (pn != null) {
						pn.removeStatementNode();
						MIRParserHelper.ADD_TO_PARENT(statementNode, pn, -1);
					}
				}

				decorateExpressionNode(firstNode, new ExpressionNodeArguments(a.isData, a.isCondition, false, a.expectedOutputs));
				for (MIRExpressionNode child : (List<MIRExpressionNode>) (List) statementNode.getExpressionNodeByPosition()) {
					if (child != firstNode && child != withNode) {
						boolean condition = child.getName().equals("ORDER BY") || child.getName().equals("HAVING");
						decorateExpressionNode(child, new ExpressionNodeArguments(false, true, condition, 0));
					}
				}
				if (!nested && analyzer.isMultiStatementQuery()) {
					MIRClassifierMap cm = analyzer.getOutput(statementNode);
					if (cm != null) {
						MIRStatementNode dummyStatement = new MIRStatementNode();
						dummyStatement.setStatementType(4);
						dummyStatement.addReferencedExpressionNode(statementNode);
						MIRExpression expression = new MIRExpression();
						expression.addStatementNode(dummyStatement);
						cm.addExpression(expression);
						cm.setOperation(analyzer.getStatementMetaInfo(statementNode).getText());
					}
				}
				break;
			}
			case 5:
			case 13: {
				MIRExpressionNode locationNode = statementNode.getExpressionNode("LOCATION");
				// With location support, a TABLE whose first item is a query node without a
				// statement gets a new type-9 statement. That statement holds the LOCATION clause
				// plus a "*" delimiter with a type-77 element, which serves as the query's
				// statement.
				if (analyzer.supportLocation() && locationNode != null) {
					MIRDelimiterNode tableNode = (MIRDelimiterNode) statementNode.getExpressionNode("TABLE");
					MIRExpressionNode node;
					if (tableNode != null && (node = (MIRExpressionNode) tableNode.getExpressionNodeByPosition().get(0)) instanceof MIRQueryNode) {
						MIRQueryNode queryNode = (MIRQueryNode) node;
						if (queryNode.getQueryStatementNode() == null) {
							MIRStatementNode queryStatement = new MIRStatementNode();
							queryStatement.setStatementType(9);

							statementNode.removeExpressionNode(locationNode);
							MIRParserHelper.ADD_ALL_NODES(queryStatement, locationNode);

							MIRDelimiterNode starDelimiterNode = MIRParserHelper.CREATE_DELIMITER_NODE("*", "");
							MIRElementNode starElement = MIRParserHelper.CREATE_ELEMENT_NODE(null);
							MIRParserHelper.SET_ELEMENT_NODE_TYPE(starElement, (short) 77);
							MIRParserHelper.ADD_ALL_NODES(starDelimiterNode, starElement);
							MIRParserHelper.ADD_ALL_NODES(queryStatement, starDelimiterNode);
							queryNode.addQueryStatementNode(queryStatement);

						} else {
							// Otherwise LOCATION receives an empty delimiter filled with one
							// kind-3 feature node per query feature, named after it. Features are
							// then propagated from that delimiter to the query's feature
							// delimiter.
							MIRDelimiterNode delimiterNode = MIRParserHelper.CREATE_DELIMITER_NODE("", "");
							MIRParserHelper.ADD_ALL_NODES(locationNode, delimiterNode);

							decorateExpressionNode(tableNode, new ExpressionNodeArguments(a.isData, a.isCondition, true, 0));
							for (MIRExpressionNode child : (List<MIRExpressionNode>) (List) queryNode.getFeatureDelimiterNode().getExpressionNodeByPosition()) {
								MIRStatementOutput output = new MIRStatementOutput(child);
								MIRElementNode selectNode = statementDecor.buildFeatureNode(delimiterNode, output.getName(), output.isQuoted(),
										(MIRElementNode) ((MIRDelimiterNode) locationNode).getExpressionNodeByPosition().get(0));
								selectNode.setKind((byte) 3);
							}
							statementDecor.propagateFeatures(delimiterNode, queryNode.getFeatureDelimiterNode(), null, true);
						}
					}
				}

				MIRDelimiterNode hiveExternalNode = (MIRDelimiterNode) statementNode.getExpressionNode("EXTERNAL DATA SOURCE");
				if (hiveExternalNode != null) {
					// The constant on the right of the first WITH option becomes the data type of
					// the external data source's first child before it is decorated.
					MIRExpressionNode child = (MIRExpressionNode) hiveExternalNode.getExpressionNodeByPosition().get(0);
					MIROperatorNode withNode = (MIROperatorNode) ((MIRDelimiterNode) statementNode.getExpressionNode("WITH"))
							.getExpressionNodeByPosition().get(0);
					if (withNode != null) {
						child.setDataType(((MIRConstantNode) withNode.getRightExpressionNode()).getName());
					}
					decorateExpressionNode(hiveExternalNode, new ExpressionNodeArguments(a.isData, a.isCondition, false, 0));
				}

				for (MIRExpressionNode child : (List<MIRExpressionNode>) (List) statementNode.getExpressionNodeByPosition()) {
					// TABLE, VIEW and RECORD clauses are the outputs; nodes already decorated
					// above are skipped by the guard in decorateExpressionNode.
					boolean output = (child.getName().equals("TABLE") || child.getName().equals("VIEW") || child.getName().equals("RECORD"));
					decorateExpressionNode(child, new ExpressionNodeArguments(a.isData, a.isCondition, output, 0));
				}
				break;
			}
			case 36: {
				for (MIRExpressionNode child : (List<MIRExpressionNode>) (List) statementNode.getExpressionNodeByPosition()) {
					boolean output = (child.getName().equals("PROCEDURE"));
					// When the analyzer did not start a new statement, the AS body is not
					// decorated here.
					if (!startStatement && "AS".equals(child.getName())) {
						continue;
					}

					decorateExpressionNode(child, new ExpressionNodeArguments(a.isData, a.isCondition, output, 0));
				}
				break;
			}
			case 35: {
				for (MIRExpressionNode child : (List<MIRExpressionNode>) (List) statementNode.getExpressionNodeByPosition()) {
					boolean output = (child.getName().equals("ON"));
					decorateExpressionNode(child, new ExpressionNodeArguments(a.isData, a.isCondition, output, 0));
				}
				break;
			}
			case 37: {
				// SYNONYM is decorated as output and FOR as input first; the loop then only
				// reaches other clauses, because already decorated nodes are skipped.
				decorateExpressionNode(statementNode.getExpressionNode("SYNONYM"), new ExpressionNodeArguments(a.isData, a.isCondition,
						true, 0));
				decorateExpressionNode(statementNode.getExpressionNode("FOR"), new ExpressionNodeArguments(a.isData, a.isCondition, false,
						0));

				for (MIRExpressionNode child : (List<MIRExpressionNode>) (List) statementNode.getExpressionNodeByPosition()) {
					boolean input = child.getName().equals("SYNONYM");
					decorateExpressionNode(child, new ExpressionNodeArguments(a.isData, a.isCondition, input, 0));
				}
				break;
			}
			case 29: {
				MIRDelimiterNode renameNode = (MIRDelimiterNode) statementNode.getExpressionNode("RENAME");
				MIRDelimiterNode tableNode = (MIRDelimiterNode) statementNode.getExpressionNode("TABLE");
				MIRElementNode tableTargetNode = (tableNode != null && tableNode.getExpressionNodeCount() == 1) ? (MIRElementNode) tableNode
						.getExpressionNodeByPosition().get(0) : null;

				MIRDelimiterNode targetNode = (renameNode == null) ? tableNode : renameNode;
				// With a RENAME clause, the old table node is marked kind 1 and the RENAME node
				// becomes the output. Afterwards the classifier found under the old name is moved
				// to the one under the new name when both clauses hold exactly one node.
				if (renameNode != null) {
					MIRParserHelper.SET_ELEMENT_NODE_KIND(tableTargetNode, (byte) 1);
				}
				for (MIRExpressionNode child : (List<MIRExpressionNode>) (List) statementNode.getExpressionNodeByPosition()) {
					decorateExpressionNode(child, new ExpressionNodeArguments(a.isData, a.isCondition,
							(child == targetNode), 0));
				}
				if (renameNode != null && renameNode.getExpressionNodeCount() == 1) {
					MIRElementNode renameTargetNode = (MIRElementNode) renameNode.getExpressionNodeByPosition().get(0);
					MIRClassifier src = (MIRClassifier) MIRDecorUtil.getReference(tableTargetNode, (short) 75);
					if (src != null) {
						MIRClassifier dst = (MIRClassifier) MIRDecorUtil.getReference(renameTargetNode, (short) 75);
						analyzer.move(src, dst);
					}
				}
				break;
			}
			case 33: {
				MIRDelimiterNode removeNode = (MIRDelimiterNode) statementNode.getExpressionNode("REMOVE");
				if (removeNode != null) {
					MIRElementNode removeElement = (removeNode.getExpressionNodeCount() == 1) ? (MIRElementNode) removeNode
							.getExpressionNodeByPosition().get(0) : null;

					if (removeElement != null) {
						Set<MIRClassifier> classifiers = new LinkedHashSet<MIRClassifier>();
						Collection<MIRElement> elements = new LinkedHashSet<MIRElement>();

						// The removed element is looked up with empty qualifier and result sets;
						// the results are not used here.
						analyzer.getSrcElements(removeElement, classifiers, elements);
					}
				}
				break;
			}
			case 26: {
				MIRExpressionNode fromNode = statementNode.getExpressionNode("FROM");
				decorateExpressionNode(fromNode, new ExpressionNodeArguments(a.isData, a.isCondition, false, 0));
				MIRDelimiterNode fromDelimiter = (MIRDelimiterNode) fromNode;

				for (MIRExpressionNode child : (List<MIRExpressionNode>) (List) statementNode.getExpressionNodeByPosition()) {
					// Each child statement's query (second child delimiter, first query node) is
					// given a FROM whose first item references the output node of the outer FROM's
					// first item. A placeholder kind-3, type-75 source element is created first
					// when the query has no FROM.
					if (child instanceof MIRStatementNode) {
						MIRDelimiterNode queryDelimiter = (MIRDelimiterNode) ((MIRStatementNode) child).getExpressionNodeByPosition().get(1);
						MIRStatementNode queryStatement = ((MIRQueryNode) queryDelimiter.getExpressionNodeByPosition().get(0))
								.getQueryStatementNode();
						MIRDelimiterNode queryFromNode = (MIRDelimiterNode) queryStatement.getExpressionNode("FROM");
						if (queryFromNode == null) {
							// Add a FROM clause with a placeholder source
							queryFromNode = new MIRDelimiterNode();
							queryFromNode.setName("FROM");
							queryFromNode.setOriginalText("FROM");
							queryFromNode.setBlock(true);
							queryFromNode.setDelimiter(",");
							MIRParserHelper.ADD_ALL_NODES(queryStatement, queryFromNode);
							MIRElementNode sourceElement = MIRParserHelper.CREATE_ELEMENT_NODE(null);
							MIRParserHelper.SET_ELEMENT_NODE_KIND(sourceElement, (byte) 3);
							MIRParserHelper.SET_ELEMENT_NODE_TYPE(sourceElement, (short) 75);
							MIRParserHelper.ADD_ALL_NODES(queryFromNode, sourceElement);
						}
						addReferencedNode((MIRElementNode) queryFromNode.getExpressionNodeByPosition().get(0),
								MIRParserHelper.GET_OUTPUT_NODE((MIRExpressionNode) fromDelimiter.getExpressionNodeByPosition().get(0)));
					}
					decorateExpressionNode(child, new ExpressionNodeArguments(a.isData, a.isCondition, false, 0));
				}
				break;
			}
			case 2: {
				decorateExpressionNode(statementNode.getExpressionNode("USING"), new ExpressionNodeArguments(a.isData,
						a.isCondition, false, 0));
				MIRDelimiterNode withNode = (MIRDelimiterNode) statementNode.getExpressionNode("WITH");
				// WITH is decorated up front only when it holds a DATA_SOURCE option; the loop
				// then treats INTO and PARTITION as the output clauses.
				if (withNode != null && withNode.getExpressionNode("DATA_SOURCE") != null) {
					decorateExpressionNode(withNode, new ExpressionNodeArguments(a.isData, a.isCondition, false, 0));
				}
				MIRDelimiterNode intoNode = (MIRDelimiterNode) statementNode.getExpressionNode("INTO");
				MIRDelimiterNode partitionNode = (MIRDelimiterNode) statementNode.getExpressionNode("PARTITION");
				for (MIRExpressionNode child : (List<MIRExpressionNode>) (List) statementNode.getExpressionNodeByPosition()) {
					boolean output = child == intoNode || child == partitionNode;
					decorateExpressionNode(child, new ExpressionNodeArguments(a.isData, a.isCondition, output, 0));
				}

				// Partition columns are mapped only when no generated feature is a star and the
				// INTO target is a query node.
				if (partitionNode != null && !containsStarFeature(statementDecor.generatedFeatures)) {
					List<MIRExpressionNode> partitions = new ArrayList<MIRExpressionNode>();
					for (MIRExpressionNode child : (List<MIRExpressionNode>) (List) partitionNode.getExpressionNodeByPosition()) {
						if (child instanceof MIRElementNode) {
							partitions.add(child);
						}
					}

					if (!partitions.isEmpty() && intoNode.getExpressionNodeByPosition().get(0) instanceof MIRQueryNode) {
						List<MIRExpressionNode> features = (List<MIRExpressionNode>) (List) ((MIRQueryNode) intoNode
								.getExpressionNodeByPosition().get(0)).getFeatureDelimiterNode().getExpressionNodeByPosition();
						if (!statementDecor.generatedFeatures.isEmpty()) {
							// Replace the trailing generated outputs with the partition columns
							int size = partitions.size();
							List<MIRStatementOutput> removedOutputs = new ArrayList<MIRStatementOutput>();
							for (int i = 0; i < size; i++) {
								if (!statementDecor.generatedFeatures.get(statementDecor.generatedFeatures.size() - size + i).getName()
										.equals("*")) {
									removedOutputs.add(statementDecor.removeOutput(statementDecor.getOutputCount() - size + i));
								}
							}
							for (int i = 0; i < size; i++) {
								MIRElementNode generated = statementDecor.generatedFeatures.get(statementDecor.generatedFeatures.size()
										- size + i);
								if (!generated.getName().equals("*")) {
									statementDecor.generatedFeatures.remove(generated);
									MIRExpressionNode partition = partitions.get(i);
									MIRStatementOutput partitionOutput = new MIRStatementOutput(partition);
									String name = partitionOutput.getName();
									boolean quoted = partitionOutput.isQuoted();
									boolean hasStar = partitionOutput.hasStar();
									MIRStatementOutput output = new MIRStatementOutput(name, quoted, hasStar);
									output.add(removedOutputs.get(i));
									statementDecor.addStatementOutput(output);
									MIRExpressionNode feature = features.get(features.size() - size + i);
									MIRDecorUtil.getLastPart((MIRElementNode) feature).setName(name);
									feature.setName(name);
								}
							}
						}
					}
				}
				break;
			}
			case 21: {
				MIRStatementNode innerStatement = (MIRStatementNode) statementNode.getExpressionNodeByPosition().get(0);
				// The inner statement is decorated first so its destination element node can be
				// added to this statement's element nodes before features flow from OUTPUT to
				// INTO.
				decorateExpressionNode(innerStatement, new ExpressionNodeArguments(a.isData, a.isCondition, false, 0));
				statementDecor.addElementNode(getDestinationElementNode(innerStatement));
				MIRExpressionNode outputNode = statementNode.getExpressionNode("OUTPUT");
				MIRExpressionNode intoNode = statementNode.getExpressionNode("INTO");
				statementDecor.propagateFeatures((MIRDelimiterNode) outputNode, (MIRDelimiterNode) intoNode, null, true);
				decorateExpressionNode(outputNode, new ExpressionNodeArguments(a.isData, a.isCondition, false, 0));
				if (intoNode != null) {
					// When INTO's first item is a query node (element type 339), OUTPUT's features
					// are also propagated into that query's feature delimiter.
					if (((MIRExpressionNode) ((MIRDelimiterNode) intoNode).getExpressionNodes().first()).getElementType() == 339) {
						MIRQueryNode queryNode = (MIRQueryNode) ((MIRDelimiterNode) intoNode).getExpressionNodeByPosition().get(0);
						statementDecor.propagateFeatures((MIRDelimiterNode) outputNode, queryNode.getFeatureDelimiterNode(), null,
								true);
					}
					decorateExpressionNode(intoNode, new ExpressionNodeArguments(a.isData, a.isCondition, true, 0));
				}
				break;
			}
			case 32: {
				for (MIRExpressionNode child : (List<MIRExpressionNode>) (List) statementNode.getExpressionNodeByPosition()) {
					if ("INTO".equals(child.getName())) {
						decorateExpressionNode(child, new ExpressionNodeArguments(a.isData, a.isCondition, true, 0));
						// Features are propagated from the INTO query's feature delimiter into the
						// statement's first child delimiter after INTO is decorated as output.
						statementDecor.propagateFeatures(((MIRQueryNode) ((MIRDelimiterNode) child).getExpressionNodeByPosition()
								.get(0)).getFeatureDelimiterNode(),
								(MIRDelimiterNode) statementNode.getExpressionNodeByPosition().get(0), null, true);
					} else {
						decorateExpressionNode(child, new ExpressionNodeArguments(a.isData, a.isCondition, false, 0));
					}
				}
				break;
			}
			case 22: {
				MIRDelimiterNode inNode = (MIRDelimiterNode) statementNode.getExpressionNode("FOR");
				decorateExpressionNode(inNode, new ExpressionNodeArguments(a.isData, a.isCondition, false, 0));

				MIRExpressionNode inNode1 = (MIRExpressionNode) inNode.getExpressionNodeByPosition().get(0);
				// A FOR item of the form "(delimiter) op source" gets the source's features, from
				// a statement or an element node, propagated into the left delimiter; other
				// clauses are decorated afterwards.
				if (inNode1 != null && inNode1 instanceof MIROperatorNode
						&& ((MIROperatorNode) inNode1).getLeftExpressionNode() instanceof MIRDelimiterNode) {
					MIRExpressionNode e1 = ((MIROperatorNode) inNode1).getRightExpressionNode();
					MIRExpressionNode e2 = ((MIROperatorNode) inNode1).getLeftExpressionNode();
					if (e2 instanceof MIRDelimiterNode) {
						if (e1 instanceof MIRStatementNode) {
							statementDecor.propagateFeatures((MIRStatementNode) e1, (MIRDelimiterNode) e2, null, true);
						} else if (e1 instanceof MIRElementNode) {
							statementDecor.propagateFeatures((MIRElementNode) e1, (MIRDelimiterNode) e2, null, true);
						}
					}
				}
				for (MIRExpressionNode child : (List<MIRExpressionNode>) (List) statementNode.getExpressionNodeByPosition()) {
					if (child != inNode) {
						decorateExpressionNode(child, new ExpressionNodeArguments(a.isData, a.isCondition, false, 0));
					}
				}
				break;
			}
			case 15: {
				List<MIRExpressionNode> children = (List<MIRExpressionNode>) (List) statementNode.getExpressionNodeByPosition();
				// With "source INTO targets", the targets are typed through variables. A single
				// target references the source directly. Several targets get features propagated
				// from a statement source; for FETCH from a type-75 element whose propagation
				// fails, each target references the source.
				if (children.size() > 1 && "INTO".equals(children.get(1).getName())) {
					MIRDelimiterNode intoNode = (MIRDelimiterNode) children.get(1);
					MIRExpressionNode sourceNode = children.get(0);
					decorateExpressionNode(sourceNode, new ExpressionNodeArguments(a.isData, a.isCondition, false, 0));
					for (MIRExpressionNode target : (List<MIRExpressionNode>) (List) intoNode.getExpressionNodeByPosition()) {
						setDestinationElementType((MIRElementNode) target);
					}
					if (intoNode.getExpressionNodeCount() == 1) {
						MIRParserHelper.ADD_REFERENCED_NODE((MIRExpressionNode) intoNode.getExpressionNodeByPosition().get(0),
								sourceNode);
					} else if (sourceNode.getElementType() == 134) {
						statementDecor.propagateFeatures((MIRStatementNode) sourceNode, intoNode, null, true);
					} else if (sourceNode.getElementType() == 111
							&& !statementDecor.propagateFeatures((MIRElementNode) sourceNode, intoNode, null, true)
							&& ((MIRElementNode) sourceNode).getDestinationElementType() == 75
							&& "FETCH".equalsIgnoreCase(statementNode.getName())) {
						for (MIRExpressionNode target : (List<MIRExpressionNode>) (List) intoNode.getExpressionNodeByPosition()) {
							MIRParserHelper.ADD_REFERENCED_NODE(target, sourceNode);
						}
					}
					decorateExpressionNode(intoNode, new ExpressionNodeArguments(a.isData, a.isCondition, false, 0));
				} else {
					for (int i = 0; i < children.size(); i++) {
						MIRExpressionNode child = children.get(i);
						MIRExpressionNode leftNode;
						// Without INTO, each assignment's left element node is typed before the
						// assignment is decorated.
						if (child instanceof MIROperatorNode
								&& (leftNode = ((MIROperatorNode) child).getLeftExpressionNode()) instanceof MIRElementNode) {
							setDestinationElementType((MIRElementNode) leftNode);
						}
						decorateExpressionNode(child, new ExpressionNodeArguments(a.isData, a.isCondition, false, 0));
					}
				}
				break;
			}
			case 14: {
				if (statementNode.getExpressionNodeCount() > 0) {
					if (statementNode.getExpressionNodeCount() == 1) {
						// A single-child statement climbs to the nearest enclosing type-5 or
						// type-36 statement. If that statement's RETURN starts with a query node
						// whose classifier names a known variable, an element node with that
						// variable's name is appended and typed.
						while (parent != null && parent.getStatementType() != 5 && parent.getStatementType() != 36) {
							parent = parent.getParent();
						}

						if (parent != null) {
							MIRDelimiterNode n1 = (MIRDelimiterNode) parent.getOutputStatement().getExpressionNode("RETURN");
							if (n1 != null && n1.getExpressionNodeCount() > 0) {
								MIRExpressionNode e1 = (MIRExpressionNode) n1.getExpressionNodeByPosition().get(0);

								if (e1 instanceof MIRQueryNode) {
									MIRElementNode vn1 = ((MIRQueryNode) e1).getClassifierElementNode();
									MIRElementNode vn2 = variables.get(vn1);

									if (vn2 != null) {
										MIRElementNode nn3 = MIRParserHelper.CREATE_ELEMENT_NODE(null);
										((MIRElementNamePart) nn3.getElementNamePartByPosition().get(0)).setName(vn2.getName());
										nn3.setName(vn2.getName());
										MIRParserHelper.ADD_ALL_NODES(statementNode, nn3);
										setDestinationElementType(nn3);
									}
								}
							}
						}
					} else {
						// With several children, the last one is typed when it is an element node.
						MIRExpressionNode e1 = (MIRExpressionNode) statementNode.getExpressionNodeByPosition().get(statementNode.getExpressionNodeCount() - 1);
						if (e1.getElementType() == 111) {
							setDestinationElementType((MIRElementNode) e1);
						}
					}
				}

				for (MIRExpressionNode child : (List<MIRExpressionNode>) (List) statementNode.getExpressionNodeByPosition()) {
					decorateExpressionNode(child, new ExpressionNodeArguments(a.isData, a.isCondition, false, 0));
				}
				break;
			}
			case 9: {
				for (MIRExpressionNode child : (List<MIRExpressionNode>) (List) statementNode.getExpressionNodeByPosition()) {
					// WHERE children are decorated as conditions; the expected output count is
					// passed through to every child.
					final boolean condition = child.getName().equals("WHERE");
					decorateExpressionNode(child, new ExpressionNodeArguments(a.isData, condition || a.isCondition,
							false, a.expectedOutputs));
				}
				break;
			}
			default: {
				for (MIRExpressionNode child : (List<MIRExpressionNode>) (List) statementNode.getExpressionNodeByPosition()) {
					decorateExpressionNode(child, new ExpressionNodeArguments(a.isData, a.isCondition, false, 0));
				}
				break;
			}
		}

		// Runs after all clauses have been decorated, so the output features reflect everything
		// resolved above.
		statementDecor.computeOutputFeatures(this.options.supportTableValuedExpressions());
		MIRStatementNode conditionNode = statementNode.getReferencedByStatementNode();

		// When a condition statement references this statement, destination features are looked up
		// for each output using the same position rules as processStatement; the results are not
		// kept here.
		if (conditionNode != null && conditionNode.getExpression() != null) {
			MIRClassifier dstClassifier = conditionNode.getExpression().getClassifierMap().getDestinationClassifier();
			int statementPosition = 1;

			for (int i_output = 0; i_output < statementDecor.getOutputCount(); i_output++) {
				LookupOptions options = computeOptions(statementDecor, i_output, statementPosition);
				if (options.isPositionBased()) {
					statementPosition++;
				}
				analyzer.getDstFeature(dstClassifier, options);
			}
		}

		statementDecor.propagate(a.isCondition);

		variables.popStatement();
	}

	/**
	 * Returns only the expression nodes among the last name part's referenced elements, in the
	 * set's order.
	 */
	List<MIRElement> getRefExpressionNodes(MIRElementNode elementNode) {
		List<MIRElement> list = new LinkedList<MIRElement>();
		for (MIRElement e : (SortedSet<MIRElement>) (SortedSet) MIRDecorUtil.getLastPart(elementNode).getReferencedElements()) {
			if (e instanceof MIRExpressionNode) {
				list.add(e);
			}
		}
		return list;
	}

	/**
	 * Fixes feature references that point at star nodes. With more than one qualifying classifier
	 * the star references are dropped as ambiguous. Otherwise chains of star element nodes are
	 * followed to the stars that reference no further expression node. Each such star inside a
	 * type-1 statement gets a select column named after the feature part, created and decorated
	 * when missing, which then replaces the star references.
	 */
	private void resolveQualifiedStars(MIRElementNode elementNode, MIRStatementDecor statementDecor,
			List<MIRElement> elements) {
		MIRElementNamePart featurePart = MIRDecorUtil.getFeaturePart(elementNode);
		if (featurePart == null || featurePart.getReferencedElementCount() == 0) {
			return;
		}

		Set<MIRClassifier> classifiers = new LinkedHashSet<MIRClassifier>();
		statementDecor.buildQualifierList(elementNode, classifiers, false, false);
		if (classifiers.size() > 1) {
			for (MIRElement e : new LinkedList<MIRElement>(featurePart.getReferencedElements())) {
				if (e instanceof MIRElementNode) {
					String s = MIRDecorUtil.getFeaturePart((MIRElementNode) e).getName();
					if ("*".equals(s)) {
						featurePart.removeReferencedElement(e);
					}
				}
			}
			return;
		}

		List<MIRElementNode> toResolve = new LinkedList<MIRElementNode>();
		List<MIRElement> toCheck = new LinkedList<MIRElement>(featurePart.getReferencedElements());

		while (!toCheck.isEmpty()) {
			MIRElement e = toCheck.remove(0);
			if (e instanceof MIRElementNode) {
				final String name = MIRDecorUtil.getFeaturePart((MIRElementNode) e).getName();
				if ("*".equals(name)) {
					MIRElementNode elementNode2 = (MIRElementNode) e;
					List<MIRElement> children = getRefExpressionNodes(elementNode2);
					if (!children.isEmpty()) {
						toCheck.addAll(children);
					} else {
						toResolve.add(elementNode2);
					}
				}
			}
		}

		// The old references are cleared only when there is something to replace them with.
		if (!toResolve.isEmpty()) {
			featurePart.removeReferencedElements();
		}

		for (MIRElementNode elementNode2 : toResolve) {
			MIRStatementDecor statementDecor2 = getDecor(elementNode2).getStatementDecor();
			if (statementDecor2.getStatementType() == 1) {
				MIRDelimiterNode selectNode = (MIRDelimiterNode) statementDecor2.getOutputStatement().getExpressionNode("SELECT");
				MIRExpressionNode featureNode = selectNode.getExpressionNode(featurePart.getName());
				if (featureNode == null) {
					featureNode = statementDecor2.buildFeatureNode(selectNode, featurePart.getName(),
							featurePart.getQuoted(), elementNode2);
					// The new column is removed from generatedFeatures, so later checks of that
					// list treat it as explicit.
					statementDecor2.generatedFeatures.remove(featureNode);
					decorateExpressionNode(featureNode, new ExpressionNodeArguments(true, false, false, 0));
					statementDecor2.addOutputElementNode((MIRElementNode) featureNode);
				}
				if (!featurePart.containsReferencedElement(featureNode)) {
					featurePart.addReferencedElement(featureNode);
				}
			}
		}
	}

	/**
	 * True if any generated feature is named "*"; an empty list gives false.
	 */
	private boolean containsStarFeature(ArrayList<MIRElementNode> generatedFeatures) {
		for (int i = 0; i < generatedFeatures.size(); i++) {
			String name = generatedFeatures.get(i).getName();
			if (name.equals("*")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Counts candidate features that lack lineage option 1. With more than one and regex columns
	 * supported, the node is deleted and replaced by one feature node per element (every element,
	 * not just the counted ones), placed from the node's position and each decorated. Otherwise
	 * every non-null element is added to the node's last part and 0 is returned. Callers here
	 * ignore the result.
	 */
	private int processSrcElements(MIRElementNode node, Collection<MIRElement> elements, boolean isData,
			boolean condition, boolean isOutput) {
		int features = 0;
		for (MIRElement element : elements) {
			if (element instanceof MIRFeature) {
				if (!((MIRFeature) element).hasLineageOption(1)) {
					features++;
				}
			}
		}
		if (features > 1 && analyzer.supportRegexColumns()) {
			MIRStatementDecor statementDecor = getDecor(node).getStatementDecor();
			int start = node.getPosition();
			MIRDelimiterNode parent = node.getDelimiterNode();
			if (parent != null) {
				node.delete();
				for (MIRElement element : elements) {
					MIRElementNode selectNode = statementDecor.buildFeatureNode(parent, element.getName(), false,
							(MIRElementNode) null);
					// Example: three matches for a node at position 4 give new nodes at positions
					// 4, 5 and 6.
					setPosition(selectNode, start++);
					MIRElementNamePart last = MIRDecorUtil.getLastPart(selectNode);
					last.addReferencedElement(element);
					decorateExpressionNode(selectNode, new ExpressionNodeArguments(isData, condition, isOutput, 0));
				}
			}
		} else {
			features = 0;
			for (MIRElement element : elements) {
				MIRElementNamePart last = MIRDecorUtil.getLastPart(node);
				if (element != null && !last.containsReferencedElement(element)) {
					last.addReferencedElement(element);
				}
			}
		}
		return features;
	}

	/**
	 * Puts the node at start and pushes later siblings back so positions stay distinct. Example:
	 * siblings at 2 and 3 with the node inserted at 2 move to 3 and 4; siblings before start are
	 * untouched.
	 */
	private void setPosition(MIRElementNode selectNode, int start) {
		MIRDelimiterNode parent = selectNode.getDelimiterNode();
		selectNode.setPosition((short) start);
		List<MIRExpressionNode> nodes = (List<MIRExpressionNode>) (List) parent.getExpressionNodeByPosition();
		int p = start;
		for (MIRExpressionNode child : nodes) {
			if (child.getPosition() < start || child == selectNode) continue;
			p++;
			if (p > child.getPosition()) {
				child.setPosition((short) p);
			}
		}
	}

	/**
	 * An element node with no name also takes the referenced node's name, on itself and on an
	 * unnamed last name part.
	 */
	private void addReferencedNode(MIRExpressionNode e1, MIRExpressionNode e2) {
		MIRParserHelper.ADD_REFERENCED_NODE(e1, e2);
		if (e1 instanceof MIRElementNode && (e1.getName() == null || e1.getName().isEmpty())) {
			((MIRElementNode) e1).setName(e2.getName());
			MIRElementNamePart part = MIRDecorUtil.getLastPart((MIRElementNode) e1);
			if (part != null && (part.getName() == null || part.getName().isEmpty())) {
				part.setName(e2.getName());
			}
		}
	}

	/**
	 * Only untyped nodes are changed. A different variable node passes on its type unless that
	 * type is 24. A type-24 variable with a COMPLEX_DATATYPE_FORMAT predicate gives 75. Everything
	 * else, including unknown names, becomes 77.
	 */
	private void setDestinationElementType(MIRElementNode expressionNode) {
		if (expressionNode.getDestinationElementType() != 0) {
			return;
		}
		MIRElementNode variable = variables.get(expressionNode);
		if (variable != null && variable != expressionNode && variable.getDestinationElementType() != 24) {
			MIRParserHelper.SET_ELEMENT_NODE_TYPE(expressionNode, variable.getDestinationElementType());
		} else if (variable != null && variable != expressionNode
				&& variable.getDestinationElementType() == 24
				&& variable.getPredicateNode() != null && variable.getPredicateNode().getName() != null
				&& variable.getPredicateNode().getName().equals("COMPLEX_DATATYPE_FORMAT")) {
			MIRParserHelper.SET_ELEMENT_NODE_TYPE(expressionNode, (short) 75);
		} else {
			MIRParserHelper.SET_ELEMENT_NODE_TYPE(expressionNode, (short) 77);
		}
	}

	/**
	 * Builds the lookup for the destination feature of one output. The output counts as generated
	 * only for statement types 2, 18, 32 and 11 when one of its element nodes is generated, and
	 * then uses featureOffset as its position instead of offset + 1. Example: index 2, not
	 * generated, asks for position 3.
	 */
	private LookupOptions computeOptions(MIRStatementDecor sd, int offset, int featureOffset) {
		MIRStatementOutput output = sd.getOutput(offset);

		boolean generated = false;
		if (sd.getStatementType() == 2 || sd.getStatementType() == 18
				|| sd.getStatementType() == 32 || sd.getStatementType() == 11) {
			for (MIRExpressionNode e : output.features) {
				if (e.getElementType() == 111 && getDecor(e).isGenerated((MIRElementNode) e)) {
					generated = true;
					break;
				}
			}
		}

		String ert = "";
		// With data types enabled, the first element node's data type is passed along, possibly
		// empty.
		if (analyzer.getApplyDataTypes()) {
			for (MIRExpressionNode e : output.features) {
				if (e.getElementType() == 111 && ert.isEmpty()) {
					ert = e.getDataType();
				}
			}
		}

		MIRExpressionNode e = null;
		// Only a single-feature output supplies a node and description, following an element node
		// to its last reference when that is an expression node.
		if (output.features.size() == 1) {
			e = output.features.get(0);
			MIRElement o;
			if (e instanceof MIRElementNode && (o = MIRDecorUtil.getLastReference((MIRElementNode) e)) instanceof MIRExpressionNode) {
				e = (MIRExpressionNode) o;
			}
		}

		String description = (e != null) ? e.getDescription() : null;
		// customAlias is true when the first feature sits under an AS operator.
		boolean customAlias = !output.features.isEmpty() ? "AS".equalsIgnoreCase(output.features.get(0).getParent().getName()) : false;
		return new LookupOptions((e instanceof MIRElementNode) ? (MIRElementNode) e : null, output.getName(), ert,
				description, generated ? featureOffset : offset + 1, generated, output.isQuoted(),
				output.hasStar(), false, customAlias);
	}

	/**
	 * Returns null unless a query statement references stm. Otherwise it returns the element node
	 * that names the query's destination view and belongs to stm's own statement decor, or null if
	 * none does.
	 */
	private MIRElementNode getDestinationElementNode(MIRStatementNode stm) {
		MIRStatementDecor statementDecor = getDecor(stm).getStatementDecor();
		MIRStatementNode queryNode = stm.getReferencedByStatementNode();
		if (queryNode == null) {
			return null;
		}
		MIRClassifier view = queryNode.getExpression().getClassifierMap().getDestinationClassifier();
		for (MIRElementNamePart part : (SortedSet<MIRElementNamePart>) (SortedSet) view.getReferencedByElementNameParts()) {
			if (getDecor(part.getElementNode()).getStatementDecor() == statementDecor) {
				return part.getElementNode();
			}
		}
		return null;
	}

	/**
	 * Expands a delimiter holding exactly one "*" node. COUNT(*) becomes a constant "*". Table.*
	 * and an unqualified * are first propagated from known features. If that fails, either
	 * placeholders are built for the expected output count, or columns are built from destination
	 * classifiers. The star is detached up front and deleted at the end unless it was put back.
	 */
	private void processStarNode(MIRDelimiterNode delimiterNode, int numberExpectedOutputs) {
		if (delimiterNode.getExpressionNodeCount() == 1) {

			MIRElementNode starNode = (MIRElementNode) delimiterNode.getExpressionNodes().first();
			starNode.removeDelimiterNode(); // Temporarily remove the star node from the graph

			MIRExpressionNode parent = (MIRExpressionNode) delimiterNode.getParent();
			// An "=" parent is skipped, so a star passed as a rewritten function argument is still
			// recognised as COUNT's operand.
			if (parent instanceof MIROperatorNode && "=".equals(parent.getName())) {
				parent = (MIRExpressionNode) parent.getParent();
			}

			if (parent instanceof MIROperationNode && "COUNT".equalsIgnoreCase(parent.getName())) {
				starNode.delete();
				delimiterNode.addExpressionNode(MIRParserHelper.CREATE_CONSTANT_NODE("*"));
				return;
			}

			MIRDecor decor = getDecor(delimiterNode);
			MIRStatementDecor statementDecor = decor.getStatementDecor();
			MIRElementNode classifierNode = statementDecor.qualifyClassifier(starNode, variables, true);
			boolean success = false;

			if (classifierNode != null) { // Table.* or SchemaName.Table.*
				success = statementDecor.propagateFeatures(classifierNode, delimiterNode, starNode, false);
			} else {
				// An unqualified star succeeds if propagation returns any nodes, which are then
				// added to the delimiter.
				List<MIRExpressionNode> nodes = statementDecor.propagateFeatures(starNode, false);

				success = !nodes.isEmpty();
				for (MIRExpressionNode node : nodes) {
					delimiterNode.addExpressionNode(node);
				}
			}

			if (!success) {
				// With N expected outputs, N unnamed feature nodes at positions 0 to N-1 stand in
				// for the columns.
				if (numberExpectedOutputs > 0) {
					for (int i_output = 0; i_output < numberExpectedOutputs; i_output++) {
						MIRElementNode node = statementDecor.buildFeatureNode(delimiterNode, "", false, classifierNode);
						node.setPosition((short) i_output);
					}
				} else {
					// The qualifiers are used as destinations only if every one is defined in the
					// analyzer; an empty list also counts as undefined.
					Set<MIRClassifier> classifiers = new LinkedHashSet<MIRClassifier>();
					statementDecor.buildQualifierList(starNode, classifiers, false, false);
					boolean definedQualifiers = !classifiers.isEmpty();

					Iterator<MIRClassifier> iterator = classifiers.iterator();
					while (iterator.hasNext()) {
						if (!analyzer.isClassifierDefined(iterator.next())) {
							definedQualifiers = false;
							break;
						}
					}

					Set<MIRClassifier> dstClassifiers = new LinkedHashSet<MIRClassifier>();
					if (definedQualifiers) {
						dstClassifiers.addAll(classifiers);
					} else {
						// Otherwise, unless the star is inside an operation argument, the
						// classifier map's destination is used. Enclosing type-6 statements are
						// skipped, and the first other ancestor must be missing or of type 1 or 5
						// outside multi-statement mode. A type-1 ancestor never contributes, and
						// in multi-statement mode the destination must be defined.
						if (analyzer.getClassifierMap() != null
								&& !((delimiterNode.getParent().getParent() instanceof MIROperationNode))) {
							MIRStatementDecor s = statementDecor;
							MIRClassifierMap cm = null;
							int statementType = -1;

							do {
								s = s.getParent();
								statementType = (s != null) ? s.getStatementType() : -1;
							} while (statementType == 6);

							if (analyzer.isMultiStatement() || statementType == -1 || statementType == 1
									|| statementType == 5) {
								if (analyzer.isMultiStatement()) {
									MIRStatementNode outputStatement;
									// In multi-statement mode the map comes from the output
									// statement's expression, taken from the statement that
									// references it when there is one.
									if (s != null) {
										outputStatement = s.getOutputStatement();
										if (outputStatement.getReferencedByStatementNode() != null) {
											outputStatement = outputStatement.getReferencedByStatementNode();
										}
									} else {
										outputStatement = statementDecor.getOutputStatement();
										if (outputStatement.getReferencedByStatementNode() != null) {
											outputStatement = outputStatement.getReferencedByStatementNode();
										}
									}
									MIRExpression expression;
									if (outputStatement != null && (expression = outputStatement.getExpression()) != null) {
										cm = expression.getClassifierMap();
									}
								} else {
									cm = analyzer.getClassifierMap();
								}
								if (cm != null && statementType != 1 && (!analyzer.isMultiStatement() || analyzer.isClassifierDefined(cm
										.getDestinationClassifier()))) {
									dstClassifiers.add(cm.getDestinationClassifier());
								}
							}
						}

						// As a last resort, qualifiers that have a star feature at the enclosing
						// delimiter's last index become destinations.
						if (dstClassifiers.isEmpty() && !classifiers.isEmpty()) {
							for (MIRClassifier dstClassifier : classifiers) {
								if (analyzer.getStarFeature(dstClassifier,
										delimiterNode.getDelimiterNode() != null ? delimiterNode.getDelimiterNode().getExpressionNodeCount() - 1 : 0) != null) {
									dstClassifiers.add(dstClassifier);
								}
							}
						}
					}

					MIRFeature feature = null;
					MIRClassifier classifier = null;
					// With no destination, or a single destination whose only feature has lineage
					// option 256, the star is put back; in the latter case it also references that
					// feature.
					if (dstClassifiers.isEmpty() || (dstClassifiers.size() == 1
							&& (classifier = dstClassifiers.iterator().next()).getFeatureCount() == 1
							&& (feature = (MIRFeature) classifier.getFeatureByPosition().get(0)).hasLineageOption(256))) {
						delimiterNode.addExpressionNode(starNode);
						if (feature != null) {
							MIRDecorUtil.getLastPart(starNode).addReferencedElement(feature);
						}
					} else {
						for (MIRClassifier dstClassifier : dstClassifiers) {
							// One feature node is built per star-candidate feature, named by
							// physical name or else by name. Defined qualifiers bind it directly;
							// otherwise ambiguousStar is set when the enclosing delimiter has more
							// than one child.
							for (MIRFeature child : (List<MIRFeature>) (List) dstClassifier.getFeatureByPosition()) {
								if (!analyzer.isStarCandidate(child, definedQualifiers)) continue;
								String featureName = child.getPhysicalName();
								if (featureName.isEmpty()) {
									featureName = child.getName();
								}
								MIRElementNode elementNode = statementDecor.buildFeatureNode(delimiterNode, featureName,
										child.hasLineageOption(4096), starNode);
								if (definedQualifiers) {
									MIRDecorUtil.getLastPart(elementNode).addReferencedElement(child);
								} else {
									decor.ambiguousStar = (((delimiterNode.getDelimiterNode() != null && (delimiterNode
											.getDelimiterNode().getExpressionNodeCount() > 1))));
								}
							}
						}
					}
				}
			}

			if (starNode.getDelimiterNode() == null) {
				starNode.delete(); // Delete the star node if it is no longer needed.
			}
		}
	}

	/**
	 * Defaults to a data, non-condition decor when one has to be created.
	 */
	private MIRDecor getDecor(MIRExpressionNode node) {
		return getDecor(node, true, false);
	}

	/**
	 * The data and condition flags only matter when the decor is created; an existing decor is
	 * returned as it is. A null node gives null.
	 */
	private MIRDecor getDecor(MIRExpressionNode node, boolean data, boolean condition) {
		if (node == null) {
			return null;
		}
		MIRDecor decor = decors.getDecor(node);
		if (decor == null) {
			decor = decors.buildDecor(node, data, condition);
		}
		return decor;
	}

	/**
	 * An explicit data type wins. Branching and delimiter nodes fold their children's types
	 * together, statement type 1 uses its SELECT clause and type 17 its "*" child. Anything else
	 * gives null.
	 */
	private MIRExpressionDataType getDataType(MIRExpressionNode node) {
		if (node == null) return null;
		if (!node.getDataType().isEmpty()) {
			return MIRExpressionDataType.deserialize(node.getDataType());
		}

		MIRExpressionDataType type = null;
		List<MIRExpressionNode> children = null;
		if (node.getElementType() == 103) {
			children = (List<MIRExpressionNode>) (List) ((MIRBranchingNode) node).getExpressionNodeByPosition();
		} else if (node.getElementType() == 107) {
			children = (List<MIRExpressionNode>) (List) ((MIRDelimiterNode) node).getExpressionNodeByPosition();
		} else if (node.getElementType() == 134 && ((MIRStatementNode) node).getStatementType() == 1) {
			type = getDataType(((MIRStatementNode) node).getExpressionNode("SELECT"));
		} else if (node.getElementType() == 134 && ((MIRStatementNode) node).getStatementType() == 17) {
			type = getDataType(((MIRStatementNode) node).getExpressionNode("*"));
		}
		if (children != null) {
			for (MIRExpressionNode child : children) {
				type = MIRExpressionDataType.convert(type, getDataType(child), null);
			}
		}
		return type;
	}

	/**
	 * Evaluates the implementation's return-length formula: terms separated by "+", where "$n" is
	 * the length of the n-th argument (1-based) and other terms are integers. Example: "$1+2" with
	 * a first argument of length 10 gives 12. An argument without a length, or an empty formula,
	 * gives null.
	 */
	private Integer getFunctionReturnLength(FunctionImplementation fi, MIROperationNode node) {
		Integer result = null;
		if (fi != null && !fi.getReturnLength().isEmpty() && node != null) {
			List<MIRExpressionNode> parameters = (List<MIRExpressionNode>) (List) node.getExpressionNodeByPosition();
			String[] terms = fi.getReturnLength().split("[\\+]");

			for (int i = 0, index = 0; i < terms.length; i++) {
				String term = terms[i];
				int next = 0;
				if (term.startsWith("$")) {
					MIRExpressionDataType type = MIRExpressionDataType.deserialize(parameters
							.get(Integer.valueOf(term.substring(1)) - 1).getDataType());
					if (type == null || !type.hasLength()) {
						return null;
					}
					next = type.getLength();
				} else {
					next = Integer.valueOf(term);
				}
				if (result == null) {
					result = next;
				} else if ("+".equals(fi.getReturnLength().substring(index, index + 1))) {
					result += next;
					index++;
				} else {
					return null;
				}
				index += term.length();
			}
		}
		return result;
	}

	/**
	 * With cast column aliasing enabled, each CAST whose first operand is a column is replaced in
	 * the select list by "CAST(...) AS name", where name is the column's feature part. The alias
	 * node references the cast so the output keeps the column's name. The cast takes the old
	 * item's slot and its own position is reset to 0.
	 */
	private void preprocessOperationNodes(MIRDelimiterNode selectNode) {
		if (!options.supportCastColumnNameAlias()) {
			return;
		}

		List<MIRExpressionNode> expressions = (List<MIRExpressionNode>) (List) selectNode.getExpressionNodeByPosition();
		for (MIRExpressionNode node : expressions) {
			if (!(node instanceof MIROperationNode) || !"CAST".equalsIgnoreCase(node.getName())) {
				continue;
			}
			MIROperationNode operationNode = (MIROperationNode) node;

			MIRExpressionNode operand = (MIRExpressionNode) operationNode.getExpressionNodeByPosition().get(0);
			if (!(operand instanceof MIRElementNode)) {
				continue;
			}

			MIRElementNamePart part = MIRDecorUtil.getFeaturePart((MIRElementNode) operand);
			if (part == null) {
				continue;
			}

			MIRElementNode aliasNode = MIRParserHelper.CREATE_ELEMENT_NODE(part.getName(), "", false);
			MIROperatorNode operatorNode = MIRParserHelper.CREATE_OPERATOR_NODE("AS", "", operationNode,
					aliasNode);
			MIRParserHelper.ADD_TO_PARENT(selectNode, operatorNode, node.getPosition());
			MIRParserHelper.ADD_REFERENCED_NODE(aliasNode, operationNode);

			selectNode.removeExpressionNode(node);
			node.setPosition((short) 0);
		}
	}

}
