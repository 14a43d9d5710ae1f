package MITI.bridges.Tableau.Import.server;

import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The workbooks and the published data sources they use, linked both ways. */
class TableauObjectDependencies {
	/**
	 * Each object maps to the objects linked to it in either direction, in the order the links
	 * were added.
	 */
	private final Map<TableauBrowseObjectBase, Set<TableauBrowseObjectBase>> links = new LinkedHashMap<>();

	/** @param known dependencies known already; the import knows none and passes null */
	TableauObjectDependencies(Map<TableauBrowseObjectBase, Set<TableauBrowseObjectBase>> known) {
	}

	/**
	 * Links both ways: the workbook lists the data source and the data source lists the workbook.
	 * A repeated link is kept once.
	 */
	void addDependency(TableauBrowseObjectBase user, TableauBrowseObjectBase used) {
		links.computeIfAbsent(user, k -> new LinkedHashSet<>()).add(used);
		links.computeIfAbsent(used, k -> new LinkedHashSet<>()).add(user);
	}

	/** The objects linked to the object that are in the index (by content URL); null when there are none. */
	@SuppressWarnings("unchecked")
	<T extends TableauBrowseObjectBase> List<T> get(TableauBrowseObjectBase object, Map<String, T> index) {
		// Returns null, never an empty list, for an object with no links or none in the index.
		Set<TableauBrowseObjectBase> linked = links.get(object);
		if (linked == null)
			return null;
		List<T> result = new ArrayList<>();
		// A linked object counts only if the index holds that same instance for its content URL;
		// another object with an equal URL is left out.
		for (TableauBrowseObjectBase o : linked)
			if (index.get(o.getRepositoryUrl()) == o)
				result.add((T) o);
		return result.isEmpty() ? null : result;
	}
}
