/*
 * Turns a JSqlParser Statement into MIR nodes by recursive descent: statement picks a builder per
 * statement kind, select handles each query shape, and expression handles each expression kind,
 * each calling back into the others for nested queries and operands. All leaves come from the
 * element, constant and delimiter helpers. All children are attached through add, which skips
 * null, so builders pass optional clauses straight through. The reader holds no fields. The only
 * change it makes to the input tree is in update, which swaps a subquery's select items and then
 * restores them.
 */
package MITI.expression.analyzer.engine;

import MITI.expression.analyzer.parser.MIRParserHelper;
import MITI.sdk.MIRBranchingNode;
import MITI.sdk.MIRConstantNode;
import MITI.sdk.MIRDelimiterNode;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIROperationNode;
import MITI.sdk.MIROperatorNode;
import MITI.sdk.MIRQueryNode;
import MITI.sdk.MIRStatementNode;
import net.sf.jsqlparser.expression.*;
import net.sf.jsqlparser.expression.operators.relational.Between;
import net.sf.jsqlparser.expression.operators.relational.ExistsExpression;
import net.sf.jsqlparser.expression.operators.relational.ExpressionList;
import net.sf.jsqlparser.expression.operators.relational.InExpression;
import net.sf.jsqlparser.expression.operators.relational.IsNullExpression;
import net.sf.jsqlparser.expression.operators.relational.LikeExpression;
import net.sf.jsqlparser.expression.operators.relational.ParenthesedExpressionList;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.UseStatement;
import net.sf.jsqlparser.statement.create.table.ColumnDefinition;
import net.sf.jsqlparser.statement.create.table.CreateTable;
import net.sf.jsqlparser.statement.create.view.AlterView;
import net.sf.jsqlparser.statement.create.view.CreateView;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.drop.Drop;
import net.sf.jsqlparser.statement.execute.Execute;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.merge.Merge;
import net.sf.jsqlparser.statement.merge.MergeDelete;
import net.sf.jsqlparser.statement.merge.MergeInsert;
import net.sf.jsqlparser.statement.merge.MergeOperation;
import net.sf.jsqlparser.statement.merge.MergeUpdate;
import net.sf.jsqlparser.statement.select.*;
import net.sf.jsqlparser.statement.update.Update;
import net.sf.jsqlparser.statement.update.UpdateSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the tree that JSqlParser reads from a SQL statement into expression nodes, in the layout
 * the decoration walks: a statement node per (sub)statement holding one delimiter per clause
 * ("SELECT", "FROM", "WHERE", ...), "AS" operators for aliases, "JOIN" operators whose condition is
 * the ON expression, query nodes for a written classifier with its feature list, operation nodes
 * for calls, a branching "CASE" node with "WHEN"/"ELSE" delimiters.
 * Element kinds: 1 read, 2 written or alias of a source, 3 declared here. Types: 75 classifier,
 * 77 feature, 0 left to the decoration (columns, variables).
 */
class MIRSqlReader {

