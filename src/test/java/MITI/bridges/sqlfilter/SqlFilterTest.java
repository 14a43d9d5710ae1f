/*
 * Checks how a schema and table filter string is parsed and printed as a SQL WHERE fragment for a
 * given column expression. It also checks how isPrinted decides whether a name passes that same
 * filter. printer builds the generic JDBC printer for tables. The last two tests compare it with
 * the Oracle printer when regular expressions and plain names are mixed.
 */
package MITI.bridges.sqlfilter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MITI.bridges.jdbc4.Import.database.oracle.mimb.OracleSqlFilterPrinter;

import java.util.Set;

import org.junit.jupiter.api.Test;

/** The schema/table filter of the JDBC imports: its WHERE text and the names it admits. */
class SqlFilterTest
{
	private static JdbcSqlFilterPrinter printer(String filter, boolean caseSensitive)
	{
		return new JdbcSqlFilterPrinter(new SqlFilterParser(filter), SqlFilterPrinter.TargetType.Table, caseSensitive);
	}

	@Test
	void includeExcludeAndWildcards()
	{
		JdbcSqlFilterPrinter p = printer("s1.t%; s2.orders; NOT s1.tmp%", true);
		// Exact names go into one IN list and wildcard names become LIKE, joined by OR; every NOT
		// entry goes into a single AND NOT group.
		assertEquals(" AND (t.name IN ('s2.orders') OR t.name LIKE 's1.t%') AND NOT (t.name LIKE 's1.tmp%')", p.getSQLFilter("t.name"));
		assertTrue(p.isPrinted("s1.table"));
		assertTrue(p.isPrinted("s2.orders"));
		assertFalse(p.isPrinted("s1.tmp_1"));
		assertFalse(p.isPrinted("s2.other"));
		// Only the names without wildcards are reported as full names.
		assertEquals(Set.of("s2.orders"), p.getFullNamesNodes());
	}

	@Test
	void exclusionOnlyQuotesAndCase()
	{
		JdbcSqlFilterPrinter p = printer("NOT %SYS; NOT 'Two Words%'", false);
		// When not case sensitive, a bare pattern is compared in upper case while a quoted pattern
		// keeps its case. That is why the lower-case two words here passes.
		assertEquals(" AND NOT (UPPER(c) LIKE '%SYS' OR c LIKE 'Two Words%')", p.getSQLFilter("c"));
		assertTrue(p.isPrinted("public"));
		assertFalse(p.isPrinted("mysys"));
		assertFalse(p.isPrinted("Two Words here"));
		assertTrue(p.isPrinted("two words here"));
		// An empty filter prints nothing and admits every name.
		assertEquals("", printer("", true).getSQLFilter("c"));
		assertTrue(printer("", true).isPrinted("anything"));
	}

	@Test
	void likeNameBesideRegexpKeepsItsDollarSign()
	{
		String filter = "REGEXP_LIKE 'TMP_.*'; V$%";
		// The plain pattern V$% is folded into the regular expression as an anchored alternative:
		// its dollar sign is escaped and % becomes .*.
		assertEquals(" AND REGEXP_LIKE( c, '(TMP_.*)|(^V\\$.*$)')",
			new OracleSqlFilterPrinter(new SqlFilterParser(filter), SqlFilterPrinter.TargetType.Table).getSQLFilter("c"));
		assertEquals(" AND (REGEXP_LIKE(c, '(TMP_.*)|(^V\\$.*$)'))", printer(filter, true).getSQLFilter("c"));
	}

	@Test
	void oracleNameBesideRegexpMatchesOnlyThatName()
	{
		assertEquals(" AND REGEXP_LIKE( c, '(TMP_.*)|(^EMP$)')",
			new OracleSqlFilterPrinter(new SqlFilterParser("REGEXP_LIKE 'TMP_.*'; EMP"), SqlFilterPrinter.TargetType.Table).getSQLFilter("c"));
	}
}
