/*
 * Turns the views/view elements of a response into TableauView objects in document order, each
 * with its id, name and the id of its workbook.
 */
package MITI.bridges.Tableau.Import.server.rest;

import MITI.bridges.Tableau.Import.server.http.TableauView;
import MITI.bridges.Tableau.Objects.TableauServerHandlerBase;

import java.util.ArrayList;
import java.util.Collection;

/** Reads the views of a site and the workbook of each. */
class WorkbookViewsResponseHandler extends TableauServerHandlerBase<Collection<TableauView>> {
	private final Collection<TableauView> views = new ArrayList<>();

	@Override
	protected void build(Element root) {
		// A view with no workbook child gets a null workbook id instead of failing; missing id or
		// name attributes pass on as null.
		for (Element v : root.path("views/view"))
			views.add(new TableauView(v.attr("id"), v.attr("name"), v.child("workbook") == null ? null : v.child("workbook").attr("id")));
	}

	@Override
	public Collection<TableauView> getResults() {
		return views;
	}
}
