/*
 * Builds a TableauBrowseProject from each project element. Its owner is named from the map of user
 * ids, and an owner that is missing or unknown gives a null name.
 */
package MITI.bridges.Tableau.Import.server.rest;

import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase.TableauBrowseProject;
import MITI.bridges.Tableau.Objects.TableauServerHandlerBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/** Reads the projects of a site. */
class ProjectsResponseHandler extends TableauServerHandlerBase<Collection<TableauBrowseProject>> {
	private final Map<String, String> users;
	private final Collection<TableauBrowseProject> projects = new ArrayList<>();

	ProjectsResponseHandler(Map<String, String> users) {
		this.users = users;
	}

	@Override
	protected void build(Element root) {
		// TableauBrowseProject uses the id as its project id and content URL too, and the name as
		// its project name.
		for (Element p : root.path("projects/project"))
			projects.add(new TableauBrowseProject(p.attr("name"), p.attr("id"), p.attr("description"), p.attr("parentProjectId"),
					p.child("owner") == null ? null : users.get(p.child("owner").attr("id"))));
	}

	@Override
	public Collection<TableauBrowseProject> getResults() {
		return projects;
	}
}