	/**
	 * Checks the statement's class in turn. Anything unmatched becomes a type-0 statement named by
	 * its first word, so "GRANT SELECT ON t TO u" gives an empty statement named "GRANT".
	 */
	MIRStatementNode statement(Statement st) {
		if (st instanceof Select) {
			return select((Select) st);
		} else if (st instanceof CreateView) {
			CreateView cv = (CreateView) st;
			// Column names given for the view become written features. The view's query becomes
			// the body of the query node. A view is never marked temporary.
			return create("VIEW", cv.getView(), columns(cv.getColumnNames()), select(cv.getSelect()), false);
		} else if (st instanceof AlterView) {
			// REPLACE VIEW (Teradata) and ALTER VIEW define the view as CREATE VIEW does
			AlterView av = (AlterView) st;
			// The column names arrive as plain strings, so each is wrapped in a Column and
			// columns() turns it into a written feature. A null list stays null and gives no
			// features.
			return create("VIEW", av.getView(), columns(av.getColumnNames() == null ? null : av.getColumnNames().stream().map(Column::new).toList()),
					select(av.getSelect()), false);
		} else if (st instanceof CreateTable) {
			CreateTable ct = (CreateTable) st;
			List<MIRExpressionNode> columns = new ArrayList<>();
			if (ct.getColumnDefinitions() != null) {
				for (ColumnDefinition cd : ct.getColumnDefinitions()) {
					// Each defined column is a written feature (kind 2, type 77) and carries its
					// declared type as JSqlParser prints it.
					MIRElementNode column = element(cd.getColumnName(), 2, 77);
					column.setDataType(cd.getColDataType().toString());
					columns.add(column);
				}
			}
			// Every create option word is joined and upper-cased before the check. Options
			// ["GLOBAL", "temporary"] give "GLOBAL TEMPORARY", which contains "TEMP", so the table
			// is temporary.
			boolean temporary = ct.getCreateOptionsStrings() != null && String.join(" ", ct.getCreateOptionsStrings()).toUpperCase().contains("TEMP");
			// Only CREATE TABLE ... AS SELECT has a query; otherwise null is passed as the query.
			return create("TABLE", ct.getTable(), columns, ct.getSelect() != null ? select(ct.getSelect()) : null, temporary);
		} else if (st instanceof Insert) {
			Insert in = (Insert) st;
			MIRStatementNode s = statement(2, "INSERT");
			// The target is a written classifier, and its column list sits in an unnamed
			// delimiter. The source query goes through select(), which also handles VALUES rows
			// because Values is a Select.
			MIRQueryNode query = MIRParserHelper.CREATE_QUERY_NODE(table(in.getTable(), 2, 75),
					delimiter("", columns(in.getColumns())), in.getSelect() != null ? select(in.getSelect()) : null);
			add(s, delimiter("INTO", query));
			return s;
		} else if (st instanceof Update) {
			Update up = (Update) st;
			// fromItem lets an aliased target such as "UPDATE t AS x" become an AS operator, with
			// t read and x written.
			MIRStatementNode s = update(fromItem(up.getTable(), 2, 75), up.getUpdateSets(), up.getWhere());
			// update() has already added UPDATE, SET and WHERE, so a FROM clause is appended after
			// WHERE in child order.
			if (up.getFromItem() != null) {
				add(s, from(up.getFromItem(), up.getJoins()));
			}
			return s;
		} else if (st instanceof Delete) {
			Delete de = (Delete) st;
			return delete(table(de.getTable(), 2, 75), de.getWhere());
		} else if (st instanceof Merge) {
			return merge((Merge) st);
		} else if (st instanceof Drop) {
			Drop dr = (Drop) st;
			MIRStatementNode s = statement(31, "DROP");
			add(s, delimiter("DROP"));
			// The second delimiter is named after the object kind, upper-cased (for example
			// "TABLE" or "VIEW"). It holds the dropped name as a written classifier.
			add(s, delimiter(dr.getType().toUpperCase(), table(dr.getName(), 2, 75)));
			return s;
		} else if (st instanceof Execute) {
			Execute ex = (Execute) st;
			MIRStatementNode s = statement(11, "EXECUTE");
			// The procedure name is split into dotted parts. Its arguments become the operands of
			// the call.
			add(s, call(parts(ex.getName()), ex.getExprList(), false));
			return s;
		} else if (st instanceof UseStatement) {
			MIRStatementNode s = statement(30, "USE");
			// The database named by USE is a read element whose type is left to the decoration.
			add(s, delimiter("USE", element(parts(((UseStatement) st).getName()), 1, 0)));
			return s;
		}
		// any other command (SET, GRANT, ALTER, ...) reads and writes no data: an empty statement
		return statement(0, st.toString().trim().split("\\s+")[0].toUpperCase());
	}

	/**
	 * The keyword is used for both the name and the original text of the statement node.
	 */
	private static MIRStatementNode statement(int type, String name) {
		MIRStatementNode s = MIRParserHelper.CREATE_STATEMENT_NODE(type);
		s.setName(name);
		s.setOriginalText(name);
		return s;
	}

	/**
	 * Builds UPDATE with the target, then SET with one "=" assignment per column, then WHERE.
	 * MERGE reuses it for its matched branches.
	 */
	private MIRStatementNode update(MIRExpressionNode target, List<UpdateSet> sets, Expression where) {
		MIRStatementNode s = statement(3, "UPDATE");
		add(s, delimiter("UPDATE", target));
		MIRDelimiterNode set = delimiter("SET");
		for (UpdateSet us : sets) {
			// "(a, b) = (SELECT x, y ...)": each column is read from its own item of the subquery
			Expression row = us.getColumns().size() > 1 && us.getValues().size() == 1 ? us.getValues().get(0) : null;
			// That value must be a parenthesised plain SELECT, not a set operation, for
			// item-by-item pairing.
			PlainSelect rowSelect = row instanceof ParenthesedSelect && ((ParenthesedSelect) row).getSelect() instanceof PlainSelect
					? (PlainSelect) ((ParenthesedSelect) row).getSelect() : null;
			// Pairing is used only when the item count equals the column count. "(a, b) = (SELECT
			// x, y FROM t)" has two columns and two items, so a reads a subquery selecting only x
			// and b one selecting only y.
			List<SelectItem<?>> items = rowSelect != null && rowSelect.getSelectItems().size() == us.getColumns().size()
					? rowSelect.getSelectItems() : null;
			for (int i = 0; i < us.getColumns().size(); i++) {
				MIRExpressionNode value;
				if (items != null) {
					// The subquery's item list is narrowed to the i-th item before conversion.
					// plainSelect reads the list while building, so each converted copy holds just
					// that item.
					rowSelect.setSelectItems(List.of(items.get(i)));
					value = expression(row);
				} else {
					// Values are otherwise paired by index. For "(a, b) = (SELECT x FROM t)" the
					// counts differ: a gets values[0], and b gets the whole subquery because row
					// is a Select. Both therefore read the full subquery.
					value = i < us.getValues().size() ? expression(us.getValues().get(i)) : row instanceof Select ? expression(row) : null;
				}
				add(set, assignment(column(us.getColumns().get(i), 2), value));
			}
			if (items != null) {
				// Puts the original items back, so the JSqlParser tree is left as parsed.
				rowSelect.setSelectItems(items);
			}
		}
		add(s, set);
		clause(s, "WHERE", where);
		return s;
	}

