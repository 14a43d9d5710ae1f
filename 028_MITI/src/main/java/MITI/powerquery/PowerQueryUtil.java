package MITI.powerquery;

import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.expression.analyzer.engine.CollationMode;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Propagates columns back through the steps: a column fed by the "*" column of an earlier step
 * gets a same-named column there (and in the source table the first step reads), and is fed by
 * it instead.
 */
public class PowerQueryUtil {
	/**
	 * Static and never cleared here, so a column stays excluded in every later call.
	 */
	private static final Set<MIRFeature> notPropagated = new HashSet<>();

	/** A column made by a step itself (such as the attribute and value of an unpivot) stays where it is. */
	public static void doNotPropagateColumn(MIRFeature column) {
		notPropagated.add(column);
	}

	/**
	 * For every column of the table; with an entity (data lake) source the columns stop at the
	 * last step, since the entity's columns are defined by its own dataflow.
	 */
	public static void propagateColumnsThroughSteps(MIRModel model, MIRClassifier table, boolean isDLFileConfiguration) {
		// Shared across all the table's columns, so a column reached twice is walked once, and
		// lineage cycles end.
		Set<MIRFeature> visited = new HashSet<>();
		for (MIRFeature column : new ArrayList<MIRFeature>((List<MIRFeature>) (List) table.getFeatureByPosition())) {
			propagate(column, isDLFileConfiguration, visited);
		}
	}

	private static void propagate(MIRFeature column, boolean stepsOnly, Set<MIRFeature> visited) {
		MIRFeatureMap map = column.getDestinationOfFeatureMap();
		// Adding to visited doubles as the check. A column without incoming lineage ends the walk.
		if (map == null || !visited.add(column)) return;
		// The loop runs over a copy because the map's sources are swapped inside it.
		for (MIRFeature source : new ArrayList<>(map.getSourceFeatures())) {
			MIRClassifier owner = source.getClassifier();
			// Star columns, excluded columns and orphan sources keep the star link. Under
			// stepsOnly a source table's "*" is left too.
			if (Util.isStar(source) && !Util.isStar(column) && !notPropagated.contains(column) && owner != null
					&& (owner instanceof MIRDataSet || !stepsOnly)) {
				MIRFeature named = owner instanceof MIRDataSet ? Util.getPreviousStepColumn(owner, column.getName(), true)
						: Util.createDatabaseColumn(owner, column.getName(), false, CollationMode.CaseSensitive, false);
				map.removeSourceFeature(source);
				MIRBridgeLib.addSourceFeature(map, named);
				// The walk continues from the named column, so the same name is pushed further
				// back.
				source = named;
			}
			propagate(source, stepsOnly, visited);
		}
	}
}
