package MITI.bridges.Tableau.Objects;

import java.util.ArrayList;
import java.util.List;

/** A parsed workbook (.twb) or data source (.tds) file. */
public class TableauWorkbook {
	private String id;
	/**
	 * Both are set together by setLocation and stay null until it is called.
	 */
	private String fullPath;
	private final List<TableauDataSource> datasources = new ArrayList<>();
	private final List<TableauWorkbookWorksheet> worksheets = new ArrayList<>();
	private final List<TableauWorkbookDashboard> dashboards = new ArrayList<>();
	private final List<TableauSharedView> sharedViews = new ArrayList<>();
	/**
	 * Relationships between data sources, read from the datasource-relationships element.
	 */
	private final List<TableauDataSourceRelationship> datasourceConnections = new ArrayList<>();

	/** The id of the workbook on the server, null for a local file. */
	public String getId() {
		return id;
	}

	/** The path of the workbook on the server, e.g. "/t/site/workbooks/Sales", null for a local file. */
	public String getFullPath() {
		return fullPath;
	}

	public void setLocation(String id, String fullPath) {
		this.id = id;
		this.fullPath = fullPath;
	}

	/**
	 * The getters return the live lists, which the handler fills in document order.
	 */
	public List<TableauDataSource> getDatasources() {
		return datasources;
	}

	public List<TableauWorkbookWorksheet> getWorksheets() {
		return worksheets;
	}

	public List<TableauWorkbookDashboard> getDashboards() {
		return dashboards;
	}

	public List<TableauSharedView> getSharedViews() {
		return sharedViews;
	}

	public List<TableauDataSourceRelationship> getDatasourceConnections() {
		return datasourceConnections;
	}
}
