/*
 * Carries what the workbook reader finds for one dashboard or story: its name, its story flag, the
 * sheet names it shows, and an id and path that stay null until setLocation is called.
 */
package MITI.bridges.Tableau.Objects;

import java.util.ArrayList;
import java.util.List;

/** A dashboard or a story, and the sheets (or dashboards) it shows. */
public class TableauWorkbookDashboard {
	private final String name;
	private final boolean story;
	private String id;
	private String path;
	private final List<String> worksheets = new ArrayList<>();

	public TableauWorkbookDashboard(String name, boolean story) {
		this.name = name;
		this.story = story;
	}

	public String getName() {
		return name;
	}

	public boolean isStory() {
		return story;
	}

	public String getId() {
		return id;
	}

	public String getPath() {
		return path;
	}

	/**
	 * The reader calls this only when the dashboard element has a repository-location child.
	 */
	public void setLocation(String id, String path) {
		this.id = id;
		this.path = path;
	}

	public List<String> getWorksheets() {
		return worksheets;
	}
}
