/*
 * Turns the element tree of a workbook or data source document into one TableauWorkbook: build
 * reads, in order, the server location, the data sources, worksheets, shared views, dashboards and
 * data source relationships, and getResults returns the last workbook built, null before any
 * build. For each data source, connection and relation register every table, view, stored
 * procedure, union and pivot in a name map, which the metadata records then use to hand each
 * column to its owner. Worksheets and shared views go through view, whose field map lets fields
 * turn shelf and filter texts of the form "[ds].[field]" into TableauWorksheetColumn objects.
 */
package MITI.bridges.Tableau.Objects;

import MITI.bridges.Tableau.Objects.TableauDataSourceColumn.ColumnType;
import MITI.bridges.Tableau.Objects.TableauDataSourceConnection.TableauExpression;
import MITI.bridges.Tableau.Objects.TableauDataSourceConnection.TableauJoinRelation;
import MITI.bridges.Tableau.Objects.TableauDataSourceRelationship.TableauColumnsPair;
import MITI.bridges.Tableau.Objects.TableauView.TableauWorksheetColumn;
import MITI.bridges.Tableau.Objects.TableauView.TableauWorksheetFilter;
import MITI.bridges.Tableau.Objects.TableauView.TableauWorksheetUnionFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads a workbook (.twb) or data source (.tds) document into a TableauWorkbook. */
public class TableauWorkbooksSaxHandler extends TableauServerHandlerBase<TableauWorkbook> {
	/**
	 * Matches one qualified field, two bracketed names joined by a dot with no "]" inside either:
	 * in "([ds].[sum:amount:qk] / [ds].[cnt:id:qk])" it first finds "[ds].[sum:amount:qk]", group
	 * 1 "ds" and group 2 "sum:amount:qk", then the second field.
	 */
	private static final Pattern FIELD = Pattern.compile("\\[([^\\]]*)\\]\\.\\[([^\\]]*)\\]");

	/**
	 * Replaced by a new workbook on every build, so one document's objects are not added to an
	 * earlier result.
	 */
	private TableauWorkbook workbook;

	@Override
	public TableauWorkbook getResults() {
		return workbook;
	}

	@Override
	protected void build(Element root) {
		workbook = new TableauWorkbook();
		Element loc = root.child("repository-location");
		// Only a workbook root gets a location; the full path joins path and id, so path
		// "/t/site/workbooks" and id "Sales" give "/t/site/workbooks/Sales".
		if ("workbook".equals(root.name) && loc != null)
			workbook.setLocation(loc.attr("id"), loc.attr("path") + "/" + loc.attr("id"));
		// A .tds root is itself the single data source, so it is wrapped in a one-element list; a
		// workbook lists its data sources under datasources.
		for (Element e : "datasource".equals(root.name) ? Collections.singletonList(root) : root.path("datasources/datasource"))
			workbook.getDatasources().add(datasource(e));
		for (Element e : root.path("worksheets/worksheet"))
			workbook.getWorksheets().add(worksheet(e));
		for (Element e : root.path("shared-views/shared-view")) {
			TableauSharedView view = new TableauSharedView(e.attr("name"));
			// The shared view's own name enters its dependency set before view adds those of its
			// element; the set keeps first-seen order and drops a repeat.
			view.getDatasourceDependencies().add(e.attr("name"));
			// The shared-view element itself is read as the view; as this is not a worksheet, a
			// Measure Names filter stays a plain filter and no slices are read, and the returned
			// field map is not needed.
			view(view, e);
			workbook.getSharedViews().add(view);
		}
		for (Element e : root.path("dashboards/dashboard")) {
			TableauWorkbookDashboard d = new TableauWorkbookDashboard(e.attr("name"), "storyboard".equals(e.attr("type")));
			Element dl = e.child("repository-location");
			if (dl != null)
				d.setLocation(dl.attr("id"), dl.attr("path"));
			// Zones at any depth come first, then the captured sheets of story points; the set
			// lists a sheet named in several zones once, in first-seen order.
			Set<String> sheets = new LinkedHashSet<>();
			for (Element z : e.descendants("zone"))
				if (z.attr("name") != null)
					sheets.add(z.attr("name"));
			for (Element p : e.descendants("story-point"))
				if (p.attr("captured-sheet") != null)
					sheets.add(p.attr("captured-sheet"));
			d.getWorksheets().addAll(sheets);
			workbook.getDashboards().add(d);
		}
		for (Element e : root.path("datasource-relationships/datasource-relationship")) {
			TableauDataSourceRelationship rel = new TableauDataSourceRelationship(TableauUtil.removeSquareBrackets(e.attr("source")),
					TableauUtil.removeSquareBrackets(e.attr("target")));
			for (Element m : e.path("column-mapping/map"))
				rel.getColumns().add(new TableauColumnsPair(m.attr("value"), m.attr("key")));
			workbook.getDatasourceConnections().add(rel);
		}
	}

