package MITI.powerquery.functions;

import MITI.bridges.MicrosoftSqlServerAs.Import.ConnectionStringParser;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Sequence;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryDataSource;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

/**
 * A function opening a data source: each argument sets the property of the data source its role
 * names ("server", "database", "url", "account", "query", "odbc" for an ODBC connection string or
 * record, null for none); a record argument may give the query as its Query option. The data
 * source is resolved, by its class, once the script navigates in it.
 */
public abstract class DataSourceFunction extends PowerQueryHandlerBase {
	/**
	 * One role per argument position. Arguments beyond the roles have none.
	 */
	private final String[] roles;

	protected DataSourceFunction(PowerQueryParseContext context, String... roles) {
		super(context);
		this.roles = roles;
	}

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom owner, MIRModel model) {
		List<MIRObject> result = new LinkedList<>();
		// With no arguments, the owner atom gives the data source.
		PowerQueryDataSource source = MUtil.getPowerQueryDataSource(arguments.isEmpty() ? owner : arguments.get(0), this, model);
		result.add(source);
		// A record argument never goes through set: an "odbc" record is read option by option, and
		// other record roles only give Query.
		for (int i = 0; i < arguments.size(); i++) {
			ExecutionAtom argument = argument(arguments, i);
			String role = i < roles.length ? roles[i] : null;
			if (argument instanceof Sequence) {
				// Any record argument, whatever its role, may carry the query.
				ExecutionAtom query = MUtil.getOption((Sequence) argument, "Query");
				if (query != null && query.getValue() != null) source.setSqlQuery(query.getValue());
				if ("odbc".equals(role)) {
					ExecutionAtom dsn = MUtil.getOption((Sequence) argument, "dsn");
					ExecutionAtom database = MUtil.getOption((Sequence) argument, "database");
					// dsn is preferred over server. An option that is present but has no value
					// still sets null.
					if (dsn == null) dsn = MUtil.getOption((Sequence) argument, "server");
					if (dsn != null) source.setServer(dsn.getValue());
					if (database != null) source.setDatabase(database.getValue());
				}
			} else if (role != null && argument != null) {
				set(source, role, text(argument));
			}
		}
		return result;
	}

	/** A literal's value, else the expression's text, else the referenced name. */
	private static String text(ExecutionAtom atom) {
		// A literal "srv" gives srv. A non-literal gives its expression text, and a plain
		// reference gives its name.
		return atom.getValue() != null ? atom.getValue() : atom.getOperation() != null ? atom.getOperation() : atom.getName();
	}

	private static void set(PowerQueryDataSource source, String role, String value) {
		switch (role) {
			case "server": source.setServer(value); break;
			case "database": source.setDatabase(value); break;
			case "url": source.setUrl(value); break;
			case "account": source.setAzureAccount(value); break;
			case "query": source.setSqlQuery(value); break;
			case "odbc":
				ConnectionStringParser parser = new ConnectionStringParser(value);
				// The connection string's dsn wins over its server, as in the record form.
				source.setServer(parser.get("dsn") != null ? parser.get("dsn") : parser.get("server"));
				source.setDatabase(parser.get("database"));
				break;
			// An unknown role sets nothing.
			default: break;
		}
	}
}
