/*
 * Builds a TableauBrowseDatasource from each datasource element of a response. It names the owner
 * by looking up the owner's id in the map of user ids to names it was given.
 */
package MITI.bridges.Tableau.Import.server.rest;

import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase.TableauBrowseDatasource;
import MITI.bridges.Tableau.Objects.TableauServerHandlerBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/** Reads the published data sources of a site, with the names of their owners. */
class DataSourceResponseHandler extends TableauServerHandlerBase<Collection<TableauBrowseDatasource>> {
	private final Map<String, String> users;
	private final Collection<TableauBrowseDatasource> datasources = new ArrayList<>();

	DataSourceResponseHandler(Map<String, String> users) {
		this.users = users;
	}

	@Override
	protected void build(Element root) {
		// A missing project leaves project id and name null, and an owner id absent from users
		// gives a null name. The path is always "/datasources". Boolean.valueOf gives false unless
		// the attribute is "true", in any case.
		for (Element d : root.path("datasources/datasource")) {
			Element project = d.child("project");
			datasources.add(new TableauBrowseDatasource(d.attr("name"), d.attr("id"), d.attr("contentUrl"), d.attr("description"),
					project == null ? null : project.attr("id"), project == null ? null : project.attr("name"),
					d.child("owner") == null ? null : users.get(d.child("owner").attr("id")), d.attr("updatedAt"), "/datasources", d.attr("type"),
					Boolean.valueOf(d.attr("hasExtracts")), d.attr("webpageUrl")));
		}
	}

	@Override
	public Collection<TableauBrowseDatasource> getResults() {
		return datasources;
	}
}
