package MITI.powerquery;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Summarizes the steps added: every data set or column fed by a step is fed directly by what
 * feeds that step, so lineage goes from the sources to the tables without the steps in between.
 */
public class PowerQueryStepSummarizer {
	/**
	 * Kept in insertion order. A step added twice is summarized once.
	 */
	private static final Set<MIRDataSet> steps = new LinkedHashSet<>();

	public static void addStep(MIRDataSet step) {
		steps.add(step);
	}

	public static void summarize() {
		for (MIRDataSet step : steps) {
			MIRClassifierMap stepMap = step.getDestinationOfClassifierMap();
			// The loop runs over a copy because removing the step changes its list of consumers.
			for (MIRClassifierMap map : new ArrayList<>(step.getSourceOfClassifierMaps())) {
				// A step with no sources simply disappears from its consumers' sources.
				if (stepMap != null) {
					for (Object source : stepMap.getSourceClassifiers()) MIRBridgeLib.addSourceClassifier(map, (MITI.sdk.MIRClassifier) source);
				}
				map.removeSourceClassifier(step);
			}
			for (MIRFeature column : (List<MIRFeature>) (List) step.getFeatureByPosition()) {
				MIRFeatureMap columnMap = column.getDestinationOfFeatureMap();
				for (MIRFeatureMap map : new ArrayList<>(column.getSourceOfFeatureMaps())) {
					if (columnMap != null) {
						// Chains work in any order: a consumer that is itself a step either passes
						// the new sources on at its turn, or has already passed this step on.
						for (MIRFeature source : columnMap.getSourceFeatures()) MIRBridgeLib.addSourceFeature(map, source);
					}
					map.removeSourceFeature(column);
				}
			}
		}
		// Cleared so the next summary starts with no steps.
		steps.clear();
	}
}
