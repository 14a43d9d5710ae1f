/*
 * Keeps two static maps keyed by model table. Entries persist across calls, and registering a
 * table again replaces its entry.
 */
package MITI.powerquery;

import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDataSet;

import java.util.HashMap;
import java.util.Map;

/** The partition source of each model table, and the step its entity source was resolved to. */
public class PowerQueryPartitionSources {
	private static final Map<MIRClassifier, DataModelSchema.PartitionSource> sources = new HashMap<>();
	private static final Map<MIRClassifier, MIRDataSet> resolved = new HashMap<>();

	public static void register(MIRClassifier table, DataModelSchema.PartitionSource source) { sources.put(table, source); }

	/**
	 * Returns null when no partition source is registered for the table.
	 */
	public static DataModelSchema.PartitionSource get(MIRClassifier table) { return sources.get(table); }

	public static void registerSource(MIRClassifier table, MIRDataSet step) { resolved.put(table, step); }

	/**
	 * Returns null until a step has been registered for the table.
	 */
	public static MIRDataSet getSource(MIRClassifier table) { return resolved.get(table); }
}
