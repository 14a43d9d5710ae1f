package MITI.bridges.Tableau.Objects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A data source of a workbook (or of a .tds file): its connection, its relations (tables, custom
 * SQL, unions, pivots, stored procedures) with their columns, its calculated fields, the columns of
 * no known table, its filters and hierarchies.
 */
public class TableauDataSource {
	private final String name;
	private final String caption;
	private String id;
	private String repository;
	private String projectId;
	private boolean published;
	private boolean useExtract;
	private String extractLastUpdateTime;
	private TableauDataSourceConnection connection;
	private final List<TableauDataSourceTable> tables = new ArrayList<>();
	private final List<TableauDataSourceView> views = new ArrayList<>();
	private final List<TableauDataSourceUnion> unions = new ArrayList<>();
	private final List<TableauDataSourcePivot> pivots = new ArrayList<>();
	private final List<TableauDataSourceStoredProcedure> storedProcedures = new ArrayList<>();
	private final List<TableauDataSourceColumn> ambiguousColumns = new ArrayList<>();
	/**
	 * A LinkedHashSet keeps a column added twice only once, in first-added order. The column class
	 * defines no equals, so duplicates are by identity.
	 */
	private final Set<TableauDataSourceColumn> calculationColumns = new LinkedHashSet<>();
	private final List<TableauFilter> filters = new ArrayList<>();
	/**
	 * Hierarchies are held as tables whose columns are the levels.
	 */
	private final List<TableauDataSourceTable> hierarchies = new ArrayList<>();
	/**
	 * The name index behind getColumn and indexColumn, kept in insertion order.
	 */
	private final Map<String, TableauDataSourceColumn> columns = new LinkedHashMap<>();

	public TableauDataSource(String name, String caption) {
		this.name = name;
		this.caption = caption;
	}

	public String getName() {
		return name;
	}

	/** The internal name of the data source, which worksheets refer to it by. */
	public String getPhysicalName() {
		// Same value as getName: the name the data source is stored under is also its physical
		// name.
		return name;
	}

	public String getCaption() {
		return caption;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/** The repository (server) a published data source belongs to. */
	public String getRepository() {
		return repository;
	}

	public void setRepository(String repository) {
		this.repository = repository;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public boolean isPublished() {
		return published;
	}

	public void setPublished(boolean published) {
		this.published = published;
	}

	public boolean isUseExtract() {
		return useExtract;
	}

	public void setUseExtract(boolean useExtract) {
		this.useExtract = useExtract;
	}

	public String getExtractLastUpdateTime() {
		return extractLastUpdateTime;
	}

	public void setExtractLastUpdateTime(String extractLastUpdateTime) {
		this.extractLastUpdateTime = extractLastUpdateTime;
	}

	public TableauDataSourceConnection getConnection() {
		return connection;
	}

	public void setConnection(TableauDataSourceConnection connection) {
		this.connection = connection;
	}

	/**
	 * These getters return the live lists, not copies; there are no add methods, so callers fill
	 * the lists through them.
	 */
	public Collection<TableauDataSourceTable> getTables() {
		return tables;
	}

	public Collection<TableauDataSourceView> getViews() {
		return views;
	}

	public Collection<TableauDataSourceUnion> getUnions() {
		return unions;
	}

	public Collection<TableauDataSourcePivot> getPivots() {
		return pivots;
	}

	public Collection<TableauDataSourceStoredProcedure> getStoredProcedures() {
		return storedProcedures;
	}

	/** Columns of no known relation; the import adds them to every table. */
	public Collection<TableauDataSourceColumn> getAmbiguousColumns() {
		return ambiguousColumns;
	}

	public Set<TableauDataSourceColumn> getCalculationColumns() {
		return calculationColumns;
	}

	public List<TableauFilter> getFilters() {
		return filters;
	}

	public Collection<TableauDataSourceTable> getHierarchies() {
		return hierarchies;
	}

	/** Any column of the data source by its name, e.g. ":Measure Names". */
	public TableauDataSourceColumn getColumn(String name) {
		// Null when no column of that name was indexed.
		return columns.get(name);
	}

	/** Indexes a column by name; the first one of a name is kept. */
	public void indexColumn(TableauDataSourceColumn column) {
		// A later column of the same name is ignored, so the first definition stays the one
		// getColumn returns.
		columns.putIfAbsent(column.getName(), column);
	}
}
