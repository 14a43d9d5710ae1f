/*
 * Resolves each name in an expression to a feature by looking it up by name in classifiers.
 * getSrcElements searches the classifiers the caller passes in first, then the source classifiers
 * of the current feature map, and stops at the first hit; getDstFeature looks the name up in one
 * given classifier.
 */
package MITI.EtlBridgeLib.parsing;

import MITI.EtlBridgeLib.DesignTreeProcessor;
import MITI.expression.analyzer.LookupOptions;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Parses a feature map expression of a runtime model; names resolve to the features of the map's source classifiers. */
public class EtlFeatureExpressionParser extends MIRExpressionAnalyzer
{
	protected final DesignTreeProcessor imvProcessor;

	public EtlFeatureExpressionParser(DesignTreeProcessor processor, int parserType, int contentFormat)
	{
		super(MIRLogger.getLogger(), parserType, 9);
		imvProcessor = processor;
	}

	@Override
	public void getSrcElements(MIRElementNode node, Collection<MIRClassifier> out, Collection<MIRElement> foundNames)
	{
		LookupOptions rule = new LookupOptions(node, false);
		MIRFeatureMap map = getFeatureMap();
		// The list is a copy, so adding the map's source classifiers leaves the caller's
		// collection unchanged; the caller's classifiers come first and win over the map's.
		List<MIRClassifier> scope = new ArrayList<MIRClassifier>(out);
		if (map != null)
			scope.addAll(map.getClassifierMap().getSourceClassifiers());
		for (MIRClassifier classifier : scope)
		{
			MIRFeature feature = classifier == null ? null : classifier.getFeature(rule.getName());
			// With a map, a feature equal to its destination is skipped, so a name does not
			// resolve to the feature the map writes; without a map, no feature is excluded.
			if (feature != null && (map == null || feature != map.getDestinationFeature()))
			{
				foundNames.add(feature);
				// Only the first match is added; when no classifier has the name, foundNames stays
				// unchanged.
				return;
			}
		}
	}

	@Override
	public MIRFeature getDstFeature(MIRClassifier srcClassifier, LookupOptions rule)
	{
		return srcClassifier == null ? null : srcClassifier.getFeature(rule.getName());
	}
}