	/** DELETE: the written classifier stands in a FROM inside the DELETE clause. */
	private MIRStatementNode delete(MIRExpressionNode target, Expression where) {
		MIRStatementNode s = statement(8, "DELETE");
		// The target is nested in a FROM delimiter inside the DELETE delimiter, not placed
		// directly under DELETE.
		add(s, delimiter("DELETE", delimiter("FROM", target)));
		clause(s, "WHERE", where);
		return s;
	}

	/**
	 * MERGE: the target in INTO, the source in USING, and a "MERGE" branching node whose condition is
	 * the ON condition and whose branches each hold an INSERT, UPDATE or DELETE; in these, unnamed
	 * elements stand for the target and the source, and get their names from them.
	 */
	private MIRStatementNode merge(Merge m) {
		MIRStatementNode s = statement(18, "MERGE");
		// The merge target is a written classifier (kind 2), and the source is a declared
		// classifier (kind 3).
		add(s, delimiter("INTO", fromItem(m.getTable(), 2, 75)));
		add(s, delimiter("USING", fromItem(m.getFromItem(), 3, 75)));
		MIRBranchingNode branches = new MIRBranchingNode();
		branches.setName("MERGE");
		branches.addConditionExpressionNode(expression(m.getOnCondition()));
		// Each WHEN clause becomes a WHEN branching node holding one INSERT, UPDATE or DELETE
		// statement. The clause's AND predicate, if present, becomes that node's condition.
		for (MergeOperation operation : m.getOperations()) {
			MIRStatementNode branch;
			Expression and;
			if (operation instanceof MergeInsert) {
				MergeInsert mi = (MergeInsert) operation;
				// Inserted values sit in a VALUES statement whose first child is an unnamed
				// element standing for the source, so the values read from it.
				MIRStatementNode values = statement(9, "VALUES");
				add(values, element("", 3, 75));
				add(values, delimiter("VALUES", expressions(mi.getValues())));
				clause(values, "WHERE", mi.getWhereCondition());
				branch = statement(2, "INSERT");
				// The unnamed written classifier here stands for the merge target.
				add(branch, delimiter("INTO", MIRParserHelper.CREATE_QUERY_NODE(element("", 2, 75), delimiter("", columns(mi.getColumns())), values)));
				and = mi.getAndPredicate();
			} else if (operation instanceof MergeUpdate) {
				MergeUpdate mu = (MergeUpdate) operation;
				// The unnamed source is appended as a FROM after SET and WHERE, as for UPDATE ...
				// FROM.
				branch = update(element("", 2, 75), mu.getUpdateSets(), mu.getWhereCondition());
				add(branch, delimiter("FROM", element("", 3, 75)));
				and = mu.getAndPredicate();
			} else {
				// The remaining operation is taken as a delete with no WHERE. Only its AND
				// predicate is kept.
				branch = delete(element("", 2, 75), null);
				and = ((MergeDelete) operation).getAndPredicate();
			}
			MIRBranchingNode when = new MIRBranchingNode();
			when.setName("WHEN");
			add(when, branch);
			if (and != null) {
				when.addConditionExpressionNode(expression(and));
			}
			add(branches, when);
		}
		add(s, branches);
		return s;
	}

	/** CREATE TABLE / VIEW: the written classifier, its features and its query. */
	private MIRStatementNode create(String what, Table name, List<MIRExpressionNode> features, MIRStatementNode query, boolean temporary) {
		MIRStatementNode s = statement(5, "CREATE");
		// TEMPORARY is recorded as a constant child of the CREATE delimiter.
		add(s, temporary ? delimiter("CREATE", MIRParserHelper.CREATE_CONSTANT_NODE("TEMPORARY")) : delimiter("CREATE"));
		// The delimiter is named "TABLE" or "VIEW". It holds a query node made of the written
		// classifier, an unnamed feature delimiter and the defining query, which may be null.
		add(s, delimiter(what, MIRParserHelper.CREATE_QUERY_NODE(table(name, 2, 75), delimiter("", features), query)));
		return s;
	}

