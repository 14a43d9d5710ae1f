/*
 * Describes a table or view column on top of the type data TypedDbObject holds: nullability,
 * identity settings, partition position, and the name and type of its owning classifier.
 * getClassifier rebuilds the owning classifier from those names. debugFeature logs the same path
 * together with values from the inherited getters.
 */
package MITI.bridges.jdbc4.Import.database.objects;

import MITI.bridges.jdbc4.Import.database.objects.Classifier.ClassifierType;

/** A column of a table or view. */
public class Feature extends TypedDbObject {
	private String classifierName;
	/**
	 * Set by callers that know the owning object's type; otherwise the rebuilt classifier stays
	 * UNKNOWN.
	 */
	private ClassifierType featureClassifierType = ClassifierType.UNKNOWN;
	/**
	 * A column counts as nullable until told otherwise.
	 */
	private boolean nullable = true;
	private boolean isIdentity;
	private String startValue;
	private String increment;
	private String maxValue;
	private String definition;
	private String title;
	private int partitionPosition;
	private int objectId;

	protected Feature() {
	}

	public Feature(String catalogName, String schemaName, String classifierName, String name, String canonicalName) {
		super(catalogName, schemaName, name);
		// Trimmed like the inherited names when isTruncateMode is on.
		this.classifierName = truncate(classifierName);
	}

	public String getClassifierName() { return classifierName; }
	public Classifier getClassifier() { return Classifier.of(catalogName, schemaName, classifierName, featureClassifierType); }
	public void setFeatureClassifierType(ClassifierType type) { this.featureClassifierType = type; }
	public boolean isNullable() { return nullable; }
	public void setNullable(boolean nullable) { this.nullable = nullable; }
	public boolean getIsIdentity() { return isIdentity; }
	public void setIsIdentity(boolean isIdentity) { this.isIdentity = isIdentity; }
	public String getStartValue() { return startValue; }
	public void setStartValue(String startValue) { this.startValue = startValue; }
	public String getIncrement() { return increment; }
	public void setIncrement(String increment) { this.increment = increment; }
	public String getMaxValue() { return maxValue; }
	public void setMaxValue(String maxValue) { this.maxValue = maxValue; }
	public String getDefinition() { return definition; }
	public void setDefinition(String definition) { this.definition = definition; }
	public String getTitle() { return title; }
	public int getPartitionPosition() { return partitionPosition; }
	public void setPartitionPosition(int partitionPosition) { this.partitionPosition = partitionPosition; }
	/**
	 * Zero (the default) or a negative value means not partitioned; for example, 2 means
	 * partitioned.
	 */
	public boolean isPartitioned() { return partitionPosition > 0; }
	public void setObjectId(int objectId) { this.objectId = objectId; }

	/** Logs where the column belongs, when its table was not found. */
	public void debugFeature() {
		// Fields are printed in catalog, schema, table, column order, then type name and position,
		// so a null part prints as "null".
		MITI.messages.MIRModelBridge.BLIB.DBG_DEBUG.log(String.format("\tFeature %s.%s.%s.%s (%s, position %d)",
				catalogName, schemaName, classifierName, name, getTypeDisplayName(), getPosition()));
	}
}
