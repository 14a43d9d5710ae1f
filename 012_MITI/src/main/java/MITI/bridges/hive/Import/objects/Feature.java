/*
 * Describes a column. Every field is fixed at construction except the position, which setPosition
 * can change, and a negative position marks a partition column.
 */
package MITI.bridges.hive.Import.objects;

import MITI.ddl.util.ComplexTypeTraversal.ComplexField;

/** A column of a Hive table or view; partition columns have negative positions. */
public class Feature extends DbObject {
	private final String classifierName;
	private final Type type;
	private final ComplexField complexField;
	private final boolean nullable;
	private int position;
	private final String defaultValue;
	private final String nativeType;

	public Feature(String schemaName, String classifierName, String name, String comment, Type type, ComplexField complexField,
			boolean nullable, int position, String defaultValue, String nativeType) {
		super(schemaName, name);
		this.classifierName = classifierName;
		this.type = type;
		this.complexField = complexField;
		this.nullable = nullable;
		this.position = position;
		this.defaultValue = defaultValue;
		this.nativeType = nativeType;
		setComment(comment);
	}

	public String getClassifierName() { return classifierName; }
	/**
	 * A new Classifier is built on each call; it equals any other built for the same schema and
	 * table.
	 */
	public Classifier getClassifier() { return new Classifier(schemaName, classifierName); }
	public Type getType() { return type; }
	/**
	 * Dereferences type, so it throws NullPointerException for a feature built with a null type,
	 * such as the one IndexMember.getFeature returns.
	 */
	public String getTypeDisplayName() { return type.getDisplayName(); }
	public ComplexField getComplexField() { return complexField; }
	public boolean isNullable() { return nullable; }
	public int getPosition() { return position; }
	public void setPosition(int position) { this.position = position; }
	/**
	 * Position 0 and above count as not partitioned.
	 */
	public boolean isPartitioned() { return position < 0; }
	public String getDefaultValue() { return defaultValue; }
	public String getNativeType() { return nativeType; }
}
