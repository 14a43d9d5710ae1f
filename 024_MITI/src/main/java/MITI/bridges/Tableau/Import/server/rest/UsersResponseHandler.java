/*
 * Collects the users of a site response into an ordered map from user id to display name, the
 * shape that WorkbooksResponseHandler takes for owners.
 */
package MITI.bridges.Tableau.Import.server.rest;

import MITI.bridges.Tableau.Objects.TableauServerHandlerBase;

import java.util.LinkedHashMap;
import java.util.Map;

/** Reads the users of a site: names by id. */
class UsersResponseHandler extends TableauServerHandlerBase<Map<String, String>> {
	private final Map<String, String> users = new LinkedHashMap<>();

	@Override
	protected void build(Element root) {
		// Each users/user element adds one entry; a null or empty fullName falls back to name, and
		// a repeated id keeps its first position but takes the later name.
		for (Element u : root.path("users/user"))
			users.put(u.attr("id"), u.attr("fullName") != null && !u.attr("fullName").isEmpty() ? u.attr("fullName") : u.attr("name"));
	}

	@Override
	public Map<String, String> getResults() {
		return users;
	}
}
