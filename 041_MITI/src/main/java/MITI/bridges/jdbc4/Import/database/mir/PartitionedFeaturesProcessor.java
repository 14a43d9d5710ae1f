package MITI.bridges.jdbc4.Import.database.mir;

import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRStoreModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Numbers the partition key columns of each partitioned table 1, 2, 3... in the order of the
 * positions the database gives them, which need not start at 1 nor follow each other.
 */
public class PartitionedFeaturesProcessor {
	private final Map<MIRClassifier, TreeMap<Integer, List<MIRFeature>>> partitionedFeatures = new LinkedHashMap<>();

	public void registerPartitionedFeature(MIRClassifier classifier, MIRFeature feature, int partitionPosition) {
		// Columns at the same position keep their registration order and get consecutive ranks.
		partitionedFeatures.computeIfAbsent(classifier, c -> new TreeMap<>()).computeIfAbsent(partitionPosition, p -> new ArrayList<>()).add(feature);
	}

	/** Sets the "Partition key" property of each registered column to its rank among its table's partition keys. */
	public void resetPosition() {
		for (Map.Entry<MIRClassifier, TreeMap<Integer, List<MIRFeature>>> entry : partitionedFeatures.entrySet()) {
			MIRStoreModel model = (MIRStoreModel) entry.getKey().getRootModel();
			// Ranks restart at 1 for each table; for example, positions 3, 7 and 9 become 1, 2 and
			// 3.
			int rank = 0;
			for (List<MIRFeature> features : entry.getValue().values()) {
				for (MIRFeature feature : features) {
					ModelProcessor.setProperty(model, feature, "Partition key", String.valueOf(++rank), null);
				}
			}
		}
		// Clearing keeps a later call from numbering the same columns again.
		partitionedFeatures.clear();
	}
}