	/**
	 * Skips null and empty values: first(null, "", "Sales") gives "Sales"; the result is null only
	 * when every value is null or empty.
	 */
	private static String first(String... values) {
		for (String v : values)
			if (v != null && !v.isEmpty())
				return v;
		return null;
	}

	private static String text(Element e, String child) {
		Element c = e.child(child);
		return c == null ? null : c.text();
	}

	/**
	 * The element's own text followed by that of each child, recursively, so nested markup in a
	 * description still yields all its words.
	 */
	private static String allText(Element e) {
		StringBuilder sb = new StringBuilder(e.text());
		for (Element c : e.children)
			sb.append(allText(c));
		return sb.toString();
	}

	/** The relation (or object model relation) child of an element. */
	private static List<Element> relations(Element e) {
		List<Element> result = new ArrayList<>();
		// Besides "relation", any name ending in ".relation" qualifies; only direct children are
		// searched.
		for (Element c : e.children)
			if (c.name.equals("relation") || c.name.endsWith(".relation"))
				result.add(c);
		return result;
	}

	private TableauDataSource datasource(Element e) {
		// The name falls back through formatted-name and caption to the literal "Data Source", so
		// it is never null; the caption is passed as given, possibly null.
		TableauDataSource ds = new TableauDataSource(first(e.attr("name"), e.attr("formatted-name"), e.attr("caption"), "Data Source"), e.attr("caption"));
		Element loc = e.child("repository-location");
		if (loc != null) {
			ds.setPublished(true);
			ds.setId(loc.attr("id"));
		}
		Element extract = e.child("extract");
		Element xc = extract == null ? null : extract.child("connection");
		// Only enabled="true" turns the extract on; an extract element without it still supplies
		// its update time and, below, its metadata records.
		ds.setUseExtract(extract != null && "true".equals(extract.attr("enabled")));
		if (xc != null)
			ds.setExtractLastUpdateTime(xc.attr("update-time"));
		// The source's own connection wins; the extract connection is used only when the extract
		// is enabled, and with neither no relations are registered, so every column read below
		// becomes ambiguous.
		Element c = e.child("connection") != null ? e.child("connection") : ds.isUseExtract() ? xc : null;
		Map<String, TableauDataSourceClassifier> relations = new LinkedHashMap<>();
		List<Element> records = new ArrayList<>();
		if (c != null) {
			// Must run before the record loop: it fills relations, the map by which each record
			// finds its owning table.
			ds.setConnection(connection(c, ds, relations));
			records = c.path("metadata-records/metadata-record");
		}
		// With no records on the chosen connection, those of the extract connection are used,
		// whether or not the extract is enabled.
		if (records.isEmpty() && xc != null)
			records = xc.path("metadata-records/metadata-record");

		Map<String, TableauDataSourceColumn> columns = new LinkedHashMap<>();
		for (Element r : records) {
			String name = TableauUtil.removeSquareBrackets(text(r, "local-name"));
			// Skips records of other classes, records without a local-name, and repeats: the first
			// record of a name wins.
			if (!"column".equals(r.attr("class")) || name == null || columns.containsKey(name))
				continue;
			TableauDataSourceColumn col = new TableauDataSourceColumn(name);
			col.setPhysicalName(text(r, "remote-name"));
			col.setDatatype(text(r, "local-type"));
			String ordinal = text(r, "ordinal");
			// Ordinals count from zero and positions from one, so "0" gives position 1; a
			// non-numeric ordinal leaves the position unset.
			if (ordinal != null && ordinal.matches("\\d+"))
				col.setPosition((short) (Integer.parseInt(ordinal) + 1));
			columns.put(name, col);
			// The owner is looked up by the record's parent-name without brackets; a column whose
			// owner was never registered is kept as ambiguous.
			TableauDataSourceClassifier owner = relations.get(TableauUtil.removeSquareBrackets(text(r, "parent-name")));
			if (owner != null)
				owner.addColumn(col);
			else
				ds.getAmbiguousColumns().add(col);
		}
		for (Element ce : e.children("column")) {
			String name = TableauUtil.removeSquareBrackets(ce.attr("name"));
			TableauDataSourceColumn col = columns.get(name);
			Element calc = ce.child("calculation");
			// A column element with no metadata record becomes a new column: with a calculation it
			// is a calculated field, without one a name not starting with ":" is taken as a
			// physical column of an unknown table, and a name starting with ":" joins neither
			// list.
			if (col == null) {
				col = new TableauDataSourceColumn(name);
				if (calc != null) {
					// bins and groups have no formula: they derive from the column they group
					col.setCalculationFormula(first(calc.attr("formula"), calc.attr("column")));
					ds.getCalculationColumns().add(col);
				} else if (!name.startsWith(":")) {
					col.setPhysicalName(name);
					ds.getAmbiguousColumns().add(col);
				}
				// Stored in all three cases, so indexing and drill paths find it.
				columns.put(name, col);
			}
			// Caption, role and type come from the column element and are set on record columns
			// too.
			col.setCaption(ce.attr("caption"));
			col.setRole(ce.attr("role"));
			col.setColumnType(ColumnType.getValue(ce.attr("type")));
			// The datatype overrides the record's local-type only when the element gives one.
			if (ce.attr("datatype") != null)
				col.setDatatype(ce.attr("datatype"));
			if (ce.child("desc") != null)
				col.setDescription(allText(ce.child("desc")).trim());
			for (Element a : ce.path("aliases/alias"))
				col.getAliases().put(a.attr("key"), a.attr("value"));
		}
		// Indexing runs once every column is complete, in map order: record columns first, then
		// those added from column elements.
		columns.values().forEach(ds::indexColumn);
		// the tables of a union read the columns of the union
		for (TableauDataSourceUnion u : ds.getUnions())
			for (TableauDataSourceTable t : u.getRelations())
				if (t.getColumns().isEmpty())
					for (TableauDataSourceColumn col : u.getColumns())
						if (!TableauDataSourceUnion.builtinColumns.contains(col.getName()))
							t.addColumn(col);

		for (Element f : e.children("filter")) {
			// A data source filter passes the column name, without brackets, as both constructor
			// arguments; min and max stay null when absent.
			String column = TableauUtil.removeSquareBrackets(f.attr("column"));
			TableauFilter filter = new TableauFilter(column, column);
			filter.getMembers().addAll(members(f));
			filter.setExclude(isExclude(f));
			filter.setRange(text(f, "min"), text(f, "max"));
			ds.getFilters().add(filter);
		}
		for (Element d : e.path("drill-paths/drill-path")) {
			TableauDataSourceTable h = new TableauDataSourceTable(d.attr("name"));
			for (Element field : d.children("field")) {
				String name = TableauUtil.removeSquareBrackets(field.text());
				// A field missing from the column map gets a fresh column, which is never indexed.
				h.addColumn(columns.containsKey(name) ? columns.get(name) : new TableauDataSourceColumn(name));
			}
			ds.getHierarchies().add(h);
		}
		return ds;
	}

