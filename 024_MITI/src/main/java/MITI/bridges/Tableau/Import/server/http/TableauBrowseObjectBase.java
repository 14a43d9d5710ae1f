package MITI.bridges.Tableau.Import.server.http;

import MITI.bridges.cache.MIMBCacheResourceFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An object of the server (project, workbook, data source) as its REST API lists it, with the file
 * it was downloaded to, its model in the cache and its status in the import.
 */
public abstract class TableauBrowseObjectBase {

	/** Counts the objects by status: each object reports its status to it when it changes. */
	public interface Statistics {
		/**
		 * Called by setStatus after the new status is stored, so getStatus already gives it.
		 */
		void report(TableauBrowseObjectBase item);

		int getStatistics(TableauBrowseObjectStatus status);
	}

	private final String name;
	private final String id;
	private final String description;
	private final String projectId;
	private final String projectName;
	private final String ownerName;
	private final String updatedAt;
	private String path;
	private final String repositoryUrl;
	/**
	 * Volatile because download and import tasks set it from their own threads while others read
	 * it.
	 */
	private volatile TableauBrowseObjectStatus status = TableauBrowseObjectStatus.Listed;
	private String file;
	private MIMBCacheResourceFile xmiFile;
	private Statistics statistics;

	TableauBrowseObjectBase(String name, String id, String description, String projectId, String projectName, String ownerName,
			String updatedAt, String path, String repositoryUrl) {
		this.name = name;
		this.id = id;
		this.description = description;
		this.projectId = projectId;
		this.projectName = projectName;
		this.ownerName = ownerName;
		this.updatedAt = updatedAt;
		this.path = path;
		this.repositoryUrl = repositoryUrl;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	/** The id the object is known by in its index. */
	public String getKey() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	public String getProjectId() {
		return projectId;
	}

	public String getProjectName() {
		return projectName;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/** The content URL of the object, e.g. "SalesWorkbook". */
	public String getRepositoryUrl() {
		return repositoryUrl;
	}

	public TableauBrowseObjectStatus getStatus() {
		return status;
	}

	/**
	 * Every status change goes through here, so registered statistics stay in step. Only expire
	 * sets the field without it.
	 */
	public void setStatus(TableauBrowseObjectStatus status) {
		this.status = status;
		if (statistics != null)
			statistics.report(this);
	}

	public void register(Statistics statistics) {
		this.statistics = statistics;
	}

	public String getFile() {
		return file;
	}

	/**
	 * Only a Listed object turns Downloaded. A null file, or any later status, leaves the status
	 * alone.
	 */
	public void setFile(String file) {
		this.file = file;
		if (file != null && status == TableauBrowseObjectStatus.Listed)
			setStatus(TableauBrowseObjectStatus.Downloaded);
	}

	public MIMBCacheResourceFile getXmiFile() {
		return xmiFile;
	}

	/** The model of the object in the cache; a model written for its current version makes it cached. */
	public void setXmiFile(MIMBCacheResourceFile xmiFile) {
		this.xmiFile = xmiFile;
		if (xmiFile != null && xmiFile.isWritten())
			setStatus(TableauBrowseObjectStatus.XMI_Cached);
	}

	/** A cached model that is out of date: the object is downloaded and imported again. */
	public void expire() {
		// Only a cached object goes back to Listed; every other status stays.
		if (status == TableauBrowseObjectStatus.XMI_Cached)
			status = TableauBrowseObjectStatus.Listed;
	}

	@Override
	public String toString() {
		return name;
	}

	public static class TableauBrowseProject extends TableauBrowseObjectBase {
		private final String parentProjectId;

		public TableauBrowseProject(String name, String id, String description, String parentProjectId, String ownerName) {
			// A project serves as its own project: its id is also its project id and content URL,
			// and it has no update time or path.
			super(name, id, description, id, name, ownerName, null, null, id);
			this.parentProjectId = parentProjectId;
		}

		public String getParentProjectId() {
			return parentProjectId;
		}
	}

	public static class TableauBrowseDatasource extends TableauBrowseObjectBase {
		private final String type;
		private final Boolean hasExtracts;

		public TableauBrowseDatasource(String name, String id, String repositoryUrl, String description, String projectId, String projectName,
				String ownerName, String updatedAt, String path, String type, Boolean hasExtracts, String webpageUrl) {
			super(name, id, description, projectId, projectName, ownerName, updatedAt, path, repositoryUrl);
			this.type = type;
			this.hasExtracts = hasExtracts;
		}

		/** The connection class of the data source, e.g. "postgres". */
		public String getType() {
			return type;
		}

		/**
		 * Absent (null) counts as false.
		 */
		public boolean getHasExtracts() {
			return hasExtracts != null && hasExtracts;
		}
	}

	/** A published data source a workbook connects to: its name and the name of the connection in the workbook. */
	public static class TableauBrowseDataConnection {
		public final String name;
		public final String physicalName;

		public TableauBrowseDataConnection(String name, String physicalName) {
			this.name = name;
			this.physicalName = physicalName;
		}
	}

	public static class TableauBrowseWorkbook extends TableauBrowseObjectBase {
		private String shortId;
		private final Map<String, TableauView> views = new LinkedHashMap<>();
		private final List<TableauBrowseDatasource> datasources = new ArrayList<>();

		public TableauBrowseWorkbook(String name, String id, String description, String projectId, String projectName, String ownerName,
				String updatedAt, String path, String webpageUrl, String size, String showTabs, String repositoryUrl, String shortId) {
			super(name, id, description, projectId, projectName, ownerName, updatedAt, path, repositoryUrl);
			this.shortId = shortId;
		}

		/** The id of the workbook in the URLs of the web client. */
		public String getShortId() {
			return shortId;
		}

		public void setShortId(String shortId) {
			this.shortId = shortId;
		}

		public Map<String, TableauView> getViews() {
			return views;
		}

		/**
		 * A view with the id of one added earlier replaces it.
		 */
		public void addView(TableauView view) {
			views.put(view.getId(), view);
		}

		public void addDatasources(TableauBrowseDatasource datasource) {
			datasources.add(datasource);
		}

		public List<TableauBrowseDatasource> getDatasources() {
			return datasources;
		}

		/**
		 * Builds a new list on each call; both names are the data source name.
		 */
		public Collection<TableauBrowseDataConnection> getConnections() {
			List<TableauBrowseDataConnection> result = new ArrayList<>();
			for (TableauBrowseDatasource ds : datasources)
				result.add(new TableauBrowseDataConnection(ds.getName(), ds.getName()));
			return result;
		}
	}
}
