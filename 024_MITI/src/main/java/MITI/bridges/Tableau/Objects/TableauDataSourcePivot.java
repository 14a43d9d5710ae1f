package MITI.bridges.Tableau.Objects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A pivot of the columns of tables into rows. */
public class TableauDataSourcePivot extends TableauDataSourceClassifier {
	/**
	 * The tables whose columns are pivoted, in the order added.
	 */
	private final List<TableauDataSourceTable> relations = new ArrayList<>();

	public TableauDataSourcePivot(String name) {
		super(name);
	}

	public Collection<TableauDataSourceTable> getRelations() {
		return relations;
	}
}