	private TableauDataSourceConnection connection(Element c, TableauDataSource ds, Map<String, TableauDataSourceClassifier> relations) {
		// The attributes are copied into a new map; named connections recurse with the same data
		// source and relation map, so their relations land in this data source too.
		TableauDataSourceConnection conn = new TableauDataSourceConnection(new LinkedHashMap<>(c.attributes));
		for (Element nc : c.path("named-connections/named-connection"))
			if (nc.child("connection") != null)
				conn.getNamedConnections().put(nc.attr("name"), connection(nc.child("connection"), ds, relations));
		List<Element> rels = relations(c);
		// Only the first relation child is read; the connection's table name is set for a table
		// relation alone, and without its schema.
		if (!rels.isEmpty()) {
			Element rel = rels.get(0);
			conn.setRelation(relation(rel, ds, relations));
			if ("table".equals(rel.attr("type")))
				conn.setTableName(tableName(rel.attr("table"))[1]);
		}
		return conn;
	}

	/** "[public].[orders]" gives ["public", "orders"]; a name without schema gives [null, name]. */
	private static String[] tableName(String table) {
		if (table == null)
			return new String[] { null, null };
		// The last "].[" splits schema from table: in "[public].[orders]" it is at index 7, so
		// substring(0, 8) is "[public]" and substring(9) is "[orders]".
		int i = table.lastIndexOf("].[");
		return i < 0 ? new String[] { null, TableauUtil.removeSquareBrackets(table) }
				: new String[] { TableauUtil.removeSquareBrackets(table.substring(0, i + 1)), TableauUtil.removeSquareBrackets(table.substring(i + 2)) };
	}

