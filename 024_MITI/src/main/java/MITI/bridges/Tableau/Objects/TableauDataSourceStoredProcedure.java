package MITI.bridges.Tableau.Objects;

/** A stored procedure a data source reads its rows from. */
public class TableauDataSourceStoredProcedure extends TableauDataSourceClassifier {
	/**
	 * Adds nothing to the classifier; the type alone tells a stored procedure apart.
	 */
	public TableauDataSourceStoredProcedure(String name) {
		super(name);
	}
}
