package MITI.expression.analyzer.decoration;

import MITI.expression.analyzer.MIRExpressionAnalyzerHelper;
import MITI.expression.functions.MIRFunctionMapping;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIROperationNode;
import MITI.sdk.MIRStoredProcedure;

import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * This class traverses the expression tree from the root and collects all the traversed features that are relevant
 * in the control and data flows. Then takes the referenced features of these expressions and adds the classifiers and
 * the features to a feature map.
 * <p>
 * Make sure that your adornments are calculated on every data and condition nodes in the expression.
 */
class MIRFeatureMapBuilder extends MIRExpressionTraversal {

	/**
	 * This field stores the result of the analysis (the feature map that was given in the constructor).
	 */
	private MIRFeatureMap fm = null;

	/**
	 * Indicates if the self referencing relations are considered or not in the map.
	 */
	private final boolean supportRecursiveLinks;
	
	/**
	 * Creates a new instance of this class.
	 * 
	 * @param decors               The decoration of the expression to be analyzed.
	 * @param fm                   (in-out) The feature map which will be used by this method to store any features and
	 *                             classifiers that are needed to be processed to calculate the result of the given
	 *                             expression.
	 * @param supportFunctionCalls Indicates whether function calls are treated as operations (the parameters are
	 *                             also analyzed) or not (the call doesn't need to be evaluated).
	 * @param builtinFunctions     A mapping between the built-in function calls and their implementation.
	 */
	public MIRFeatureMapBuilder(MIRDecors decors, MIRFeatureMap fm, boolean supportFunctionCalls, MIRFunctionMapping builtinFunctions) {
		this(decors, fm, supportFunctionCalls, builtinFunctions, false);
	}

	/**
	 * Creates a new instance of this class.
	 *
	 * @param decors                 The decoration of the expression to be analyzed.
	 * @param fm                   (in-out) The feature map which will be used by this method to store any features and
	 *                             classifiers that are needed to be processed to calculate the result of the given
	 *                             expression.
	 * @param supportFunctionCalls Indicates whether function calls are treated as operations (the parameters are
	 *                             also analyzed) or not (the call doesn't need to be evaluated).
	 * @param builtinFunctions     A mapping between the built-in function calls and their implementation.
	 * @param supportRecursiveLinks Indicates if self referencing relations are allowed if the contained element is
	 *                              the same as the destination feature being built.
	 */
	public MIRFeatureMapBuilder(MIRDecors decors, MIRFeatureMap fm,
								boolean supportFunctionCalls, MIRFunctionMapping builtinFunctions,
								boolean supportRecursiveLinks) {
		// Conditional traversal is turned on only when the map has no destination feature. This
		// means fm.getDestinationFeature() is non-null in every non-conditional branch below.
		super(decors, supportFunctionCalls, builtinFunctions, fm.getDestinationFeature() == null);
		this.fm = fm;
		this.supportRecursiveLinks = supportRecursiveLinks;
	}