	/** Adds the relations of a relation element to the data source; returns its join, if it is one. */
	private TableauJoinRelation relation(Element r, TableauDataSource ds, Map<String, TableauDataSourceClassifier> relations) {
		// A missing type becomes "" and goes to the default branch, since a switch on a null
		// string throws NullPointerException.
		String type = r.attr("type") != null ? r.attr("type") : "";
		String name = r.attr("name");
		TableauDataSourceClassifier classifier = null;
		TableauJoinRelation join = null;
		switch (type) {
		case "table":
			TableauDataSourceTable t = new TableauDataSourceTable(name);
			String[] parts = tableName(r.attr("table"));
			t.setSchema(parts[0]);
			t.setPhysicalName(parts[1]);
			ds.getTables().add(t);
			classifier = t;
			break;
		case "text":
			// The element's text is kept as the view's body.
			TableauDataSourceView v = new TableauDataSourceView(name, r.text());
			ds.getViews().add(v);
			classifier = v;
			break;
		case "stored-proc":
			TableauDataSourceStoredProcedure sp = new TableauDataSourceStoredProcedure(name);
			sp.setPhysicalName(tableName(r.attr("table"))[1]);
			ds.getStoredProcedures().add(sp);
			classifier = sp;
			break;
		case "union":
			TableauDataSourceUnion u = new TableauDataSourceUnion(name);
			// Members are registered by the recursion before the union itself is put in the map
			// after the switch.
			memberTables(r, ds, relations, u.getRelations());
			ds.getUnions().add(u);
			classifier = u;
			break;
		case "pivot":
			TableauDataSourcePivot p = new TableauDataSourcePivot(name);
			memberTables(r, ds, relations, p.getRelations());
			ds.getPivots().add(p);
			classifier = p;
			break;
		case "join":
			Element clause = r.child("clause");
			// The join condition comes from the clause's expression, null when either is missing,
			// and the join kind from the join attribute.
			join = new TableauJoinRelation(clause == null || clause.child("expression") == null ? null : expression(clause.child("expression")), r.attr("join"));
			// Every nested relation is registered through the recursion, but only nested joins
			// become sub-relations; tables under a join appear only in the data source lists and
			// the map.
			for (Element sub : relations(r)) {
				TableauJoinRelation subJoin = relation(sub, ds, relations);
				if (subJoin != null)
					join.getSubRelations().add(subJoin);
			}
			break;
		default:
			// Other types only pass through: every nested relation is registered and the first
			// non-null join found is returned.
			for (Element sub : relations(r)) {
				TableauJoinRelation subJoin = relation(sub, ds, relations);
				join = join == null ? subJoin : join;
			}
		}
		// Leaf relations are registered by name; a later relation with the same name replaces the
		// earlier map entry, though both stay in the data source lists.
		if (classifier != null) {
			classifier.setConnection(r.attr("connection"));
			relations.put(name, classifier);
		}
		// Null for every leaf type, and for the default branch when no nested relation holds a
		// join.
		return join;
	}

