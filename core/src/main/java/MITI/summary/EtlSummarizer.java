package MITI.summary;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.expression.analyzer.decoration.MIRDecorUtil;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRJoinCondition;
import MITI.sdk.MIRJoinRelationship;
import MITI.sdk.MIROperatorNode;
import MITI.sdk.MIRSummaryMap;
import MITI.sdk.mix.MIRMixCache;
import MITI.sdk.util.ObjectCollector;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Summarizes the data integration lineage of a DI model at the level of its data stores: each
 * store feature written gets a summary map from the store features it is computed from, through
 * the intermediate steps; join conditions become join relationships between the joined classifiers.
 */
public class EtlSummarizer {

	/** Serves the models already written; the summaries built here stay within the given model. */
	private final MIRMixCache cache;
	/** Whether sources are followed back through intermediate features, or only direct maps count. */
	private final boolean transitive;

	public EtlSummarizer(MIRMixCache cache, boolean transitive) {
		this.cache = cache;
		this.transitive = transitive;
	}

	private static <T extends MIRElement> Set<T> collect(MIRElement root, int type) {
		// The result is unchecked: each caller must pair the type number with the element class it
		// casts the set to.
		return new ObjectCollector(new short[] { (short) type }).collect(root);
	}

	/** A feature of a data store's classifier (not a temporary one, not a condition). */
	private static boolean isStoreFeature(MIRFeature feature) {
		MIRClassifier classifier = feature.getClassifier();
		// Option 128 is also what context() looks for on condition features, so a condition
		// feature never counts as a store feature.
		return classifier != null && classifier.getConnectionDataPackage() != null && !classifier.hasLineageOption(1024)
				&& !feature.hasLineageOption(128);
	}

	private void sources(MIRFeature feature, Set<MIRFeature> seen, Set<MIRFeature> out) {
		// The seen set stops cycles among feature maps and follows each feature only once, even
		// when it is reached by several paths.
		if (!seen.add(feature))
			return;
		for (MIRFeatureMap map : feature.getDestinationOfFeatureMaps())
			for (MIRFeature source : map.getSourceFeatures())
				if (isStoreFeature(source))
					out.add(source);
				else if (transitive)
					sources(source, seen, out);
	}

	/** Adds a summary map into each store feature written by the model, from the store features it reads. */
	public void buildSummaryLinks(MIRDiModel model) {
		for (MIRFeature feature : EtlSummarizer.<MIRFeature> collect(model, 77)) {
			// Only store features that are the destination of at least one feature map get a
			// summary.
			if (!isStoreFeature(feature) || feature.getDestinationOfFeatureMapCount() == 0)
				continue;
			Set<MIRFeature> sources = new LinkedHashSet<>();
			sources(feature, new LinkedHashSet<>(), sources);
			// No summary map is made when no store feature is found upstream, for example when all
			// sources are intermediate and transitive is off.
			if (sources.isEmpty())
				continue;
			MIRSummaryMap map = new MIRSummaryMap();
			map.addDestinationFeature(feature);
			for (MIRFeature source : sources)
				MIRBridgeLib.addSourceFeature(map, source);
		}
	}

	private static MIRFeature feature(MIRExpressionNode node) {
		// Only element nodes that refer to a feature owning a classifier count. Literals,
		// operators and other references give null, and that equality is skipped.
		MIRElement element = node instanceof MIRElementNode ? MIRDecorUtil.getReference((MIRElementNode) node, (short) 77) : null;
		return element instanceof MIRFeature && ((MIRFeature) element).getClassifier() != null ? (MIRFeature) element : null;
	}

	/** The name of the condition feature that the map reads both features into, or "". */
	private static String context(MIRClassifierMap classifierMap, MIRFeature left, MIRFeature right) {
		// the condition may be mapped by the statement's own map, not by the map holding the script
		for (MIRFeatureMap map : (Iterable<MIRFeatureMap>) java.util.stream.Stream.concat(classifierMap.getFeatureMaps().stream(), left.getSourceOfFeatureMaps().stream())::iterator) {
			MIRFeature condition = map.getDestinationFeature();
			if (condition != null && condition.hasLineageOption(128) && map.containsSourceFeature(left) && map.containsSourceFeature(right))
				return condition.getName();
		}
		// "" is the context when the join feeds no condition feature; relationships are shared by
		// left classifier and context, "" included.
		return "";
	}

	/**
	 * Turns each equality "a.x = b.y" of the ON condition of a join into a join condition of the
	 * join relationship from a's classifier (left) to b's (right), in the context of the condition
	 * feature the join feeds.
	 */
	public void processJoinRelationship(MIRDiModel model) {
		for (MIRClassifierMap classifierMap : EtlSummarizer.<MIRClassifierMap> collect(model, 78)) {
			if (classifierMap.getExpression() == null)
				continue;
			for (MIROperatorNode join : EtlSummarizer.<MIROperatorNode> collect(classifierMap.getExpression(), 115)) {
				// The operator name is compared ignoring case. A join with no ON condition adds
				// nothing.
				if (!"JOIN".equalsIgnoreCase(join.getName()) || join.getConditionExpressionNode() == null)
					continue;
				// Every operator node the collector finds under the condition is visited, so
				// equalities nested in AND or OR count; other operators are skipped below.
				for (MIROperatorNode equal : EtlSummarizer.<MIROperatorNode> collect(join.getConditionExpressionNode(), 115)) {
					MIRFeature left = feature(equal.getLeftExpressionNode()), right = feature(equal.getRightExpressionNode());
					// An equality within one classifier is not a join between classifiers. Sides
					// are taken as written, so "b.y = a.x" makes a relationship from b to a.
					if (!"=".equals(equal.getName()) || left == null || right == null || left.getClassifier() == right.getClassifier())
						continue;
					String context = context(classifierMap, left, right);
					MIRJoinRelationship relationship = null;
					// An existing relationship with the same left classifier and context is
					// reused, so several equalities add conditions to one relationship. If several
					// match, the last one is kept.
					for (MIRJoinRelationship existing : right.getClassifier().getRightOfJoinRelationships())
						if (existing.getLeftClassifier() == left.getClassifier() && existing.getContexts().equals(context))
							relationship = existing;
					if (relationship == null) {
						relationship = new MIRJoinRelationship();
						relationship.setContexts(context);
						relationship.addLeftClassifier(left.getClassifier());
						relationship.addRightClassifier(right.getClassifier());
					}
					// One condition is added for each equality found.
					MIRJoinCondition condition = new MIRJoinCondition();
					condition.addLeftFeature(left);
					condition.addRightFeature(right);
					relationship.addJoinCondition(condition);
				}
			}
		}
	}
}