	@Override
	void processElementNode(MIRElementNode n, boolean isData, boolean isCondition,
			List<MIRExpressionNode> contextScope) {
		MIRElement e = n.getElement();
		// A feature of kind 2 used as a condition is only registered as a control feature.
		if (isCondition && n.getKind() == 2
				&& e != null && e.isInstanceOf((short) 77)) {
			// Add this feature as a control feature.
			MIRFeature f = (MIRFeature) e;
			if (!this.fm.containsControlFeature(f)) {
				this.fm.addControlFeature(f);
				if (!this.fm.getClassifierMap().containsControlClassifier(f.getClassifier()))
					this.fm.getClassifierMap().addControlClassifier(f.getClassifier());
			}
			return;
		}
		MIRElementNamePart lastPart = MIRDecorUtil.getLastPart(n);
		List<MIRElement> referencedElements = new LinkedList<>();
		// Outside a conditional traversal, prefer the referenced element nodes that have not been visited yet
		// and whose last part is not the one referencing the destination feature.
		if (!this.conditionalTraversal) {
			for (MIRElement ref : lastPart.getReferencedElements()) {
				if (ref instanceof MIRElementNode) {
					MIRElementNode refNode = (MIRElementNode)ref;
					// The preferred references are unvisited kind-2 or kind-3 nodes of type 24
					// that are not the name part referencing the destination feature, so the
					// destination is not mapped back onto itself.
					if (refNode.getDestinationElementType() == 24
						&& (refNode.getKind() == 2
							|| refNode.getKind() == 3)
						&& (!this.processedElements.containsKey(refNode)
						&& (this.fm.getDestinationFeature().getReferencedByElementNamePartCount() == 0
						|| this.fm.getDestinationFeature().getReferencedByElementNamePartIterator().next()
						!= MIRDecorUtil.getLastPart(refNode))))
						referencedElements.add(ref);
				}
			}
		}
		if (referencedElements.isEmpty())
			referencedElements.addAll(lastPart.getReferencedElements());
		MIRDecor decor = this.decors.getDecor(n);
		for (MIRElement ref : referencedElements) {
			if (ref.isInstanceOf((short) 113)) {
				contextScope.add((MIRExpressionNode)ref);
				continue;
			}
			// Kind-2 nodes pass only context expressions through, unless their destination type is
			// 24.
			if (n.getKind() == 2
				&& n.getDestinationElementType() != 24)
				continue;
			if (ref.isInstanceOf((short) 75)) {
				MIRClassifier sc = (MIRClassifier) ref;
				// Data takes precedence: a classifier registered as source is never also added as
				// control within the same call.
				if (isData && decor.isData()) {
					if (!this.fm.getClassifierMap().containsSourceClassifier(sc))
						this.fm.getClassifierMap().addSourceClassifier(sc);
				} else if (isCondition || decor.isCondition()) {
					if (!this.fm.getClassifierMap().containsControlClassifier(sc))
						this.fm.getClassifierMap().addControlClassifier(sc);
				}
			} else if (ref.isInstanceOf((short) 77)
				&& (ref != this.fm.getDestinationFeature() || this.supportRecursiveLinks)) {
				MIRFeature sf = (MIRFeature) ref;
				boolean modifiedClassifiers = false;
				if (isData && decor.isData() && !this.fm.containsSourceFeature(sf)) {
					this.fm.addSourceFeature(sf);
					if (!this.fm.getClassifierMap().containsSourceClassifier(sf.getClassifier())) {
						this.fm.getClassifierMap().addSourceClassifier(sf.getClassifier());
						modifiedClassifiers = true;
					}
				}
				if (isCondition || decor.isCondition()) {
					if (!this.fm.containsControlFeature(sf)) {
						this.fm.addControlFeature(sf);
						if (!this.fm.getClassifierMap().containsControlClassifier(sf.getClassifier())) {
							this.fm.getClassifierMap().addControlClassifier(sf.getClassifier());
							modifiedClassifiers = true;
						}
					}
				}
				if (modifiedClassifiers) {
					// If we added a new classifier either to the data or control map.
					// Ensure that the classifiers of the qualification chain are added too.
					Set<MIRElement> rootElements = new LinkedHashSet<>();
					// Qualifier chain classifiers are added only when a new classifier was
					// registered, which keeps repeated visits cheap.
					decor.getStatementDecor().buildQualifierList(n, rootElements, true, false);
					for (MIRElement re : rootElements) {
						MIRExpressionAnalyzerHelper.getClassifier(re, fm.getClassifierMap(), true);
					}
				}
			}
		}
	}
	
	
	@Override
	void processOperationNode(MIROperationNode n, boolean isData, boolean isCondition, List<MIRExpressionNode> contextScope) {
		MIRElementNamePart lastPart = MIRDecorUtil.getLastPart(n);
		for (MIRElement ref : lastPart.getReferencedElements()) {
			// Operation references are always registered as source, regardless of the data and
			// condition flags.
			if (ref.isInstanceOf((short) 75)) {
				MIRClassifier sc = (MIRClassifier) ref;
				if (!this.fm.getClassifierMap().containsSourceClassifier(sc))
					this.fm.getClassifierMap().addSourceClassifier(sc);
			} else if (ref.isInstanceOf((short) 77)) {
				MIRFeature sf = (MIRFeature) ref;
				if (!this.fm.containsSourceFeature(sf)) {
					this.fm.addSourceFeature(sf);
					if (!this.fm.getClassifierMap().containsSourceClassifier(sf.getClassifier())) {
						this.fm.getClassifierMap().addSourceClassifier(sf.getClassifier());
					}
				}
			} else if (ref.isInstanceOf((short) 67)) {
				// A stored procedure contributes the features of its result data set.
				MIRClassifier sc = ((MIRStoredProcedure) ref).getResultDataSet();
				if (sc != null) {
					for (MIRFeature sf : sc.getFeatures()) {
						// Condition features of the result set are left out; only value features
						// become sources.
						if (!(sf instanceof MIRCondition)) {
							if (!this.fm.containsSourceFeature(sf)) {
								this.fm.addSourceFeature(sf);
								if (!this.fm.getClassifierMap().containsSourceClassifier(sf.getClassifier())) {
									this.fm.getClassifierMap().addSourceClassifier(sf.getClassifier());
								}
							}
						}
					}
					if (!this.fm.getClassifierMap().containsSourceClassifier(sc))
						this.fm.getClassifierMap().addSourceClassifier(sc);
				}
			} else if (ref.isInstanceOf((short) 113)) {
				contextScope.add((MIRExpressionNode)ref);
			}
		}
	}
}