	/** Adds the relations of the members of a union or pivot to the data source, and the tables among them to its members. */
	private void memberTables(Element r, TableauDataSource ds, Map<String, TableauDataSourceClassifier> relations, Collection<TableauDataSourceTable> members) {
		for (Element sub : relations(r)) {
			relation(sub, ds, relations);
			// A member counts when the entry under its name is a table; views, stored procedures
			// and nested unions or pivots are registered but not listed as members.
			if (relations.get(sub.attr("name")) instanceof TableauDataSourceTable)
				members.add((TableauDataSourceTable) relations.get(sub.attr("name")));
		}
	}

	private static TableauExpression expression(Element x) {
		TableauExpression e = new TableauExpression(x.attr("op"));
		for (Element sub : x.children("expression"))
			e.getSubExpressions().add(expression(sub));
		return e;
	}

	/** The members a filter keeps, strings in single quotes: "&quot;East&quot;" gives 'East'. */
	private static List<String> members(Element filter) {
		List<String> result = new ArrayList<>();
		// groupfilter elements at any depth contribute, in document order.
		for (Element g : filter.descendants("groupfilter")) {
			String m = g.attr("member");
			if (m != null && !result.contains(m))
				result.add(m.length() > 1 && m.startsWith("\"") && m.endsWith("\"") ? "'" + m.substring(1, m.length() - 1) + "'" : m);
		}
		return result;
	}

	private static boolean isExclude(Element filter) {
		Element g = filter.child("groupfilter");
		// Only the direct groupfilter child decides, and its function must be "except".
		return g != null && "except".equals(g.attr("function"));
	}

	private TableauWorkbookWorksheet worksheet(Element e) {
		TableauWorkbookWorksheet ws = new TableauWorkbookWorksheet(e.attr("name"));
		Element loc = e.child("repository-location");
		if (loc != null)
			ws.setLocation(loc.attr("id"), loc.attr("path"));
		Element table = e.child("table");
		// A sheet without a table keeps just its name and location.
		if (table == null)
			return ws;
		// The view is read first because its field map resolves the shelf texts below.
		Map<String, TableauWorksheetColumn> fields = view(ws, table.child("view"));
		ws.getCols().addAll(fields(text(table, "cols"), fields));
		ws.getRows().addAll(fields(text(table, "rows"), fields));
		// Each child of an encodings element is one mark: its element name gives the mark type and
		// its column attribute the fields.
		for (Element enc : table.path("panes/pane/encodings"))
			for (Element x : enc.children)
				for (TableauWorksheetColumn f : fields(x.attr("column"), fields))
					ws.getMarks().add(new TableauMarkColumn(f, TableauMarkColumn.MarkType.getValue(x.name)));
		for (Element p : table.path("pages/column"))
			ws.getPages().addAll(fields(p.text(), fields));
		return ws;
	}

