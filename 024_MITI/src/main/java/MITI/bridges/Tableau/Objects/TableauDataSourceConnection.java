package MITI.bridges.Tableau.Objects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The connection of a data source: the attributes of its connection element (class, server, dbname,
 * schema, ...), the join of its tables, and for a federated connection its named connections.
 */
public class TableauDataSourceConnection {

	/** A join clause expression: an operator with its operands, or a field "[table].[column]" (a leaf). */
	public static class TableauExpression {
		private final String operation;
		private final List<TableauExpression> subExpressions = new ArrayList<>();

		public TableauExpression(String operation) {
			this.operation = operation;
		}

		public String getOperation() {
			return operation;
		}

		public List<TableauExpression> getSubExpressions() {
			return subExpressions;
		}

		/** Levels of the expression tree: 1 for a field, 2 for a comparison of two fields. */
		int getDepth() {
			// Recurses through the whole tree. AND over two comparisons of fields gives 3.
			int depth = 0;
			for (TableauExpression e : subExpressions)
				depth = Math.max(depth, e.getDepth());
			return depth + 1;
		}

		@Override
		public String toString() {
			// A leaf prints alone and a one-operand operator prints as a prefix, e.g. "NOT
			// [t].[a]".
			if (subExpressions.isEmpty())
				return operation;
			if (subExpressions.size() == 1)
				return operation + " " + subExpressions.get(0);
			StringBuilder sb = new StringBuilder("(");
			for (TableauExpression e : subExpressions)
				sb.append(sb.length() > 1 ? " " + operation + " " : "").append(e);
			return sb.append(")").toString();
		}
	}

	/** A join of relations: its clause, its type, and the joins nested in it. */
	public static class TableauJoinRelation {
		private final TableauExpression rootExpression;
		private final byte joinType;
		private final List<TableauJoinRelation> subRelations = new ArrayList<>();

		/** The join type of the model: 0 inner, 1 left outer, 2 right outer, 3 full outer. */
		public TableauJoinRelation(TableauExpression rootExpression, String join) {
			this.rootExpression = rootExpression;
			// Any other value, including null and "inner", gives 0. The literal comes first in
			// each equals, so null does not throw.
			this.joinType = "left".equals(join) ? (byte) 1 : "right".equals(join) ? (byte) 2 : "full".equals(join) ? (byte) 3 : (byte) 0;
		}

		public TableauExpression getRootExpression() {
			return rootExpression;
		}

		public int getExpressionsDepth() {
			// A join with no clause has depth 0.
			return rootExpression == null ? 0 : rootExpression.getDepth();
		}

		public byte getJoinType() {
			return joinType;
		}

		public Collection<TableauJoinRelation> getSubRelations() {
			return subRelations;
		}
	}

	/**
	 * The map is held as given, not copied.
	 */
	private final Map<String, String> attributes;
	private final Map<String, TableauDataSourceConnection> namedConnections = new LinkedHashMap<>();
	private TableauJoinRelation relation;
	private String tableName;

	public TableauDataSourceConnection(Map<String, String> attributes) {
		this.attributes = attributes;
	}

	private String get(String name) {
		String v = attributes.get(name);
		// An empty attribute counts as absent, so getStoreName moves on to the next fallback.
		return v == null || v.isEmpty() ? null : v;
	}

	public String getConnectionClass() {
		return get("class");
	}

	public String getDbName() {
		return get("dbname");
	}

	/** The database the connection reads: its dbname, else its file name, else its server. */
	public String getStoreName() {
		String s = getDbName();
		s = s != null ? s : getFileName();
		return s != null ? s : get("server");
	}

	public String getSchema() {
		return get("schema");
	}

	public String getUserName() {
		return get("username");
	}

	public String getInitialSql() {
		return get("one-time-sql");
	}

	public String getOdbcDriver() {
		return get("odbc-driver");
	}

	public String getDirectory() {
		return get("directory");
	}

	public String getFileName() {
		return get("filename");
	}

	/** The folder and the file name of an extract: "C:\\x\\a.hyper" gives ["C:\\x", "a.hyper"]. */
	public String[] getRepositoryDirectory() {
		// No dbname gives ["", ""]. Without a separator i is -1 and the whole value is the file
		// name: "a.hyper" gives ["", "a.hyper"].
		String db = getDbName() != null ? getDbName() : "";
		// Both slash kinds count, so Windows and Unix paths split alike. A separator at index 0
		// leaves the folder empty.
		int i = Math.max(db.lastIndexOf('/'), db.lastIndexOf('\\'));
		return new String[] { i > 0 ? db.substring(0, i) : "", db.substring(i + 1) };
	}

	/** The table of a connection that reads a single table, else null. */
	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public TableauJoinRelation getRelation() {
		return relation;
	}

	public void setRelation(TableauJoinRelation relation) {
		this.relation = relation;
	}

	public Map<String, TableauDataSourceConnection> getNamedConnections() {
		return namedConnections;
	}

	/** The attributes of the connection but its password, e.g. "class=postgres; dbname=sales; server=localhost". */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : attributes.entrySet())
			if (!e.getKey().contains("password"))
				sb.append(sb.length() > 0 ? "; " : "").append(e.getKey()).append('=').append(e.getValue());
		return sb.toString();
	}
}