	/**
	 * WITH items are handled after the body, so the WITH delimiter becomes the last child of the
	 * returned statement.
	 */
	MIRStatementNode select(Select select) {
		MIRStatementNode s;
		if (select instanceof PlainSelect) {
			s = plainSelect((PlainSelect) select);
		} else if (select instanceof SetOperationList) {
			SetOperationList list = (SetOperationList) select;
			// Set operations fold to the left. "A UNION B EXCEPT C" gives an EXCEPT statement
			// whose operator has the UNION statement over A and B on the left and C on the right.
			MIRExpressionNode left = select(list.getSelects().get(0));
			s = null;
			for (int i = 1; i < list.getSelects().size(); i++) {
				// Only the first word of the operation is used, so "UNION ALL" gives "UNION".
				// "MINUS" is named "EXCEPT" on the operator but stays "MINUS" as the statement
				// name and the operator text.
				String op = list.getOperations().get(i - 1).toString().toUpperCase().split(" ")[0];
				s = statement(6, op);
				add(s, MIRParserHelper.CREATE_OPERATOR_NODE("MINUS".equals(op) ? "EXCEPT" : op, op, left, select(list.getSelects().get(i))));
				left = s;
			}
		} else if (select instanceof ParenthesedSelect) {
			s = select(((ParenthesedSelect) select).getSelect());
			// A parenthesised query is converted as its inner query, then marked as a block.
			s.setBlock(true);
		} else if (select instanceof Values) {
			s = statement(9, "VALUES");
			ExpressionList<?> rows = ((Values) select).getExpressions();
			Expression first = rows.isEmpty() ? null : rows.get(0);
			// With several parenthesised rows, or one parenthesised row, only the first row's
			// values are kept: "VALUES (1, 2), (3, 4)" gives 1 and 2. With bare values, as in
			// "VALUES 1, 2", each row is itself a value.
			add(s, delimiter("VALUES", first instanceof ExpressionList && rows.size() > 1 || first instanceof ParenthesedExpressionList
					? expressions((ExpressionList<?>) first) : expressions(rows)));
		} else {
			// Any other query shape throws. MIRParser catches this and tries the statement again
			// after rewriting, or as an expression.
			throw new IllegalArgumentException("Unsupported query: " + select.getClass().getSimpleName());
		}
		if (select.getWithItemsList() != null && !select.getWithItemsList().isEmpty()) {
			MIRDelimiterNode with = delimiter("WITH");
			for (WithItem<?> item : select.getWithItemsList()) {
				// The CTE name is a written classifier and is linked to its query node, as alias()
				// links an alias.
				MIRElementNode name = element(item.getAlias().getName(), 2, 75);
				// Declared CTE columns arrive as select items, and their expressions go through
				// columns() to become written features.
				MIRQueryNode query = MIRParserHelper.CREATE_QUERY_NODE(name, delimiter("", columns(item.getWithItemList() == null ? null : item.getWithItemList().stream().map(SelectItem::getExpression).collect(java.util.stream.Collectors.toList()))), select(item.getSelect()));
				MIRParserHelper.ADD_REFERENCED_NODE(name, query);
				add(with, query);
			}
			add(s, with);
		}
		return s;
	}

	private MIRStatementNode plainSelect(PlainSelect ps) {
		// Children follow clause order: SELECT, FROM, WHERE, GROUP BY, HAVING, ORDER BY. Clauses
		// that are absent add nothing.
		MIRStatementNode s = statement(1, "SELECT");
		MIRDelimiterNode items = delimiter("SELECT");
		for (SelectItem<?> item : ps.getSelectItems()) {
			Expression e = item.getExpression();
			MIRExpressionNode node;
			if (e instanceof AllTableColumns) {
				// "s.t.*" gives qualifier parts ["s", "t"], to which star() appends "*".
				node = star(parts(((AllTableColumns) e).getTable().getFullyQualifiedName()));
			} else if (e instanceof AllColumns) {
				node = star(new ArrayList<>());
			} else {
				node = expression(e);
			}
			if (item.getAlias() != null) {
				// A select-item alias is declared (kind 3) and left untyped. A source alias is
				// instead written (kind 2) and typed as a classifier.
				node = alias(node, item.getAlias().getName(), 3, 0);
			}
			add(items, node);
		}
		add(s, items);
		if (ps.getFromItem() != null) {
			add(s, from(ps.getFromItem(), ps.getJoins()));
		}
		clause(s, "WHERE", ps.getWhere());
		if (ps.getGroupBy() != null) {
			add(s, delimiter("GROUP BY", expressions(ps.getGroupBy().getGroupByExpressionList())));
		}
		clause(s, "HAVING", ps.getHaving());
		if (ps.getOrderByElements() != null) {
			MIRDelimiterNode order = delimiter("ORDER BY");
			for (OrderByElement o : ps.getOrderByElements()) {
				// Only the sort expression is kept; ASC, DESC and NULLS ordering add no nodes.
				add(order, expression(o.getExpression()));
			}
			add(s, order);
		}
		return s;
	}

