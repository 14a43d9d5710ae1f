/*
 * Holds a table's kind, partition flag and two lists of partition locations filled through the add
 * methods. Equality and hash use only the schema name and name, so separate instances for one
 * table, such as those Feature.getClassifier builds, compare equal.
 */
package MITI.bridges.hive.Import.objects;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** A Hive table or view. */
public class Classifier extends DbObject {
	public enum ClassifierType {
		UNKNOWN, TABLE, VIEW, MATERIALIZED_VIEW, EXTERNAL_TABLE
	}

	/**
	 * Stays UNKNOWN until setType is called.
	 */
	private ClassifierType type = ClassifierType.UNKNOWN;
	private boolean partitioned;
	private final List<String> partitionMergedLocations = new ArrayList<>();
	private final List<String> partitionLocationSamples = new ArrayList<>();

	public Classifier(String schemaName, String name) {
		super(schemaName, name);
	}

	public ClassifierType getType() { return type; }
	public void setType(ClassifierType type) { this.type = type; }
	public boolean isExternal() { return type == ClassifierType.EXTERNAL_TABLE; }
	public boolean isPartitioned() { return partitioned; }
	public void setPartitioned(boolean partitioned) { this.partitioned = partitioned; }
	/**
	 * The getters return the live lists, so changes made through them change the classifier.
	 */
	public List<String> getPartitionMergedLocations() { return partitionMergedLocations; }
	public List<String> getPartitionLocationSamples() { return partitionLocationSamples; }
	public void addPartitionMergedLocation(String location) { partitionMergedLocations.add(location); }
	public void addPartitionLocationSample(String location) { partitionLocationSamples.add(location); }

	/** @return the location of the table's files, as the "Location" property gives it */
	public String getDefaultLocation() {
		// Tries the property key "Location" first and falls back to "Location:"; the result is
		// null when neither is set.
		String location = getPropertyValue("Location");
		return location != null ? location : getPropertyValue("Location:");
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Classifier c && Objects.equals(schemaName, c.schemaName) && Objects.equals(name, c.name);
	}

	@Override
	public int hashCode() {
		return Objects.hash(schemaName, name);
	}
}
