package MITI.bridges.Tableau.Objects;

import java.util.ArrayList;
import java.util.List;

/** Reads the published data sources a workbook uses: the dbname of its Tableau Server (sqlproxy) connections. */
public class TableauWorkbookDatasourceReader extends TableauServerHandlerBase<List<String>> {
	private final List<String> results = new ArrayList<>();

	@Override
	protected void build(Element root) {
		// Every nested connection is searched. Each dbname is listed once, in the order first met,
		// and connections without a dbname are skipped.
		for (Element c : root.descendants("connection"))
			if (TableauDataStoreTypes.TableauServer.getTableauId().equals(c.attr("class")) && c.attr("dbname") != null
					&& !results.contains(c.attr("dbname")))
				results.add(c.attr("dbname"));
	}

	@Override
	public List<String> getResults() {
		return results;
	}
}