	/** FROM: comma separated items are siblings, a JOIN folds its left side and right item with the ON condition. */
	private MIRDelimiterNode from(FromItem first, List<Join> joins) {
		// "FROM a, b JOIN c ON x" works like this: the comma join makes a a finished sibling and b
		// the current item. The JOIN then folds b and c into one operator with condition x, giving
		// siblings a and JOIN(b, c).
		MIRDelimiterNode from = delimiter("FROM");
		MIRExpressionNode current = fromItem(first, 3, 75);
		if (joins != null) {
			for (Join join : joins) {
				MIRExpressionNode right = fromItem(join.getRightItem(), 3, 75);
				// A comma item (a simple join with no ON) closes the current item and starts a new
				// one.
				if (join.isSimple() && join.getOnExpressions().isEmpty()) {
					add(from, current);
					current = right;
					continue;
				}
				// Every other join folds into an operator named "JOIN", whatever its kind. Each ON
				// expression becomes a condition of that operator.
				MIROperatorNode op = MIRParserHelper.CREATE_OPERATOR_NODE("JOIN", "JOIN", current, right);
				for (Expression on : join.getOnExpressions()) {
					op.addConditionExpressionNode(expression(on));
				}
				current = op;
			}
		}
		add(from, current);
		return from;
	}

	/** A source of a FROM (kind 3 unless aliased: then it is read, kind 1, and the alias declared, kind 2). */
	private MIRExpressionNode fromItem(FromItem item, int kind, int type) {
		// The kind argument applies only to an unaliased table. An alias always gets kind 2 and
		// type 75.
		Alias alias = item.getAlias();
		MIRExpressionNode node;
		if (item instanceof Table) {
			node = table((Table) item, alias != null ? 1 : kind, type);
		} else if (item instanceof ParenthesedSelect) {
			node = select(((ParenthesedSelect) item).getSelect());
			((MIRStatementNode) node).setBlock(true);
		} else if (item instanceof ParenthesedFromItem) {
			ParenthesedFromItem p = (ParenthesedFromItem) item;
			// A parenthesised join is built through a temporary FROM delimiter. Its first child is
			// detached from that delimiter and used as this source.
			MIRDelimiterNode inner = from(p.getFromItem(), p.getJoins());
			node = (MIRExpressionNode) inner.getExpressionNodeByPosition().get(0);
			inner.removeExpressionNode(node);
		} else if (item instanceof TableFunction) {
			Function f = ((TableFunction) item).getFunction();
			// A table function is a call over its parameters, its name split into dotted parts.
			node = call(parts(f.getName()), f.getParameters(), false);
		} else {
			throw new IllegalArgumentException("Unsupported source: " + item);
		}
		return alias != null ? alias(node, alias.getName(), 2, 75) : node;
	}

	private MIROperatorNode alias(MIRExpressionNode node, String name, int kind, int type) {
		MIRElementNode alias = element(name, kind, type);
		MIROperatorNode as = MIRParserHelper.CREATE_OPERATOR_NODE("AS", "AS", node, alias);
		MIRParserHelper.ADD_REFERENCED_NODE(alias, node);
		return as;
	}

