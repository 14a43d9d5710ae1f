package MITI.bridges.Tableau.Objects;

import java.util.ArrayList;
import java.util.List;

/** A blending relationship between two data sources of a workbook, by pairs of their columns. */
public class TableauDataSourceRelationship {

	public static class TableauColumnsPair {
		public final String sourceColumn;
		public final String destinationColumn;

		public TableauColumnsPair(String sourceColumn, String destinationColumn) {
			this.sourceColumn = sourceColumn;
			this.destinationColumn = destinationColumn;
		}
	}

	private final String sourceDS;
	private final String targetDS;
	/**
	 * Column pairs in the order added.
	 */
	private final List<TableauColumnsPair> columns = new ArrayList<>();

	public TableauDataSourceRelationship(String sourceDS, String targetDS) {
		this.sourceDS = sourceDS;
		this.targetDS = targetDS;
	}

	public String getSourceDS() {
		return sourceDS;
	}

	public String getTargetDS() {
		return targetDS;
	}

	public List<TableauColumnsPair> getColumns() {
		return columns;
	}

	/** The column of a qualified name: "[ds].[region]" gives "region". */
	public static String getColumnName(String qualifiedName) {
		// The last "].[" is taken, so the column part is what follows the final separator. A name
		// without it loses only its outer brackets. The name must not be null.
		int i = qualifiedName.lastIndexOf("].[");
		return TableauUtil.removeSquareBrackets(i < 0 ? qualifiedName : qualifiedName.substring(i + 2));
	}
}