	/** Reads the data sources, fields, filters and slices of a view; returns its fields by qualified name. */
	private Map<String, TableauWorksheetColumn> view(TableauView v, Element view) {
		Map<String, TableauWorksheetColumn> fields = new LinkedHashMap<>();
		// A missing view yields an empty map, so callers resolve every field from its name alone.
		if (view == null)
			return fields;
		for (Element d : view.path("datasources/datasource"))
			v.getDatasourceDependencies().add(d.attr("name"));
		for (Element dep : view.children("datasource-dependencies")) {
			String ds = dep.attr("datasource");
			v.getDatasourceDependencies().add(ds);
			// Keys join data source and instance name the way a FIELD match reads: data source
			// "Sales" and name "[sum:amount:qk]" give "[Sales].[sum:amount:qk]".
			for (Element ci : dep.children("column-instance"))
				fields.put("[" + ds + "]." + ci.attr("name"),
						new TableauWorksheetColumn(ds, TableauUtil.removeSquareBrackets(ci.attr("column")), ci.attr("name"), ci.attr("derivation")));
		}
		for (Element f : view.children("filter")) {
			List<TableauWorksheetColumn> filtered = fields(f.attr("column"), fields);
			// A filter whose column attribute names no field is skipped; of several fields, only
			// the first is used.
			if (filtered.isEmpty())
				continue;
			TableauWorksheetColumn field = filtered.get(0);
			List<String> members = members(f);
			// The formula is built over the column, not the instance: a filter on
			// "[Sales].[none:region:nk]" composes over "[Sales].[region]".
			String formula = TableauFilter.compose("[" + field.getDatasourceName() + "].[" + field.getName() + "]", members, isExclude(f), text(f, "min"), text(f, "max"));
			// On worksheets a Measure Names filter becomes a union filter whose columns are the
			// fields its members name; a later one replaces the sheet's measureNamesfilter, while
			// all stay in the filter list.
			if (":Measure Names".equals(field.getName()) && v instanceof TableauWorkbookWorksheet) {
				TableauWorksheetUnionFilter u = new TableauWorksheetUnionFilter(v, field, f.attr("column"), f.attr("kind"), formula);
				for (String m : members)
					u.getColumns().addAll(fields(m, fields));
				((TableauWorkbookWorksheet) v).setMeasureNamesfilter(u);
				v.getFilters().add(u);
			} else {
				v.getFilters().add(new TableauWorksheetFilter(v, field, f.attr("column"), f.attr("kind"), formula));
			}
		}
		// Slices are read for worksheets only, as raw field texts.
		if (v instanceof TableauWorkbookWorksheet)
			for (Element s : view.path("slices/column"))
				((TableauWorkbookWorksheet) v).getSlices().add(s.text());
		return fields;
	}

	/**
	 * The fields a shelf text names, e.g. "([ds].[sum:amount:qk] / [ds].[cnt:id:qk])"; a field the
	 * view does not declare is read from its name, "[deriv:column:suffix]".
	 */
	private static List<TableauWorksheetColumn> fields(String text, Map<String, TableauWorksheetColumn> fields) {
		List<TableauWorksheetColumn> result = new ArrayList<>();
		if (text == null)
			return result;
		Matcher m = FIELD.matcher(text);
		while (m.find()) {
			// A declared field is found by the whole match; an undeclared one is built anew on
			// each call and not stored in the map.
			TableauWorksheetColumn f = fields.get(m.group());
			if (f == null) {
				String[] parts = m.group(2).split(":");
				// Three colon parts not led by ":" mean derivation, column and suffix:
				// "sum:amount:qk" gives column "amount" and derivation "sum", while ":Measure
				// Names" or "Region" is kept whole with derivation "None".
				boolean derived = parts.length == 3 && !m.group(2).startsWith(":");
				f = new TableauWorksheetColumn(m.group(1), derived ? parts[1] : m.group(2), "[" + m.group(2) + "]", derived ? parts[0] : "None");
			}
			result.add(f);
		}
		return result;
	}
}