	/**
	 * Order matters: a one-item parenthesised list must be checked before ExpressionList, so "(a)"
	 * becomes just a while "(a, b)" becomes a "(" delimiter over a and b.
	 */
	MIRExpressionNode expression(Expression e) {
		if (e == null) {
			return null;
		} else if (e instanceof Column) {
			return column((Column) e, 1);
		} else if (e instanceof ParenthesedExpressionList && ((ExpressionList<?>) e).size() == 1) {
			return expression(((ExpressionList<?>) e).get(0));
		} else if (e instanceof ExpressionList) {
			return delimiter("(", expressions((ExpressionList<?>) e));
		} else if (e instanceof Select) {
			MIRStatementNode s = select((Select) e);
			s.setBlock(true);
			return s;
		} else if (e instanceof IsNullExpression) {
			IsNullExpression is = (IsNullExpression) e;
			String op = is.isNot() ? "IS NOT" : "IS";
			// IS NULL is a binary operator whose right operand is a NULL constant.
			return MIRParserHelper.CREATE_OPERATOR_NODE(op, op, expression(is.getLeftExpression()), constant("NULL", "NULL", ""));
		} else if (e instanceof InExpression) {
			InExpression in = (InExpression) e;
			String op = in.isNot() ? "NOT IN" : "IN";
			// A literal IN list becomes a "(" delimiter. A subquery goes through expression() and
			// becomes a block statement.
			MIRExpressionNode right = in.getRightExpression() instanceof ExpressionList
					? delimiter("(", expressions((ExpressionList<?>) in.getRightExpression())) : expression(in.getRightExpression());
			return MIRParserHelper.CREATE_OPERATOR_NODE(op, op, expression(in.getLeftExpression()), right);
		} else if (e instanceof Between) {
			Between b = (Between) e;
			String op = b.isNot() ? "NOT BETWEEN" : "BETWEEN";
			// "x BETWEEN 1 AND 5" gives BETWEEN(x, AND(1, 5)).
			return MIRParserHelper.CREATE_OPERATOR_NODE(op, op, expression(b.getLeftExpression()), MIRParserHelper.CREATE_OPERATOR_NODE("AND", "AND",
					expression(b.getBetweenExpressionStart()), expression(b.getBetweenExpressionEnd())));
		} else if (e instanceof LikeExpression) {
			LikeExpression l = (LikeExpression) e;
			// The keyword JSqlParser reports, prefixed with "NOT " when negated, names the
			// operator, as in "NOT LIKE".
			String op = (l.isNot() ? "NOT " : "") + l.getLikeKeyWord().toString();
			return MIRParserHelper.CREATE_OPERATOR_NODE(op, op, expression(l.getLeftExpression()), expression(l.getRightExpression()));
		} else if (e instanceof BinaryExpression) {
			BinaryExpression b = (BinaryExpression) e;
			// The operator's name is upper-cased, while its text keeps JSqlParser's string as
			// given.
			String op = b.getStringExpression().toUpperCase();
			return MIRParserHelper.CREATE_OPERATOR_NODE(op, b.getStringExpression(), expression(b.getLeftExpression()), expression(b.getRightExpression()));
		} else if (e instanceof NotExpression) {
			// NOT and the other prefix operators below have no left operand.
			return MIRParserHelper.CREATE_OPERATOR_NODE("NOT", "NOT", null, expression(((NotExpression) e).getExpression()));
		} else if (e instanceof SignedExpression) {
			SignedExpression s = (SignedExpression) e;
			String op = String.valueOf(s.getSign());
			// A unary plus is dropped. Any other sign becomes a prefix operator over its operand.
			return "+".equals(op) ? expression(s.getExpression()) : MIRParserHelper.CREATE_OPERATOR_NODE(op, op, null, expression(s.getExpression()));
		} else if (e instanceof ExistsExpression) {
			ExistsExpression ex = (ExistsExpression) e;
			String op = ex.isNot() ? "NOT EXISTS" : "EXISTS";
			return MIRParserHelper.CREATE_OPERATOR_NODE(op, op, null, expression(ex.getRightExpression()));
		} else if (e instanceof CaseExpression) {
			CaseExpression c = (CaseExpression) e;
			MIRBranchingNode node = new MIRBranchingNode();
			node.setName("CASE");
			node.setOriginalText("CASE");
			// Only a simple CASE has a switch expression, which becomes the CASE node's condition.
			// A searched CASE has none.
			if (c.getSwitchExpression() != null) {
				node.addConditionExpressionNode(expression(c.getSwitchExpression()));
			}
			for (WhenClause w : c.getWhenClauses()) {
				// Each WHEN delimiter holds the THEN result as its child and the WHEN test as its
				// condition.
				MIRDelimiterNode when = delimiter("WHEN", expression(w.getThenExpression()));
				when.addConditionExpressionNode(expression(w.getWhenExpression()));
				add(node, when);
			}
			if (c.getElseExpression() != null) {
				add(node, delimiter("ELSE", expression(c.getElseExpression())));
			}
			return node;
		} else if (e instanceof CastExpression) {
			CastExpression c = (CastExpression) e;
			// The operation is named by the keyword JSqlParser recorded, upper-cased, or else
			// "CAST". Its arguments are the operand and the target type as a constant.
			MIROperationNode op = MIRParserHelper.CREATE_OPERATION_NODE(null, c.keyword == null ? "CAST" : c.keyword.toUpperCase());
			add(op, expression(c.getLeftExpression()));
			add(op, constant(c.getColDataType().toString(), c.getColDataType().toString(), ""));
			return op;
		} else if (e instanceof AnalyticExpression) {
			AnalyticExpression a = (AnalyticExpression) e;
			// "ROW_NUMBER() OVER (PARTITION BY d ORDER BY s)" gives OVER(ROW_NUMBER(),
			// OVER{PARTITION BY{d}, ORDER BY{s}}). At most one argument of the call is kept.
			MIROperationNode call = MIRParserHelper.CREATE_OPERATION_NODE(null, a.getName().toUpperCase());
			if (a.isAllColumns()) {
				add(call, star(new ArrayList<>()));
			} else if (a.getExpression() != null) {
				add(call, expression(a.getExpression()));
			}
			MIRDelimiterNode over = delimiter("OVER");
			if (a.getPartitionExpressionList() != null) {
				add(over, delimiter("PARTITION BY", expressions(a.getPartitionExpressionList())));
			}
			if (a.getOrderByElements() != null) {
				MIRDelimiterNode order = delimiter("ORDER BY");
				for (OrderByElement o : a.getOrderByElements()) {
					add(order, expression(o.getExpression()));
				}
				add(over, order);
			}
			return MIRParserHelper.CREATE_OPERATOR_NODE("OVER", "OVER", call, over);
		} else if (e instanceof Function) {
			Function f = (Function) e;
			// For COUNT(*) and similar, the star is the only argument; any parameters are not
			// read.
			if (f.isAllColumns()) {
				MIROperationNode op = call(parts(f.getName()), null, true);
				add(op, star(new ArrayList<>()));
				return op;
			}
			return call(parts(f.getName()), f.getParameters(), true);
		} else if (e instanceof StringValue) {
			// The name is the unquoted value and the text is the literal as written, so 'ab' gives
			// name ab and text 'ab'.
			return constant(((StringValue) e).getValue(), e.toString(), "STRING");
		} else if (e instanceof LongValue) {
			return constant(e.toString(), e.toString(), "INTEGER");
		} else if (e instanceof DoubleValue) {
			return constant(e.toString(), e.toString(), "DOUBLE");
		} else if (e instanceof NullValue) {
			return constant("NULL", e.toString(), "");
		} else if (e instanceof DateValue || e instanceof TimestampValue || e instanceof TimeValue) {
			return constant(e.toString(), e.toString(), e instanceof DateValue ? "DATE" : e instanceof TimeValue ? "TIME" : "TIMESTAMP");
		} else if (e instanceof UserVariable) {
			// A user variable such as @v is a read element named as written.
			return element(e.toString(), 1, 0);
		} else if (e instanceof JdbcParameter || e instanceof JdbcNamedParameter || e instanceof IntervalExpression
				|| e instanceof TimeKeyExpression || e instanceof HexValue || e instanceof BooleanValue) {
			// These literals and parameters keep their printed text as both name and text, with an
			// empty data type.
			return constant(e.toString(), e.toString(), "");
		}
		// any other construct: a call named after it over the columns it reads
		MIROperationNode op = MIRParserHelper.CREATE_OPERATION_NODE(null, e.getClass().getSimpleName().replaceAll("Expression$", "").toUpperCase());
		// The name above drops a trailing "Expression", so ExtractExpression gives EXTRACT. Every
		// Column the visitor reaches, nested ones included, becomes a read argument in visiting
		// order. A construct with no columns gives a call with no arguments.
		List<Column> columns = new ArrayList<>();
		e.accept(new ExpressionVisitorAdapter<Void>() {
			@Override
			public <S> Void visit(Column column, S context) {
				columns.add(column);
				return null;
			}
		}, null);
		for (Column c : columns) {
			add(op, column(c, 1));
		}
		return op;
	}

