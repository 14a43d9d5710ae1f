package MITI.bridges.Tableau.Objects;

/** The filters of a data source that every worksheet using it shares. */
public class TableauSharedView extends TableauView {
	public TableauSharedView(String name) {
		super(name);
	}
}
