/*
 * Turns a query call into a data source carrying a server, a database and SQL text. The first
 * argument is a connection string, split by ConnectionStringParser into keyed entries. The second
 * argument is the query text. The data source comes from MUtil for the connection atom, and
 * nothing is added when that argument is missing.
 */
package MITI.powerquery.functions;

import MITI.bridges.MicrosoftSqlServerAs.Import.ConnectionStringParser;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryDataSource;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

public class Odbc_Query extends PowerQueryHandlerBase {
  public Odbc_Query(PowerQueryParseContext context) { super(context); }

  @Override
  protected List<MIRObject> handle(List<? extends ExecutionAtom> args, ExecutionAtom baseAtom,
      MIRModel model) {
    List<MIRObject> resultObjects = new LinkedList<>();

    ExecutionAtom connectionAtom = null;
    if (args.size() >= 1 && args.get(0) instanceof Pair) {
      connectionAtom = ((Pair) args.get(0)).getRight();
    }

    ExecutionAtom queryAtom = null;
    if (args.size() >= 2 && args.get(1) instanceof Pair) {
      queryAtom = ((Pair) args.get(1)).getRight();
    }

    ExecutionAtom optionsAtom = null;
    if (args.size() >= 3 && args.get(2) instanceof Pair) {
      optionsAtom = ((Pair)args.get(2)).getRight();
    }

    // When a query atom exists but has no value, queryString becomes null rather than empty, and
    // setSqlQuery receives that null.
    String queryString = "";
    if (queryAtom != null) {
      queryString = queryAtom.getValue();
    }

    if (connectionAtom != null) {
      PowerQueryDataSource dataSource = MUtil.getPowerQueryDataSource(connectionAtom,this, model);
      resultObjects.add(dataSource);
      String connectionString = connectionAtom.getValue();
      // A connection atom without a literal value has its operation text parsed instead.
      if (connectionString == null) {
        connectionString = connectionAtom.getOperation();
      }
      ConnectionStringParser parser = new ConnectionStringParser(connectionString);

      // Entries are read by lowercase key names as passed to parser.get.
      String driver = parser.get("driver");
      String database = parser.get("database");
      String dsn = parser.get("dsn");

      // The dsn entry fills the server field and the database entry fills the database field.
      dataSource.setServer(dsn);
      dataSource.setDatabase(database);
      dataSource.setSqlQuery(queryString);

      resultObjects.add(dataSource);
    }
    return resultObjects;
  }
}