	/**
	 * A null list gives an empty result. Null conversions stay in the list, and add() later skips
	 * them.
	 */
	private List<MIRExpressionNode> expressions(List<? extends Expression> list) {
		List<MIRExpressionNode> nodes = new ArrayList<>();
		if (list != null) {
			for (Expression e : list) {
				nodes.add(expression(e));
			}
		}
		return nodes;
	}

	/**
	 * Columns become written features. Any other expression becomes a written, untyped element
	 * named by its printed text.
	 */
	private List<MIRExpressionNode> columns(List<? extends Expression> list) {
		List<MIRExpressionNode> nodes = new ArrayList<>();
		if (list != null) {
			for (Expression e : list) {
				nodes.add(e instanceof Column ? column((Column) e, 2) : element(e.toString(), 2, 0));
			}
		}
		return nodes;
	}

	private MIROperationNode call(List<String> name, List<? extends Expression> arguments, boolean builtin) {
		MIROperationNode op;
		if (name.size() == 1) {
			// A single name becomes a token whose code depends on whether the name was quoted,
			// carrying the unquoted name and the text as written.
			op = MIRParserHelper.CREATE_OPERATION_NODE(new MIRToken(quoted(name.get(0)) ? 270 : 370, unquote(name.get(0)), name.get(0)));
		} else {
			// A dotted name such as "pkg.proc" becomes a read element with one part per segment.
			op = MIRParserHelper.CREATE_OPERATION_NODE(element(name, 1, 0));
		}
		for (MIRExpressionNode argument : expressions(arguments)) {
			add(op, argument);
		}
		return op;
	}

