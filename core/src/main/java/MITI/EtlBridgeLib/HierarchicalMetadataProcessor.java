package MITI.EtlBridgeLib;

import MITI.MIRException;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;

/**
 * Hierarchical (e.g. XML) metadata of a runtime model: the path (XPath) that a feature map between
 * two features carries is passed down the lineage to every feature reached from there, which keeps
 * it as its comment; the maps of the hierarchy's outputs that read nothing are dropped where
 * canRemove allows.
 */
public class HierarchicalMetadataProcessor
{
	/** A feature reached from another one, with the XPath passed along. */
	public static class cFeatureToFeature
	{
		/**
		 * from is the feature the step left, to the feature it reached; xPath is the path passed
		 * along, which becomes the comment of to.
		 */
		public final MIRFeature from;
		public final MIRFeature to;
		public final String xPath;

		public cFeatureToFeature(MIRFeature from, MIRFeature to, String xPath)
		{
			this.from = from;
			this.to = to;
			this.xPath = xPath;
		}
	}

	/** A feature map passed on the way from a feature. */
	public static class cFeatureToFeatureMap
	{
		public final MIRFeature feature;
		public final MIRFeatureMap map;

		public cFeatureToFeatureMap(MIRFeature feature, MIRFeatureMap map)
		{
			this.feature = feature;
			this.map = map;
		}

		/**
		 * Equality is by identity of both the feature and the map, so two wrappers of the same
		 * pair count once in a HashSet, whatever equals the MIR objects define.
		 */
		@Override
		public boolean equals(Object o)
		{
			return o instanceof cFeatureToFeatureMap && ((cFeatureToFeatureMap) o).feature == feature && ((cFeatureToFeatureMap) o).map == map;
		}

		@Override
		public int hashCode()
		{
			// Identity hashes keep hashCode consistent with the identity-based equals.
			return Objects.hash(System.identityHashCode(feature), System.identityHashCode(map));
		}
	}

	protected final DesignTreeProcessor imvDesignTreeProcessor;

	public HierarchicalMetadataProcessor(DesignTreeProcessor design)
	{
		imvDesignTreeProcessor = design;
	}

	/**
	 * Every MIRDiModel counts as hierarchical here; processModel already requires a MIRDiModel, so
	 * an override can only narrow this.
	 */
	protected boolean isHierarchicalMetadataModel(MIRModel model)
	{
		return model instanceof MIRDiModel;
	}

	/** The XPath that the map from one feature to another carries, "" for none. */
	protected String getXPath(MIRFeature srcFeature, MIRFeature destFeature)
	{
		// An empty path starts no propagation from that pair. Since this returns "" for every
		// pair, nothing is propagated unless an override gives a path.
		return "";
	}

	protected boolean canRemove(boolean isRoundRobin, MIRFeature srcFeature, MIRFeature destFeature, MIRFeatureMap map)
	{
		return true;
	}

	/**
	 * Gives the transformation that a data set is the output of, or the one a connection data set
	 * is connected to. It gives null for any other classifier.
	 */
	protected MIRTransformation retrieveTransformation(MIRFeature feature)
	{
		MIRClassifier classifier = feature.getClassifier();
		if (classifier instanceof MIRTransformationDataSet)
			return ((MIRTransformationDataSet) classifier).getOutputOfTransformation();
		return classifier instanceof MIRConnectionDataSet ? ((MIRConnectionDataSet) classifier).getConnectedTransformation() : null;
	}

	protected MIRClassifier retrieveClassifier(MIRFeature feature)
	{
		return feature.getClassifier();
	}

	public void processModel(MIRModel model) throws MIRException
	{
		if (!(model instanceof MIRDiModel) || !isHierarchicalMetadataModel(model))
			return;
		// processed is shared by all start maps. A feature reached from one map is never walked
		// again from another, so it keeps the first path that reached it, and cycles end.
		HashSet<MIRFeature> processed = new HashSet<MIRFeature>();
		HashSet<MIRObject> outputs = new HashSet<MIRObject>();
		HashSet<cFeatureToFeatureMap> featureStack = new HashSet<cFeatureToFeatureMap>();
		ArrayList<cFeatureToFeature> lineage = new ArrayList<cFeatureToFeature>();
		for (MIRTransformation transformation : ((MIRDiModel) model).getTransformations())
			for (MIRClassifierMap classifierMap : transformation.getClassifierMaps())
				for (MIRFeatureMap map : classifierMap.getFeatureMaps())
					for (MIRFeature source : map.getSourceFeatures())
					{
						String xPath = getXPath(source, map.getDestinationFeature());
						// add appends and pop takes from the head, so the features are walked
						// breadth first, one level of maps at a time.
						ArrayDeque<MIRFeature[]> steps = new ArrayDeque<MIRFeature[]>();
						if (!xPath.isEmpty())
							steps.add(new MIRFeature[] { source, map.getDestinationFeature() });
						while (!steps.isEmpty())
						{
							MIRFeature[] step = steps.pop();
							ArrayList<MIRFeature> next = propagateHierarchicalMetadataOutput(processed, xPath, step[0], step[1], outputs, featureStack, lineage);
							if (next != null)
								for (MIRFeature feature : next)
									steps.add(new MIRFeature[] { step[1], feature });
						}
					}
		// Comments are set only after every walk is done. A feature that already has a comment
		// keeps it.
		for (cFeatureToFeature step : lineage)
			if (step.to.getComment().isEmpty())
				step.to.setComment(step.xPath);
		// Only maps with no source feature are deleted, and only when canRemove agrees. The call
		// passes isRoundRobin false and no source feature.
		for (MIRObject output : outputs)
			if (output instanceof MIRFeatureMap && ((MIRFeatureMap) output).getSourceFeatureCount() == 0
				&& canRemove(false, null, ((MIRFeatureMap) output).getDestinationFeature(), (MIRFeatureMap) output))
				output.delete();
	}

	/** Passes the XPath from one feature to the next; gives the features to go on to, null when the feature was reached before. */
	protected ArrayList<MIRFeature> propagateHierarchicalMetadataOutput(HashSet<MIRFeature> processedFeatures, String xPath, MIRFeature from, MIRFeature to,
		HashSet<MIRObject> outputs, HashSet<cFeatureToFeatureMap> featureStack, ArrayList<cFeatureToFeature> lineageFeatures)
	{
		// The add both tests and marks the feature, so a null or already processed feature yields
		// null and its maps are not followed again.
		if (to == null || !processedFeatures.add(to))
			return null;
		lineageFeatures.add(new cFeatureToFeature(from, to, xPath));
		ArrayList<MIRFeature> next = new ArrayList<MIRFeature>();
		// Maps without a destination are skipped. Each kept map is recorded with the feature it
		// leaves.
		for (MIRFeatureMap map : to.getSourceOfFeatureMaps())
			if (map.getDestinationFeature() != null)
			{
				featureStack.add(new cFeatureToFeatureMap(to, map));
				next.add(map.getDestinationFeature());
			}
		return next;
	}
}
