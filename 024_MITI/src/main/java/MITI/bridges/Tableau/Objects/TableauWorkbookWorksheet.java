package MITI.bridges.Tableau.Objects;

import java.util.ArrayList;
import java.util.List;

/** A worksheet: the fields on its columns, rows, marks and pages shelves, its filters and slices. */
public class TableauWorkbookWorksheet extends TableauView {
	private String id;
	private String path;
	/**
	 * Shelf fields are kept in shelf order, so a field named twice on a shelf appears twice.
	 */
	private final List<TableauWorksheetColumn> cols = new ArrayList<>();
	private final List<TableauWorksheetColumn> rows = new ArrayList<>();
	private final List<TableauWorksheetColumn> pages = new ArrayList<>();
	private final List<TableauMarkColumn> marks = new ArrayList<>();
	/**
	 * The raw text of each slices column, in the same form a filter's getId returns.
	 */
	private final List<String> slices = new ArrayList<>();
	/**
	 * Set only for a worksheet with a filter on ":Measure Names", and null otherwise. The same
	 * object is also in getFilters.
	 */
	private TableauWorksheetUnionFilter measureNamesfilter;

	public TableauWorkbookWorksheet(String name) {
		super(name);
	}

	/** The id of the sheet on the server. */
	public String getId() {
		return id;
	}

	/** The path of its workbook on the server. */
	public String getPath() {
		return path;
	}

	public void setLocation(String id, String path) {
		this.id = id;
		this.path = path;
	}

	public List<TableauWorksheetColumn> getCols() {
		return cols;
	}

	public List<TableauWorksheetColumn> getRows() {
		return rows;
	}

	public List<TableauWorksheetColumn> getPages() {
		return pages;
	}

	public List<TableauMarkColumn> getMarks() {
		return marks;
	}

	/** The ids of the filters shown, in order. */
	public List<String> getSlices() {
		return slices;
	}

	public TableauWorksheetUnionFilter getMeasureNamesfilter() {
		return measureNamesfilter;
	}

	public void setMeasureNamesfilter(TableauWorksheetUnionFilter measureNamesfilter) {
		this.measureNamesfilter = measureNamesfilter;
	}
}