	private MIRDelimiterNode star(List<String> qualifier) {
		// The caller's list is changed in place: "*" is appended as the last name part.
		qualifier.add("*");
		MIRElementNode node = element(qualifier, 1, 77);
		return delimiter("*", node);
	}

	private MIRElementNode column(Column c, int kind) {
		// Written columns are typed as features (77), and read columns are left to the decoration.
		return element(parts(c.getFullyQualifiedName()), kind, kind == 2 ? 77 : 0);
	}

	private MIRElementNode table(Table t, int kind, int type) {
		return element(parts(t.getFullyQualifiedName()), kind, type);
	}

	private MIROperatorNode assignment(MIRExpressionNode target, MIRExpressionNode value) {
		MIROperatorNode op = MIRParserHelper.CREATE_OPERATOR_NODE("=", "=", target, value);
		// The assigned column is linked to its value, as an alias is linked to its source.
		MIRParserHelper.ADD_REFERENCED_NODE(target, value);
		return op;
	}

	private MIRElementNode element(String name, int kind, int type) {
		List<String> parts = new ArrayList<>();
		parts.add(name);
		return element(parts, kind, type);
	}

	/** An element node with one name part per dotted part of the name. */
	private MIRElementNode element(List<String> parts, int kind, int type) {
		// For parts ["dbo", "[My T]"], the name is "dbo.My T" and the original text is "dbo.[My
		// T]". Only the second part is marked quoted.
		MIRElementNode node = new MIRElementNode();
		StringBuilder name = new StringBuilder();
		for (int i = 0; i < parts.size(); i++) {
			MIRElementNamePart part = new MIRElementNamePart();
			part.setName(unquote(parts.get(i)));
			part.setQuoted(quoted(parts.get(i)));
			part.setPosition((short) i);
			node.addElementNamePart(part);
			name.append(i > 0 ? "." : "").append(part.getName());
		}
		node.setName(name.toString());
		node.setOriginalText(String.join(".", parts));
		MIRParserHelper.SET_ELEMENT_NODE_KIND(node, (byte) kind);
		// Type 0 is never set, which leaves the element untyped for the decoration.
		if (type != 0) {
			MIRParserHelper.SET_ELEMENT_NODE_TYPE(node, (short) type);
		}
		return node;
	}

	private MIRConstantNode constant(String name, String text, String dataType) {
		MIRConstantNode node = MIRParserHelper.CREATE_CONSTANT_NODE(name, text);
		node.setDataType(dataType);
		return node;
	}

	private void clause(MIRStatementNode s, String name, Expression e) {
		if (e != null) {
			add(s, delimiter(name, expression(e)));
		}
	}

	private MIRDelimiterNode delimiter(String name, MIRExpressionNode... children) {
		// Null children may be passed; add() skips them.
		return delimiter(name, java.util.Arrays.asList(children));
	}

	private MIRDelimiterNode delimiter(String name, List<MIRExpressionNode> children) {
		MIRDelimiterNode node = MIRParserHelper.CREATE_DELIMITER_NODE(name, name, ",", true);
		for (MIRExpressionNode child : children) {
			add(node, child);
		}
		return node;
	}

	private static void add(MIRExpressionNode parent, MIRExpressionNode child) {
		// Skipping null lets builders pass optional results, such as a missing WHERE or a null
		// query, without checks.
		if (child != null) {
			MIRParserHelper.ADD_TO_PARENT(parent, child, -1);
		}
	}

	/** Splits a dotted name, keeping dots inside quotes. */
	static List<String> parts(String name) {
		// Quote characters are kept in the parts, so quoted() and unquote() can later see them.
		// "\"a.b\".c" splits into "\"a.b\"" and "c". Single quotes are not treated as quotes.
		List<String> parts = new ArrayList<>();
		StringBuilder part = new StringBuilder();
		char quote = 0;
		for (char c : name.toCharArray()) {
			if (quote != 0) {
				// Only the matching closer ends a quote; after '[' that is ']'.
				quote = c == quote ? 0 : quote;
			} else if (c == '"' || c == '`') {
				quote = c;
			} else if (c == '[') {
				quote = ']';
			} else if (c == '.') {
				parts.add(part.toString());
				part.setLength(0);
				continue;
			}
			part.append(c);
		}
		parts.add(part.toString());
		return parts;
	}

	static boolean quoted(String s) {
		// A lone quote character is not quoted, because a matching opening and closing pair of
		// length at least 2 is required.
		return s.length() > 1 && (s.startsWith("\"") && s.endsWith("\"") || s.startsWith("[") && s.endsWith("]") || s.startsWith("`") && s.endsWith("`"));
	}

	static String unquote(String s) {
		// Exactly one outer pair is removed: "[a]" gives "a", and doubled quotes inside are left
		// as they are.
		return quoted(s) ? s.substring(1, s.length() - 1) : s;
	}
}
