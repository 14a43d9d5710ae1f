/*
 * Turns the workbooks/workbook elements of a response into TableauBrowseWorkbook objects,
 * resolving each owner id to a name through the map given at construction; the map is read during
 * parsing, so it should hold the site's users before then.
 */
package MITI.bridges.Tableau.Import.server.rest;

import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase.TableauBrowseWorkbook;
import MITI.bridges.Tableau.Objects.TableauServerHandlerBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/** Reads the workbooks of a site, with the names of their owners. */
class WorkbooksResponseHandler extends TableauServerHandlerBase<Collection<TableauBrowseWorkbook>> {
	/**
	 * Owner names by user id, kept by reference and not copied.
	 */
	private final Map<String, String> users;
	private final Collection<TableauBrowseWorkbook> workbooks = new ArrayList<>();

	WorkbooksResponseHandler(Map<String, String> users) {
		this.users = users;
	}

	@Override
	protected void build(Element root) {
		for (Element w : root.path("workbooks/workbook")) {
			Element project = w.child("project");
			// A missing project child gives a null project id and name, and a missing owner or an
			// id the map lacks gives a null owner; the path is always "/workbooks" and the last
			// argument always null.
			workbooks.add(new TableauBrowseWorkbook(w.attr("name"), w.attr("id"), w.attr("description"), project == null ? null : project.attr("id"),
					project == null ? null : project.attr("name"), w.child("owner") == null ? null : users.get(w.child("owner").attr("id")),
					w.attr("updatedAt"), "/workbooks", w.attr("webpageUrl"), w.attr("size"), w.attr("showTabs"), w.attr("contentUrl"), null));
		}
	}

	@Override
	public Collection<TableauBrowseWorkbook> getResults() {
		return workbooks;
	}
}
