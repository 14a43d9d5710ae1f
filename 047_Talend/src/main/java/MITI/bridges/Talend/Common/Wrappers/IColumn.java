package MITI.bridges.Talend.Common.Wrappers;

/** A column of a schema (metadata) of a component. */
public interface IColumn
{
	String getName();

	/** The Talend type, e.g. id_String. */
	String getType();

	/**
	 * ColumnTypeWrapper gives 0 for length and precision when they are not numbers.
	 */
	int getLength();

	int getPrecision();

	boolean isNullable();

	boolean isKey();

	String getComment();

	String getDefaultValue();
}
