package MITI.bridges.Tableau.Import.file;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.expression.analyzer.LookupOptions;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.util.log.MIRLogger;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Parses the condition of a join, e.g. "\"orders\".\"cust_id\" = \"customers\".\"id\"": a column is
 * looked up by physical name in the tables the join reads, "table"."column" in that table.
 */
class JoinParser extends TableauExpressionAnalyzer {

	JoinParser(MIRLogger log) {
		super(log, 16, 9);
	}

	@Override
	public void getSrcElements(LookupOptions rule, Collection<MIRClassifier> out, Collection<MIRElement> foundNames) {
		MIRFeatureMap map = getFeatureMap();
		// Searches the tables given first, then those of the map's source features and of its
		// classifier map; the set keeps that order and drops duplicates.
		Set<MIRClassifier> scope = new LinkedHashSet<>(out);
		for (MIRFeature f : map.getSourceFeatures())
			scope.add(f.getClassifier());
		if (map.getClassifierMap() != null)
			scope.addAll(map.getClassifierMap().getSourceClassifiers());
		String table = qualifier(rule);
		// Physical names must match exactly, case included; the first hit ends the search, so an
		// unqualified column found in two tables resolves to the first one.
		for (MIRClassifier c : scope)
			if (c != null && (table == null || table.equals(MIRBridgeLib.getPhysicalName(c))))
				for (MIRFeature f : c.getFeatures())
					if (rule.getName().equals(MIRBridgeLib.getPhysicalName(f))) {
						foundNames.add(f);
						return;
					}
	}
}
