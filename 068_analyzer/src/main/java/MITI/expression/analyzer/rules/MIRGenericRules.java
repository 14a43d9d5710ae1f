/*
 * Builds the token-rewriting rule set for the expression analyzer, choosing tables by the language
 * type and tool type held in a MIRParserOptions. Each array field is one table: a MIRBisonRule
 * joins a space-separated token pattern, replacement text and an integer code, sometimes with a
 * MIRParserFlags value; a MIRFlexRule joins a pattern with replacement text and sometimes a code.
 * loadRules hands tables to the inherited ADD_ALL_BISON_RULES and ADD_ALL_FLEX_RULES in a fixed
 * order: the generic table first, then a base set by language, then a dialect set, then a tool
 * set. getBisonCode separately maps flex codes to bison codes.
 */
package MITI.expression.analyzer.rules;

import MITI.expression.analyzer.engine.MIRParserFlags;
import MITI.expression.analyzer.engine.MIRParserOptions;

/**
 * Overrides the two protected hooks loadRules and getBisonCode of MIRRuleEngine. The rule tables
 * are package-private instance fields rather than static ones, so each instance allocates its own
 * arrays when it is constructed. Within this class only loadRules reads them. Code elsewhere in
 * the same package could also reach them, so changing an entry can affect more than the rule
 * loading shown here.
 */
public class MIRGenericRules
extends MIRRuleEngine {

	/**
	 * Passed to ADD_ALL_BISON_RULES unconditionally, before any language or tool branch, so every
	 * configuration starts from these twelve entries. The first eight patterns are two
	 * single-character tokens that the rule joins into one operator, for example "> =" becomes
	 * ">=", and all eight share code 268. TRUE and FALSE share 286, and "$ <STRING>" takes 370.
	 * The last entry rewrites the escaped character to "," with code 44, which is the character
	 * code of ",". That value is below 256, the range that getBisonCode passes through unchanged.
	 */
	MIRBisonRule[] genericBisonRules = new MIRBisonRule[] {
		new MIRBisonRule( "= =", "==" , 268 ),
		new MIRBisonRule( "! =", "!=", 268 ),
		new MIRBisonRule( "> =", ">=", 268 ),
		new MIRBisonRule( "= >", "=>", 268 ),
		new MIRBisonRule( "< =", "<=", 268 ),
		new MIRBisonRule( "< >", "<>", 268 ),
		new MIRBisonRule( "| |", "||", 268 ),
		new MIRBisonRule( "& &", "&&", 268 ),
		new MIRBisonRule( "TRUE", "", 286 ),
		new MIRBisonRule( "FALSE", "", 286 ),
		new MIRBisonRule( "$ <STRING>", "", 370 ),
		new MIRBisonRule ("\uff0c", ",", 44 )
	};

	/**
	 * Loaded only when the language type is 8, in place of the two SQL base tables, so none of the
	 * sqlBasic or sqlFull keywords apply to that language. Most entries start with a separate "@"
	 * token, so "@ NULL . STR" is four tokens: "@", "NULL", "." and "STR". AND, NOT, OR, THEN and
	 * ELSE carry 261, 372, 381, 429 and 309, the same codes sqlBasicBisonRules gives them. IF uses
	 * 339, not the 340 that sqlFullBisonRules uses.
	 */
	MIRBisonRule[] basicBisonRules = new MIRBisonRule[] {
		new MIRBisonRule( "@ <STRING>", "", 370 ),
		new MIRBisonRule( "@ NULL", "", 289 ),
		new MIRBisonRule( "@ NULL . STR", "", 291 ),
		new MIRBisonRule( "@ DATE", "", 287 ),
		new MIRBisonRule( "@ DAY", "", 289 ),
		new MIRBisonRule( "@ FALSE", "", 286 ),
		new MIRBisonRule( "@ FM", "", 291 ),
		new MIRBisonRule( "@ IM", "", 291 ),
		new MIRBisonRule( "@ INROWNUM", "", 289 ),
		new MIRBisonRule( "@ OUTROWNUM", "", 289 ),
		new MIRBisonRule( "@ LOGNAME", "", 291 ),
		new MIRBisonRule( "@ MONTH", "", 289 ),
		new MIRBisonRule( "@ PATH", "", 291 ),
		new MIRBisonRule( "@ SCHEMA", "", 291 ),
		new MIRBisonRule( "@ SM", "", 291 ),
		new MIRBisonRule( "@ TIME", "", 287 ),
		new MIRBisonRule( "@ TM", "", 291 ),
		new MIRBisonRule( "@ TRUE", "", 286 ),
		new MIRBisonRule( "@ USERNO", "", 289 ),
		new MIRBisonRule( "@ VM", "", 291 ),
		new MIRBisonRule( "@ WHO", "", 291 ),
		new MIRBisonRule( "@ YEAR", "", 289 ),
		new MIRBisonRule( "@ SYSTEM . RETURN . CODE", "", 289 ),
		new MIRBisonRule( ":", "", 378 ),
		new MIRBisonRule( "AND", "", 261 ),
		new MIRBisonRule( "NOT", "", 372 ),
		new MIRBisonRule( "OR", "", 381 ),
		new MIRBisonRule( "IF", "", 339 ),
		new MIRBisonRule( "THEN", "", 429 ),
		new MIRBisonRule( "ELSE", "", 309 ),
		new MIRBisonRule( "$ $ SUBSTRING", "", 367 )
	};

	/**
	 * Loaded only when the language type is 7, again in place of the SQL base tables. Every Java
	 * type keyword shares code 300, the code that single-word SQL type names such as INT and
	 * DOUBLE carry in sqlBasicBisonRules. A brace group such as "{INT|INTEGER}" counts as a single
	 * space-separated token. "!" takes 372 like NOT elsewhere. "{" and "}" take 266 and 311, the
	 * codes that BEGIN in sqlFull and END in sqlBasic carry.
	 */
	MIRBisonRule[] javaBisonRules = new MIRBisonRule[] {
		new MIRBisonRule( "+ +", "", 437 ),
		new MIRBisonRule( "- -", "", 437 ),
		new MIRBisonRule( "!", "", 372 ),
		new MIRBisonRule( "NULL", "", 406 ),
		new MIRBisonRule( "NEW", "", 341 ),
		new MIRBisonRule( ". <STRING> (", "", 367 ),
		new MIRBisonRule( ";", "", 312 ),
		new MIRBisonRule( "{", "", 266 ),
		new MIRBisonRule( "}", "", 311 ),
		new MIRBisonRule( "BOOLEAN", "", 300 ),
		new MIRBisonRule( "BYTE", "", 300 ),
		new MIRBisonRule( "{CHAR|CHARACTER}", "", 300 ),
		new MIRBisonRule( "DOUBLE", "", 300 ),
		new MIRBisonRule( "FLOAT", "", 300 ),
		new MIRBisonRule( "{INT|INTEGER}", "", 300 ),
		new MIRBisonRule( "LONG", "", 300 ),
		new MIRBisonRule( "SHORT", "", 300 ),
		new MIRBisonRule( "STRING", "", 300 ),
		new MIRBisonRule( "NUMBER", "", 300 )
	};

	/**
	 * Loaded for every language type except 7, 8 and 9. Tool types 1 and 16 also load it when the
	 * language is 9, tool 17 loads it when the language is 9, and tool 28 loads it for any
	 * language. Single-word type names carry 300. Multi-word type forms such as "CHARACTER
	 * VARYING" and "DOUBLE PRECISION", and every INTERVAL type pattern, carry 301. The
	 * unit-qualifier forms without INTERVAL carry 299, and interval literals carry 287. For
	 * example, "INTERVAL {YEAR|MONTH|DAY|HOUR|MINUTE|SECOND} ( <INT> )" is five tokens, because
	 * the brace group counts as one.
	 */
	MIRBisonRule[] sqlBasicBisonRules = new MIRBisonRule[] {
		new MIRBisonRule( "ON", "ON", 376 ),
		new MIRBisonRule( "CASE", "CASE", 273 ),
		new MIRBisonRule( "WHEN", "WHEN", 449 ),
		new MIRBisonRule( "THEN", "THEN", 429 ),
		new MIRBisonRule( "ELSE", "ELSE", 309 ),
		new MIRBisonRule( "END", "END", 311 ),
		new MIRBisonRule( "BETWEEN", "BETWEEN", 267 ),
		new MIRBisonRule( "LIKE", "LIKE", 358 ),
		new MIRBisonRule( "NULL", "NULL", 373 ),
		new MIRBisonRule( "AND", "AND", 261 ),
		new MIRBisonRule( "EXISTS", "EXISTS", 317 ),
		new MIRBisonRule( "IS", "IS", 352 ),
		new MIRBisonRule( "IS NOT", "IS NOT", 352 ),
		new MIRBisonRule( "NOT", "NOT", 372 ),
		new MIRBisonRule( "OR", "OR", 381 ),
		new MIRBisonRule( "OVERLAPS", "", 268 ),
		new MIRBisonRule( "ALL", "ALL", 393 ),
		new MIRBisonRule( "DISTINCT", "DISTINCT", 393 ),
		new MIRBisonRule( "ANY", "ANY", 393 ),
		new MIRBisonRule( "BOTH", "BOTH", 393 ),
		new MIRBisonRule( "LEADING", "LEADING", 393 ),
		new MIRBisonRule( "TRAILING", "TRAILING", 393 ),
		new MIRBisonRule( "PREFILTER", "PREFILTER", 390 ),
		new MIRBisonRule( "ASC", "ASC", 390 ),
		new MIRBisonRule( "DESC", "DESC", 390 ),
		new MIRBisonRule( "AS", "AS", 263 ),
		new MIRBisonRule( "FOR", "FOR", 328 ),
		new MIRBisonRule( "FROM", "FROM", 330 ),
		new MIRBisonRule( "IN", "IN", 345 ),
		new MIRBisonRule( "OUT", "", 384 ),
		new MIRBisonRule( "IN OUT", "", 350 ),
		new MIRBisonRule( "USING", "", 445 ),
		new MIRBisonRule( "BY", "", 269 ),
		new MIRBisonRule( "CAST", "CAST", 275 ),
		new MIRBisonRule( "CONVERT", "CONVERT", 293 ),
		new MIRBisonRule( "CHAR", "", 300 ),
		new MIRBisonRule( "CHARACTER", "", 300 ),
		new MIRBisonRule( "CHARACTER VARYING", "", 301 ),
		new MIRBisonRule( "DATE", "", 300 ),
		new MIRBisonRule( "NUMBER", "", 300 ),
		new MIRBisonRule( "NUMERIC", "", 300 ),
		new MIRBisonRule( "DEC", "", 300 ),
		new MIRBisonRule( "DECIMAL", "", 300 ),
		new MIRBisonRule( "DOUBLE", "", 300 ),
		new MIRBisonRule( "DOUBLE PRECISION", "", 301 ),
		new MIRBisonRule( "FLOAT", "", 300 ),
		new MIRBisonRule( "INT", "", 300 ),
		new MIRBisonRule( "INTEGER", "", 300 ),
		new MIRBisonRule( "LONGVARCHAR", "", 300 ),
		new MIRBisonRule( "SMALLINT", "", 300 ),
		new MIRBisonRule( "TIME", "", 300 ),
		new MIRBisonRule( "TIMESTAMP", "", 300 ),
		new MIRBisonRule( "VARCHAR", "", 300 ),
		new MIRBisonRule( "INTERVAL {YEAR|MONTH|DAY|HOUR|MINUTE|SECOND}", "", 301  ),
		new MIRBisonRule( "INTERVAL {YEAR|MONTH|DAY|HOUR|MINUTE|SECOND} ( <INT> )", "", 301  ),
		new MIRBisonRule( "INTERVAL {YEAR|MONTH|DAY|HOUR|MINUTE} TO {MONTH|DAY|HOUR|MINUTE|SECOND}", "", 301  ),
		new MIRBisonRule( "INTERVAL {YEAR|MONTH|DAY|HOUR|MINUTE} ( <INT> ) TO {MONTH|DAY|HOUR|MINUTE|SECOND}", "", 301  ),
		new MIRBisonRule( "INTERVAL {YEAR|MONTH|DAY|HOUR|MINUTE} ( <INT> ) TO {MONTH|DAY|HOUR|MINUTE|SECOND} ( <INT> )", "", 301  ),
		new MIRBisonRule( "{YEAR|MONTH|DAY|HOUR|MINUTE|SECOND} ( <INT> )", "", 299  ),
		new MIRBisonRule( "{YEAR|MONTH|DAY|HOUR|MINUTE} TO {MONTH|DAY|HOUR|MINUTE|SECOND}", "", 299  ),
		new MIRBisonRule( "{YEAR|MONTH|DAY|HOUR|MINUTE} TO {MONTH|DAY|HOUR|MINUTE|SECOND} ( <INT> )", "", 299  ),
		new MIRBisonRule( "{YEAR|MONTH|DAY|HOUR|MINUTE} ( <INT> ) TO {MONTH|DAY|HOUR|MINUTE|SECOND}", "", 299  ),
		new MIRBisonRule( "{YEAR|MONTH|DAY|HOUR|MINUTE} ( <INT> ) TO {MONTH|DAY|HOUR|MINUTE|SECOND} ( <INT> )", "", 299  ),
		new MIRBisonRule( "<INT> {YEAR|MONTH|DAY|HOUR|MINUTE|SECOND}", "", 287 ),
		new MIRBisonRule( "INTERVAL <CONST_STRING>", "", 287 ),
		new MIRBisonRule( "INTERVAL <CONST_STRING> {YEAR|MONTH|DAY|HOUR|MINUTE|SECOND}", "", 287 ),
		new MIRBisonRule( "INTERVAL <CONST_STRING> {YEAR|MONTH|DAY|HOUR|MINUTE} TO {MONTH|DAY|HOUR|MINUTE|SECOND}", "", 287 ),
		new MIRBisonRule( "OVER (", "OVER", 385 ),
		new MIRBisonRule( "PARTITION BY", "PARTITION BY", 387 ),
		new MIRBisonRule( "RANGE", "RANGE", 398 ),
		new MIRBisonRule( "ROWS", "ROWS", 411 ),
		new MIRBisonRule( "UNBOUNDED", "UNBOUNDED", 406 ),
		new MIRBisonRule( "CURRENT ROW", "CURRENT ROW", 406 ),
		new MIRBisonRule( "FOLLOWING", "FOLLOWING", 390 ),
		new MIRBisonRule( "PRECEDING", "PRECEDING", 390 ),
		new MIRBisonRule( "EXCLUDE CURRENT ROW", "", 341 ),
		new MIRBisonRule( "EXCLUDE GROUP", "", 341 ),
		new MIRBisonRule( "EXCLUDE TIES", "", 341 ),
		new MIRBisonRule( "EXCLUDE NO OTHERS", "", 341 )
	};

	/**
	 * Added directly after sqlBasicBisonRules unless the tool type is 7. Tool 17 also adds it when
	 * the language is 9. Set-operator variants collapse to one replacement, so "UNION ALL" and
	 * "UNION DISTINCT" both become "UNION" with 439, and "MINUS" becomes "EXCEPT" with 314. Every
	 * join form becomes "JOIN" with 353. "TRUNCATE" takes 434, while "TRUNCATE (" takes 370, so a
	 * following "(" selects a different code. "USE" is the only entry in this table that passes
	 * MIRParserFlags.NEW_STATEMENT.
	 */
	MIRBisonRule[] sqlFullBisonRules = new MIRBisonRule[] {
		new MIRBisonRule( "IF", "IF", 340 ),
		new MIRBisonRule( "BEGIN", "BEGIN", 266 ),
		new MIRBisonRule( ";", "", 312 ),
		new MIRBisonRule( "DROP", "DROP", 308 ),
		new MIRBisonRule( "CREATE", "CREATE", 295 ),
		new MIRBisonRule( "ALTER", "", 260 ),
		new MIRBisonRule( "GRANT", "GRANT", 334 ),
		new MIRBisonRule( "REVOKE", "", 409 ),
		new MIRBisonRule( "TO", "", 432 ),
		new MIRBisonRule( "ADD", "", 258 ),
		new MIRBisonRule( "DATABASE", "", 297 ),
		new MIRBisonRule( "TABLE", "TABLE", 425 ),
		new MIRBisonRule( "VIEW", "VIEW", 448 ),
		new MIRBisonRule( "FUNCTION", "FUNCTION", 333 ),
		new MIRBisonRule( "PROCEDURE", "PROCEDURE", 395 ),
		new MIRBisonRule( "INDEX", "", 346 ),
		new MIRBisonRule( "UNIQUE INDEX", "", 346 ),
		new MIRBisonRule( "RETURN", "RETURN", 408 ),
		new MIRBisonRule( "CURSOR", "", 296 ),
		new MIRBisonRule( "DEFAULT", "DEFAULT", 304 ),
		new MIRBisonRule( "PRIMARY KEY", "", 284 ),
		new MIRBisonRule( "PRIMARY KEY {CLUSTERED|NONCLUSTERED}", "", 284 ),
		new MIRBisonRule( "FOREIGN KEY", "", 284 ),
		new MIRBisonRule( "UNIQUE", "", 440 ),
		new MIRBisonRule( "REFERENCES", "", 402 ),
		new MIRBisonRule( "CONSTRAINT", "", 285 ),
		new MIRBisonRule( "UNION", "UNION", 439 ),
		new MIRBisonRule( "UNION ALL", "UNION", 439 ),
		new MIRBisonRule( "UNION DISTINCT", "UNION", 439 ),
		new MIRBisonRule( "EXCEPT", "EXCEPT", 314 ),
		new MIRBisonRule( "EXCEPT ALL", "EXCEPT", 314 ),
		new MIRBisonRule( "EXCEPT DISTINCT", "EXCEPT", 314 ),
		new MIRBisonRule( "MINUS", "EXCEPT", 314 ),
		new MIRBisonRule( "INTERSECT", "INTERSECT", 349 ),
		new MIRBisonRule( "INTERSECT ALL", "INTERSECT", 349 ),
		new MIRBisonRule( "INTERSECT DISTINCT", "INTERSECT", 349 ),
		new MIRBisonRule( "WITH", "WITH", 456 ),
		new MIRBisonRule( "WITH RECURSIVE", "WITH", 456 ),
		new MIRBisonRule( "SELECT", "SELECT", 413 ),
		new MIRBisonRule( "SELECT ALL", "SELECT", 413 ),
		new MIRBisonRule( "SELECT DISTINCT", "SELECT", 413 ),
		new MIRBisonRule( "WHERE", "WHERE", 451 ),
		new MIRBisonRule( "GROUP BY", "GROUP BY", 335 ),
		new MIRBisonRule( "HAVING", "HAVING", 337 ),
		new MIRBisonRule( "ORDER BY", "ORDER BY", 382 ),
		new MIRBisonRule( "INSERT", "INSERT", 347 ),
		new MIRBisonRule( "INTO", "INTO", 351 ),
		new MIRBisonRule( "VALUES", "VALUES", 446 ),
		new MIRBisonRule( "UPDATE", "UPDATE", 442 ),
		new MIRBisonRule( "SET", "SET", 419 ),
		new MIRBisonRule( "DELETE", "DELETE", 305 ),
		new MIRBisonRule( "PIVOT", "", 389 ),
		new MIRBisonRule( "UNPIVOT", "", 441 ),
		new MIRBisonRule( "MERGE", "", 366 ),
		new MIRBisonRule( "MATCHED", "", 364 ),
		new MIRBisonRule( "JOIN", "JOIN", 353 ),
		new MIRBisonRule( "{CROSS|INNER|UNION|LEFT|RIGHT|FULL} JOIN", "JOIN", 353 ),
		new MIRBisonRule( "NATURAL {INNER|UNION|LEFT|RIGHT|FULL} JOIN", "JOIN", 353 ),
		new MIRBisonRule( "{LEFT|RIGHT|FULL} OUTER JOIN", "JOIN", 353 ),
		new MIRBisonRule( "NATURAL {LEFT|RIGHT|FULL} OUTER JOIN", "JOIN", 353 ),
		new MIRBisonRule( "TRUNCATE", "TRUNCATE", 434 ),
		new MIRBisonRule( "TRUNCATE (", "TRUNCATE", 370 ),
		new MIRBisonRule( "CALL", "CALL", 271 ),
		new MIRBisonRule( "USE", "", 444, MIRParserFlags.NEW_STATEMENT )
	};

	/**
	 * In a replacement, "${n}" refers to the n-th space-separated token of the pattern, counting
	 * from 1. In "NEXTVAL FOR <STRING>", "${3}" is the <STRING> token, so only the sequence name
	 * is kept. In "NEXTVAL FOR <STRING> . <STRING>", "${3}.${5}" joins the two <STRING> tokens with a dot.
	 */
	MIRBisonRule[] db2BisonRules = new MIRBisonRule[] {
		new MIRBisonRule( "CREATE OR REPLACE", "CREATE", 295 ),
		new MIRBisonRule( "SUMMARY TABLE", "TABLE", 425 ),
		new MIRBisonRule( "CONCAT", "CONCAT", 378 ),
		new MIRBisonRule( "CURRENT DATE", "", 406 ),
		new MIRBisonRule( "CURRENT SERVER", "", 406 ),
		new MIRBisonRule( "CURRENT TIMESTAMP", "", 406 ),
		new MIRBisonRule( "CURRENT USER", "", 406 ),
		new MIRBisonRule( "FETCH FIRST <INT> ROWS ONLY", "", 341 ),
		new MIRBisonRule( "<INT> YEARS", "", 287 ),
		new MIRBisonRule( "<INT> MONTHS", "", 287 ),
		new MIRBisonRule( "<INT> DAYS", "", 287 ),
		new MIRBisonRule( "<INT> HOURS", "", 287 ),
		new MIRBisonRule( "<INT> MINUTES", "", 287 ),
		new MIRBisonRule( "<INT> SECONDS", "", 287 ),
		new MIRBisonRule( "<INT> MICROSECOND", "", 287 ),
		new MIRBisonRule( "<INT> MICROSECONDS", "", 287 ),
		new MIRBisonRule( "TIMESTAMP (", "", 332 ),
		new MIRBisonRule( "DATE (", "", 332 ),
		new MIRBisonRule( "TIME (", "", 332 ),
		new MIRBisonRule( "FOR READ ONLY", "", 341 ),
		new MIRBisonRule( "FOR FETCH ONLY", "", 341 ),
		new MIRBisonRule( "FOR UPDATE", "", 341 ),
		new MIRBisonRule( "OPTIMIZE FOR <INT> ROW", "", 341 ),
		new MIRBisonRule( "OPTIMIZE FOR <INT> ROWS", "", 341 ),
		new MIRBisonRule( "WITH RR", "", 341 ),
		new MIRBisonRule( "WITH RS", "", 341 ),
		new MIRBisonRule( "WITH CS", "", 341 ),
		new MIRBisonRule( "WITH UR", "", 341 ),
		new MIRBisonRule( "WITH CHECK OPTION", "", 341 ),
		new MIRBisonRule( "WITH CASCADED CHECK OPTION", "", 341 ),
		new MIRBisonRule( "WITH LOCAL CHECK OPTION", "", 341 ),
		new MIRBisonRule( "WITH NO ROW MOVEMENT", "", 341 ),
		new MIRBisonRule( "WITH ROW MOVEMENT", "", 341 ),
		new MIRBisonRule( "USE AND KEEP SHARE LOCKS", "", 341 ),
		new MIRBisonRule( "USE AND KEEP UPDATE LOCKS", "", 341 ),
		new MIRBisonRule( "USE AND KEEP EXCLUSIVE LOCKS", "", 341 ),
		new MIRBisonRule( "{DAYS|MONTHS|YEARS|DAY|MONTH|YEAR|MICROSECONDS}", "", 390 ),
		new MIRBisonRule( "TABLE (", "", 370 ),
		new MIRBisonRule( "NEXTVAL FOR <STRING>", "${3}", 289),
		new MIRBisonRule( "NEXTVAL FOR <STRING> . <STRING>", "${3}.${5}", 289 ),
		new MIRBisonRule( "WITHIN GROUP", "", 399 )
	};

	/**
	 * Loaded for language types 11 and 25 alike, after the SQL base tables. Entries that carry
	 * MIRParserFlags.NEW_STATEMENT mostly use code 342. "< = >" is rewritten to "=" with 61, the
	 * character code of "=". "FROM" appears here with code 331 and NEW_STATEMENT, whereas
	 * sqlBasicBisonRules gives FROM 330 without a flag. DEFAULT, CALL, TIME and DATE take 370 here
	 * instead of the codes the SQL base tables give them. Storage and sampling clauses use 341,
	 * which is also the default result of getBisonCode.
	 */
	MIRBisonRule[] hiveBisonRules = new MIRBisonRule[] {
		new MIRBisonRule( "CREATE OR REPLACE", "CREATE", 295 ),
		new MIRBisonRule( "SELECT STRAIGHT_JOIN", "SELECT", 413 ),
		new MIRBisonRule( "DEFAULT", "", 370 ),
		new MIRBisonRule( "CALL", "", 370 ),
		new MIRBisonRule( "RENAME", "", 405 ),
		new MIRBisonRule( "CHANGE", "", 277 ),
		new MIRBisonRule( "{LEFT|RIGHT} ANTI JOIN", "", 353 ),
		new MIRBisonRule( "TIME", "", 370 ),
		new MIRBisonRule( "EXTERNAL TABLE", "TABLE", 425 ),
		new MIRBisonRule( "TEMPORARY TABLE", "", 425 ),
		new MIRBisonRule( "CREATE DATABASE", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "CASCADE", "", 341 ),
		new MIRBisonRule( "RESTRICT", "", 341 ),
		new MIRBisonRule( "TEMPORARY FUNCTION", "", 333 ),
		new MIRBisonRule( "CREATE TEMPORARY FUNCTION", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "MACRO", "", 333 ),
		new MIRBisonRule( "TEMPORARY MACRO", "", 333 ),
		new MIRBisonRule( "INTO TABLE", "", 351 ),
		new MIRBisonRule( "OVERWRITE INTO TABLE", "", 351 ),
		new MIRBisonRule( "INSERT INTO TABLE", "", 347 ),
		new MIRBisonRule( "INSERT OVERWRITE TABLE", "", 347 ),
		new MIRBisonRule( "INSERT OVERWRITE INTO TABLE", "", 347 ),
		new MIRBisonRule( "INSERT OVERWRITE", "", 347 ),
		new MIRBisonRule( "UPSERT INTO", "", 347 ),
		new MIRBisonRule( "INSERT OVERWRITE DIRECTORY", "", 307 ),
		new MIRBisonRule( "CLUSTER BY", "", 382 ),
		new MIRBisonRule( "DISTRIBUTE BY", "", 382 ),
		new MIRBisonRule( "SORT BY", "", 382 ),
		new MIRBisonRule( "GROUPING SETS", "", 336 ),
		new MIRBisonRule( "< = >", "=", 61 ),
		new MIRBisonRule( "RLIKE", "", 268 ),
		new MIRBisonRule( "NOT RLIKE", "", 268 ),
		new MIRBisonRule( "REGEXP", "", 268 ),
		new MIRBisonRule( "DIV", "", 355 ),
		new MIRBisonRule( "ROW FORMAT DELIMITED", "", 341 ),
		new MIRBisonRule( "FIELDS TERMINATED BY <STRING>", "", 341 ),
		new MIRBisonRule( "FIELDS TERMINATED BY <STRING> ESCAPED BY <STRING>", "", 341 ),
		new MIRBisonRule( "COLLECTION ITEMS TERMINATED BY <STRING>", "", 341 ),
		new MIRBisonRule( "MAP KEYS TERMINATED BY <STRING>", "", 341 ),
		new MIRBisonRule( "LINES TERMINATED BY <STRING>", "", 341 ),
		new MIRBisonRule( "ROW FORMAT SERDE <STRING>", "", 341 ),
		new MIRBisonRule( "STORED AS <STRING>", "", 341 ),
		new MIRBisonRule( "PARTITIONED BY (", "", 387 ),
		new MIRBisonRule( "IF EXISTS", "", 341 ),
		new MIRBisonRule( "IF NOT EXISTS", "", 341 ),
		new MIRBisonRule( "FORMAT <CONST_STRING>", "", 341 ),
		new MIRBisonRule( "CURRENT_TIMESTAMP", "", 287 ),
		new MIRBisonRule( "CURRENT_TIMESTAMP ( )", "", 287 ),
		new MIRBisonRule( "CURRENT_DATE", "", 287 ),
		new MIRBisonRule( "CURRENT_DATE ( )", "", 287 ),
		new MIRBisonRule( "TABLESAMPLE ( <INT> ROWS )", "", 341 ),
		new MIRBisonRule( "TABLESAMPLE ( <FLOAT> PERCENT )", "", 341 ),
		new MIRBisonRule( "TABLESAMPLE ( <STRING> )", "", 341 ),
		new MIRBisonRule( "TABLESAMPLE ( BUCKET <INT> OUT OF <INT> )", "", 341 ),
		new MIRBisonRule( "TABLESAMPLE ( BUCKET <INT> OUT OF <INT> ON <STRING> )", "", 341 ),
		new MIRBisonRule( "TABLESAMPLE ( BUCKET <INT> OUT OF <INT> ON RAND ( ) )", "", 341 ),
		new MIRBisonRule( "LATERAL VIEW", "", 357 ),
		new MIRBisonRule( "LATERAL VIEW OUTER", "", 357 ),
		new MIRBisonRule( "COMMENT <CONST_STRING>", "", 341 ),
		new MIRBisonRule( "SET", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "SET LOCATION <CONST_STRING>", "", 419 ),
		new MIRBisonRule( "{ENABLE|DISABLE} NO_DROP CASCADE", "", 419 ),
		new MIRBisonRule( "{ENABLE|DISABLE} NO_DROP", "", 419 ),
		new MIRBisonRule( "IF", "", 339 ),
		new MIRBisonRule( "PARTITION", "", 386 ),
		new MIRBisonRule( "COLUMNS", "", 280 ),
		new MIRBisonRule( "FROM", "FROM", 331, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "STORED AS INPUTFORMAT <CONST_STRING> OUTPUTFORMAT <CONST_STRING>", "", 341 ),
		new MIRBisonRule( "TBLPROPERTIES", "", 426 ),
		new MIRBisonRule( "LOCATION", "", 362 ),
		new MIRBisonRule( "ANALYZE TABLE", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "MSCK TABLE", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "MSCK REPAIR TABLE", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "REFRESH TABLE", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "INVALIDATE METADATA", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "LIMIT <INT>", "", 341 ),
		new MIRBisonRule( "IGNORE NULLS", "", 341 ),
		new MIRBisonRule( "WITH ROLLUP", "", 341 ),
		new MIRBisonRule( "DATE", "", 370 ),
		new MIRBisonRule( "{ADD|DELETE|LIST} {FILE|FILES|JAR|JARS|ARCHIVE|ARCHIVES}", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "DFS", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "LOAD DATA", "", 344 ),
		new MIRBisonRule( "LOCAL INPATH", "", 324 ),
		new MIRBisonRule( "INPATH", "", 324 )
	};


	/**
	 * Reached only through tool type 24, so it is always combined with whatever language tables
	 * loadRules chose first. "CREATE OR REFRESH" is rewritten to "CREATE" with 295, the code
	 * CREATE carries in sqlFullBisonRules. "SHOW CREATE TABLE" is the one entry here that carries
	 * MIRParserFlags.NEW_STATEMENT, with code 342.
	 */
	MIRBisonRule[] sparkBisonRules = new MIRBisonRule[] {
		new MIRBisonRule( "CACHE" , "", 270 ),
		new MIRBisonRule( "OPTIONS" , "", 426 ),
		new MIRBisonRule( "SHOW CREATE TABLE" , "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "CREATE OR REFRESH", "CREATE", 295 ),
		new MIRBisonRule( "LIVE TABLE", "", 425 ),
		new MIRBisonRule( "STREAMING LIVE TABLE", "", 425 ),
		new MIRBisonRule( "ON VIOLATION FAIL UPDATE", "", 341 ),
		new MIRBisonRule( "ON VIOLATION DROP ROW", "", 341 ),
		new MIRBisonRule( "EXPECT", "", 284 ),
		new MIRBisonRule( "JSON", "", 325 ),
		new MIRBisonRule( "PARQUET", "", 325 )
	};

	/**
	 * Loaded for language types 10 and 23; type 23 then adds amazonAuroraBisonRules. "IF" appears
	 * twice: once with code 339 and no flag, and once with 338 and MIRParserFlags.NEW_STATEMENT.
	 * The table itself does not say which entry applies where. "CONVERT" is rewritten to "CAST"
	 * with 275, the code sqlBasic gives CAST, whereas sqlBasic keeps CONVERT with 293. ": ="
	 * becomes "=" with 61.
	 */
	MIRBisonRule[] mySqlBisonRules = new MIRBisonRule[] {
		new MIRBisonRule( "TEMPORARY TABLE", "", 425 ),
		new MIRBisonRule( "NUMBER", "", 370 ),
		new MIRBisonRule( "LIMIT <INT>", "", 341 ),
		new MIRBisonRule( "LIMIT <INT> , <INT>", "", 341 ),
		new MIRBisonRule( "@ <STRING>", "", 370 ),
		new MIRBisonRule( ": =", "=", 61 ),
		new MIRBisonRule( "USING", "", 445 ),
		new MIRBisonRule( "IF", "", 339 ),
		new MIRBisonRule( "IF", "", 338, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "END IF", "", 311 ),
		new MIRBisonRule( "ELSEIF", "", 310 ),
		new MIRBisonRule( "IF EXISTS", "", 341 ),
		new MIRBisonRule( "DECLARE", "DECLARE", 303 ),
		new MIRBisonRule( "{USE|IGNORE|FORCE} {INDEX|KEY} ( <STRING> , <STRING> , <STRING> )", "", 341 ),
		new MIRBisonRule( "{USE|IGNORE|FORCE} {INDEX|KEY} ( <STRING> , <STRING> )", "", 341 ),
		new MIRBisonRule( "{USE|IGNORE|FORCE} {INDEX|KEY} ( <STRING> )", "", 341 ),
		new MIRBisonRule( "SIGNED INTEGER", "", 300 ),
		new MIRBisonRule( "DATETIME", "", 300 ),
		new MIRBisonRule( "INTERVAL CAST (", "CAST", 275 ),
		new MIRBisonRule( "{YEAR|MONTH|DAY|HOUR|MINUTE}", "", 390),
		new MIRBisonRule( "INTERVAL <INT> {YEAR|MONTH|DAY|HOUR|MINUTE}", "", 287 ),
		new MIRBisonRule( "CONVERT", "CAST", 275 ),
		new MIRBisonRule( "LOAD DATA", "", 344 ),
		new MIRBisonRule( "LOCAL INFILE", "", 324 ),
		new MIRBisonRule( "INTO TABLE", "", 351 ),
		new MIRBisonRule( "{FIELDS|COLUMNS} TERMINATED BY <CONST_STRING>", "", 341 ),
		new MIRBisonRule( "LINES TERMINATED BY <CONST_STRING>", "", 341 ),
		new MIRBisonRule( "CHARSET <STRING>", "", 299),
		new MIRBisonRule( "CHARACTER SET <STRING>", "", 299)
	};

	/**
	 * Loaded for language types 5 and 21, each time together with postgresFlexRules; type 21 then
	 * adds redShiftBisonRules. "NEXT VALUE FOR <STRING>" becomes "${4}", and the fourth token is
	 * the <STRING>, so "NEXT VALUE FOR seq" leaves only "seq". "IS NULL (" becomes "ISNULL" with
	 * 370, while the flex table turns ISNULL into "IS NULL". "IF" appears twice, differing only by
	 * code and the NEW_STATEMENT flag. A trailing comma after the last element is legal in a Java
	 * array initializer.
	 */
	MIRBisonRule[] postgresBisonRules = new MIRBisonRule[] {
		new MIRBisonRule( "MATERIALIZED VIEW", "VIEW", 448 ),
		new MIRBisonRule( "DEC", "", 370 ),
		new MIRBisonRule( "NUMBER", "", 370 ),
		new MIRBisonRule( "/ = /", "/=/", 352 ),
		new MIRBisonRule( ": :", "::", 276 ),
		new MIRBisonRule( "~", "", 268 ),
		new MIRBisonRule( "! ~", "", 268 ),
		new MIRBisonRule( "~ *", "", 268 ),
		new MIRBisonRule( "! ~ *", "", 268 ),
		new MIRBisonRule( "~ ~", "~~", 268 ),
		new MIRBisonRule( "! ~ ~", "!~~", 268 ),
		new MIRBisonRule( "~ ~ *", "", 268 ),
		new MIRBisonRule( "! ~ ~ *", "", 268 ),
		new MIRBisonRule( "~ =", "", 268 ),
		new MIRBisonRule( "| /", "", 437 ),
		new MIRBisonRule( "| | /", "", 437 ),
		new MIRBisonRule( "! !", "", 437 ),
		new MIRBisonRule( "@", "", 437 ),
		new MIRBisonRule( "OPERATOR ( <STRING> . | | )", "", 378 ),
		new MIRBisonRule( "* *", "**", 94 ),
		new MIRBisonRule( ": =", "", 262 ),
		new MIRBisonRule( "- >", "", 378 ),
		new MIRBisonRule( "- > >", "", 378 ),
		new MIRBisonRule( "# >", "", 378 ),
		new MIRBisonRule( "# > >", "", 378 ),
		new MIRBisonRule( "LIMIT <INT>", "", 341 ),
		new MIRBisonRule( "OFFSET <INT>", "", 341 ),
		new MIRBisonRule( "IS NULL (", "ISNULL", 370 ),
		new MIRBisonRule( "NULLS {FIRST|LAST}", "", 341 ),
		new MIRBisonRule( "SELECT DISTINCT ON (", "SELECT", 414 ),
		new MIRBisonRule( "AT TIME ZONE", "", 430 ),
		new MIRBisonRule( "{WITH|WITHOUT} TIME ZONE", "", 299 ),
		new MIRBisonRule( "ARRAY", "", 406 ),
		new MIRBisonRule( "DECLARE", "DECLARE", 303),
		new MIRBisonRule( "LOOP", "", 361),
		new MIRBisonRule( "END LOOP", "", 311),
		new MIRBisonRule( "WHILE", "", 452),
		new MIRBisonRule( "{TEMP|TEMPORARY} TABLE", "", 425),
		new MIRBisonRule( "{TEMP|TEMPORARY} TABLE IF NOT EXISTS", "", 425),
		new MIRBisonRule( "TABLE IF NOT EXISTS", "", 425),
		new MIRBisonRule( "TABLE IF EXISTS", "TABLE", 425),
		new MIRBisonRule( "COLUMN", "", 280),
		new MIRBisonRule( "COLUMN IF NOT EXISTS", "", 280),
		new MIRBisonRule( "COLUMN IF EXISTS", "", 280),
		new MIRBisonRule( "{E|B|X} <CONST_STRING>", "", 291 ),
		new MIRBisonRule( "IN REVERSE", "", 345),
		new MIRBisonRule( "CREATE OR REPLACE", "CREATE", 295 ),
		new MIRBisonRule( "OPEN", "", 377),
		new MIRBisonRule( "PERFORM", "", 316),
		new MIRBisonRule( "FETCH", "", 323),
		new MIRBisonRule( "CURRENT_DATE", "", 287 ),
		new MIRBisonRule( "CURRENT_TIMESTAMP", "", 287 ),
		new MIRBisonRule( "CURRENT_TIMESTAMP ( <INT> )", "", 287 ),
		new MIRBisonRule( "IS DISTINCT FROM", "", 268),
		new MIRBisonRule( "IS NOT DISTINCT FROM", "", 268),
		new MIRBisonRule( "WHEN IS DISTINCT FROM", "", 449),
		new MIRBisonRule( "WHEN IS NOT DISTINCT FROM", "", 449),
		new MIRBisonRule( "ONLY", "", 341 ),
		new MIRBisonRule( "COMMIT ;", "", 312, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "SIMILAR TO", "", 358 ),
		new MIRBisonRule( "WINDOW", "", 453 ),
		new MIRBisonRule( "ILIKE", "", 358 ),
		new MIRBisonRule( "ESCAPE <CONST_STRING>", "", 341 ),
		new MIRBisonRule( "FILTER", "", 326 ),
		new MIRBisonRule( "CALL", "", 370 ),
		new MIRBisonRule( "ALIAS", "", 259 ),
		new MIRBisonRule( "WITHIN GROUP", "", 399 ),
		new MIRBisonRule( "PIVOT", "", 370 ),
		new MIRBisonRule( "{INCLUDING|EXCLUDING} DEFAULTS", "", 341 ),
		new MIRBisonRule( "WITH ORDINALITY", "", 341 ),
		new MIRBisonRule( "INTO {TEMP|TEMPORARY}", "INTO", 351 ),
		new MIRBisonRule( "LOCK TABLE ONLY <STRING> IN {SHARE|EXCLUSIVE} MODE NOWAIT", "", 341 ),
		new MIRBisonRule( "LOCK TABLE ONLY <STRING> IN {ACCESS|ROW} SHARE MODE NOWAIT", "", 341 ),
		new MIRBisonRule( "LOCK TABLE ONLY <STRING> IN {ROW|ACCESS} EXCLUSIVE MODE NOWAIT", "", 341 ),
		new MIRBisonRule( "LOCK TABLE ONLY <STRING> IN SHARE {UPDATE|ROW} EXCLUSIVE MODE NOWAIT", "", 341 ),
		new MIRBisonRule( "LOCK TABLE <STRING> . <STRING> IN {SHARE|EXCLUSIVE} MODE", "", 341 ),
		new MIRBisonRule( "{OIDS|APPENDONLY} = {TRUE|FALSE}", "", 379 ),
		new MIRBisonRule( "{COMPRESSLEVEL|FILLFACTOR} = <INT>", "", 379 ),
		new MIRBisonRule( "ORIENTATION = {COLUMN|ROW}", "", 379 ),
		new MIRBisonRule( "COMPRESSTYPE = {ZLIB|QUICKLZ}", "", 379 ),
		new MIRBisonRule( "NEXT VALUE FOR <STRING>", "${4}", 289 ),
		new MIRBisonRule( "FORMAT <CONST_STRING>", "", 299 ),

		new MIRBisonRule( "RETURNS", "", 407 ),
		new MIRBisonRule( "RETURNS SETOF", "", 407 ),
		new MIRBisonRule( "RETURN NEXT", "RETURN", 408 ),
		new MIRBisonRule( "RETURNING", "", 408 ),
		new MIRBisonRule( "IF", "", 339 ),
		new MIRBisonRule( "IF", "", 338, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "END IF", "", 311 ),
		new MIRBisonRule( "ELSIF", "", 310 ),
		new MIRBisonRule( "ELSEIF", "", 310 ),
		new MIRBisonRule( "EXECUTE", "", 316 ),
		new MIRBisonRule( "EXCEPTION", "", 313 ),
		new MIRBisonRule( "RAISE", "", 400 ),
		new MIRBisonRule( "RAISE {DEBUG|LOG|INFO|NOTICE|WARNING|EXCEPTION}", "", 400 ),
		new MIRBisonRule( "% ROWTYPE", "", 282),
		new MIRBisonRule( "% TYPE", "", 299),
		new MIRBisonRule( "TRUNCATE", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "EXIT WHEN", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "SET", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "ALTER SEQUENCE", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "COMMENT ON", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "DROP SEQUENCE", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "CREATE SEQUENCE", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "CREATE SCHEMA", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "DROP SCHEMA", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "ASSERT", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "CREATE DOMAIN", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "CREATE EXTENSION", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "ALTER DEFAULT PRIVILEGES", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "SYS_REFCURSOR", "", 423),
		new MIRBisonRule( "RECORD", "", 423),
		new MIRBisonRule( "COPY", "", 294),
		new MIRBisonRule( "START TRANSACTION", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "END {WORK|TRANSACTION}", "", 341),
		new MIRBisonRule( "$ <INT>", "$${2}", 279),
		new MIRBisonRule( "$ $", "", 370),
		new MIRBisonRule( ": <STRING>", "", 370),
		new MIRBisonRule( ": <CONST_STRING>", "", 291),
	};

	/**
	 * Two-argument flex rules, with no code, that rewrite the one-word operators ISNULL and
	 * NOTNULL into the multi-word forms "IS NULL" and "IS NOT NULL". loadRules adds this table
	 * only next to postgresBisonRules, for language types 5 and 21.
	 */
	MIRFlexRule[] postgresFlexRules = new MIRFlexRule[] {
		new MIRFlexRule( "ISNULL", "IS NULL" ),
		new MIRFlexRule( "NOTNULL", "IS NOT NULL" )
	};

	/**
	 * Loaded only for language type 1. The view variants become "VIEW" with 448, and the CREATE
	 * variants become "CREATE" with 295. "/ <EOL>" is the only entry in the file passing
	 * MIRParserFlags.NEW_LINE. "{PRO|PROMPT}" is the only entry with a fifth boolean argument.
	 * "INDICES OF <STRING>" becomes "${3}", which keeps only the third token, the collection name.
	 * "EXECUTE" alone carries 341 with NEW_STATEMENT, while "EXECUTE IMMEDIATE" becomes "EXECUTE"
	 * with 316. CASE here takes 274 and NEW_STATEMENT, not sqlBasic's 273.
	 */
	MIRBisonRule[] oracleBisonRules = new MIRBisonRule[] {
		new MIRBisonRule( "MATERIALIZED VIEW", "VIEW", 448 ),
		new MIRBisonRule( "{EDITIONABLE|NONEDITIONABLE|EDITIONING} VIEW", "VIEW", 448 ),
		new MIRBisonRule( "EDITIONABLE EDITIONING VIEW", "VIEW", 448 ),
		new MIRBisonRule( "IF", "IF", 338 ),
		new MIRBisonRule( "TABLE (", "TABLE", 370 ),
		new MIRBisonRule( "SELECT UNIQUE", "SELECT", 413),
		new MIRBisonRule( "CREATE FORCE", "CREATE", 295 ),
		new MIRBisonRule( "CREATE OR REPLACE", "CREATE", 295 ),
		new MIRBisonRule( "CREATE OR REPLACE FORCE", "CREATE", 295 ),
		new MIRBisonRule( "GLOBAL TEMPORARY TABLE", "", 425),
		new MIRBisonRule( "WITH READ", "", 341),
		new MIRBisonRule( "WITH READ ONLY", "", 341),
		new MIRBisonRule( "WITH READ ONLY CONSTRAINT <STRING>", "", 341),
		new MIRBisonRule( "WITH READ WRITE", "", 341),
		new MIRBisonRule( "( + )", "", 341),
		new MIRBisonRule( "START WITH", "", 422 ),
		new MIRBisonRule( "CONNECT BY", "", 422 ),
		new MIRBisonRule( "CONNECT BY NOCYCLE", "", 422 ),
		new MIRBisonRule( "CONNECT_BY_ROOT", "", 393 ),
		new MIRBisonRule( "PRIOR", "", 393 ),
		new MIRBisonRule( "@", "@", 391 ),
		new MIRBisonRule( "VARCHAR2", "VARCHAR", 300 ),
		new MIRBisonRule( ": =", "", 262 ),
		new MIRBisonRule( "* *", "", 378 ),
		new MIRBisonRule( "^ =", "<>", 268 ),
		new MIRBisonRule( "END IF", "", 311 ),
		new MIRBisonRule( "ELSIF", "", 310 ),
		new MIRBisonRule( "END CASE", "", 311 ),
		new MIRBisonRule( "END <NAME> ;", "", 311 ),
		new MIRBisonRule( "LOOP", "LOOP", 361 ),
		new MIRBisonRule( "END LOOP", "", 311 ),
		new MIRBisonRule( "END LOOP <NAME> ;", "", 311 ),
		new MIRBisonRule( "WHILE", "", 452 ),
		new MIRBisonRule( "EXCEPTION", "", 313 ),
		new MIRBisonRule( "EXECUTE", "", 341, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "EXECUTE IMMEDIATE", "EXECUTE", 316 ),
		new MIRBisonRule( "EXECUTE IMMEDIATE (", "EXECUTE", 316 ),
		new MIRBisonRule( "EXIT WHEN <NAME> % NOTFOUND ;", "", 341 ),
		new MIRBisonRule( "CASE", "CASE", 274, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "GROUP BY {CUBE|ROLLUP}", "GROUP BY", 335 ),
		new MIRBisonRule( "GROUP BY GROUPING SETS", "GROUP BY", 335 ),
		new MIRBisonRule( "COMMIT ;", "", 312 ),
		new MIRBisonRule( "COMMIT", "", 312, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "TYPE", "", 435 ),
		new MIRBisonRule( "REF", "", 403 ),
		new MIRBisonRule( "OF", "", 374 ),
		new MIRBisonRule( "PRAGMA", "", 341 ),
		new MIRBisonRule( "PRAGMA AUTONOMOUS_TRANSACTION", "", 392 ),
		new MIRBisonRule( "BULK COLLECT INTO", "INTO", 351 ),
		new MIRBisonRule( "FORALL", "FOR", 328 ),
		new MIRBisonRule( "FOR UPDATE OF", "", 415 ),
		new MIRBisonRule( "INT", "", 370),
		new MIRBisonRule( "INDEX BY {BINARY_INTEGER|PLS_INTEGER}", "", 341 ),
		new MIRBisonRule( "RETURNING", "", 408 ),
		new MIRBisonRule( "MERGE INTO", "", 366),
		new MIRBisonRule( "CONSTANT", "", 292),
		new MIRBisonRule( "DECLARE", "", 302),
		new MIRBisonRule( "ESCAPE <CONST_STRING>", "", 341 ),
		new MIRBisonRule( "ESCAPE <NAME>", "", 341 ),
		new MIRBisonRule( "WITH CHECK OPTION", "", 341 ),
		new MIRBisonRule( "WRAPPED", "", 457 ),
		new MIRBisonRule( "PIVOT {EXCLUDE|INCLUDE} NULLS", "", 389 ),
		new MIRBisonRule( "UNPIVOT {EXCLUDE|INCLUDE} NULLS", "", 441 ),
		new MIRBisonRule( "NULL ENABLE", "", 373 ),
		new MIRBisonRule( "CONVERT", "", 370 ),
		new MIRBisonRule( "USER", "", 406 ),
		new MIRBisonRule( "CURRENT_DATE", "", 406 ),
		new MIRBisonRule( "CURRENT_TIMESTAMP", "", 406 ),
		new MIRBisonRule( "DBTIMEZONE", "", 406 ),
		new MIRBisonRule( "LOCALTIMESTAMP", "", 406 ),
		new MIRBisonRule( "SESSIONTIMEZONE", "", 406 ),
		new MIRBisonRule( "SYSDATE", "", 406 ),
		new MIRBisonRule( "SYSTIMESTAMP", "", 406 ),
		new MIRBisonRule( "UID", "", 406 ),
		new MIRBisonRule( "LEVEL", "", 406 ),
		new MIRBisonRule( "SYSDATE", "", 406 ),
		new MIRBisonRule( "DUAL", "", 406 ),
		new MIRBisonRule( "ROWNUM", "", 406 ),
		new MIRBisonRule( "RAISE", "", 400 ),
		new MIRBisonRule( "FETCH", "", 323 ),
		new MIRBisonRule( "FOR UPDATE", "", 341 ),
		new MIRBisonRule( "FOR UPDATE ON", "", 422 ),
		new MIRBisonRule( "FOR UPDATE NOWAIT", "", 341 ),
		new MIRBisonRule( "WHERE CURRENT OF <STRING>", "", 341 ),
		new MIRBisonRule( "SAVE EXCEPTIONS", "", 341 ),
		new MIRBisonRule( "DATE <CONST_STRING>", "", 287 ),
		new MIRBisonRule( "TIME <CONST_STRING>", "", 287 ),
		new MIRBisonRule( "TIMESTAMP <CONST_STRING>", "", 287 ),
		new MIRBisonRule( "AT TIME ZONE", "", 430 ),
		new MIRBisonRule( "TIMESTAMP WITH LOCAL TIME ZONE", "", 301 ),
		new MIRBisonRule( "<INT> D", "", 290 ),
		new MIRBisonRule( "<FLOAT> D", "", 290 ),
		new MIRBisonRule( "<REAL> D", "", 290 ),
		new MIRBisonRule( "KEEP (", "KEEP", 399 ),
		new MIRBisonRule( "WITHIN GROUP", "", 399 ),
		new MIRBisonRule( "DENSE_RANK FIRST", "", 341 ),
		new MIRBisonRule( "DENSE_RANK LAST", "", 341 ),
		new MIRBisonRule( "ORDER SIBLINGS BY", "ORDER BY", 382 ),
		new MIRBisonRule( "IGNORE NULLS", "", 341 ),
		new MIRBisonRule( "NULLS FIRST", "", 341 ),
		new MIRBisonRule( "NULLS LAST", "", 341 ),
		new MIRBisonRule( "ON OVERFLOW TRUNCATE <CONST_STRING> {WITH|WITHOUT} COUNT", "", 341 ),
		new MIRBisonRule( "ON OVERFLOW TRUNCATE {WITH|WITHOUT} COUNT", "", 341 ),
		new MIRBisonRule( "PARTITION ( <STRING> )", "", 341 ),
		new MIRBisonRule( "BITMAP INDEX", "", 346 ),
		new MIRBisonRule( "% ROWTYPE", "", 282 ),
		new MIRBisonRule( "% TYPE", "", 299),
		new MIRBisonRule( "% FOUND", "", 341 ),
		new MIRBisonRule( "% ISOPEN", "", 341 ),
		new MIRBisonRule( "SQL % ROWCOUNT", "", 289 ),
		new MIRBisonRule( "RECORD", "", 401 ),
		new MIRBisonRule( "ON CONVERSION ERROR", "", 341 ),
		new MIRBisonRule( "AUTHID {DEFINER|CURRENT_USER}", "", 341 ),
		new MIRBisonRule( "FETCH {FIRST|NEXT} <INT> {ROW|ROWS} ONLY", "", 341 ),
		new MIRBisonRule( "FETCH {FIRST|NEXT} <INT> {ROW|ROWS} WITH TIES", "", 341 ),
		new MIRBisonRule( "FETCH {FIRST|NEXT} {ROW|ROWS} ONLY", "", 341 ),
		new MIRBisonRule( "OFFSET <INT> {ROW|ROWS}", "", 341 ),
		new MIRBisonRule( "EXIT WHEN", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "<STRING> . DELETE", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "NOCOPY", "", 396 ),
		new MIRBisonRule( "OPEN", "", 377 ),
		new MIRBisonRule( "CLOSE", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "IN REVERSE", "", 345 ),
		new MIRBisonRule( "< < <STRING> > >", "", 341 ),
		new MIRBisonRule( "CREATE SYNONYM", "", 343, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "CREATE PUBLIC SYNONYM", "", 343, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "CREATE OR REPLACE TRIGGER", "", 343, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "{DETERMINISTIC|PIPELINED|PARALLEL_ENABLE|RESULT_CACHE}", "", 379 ),
		new MIRBisonRule( "TABLESPACE <STRING>", "", 379 ),
		new MIRBisonRule( "PIPE ROW", "", 407 ),
		new MIRBisonRule( "MOVE {COMPRESS|NOCOMPRESS}", "", 369 ),
		new MIRBisonRule( "/ <EOL>", "", 312, MIRParserFlags.NEW_LINE ),
		new MIRBisonRule( "SET", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "ALTER SESSION", "", 343, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "{PRO|PROMPT}", "", 341, MIRParserFlags.NEW_STATEMENT, true ),
		new MIRBisonRule( "SPOOL", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "ANALYZE TABLE", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "INDICES OF <STRING>", "${3}", 370 ),
		new MIRBisonRule( "IN VALUES OF", "", 345 ),
		new MIRBisonRule( "PURGE {TABLE|INDEX|TABLESPACE|RECYCLEBIN|DBA_RECYCLEBIN}", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "{EXIT|QUIT}", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "LOCK TABLE", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "IN SHARE UPDATE MODE", "", 341 ),
		new MIRBisonRule( "VARRAY", "", 447 ),
		new MIRBisonRule( ": <STRING>", "", 291 ),
		new MIRBisonRule( "NOLOGGING", "", 360 ),
		new MIRBisonRule( "REJECT LIMIT UNLIMITED", "", 341 ),
		new MIRBisonRule( "REJECT LIMIT <INT>", "", 341 ),
		new MIRBisonRule( "LOG ERRORS", "", 359 ),
		new MIRBisonRule( "XMLTABLE", "", 458 ),
		new MIRBisonRule( "XMLNAMESPACES ( DEFAULT <CONST_STRING> ) ,", "", 341 ),
		new MIRBisonRule( "PASSING", "", 388 ),
		new MIRBisonRule( "PATH <CONST_STRING>", "", 341 ),
		new MIRBisonRule( "COLUMNS", "", 280 ),
		new MIRBisonRule( "SYS_REFCURSOR", "", 423 ),
		new MIRBisonRule( "UTL_FILE . FILE_TYPE", "", 423 ),
		new MIRBisonRule( "SET ROW", "SET", 418 ),
		new MIRBisonRule( "$ $ <STRING>", "", 370 )
	};

	MIRBisonRule[] sqlServerBisonRules = new MIRBisonRule[] {
		new MIRBisonRule( "CREATE OR ALTER", "CREATE", 295 ),
		new MIRBisonRule( "PROC", "PROCEDURE", 395 ),
		new MIRBisonRule( "OUTPUT", "", 383 ),
		new MIRBisonRule( "READONLY", "", 341 ),
		new MIRBisonRule( "WITH RECOMPILE", "", 341 ),
		new MIRBisonRule( "<STRING>", "", 272, MIRParserFlags.NEW_SCRIPT),
		new MIRBisonRule( "{EXEC|EXECUTE}", "EXECUTE", 271 ),
		new MIRBisonRule( "{EXEC|EXECUTE} (", "EXECUTE", 316 ),
		new MIRBisonRule( "RAISERROR (", "", 332 ),
		new MIRBisonRule( "GO", "", 312 ),
		new MIRBisonRule( "TOP", "", 433 ),
		new MIRBisonRule( "PERCENT", "", 390 ),
		new MIRBisonRule( "TIES", "", 390 ),
		new MIRBisonRule( "COLLATE <STRING>", "", 341 ),
		new MIRBisonRule( "CROSS APPLY", "JOIN", 353 ),
		new MIRBisonRule( "OUTER APPLY", "JOIN", 353 ),
		new MIRBisonRule( "DECLARE", "DECLARE", 303 ),
		new MIRBisonRule( "RETURN", "", 407 ),
		new MIRBisonRule( "RETURNS", "", 407 ),
		new MIRBisonRule( "ESCAPE <CONST_STRING>", "", 341 ),
		new MIRBisonRule( "@ <STRING>", "", 370 ),
		new MIRBisonRule( "@ @ <STRING>", "", 370 ),
		new MIRBisonRule( ": : <STRING> (", "", 370 ),
		new MIRBisonRule( "$ <INT>", "", 288 ),
		new MIRBisonRule( "$ <FLOAT>", "", 288 ),
		new MIRBisonRule( "OPTION", "", 379 ),
		new MIRBisonRule( "OPTIMIZE FOR", "", 380 ),
		new MIRBisonRule( "MAXDOP <INT>", "", 415 ),
		new MIRBisonRule( "MAXRECURSION <INT>", "", 415 ),
		new MIRBisonRule( "FAST <INT>", "", 415 ),
		new MIRBisonRule( "OPTION (", "", 416 ),
		new MIRBisonRule( "TABLESAMPLE ( <INT> {PERCENT|ROWS} )", "", 341 ),
		new MIRBisonRule( "TABLESAMPLE ( <INT> {PERCENT|ROWS} ) REPEATABLE ( <INT> )", "", 341 ),
		new MIRBisonRule( "TABLESAMPLE SYSTEM ( <INT> {PERCENT|ROWS} )", "", 341 ),
		new MIRBisonRule( "TABLESAMPLE SYSTEM ( <INT> {PERCENT|ROWS} ) REPEATABLE ( <INT> )", "", 341 ),
		new MIRBisonRule( "ROWGUIDCOL", "", 299 ),
		new MIRBisonRule( "CHECK", "", 284 ),
		new MIRBisonRule( "WITHIN GROUP", "", 399 ),
		new MIRBisonRule( "WHILE", "WHILE", 452 ),
		new MIRBisonRule( "~", "~", 437 ),
		new MIRBisonRule( "+ =", "", 262 ),
		new MIRBisonRule( "BEGIN TRY", "", 265 ),
		new MIRBisonRule( "BEGIN CATCH", "", 265 ),
		new MIRBisonRule( "END TRY", "", 311 ),
		new MIRBisonRule( "END CATCH", "", 311 ),
		new MIRBisonRule( "GOTO <STRING>", "", 312 ),
		new MIRBisonRule( "BREAK", "", 312 ),
		new MIRBisonRule( "WITH GRANT OPTION", "", 341 ),
		new MIRBisonRule( "WITH GRANT OPTION AS PRINCIPAL", "", 341 ),
		new MIRBisonRule( "UPDATE STATISTICS <STRING>", "", 341 ),
		new MIRBisonRule( "UPDATE STATISTICS <STRING> . <STRING>", "", 341 ),
		new MIRBisonRule( "DELETED . <NAME>", "${3}", 370 ),
		new MIRBisonRule( "INSERTED . <NAME>", "${3}", 370 ),
		new MIRBisonRule( "$ ACTION", "", 291 ),
		new MIRBisonRule( "* /", "", 341 ),
		new MIRBisonRule( "MERGE INTO", "", 366),
		new MIRBisonRule( "MATCHED BY TARGET", "", 364),
		new MIRBisonRule( "MATCHED BY SOURCE", "", 364),
		new MIRBisonRule( "WITH (", "", 454 ),
		new MIRBisonRule( "WITH RESULT SETS", "", 454 ),
		new MIRBisonRule( "OPENXML (", "", 458 ),
		new MIRBisonRule( "FOR READ ONLY", "", 341 ),
		new MIRBisonRule( "( NOLOCK )", "", 341 ),
		new MIRBisonRule( "WITH ( <STRING> )", "", 341 ),
		new MIRBisonRule( "WITH ( <STRING> <STRING> )", "", 341 ),
		new MIRBisonRule( "WITH ( <STRING> <STRING> ( <INT> ) )", "", 341 ),
		new MIRBisonRule( "WITH ( <STRING> <STRING> ( <INT> ) <STRING> )", "", 341 ),
		new MIRBisonRule( "WITH ( <STRING> , <STRING> )", "", 341 ),
		new MIRBisonRule( "WITH ( <STRING> , <STRING> ( <STRING> ) )", "", 341 ),
		new MIRBisonRule( "WITH ( INDEX ( <STRING> ) )", "", 341 ),
		new MIRBisonRule( "WITH ( INDEX = <STRING> )", "", 341 ),
		new MIRBisonRule( "WITH ( ONLINE = {ON|OFF} )", "", 341 ),
		new MIRBisonRule( "NCHAR", "", 300 ),
		new MIRBisonRule( "NVARCHAR", "", 300 ),
		new MIRBisonRule( "NVARCHAR ( MAX )", "", 301 ),
		new MIRBisonRule( "VARBINARY ( MAX )", "", 301 ),
		new MIRBisonRule( "VARCHAR ( MAX )", "", 301 ),
		new MIRBisonRule( "DATETIME", "", 300 ),
		new MIRBisonRule( "SMALLDATETIME", "", 300 ),
		new MIRBisonRule( "TINYINT", "", 300 ),
		new MIRBisonRule( "{YEAR|MONTH|DAY} ( <INT> )", "", 289 ),
		new MIRBisonRule( "CHAR", "", 370 ),
		new MIRBisonRule( "DATE", "", 370 ),
		new MIRBisonRule( "<INT> .", "", 288 ),
		new MIRBisonRule( "USER", "", 406 ),
		new MIRBisonRule( "CURRENT_TIMESTAMP", "", 406 ),
		new MIRBisonRule( "WITH XMLNAMESPACES ( <STRING> AS <STRING> )", "", 341 ),
		new MIRBisonRule( ". QUERY (", "XML$QUERY", 367 ),
		new MIRBisonRule( ". VALUE (", "XML$VALUE", 367 ),
		new MIRBisonRule( ". EXIST (", "XML$EXIST", 367 ),
		new MIRBisonRule( ". NODES (", "XML$NODES", 367 ),
		new MIRBisonRule( "FOR XML {AUTO|RAW|EXPLICIT|PATH}", "", 341 ),
		new MIRBisonRule( "FOR XML {AUTO|RAW|PATH} , ELEMENTS", "", 341 ),
		new MIRBisonRule( "FOR XML {PATH|RAW} ( <CONST_STRING> )", "", 341 ),
		new MIRBisonRule( "FOR XML PATH , {ROOT|TYPE}", "", 341 ),
		new MIRBisonRule( "FOR XML PATH , BINARY BASE64", "", 341 ),
		new MIRBisonRule( "FOR XML PATH , ROOT ( <CONST_STRING> )", "", 341 ),
		new MIRBisonRule( "FOR XML PATH ( <CONST_STRING> ) , TYPE", "", 341 ),
		new MIRBisonRule( "SET {ANSI_DEFAULTS|ANSI_NULL_DFLT_OFF|ANSI_NULL_DFLT_ON|ANSI_NULLS|ANSI_PADDING|ANSI_WARNINGS} {ON|OFF}", "", 341 ),
		new MIRBisonRule( "SET ROWCOUNT <INT>", "", 341 ),
		new MIRBisonRule( "SET DATEFORMAT <CONST_STRING>", "", 341 ),
		new MIRBisonRule( "SET DATEFORMAT @ <STRING>", "", 341 ),
		new MIRBisonRule( "SET DATEFORMAT <STRING>", "", 341 ),
		new MIRBisonRule( "SET DATEFIRST <INT>", "", 341 ),
		new MIRBisonRule( "AT TIME ZONE", "", 430 ),
		new MIRBisonRule( "SET DEADLOCK_PRIORITY {LOW|NORMAL|HIGH}", "", 341 ),
		new MIRBisonRule( "SET {QUOTED_IDENTIFIER|CONCAT_NULL_YIELDS_NULL|CURSOR_CLOSE_ON_COMMIT|OFFSETS} {ON|OFF}", "", 341 ),
		new MIRBisonRule( "SET DB_CHAINING {ON|OFF}", "", 341 ),
		new MIRBisonRule( "SET LANGUAGE <STRING>", "", 341 ),
		new MIRBisonRule( "SET {NOCOUNT|ARITHABORT|ARITHIGNORE|FMTONLY|NOEXEC|NUMERIC_ROUNDABORT|PARSEONLY} {ON|OFF}", "", 341 ),
		new MIRBisonRule( "SET {FORCEPLAN|SHOWPLAN_ALL|SHOWPLAN_TEXT|SHOWPLAN_XML} {ON|OFF}", "", 341 ),
		new MIRBisonRule( "SET STATISTICS {IO|XML|PROFILE|TIME} {ON|OFF}", "", 341 ),
		new MIRBisonRule( "SET {IMPLICIT_TRANSACTIONS|REMOTE_PROC_TRANSACTIONS|XACT_ABORT} {ON|OFF}", "", 341 ),
		new MIRBisonRule( "SET TRANSACTION ISOLATION LEVEL {SNAPSHOT|SERIALIZABLE}", "", 341 ),
		new MIRBisonRule( "SET TRANSACTION ISOLATION LEVEL READ {UNCOMMITTED|COMMITTED}", "", 341 ),
		new MIRBisonRule( "SET TRANSACTION ISOLATION LEVEL REPEATABLE READ", "", 341 ),
		new MIRBisonRule( "SET READ_COMMITTED_SNAPSHOT OFF", "", 341 ),
		new MIRBisonRule( "SET IDENTITY_INSERT <STRING> {ON|OFF}", "", 341 ),
		new MIRBisonRule( "SET IDENTITY_INSERT <STRING> . <STRING> {ON|OFF}", "", 341 ),
		new MIRBisonRule( "SET IDENTITY_INSERT <STRING> . <STRING> . <STRING> {ON|OFF}", "", 341 ),
		new MIRBisonRule( "IDENTITY", "", 341 ),
		new MIRBisonRule( "IDENTITY ( <INT> , <INT> )", "", 341 ),
		new MIRBisonRule( "BEGIN {TRAN|TRANSACTION}", "", 341 ),
		new MIRBisonRule( "BEGIN {TRAN|TRANSACTION} <NAME>", "", 341 ),
		new MIRBisonRule( "BEGIN {TRAN|TRANSACTION} <NAME> :", "", 341 ),
		new MIRBisonRule( "COMMIT", "", 312 ),
		new MIRBisonRule( "COMMIT {TRAN|TRANSACTION}", "", 312 ),
		new MIRBisonRule( "COMMIT {TRAN|TRANSACTION} <NAME>", "", 312 ),
		new MIRBisonRule( "COMMIT {TRAN|TRANSACTION} <NAME> :", "", 312 ),
		new MIRBisonRule( "ROLLBACK", "", 312 ),
		new MIRBisonRule( "ROLLBACK {TRAN|TRANSACTION}", "", 312 ),
		new MIRBisonRule( "ROLLBACK {TRAN|TRANSACTION} <NAME>", "", 312 ),
		new MIRBisonRule( "ROLLBACK {TRAN|TRANSACTION} <NAME> :", "", 312 ),
		new MIRBisonRule( "{CLUSTERED|NONCLUSTERED} INDEX", "", 346 ),
		new MIRBisonRule( "UNIQUE {CLUSTERED|NONCLUSTERED} INDEX", "", 346 ),
		new MIRBisonRule( "WITH DATA_COMPRESSION = {NONE|ROW|PAGE}", "", 341 ),
		new MIRBisonRule( "WITH {FILLFACTOR|MAXDOP} = <INT>", "", 341 ),
		new MIRBisonRule( "WITH {PAD_INDEX|SORT_IN_TEMPDB|IGNORE_DUP_KEY|STATISTICS_NORECOMPUTE|STATISTICS_INCREMENTAL|DROP_EXISTING|ONLINE|ALLOW_ROW_LOCKS|ALLOW_PAGE_LOCKS} = {ON|OFF}", "", 341 ),
		new MIRBisonRule( "{ENCRYPTION|RECOMPILE|SCHEMABINDING}", "", 410 ),
		new MIRBisonRule( "NATIVE_COMPILATION", "", 410 ),
		new MIRBisonRule( "RETURNS NULL ON NULL INPUT", "", 410 ),
		new MIRBisonRule( "CALLED ON NULL INPUT", "", 410 ),
		new MIRBisonRule( "{EXEC|EXECUTE} AS <NAME>", "", 410 ),
		new MIRBisonRule( "{EXEC|EXECUTE} AS <STRING>", "", 410 ),
		new MIRBisonRule( "{EXEC|EXECUTE} AS {CALLER|SELF|OWNER}", "", 315 ),
		new MIRBisonRule( "{LOCAL|GLOBAL}", "", 379 ),
		new MIRBisonRule( "{FORWARD_ONLY|SCROLL}", "", 379 ),
		new MIRBisonRule( "{STATIC|KEYSET|DYNAMIC|FAST_FORWARD}", "", 379 ),
		new MIRBisonRule( "{READ_ONLY|SCROLL_LOCKS|OPTIMISTIC}", "", 379 ),
		new MIRBisonRule( "TYPE_WARNING", "", 379 ),
		new MIRBisonRule( "{OPEN|CLOSE} <NAME>", "", 341 ),
		new MIRBisonRule( "FETCH FROM", "", 323 ),
		new MIRBisonRule( "FETCH", "", 323 ),
		new MIRBisonRule( "FETCH {NEXT|PRIOR|FIRST|LAST} FROM", "", 323 ),
		new MIRBisonRule( "FETCH {ABSOLUTE|RELATIVE} <INT> FROM", "", 323 ),
		new MIRBisonRule( "FETCH {ABSOLUTE|RELATIVE} @ <NAME> FROM", "", 323 ),
		new MIRBisonRule( "FOR UPDATE OF", "", 415 ),
		new MIRBisonRule( "{ FN", "", 341 ),
		new MIRBisonRule( "}", "", 341 ),
		new MIRBisonRule( "WITH {LOG|NOWAIT|SETERROR}", "", 341 ),
		new MIRBisonRule( "WITH {LOG|NOWAIT|SETERROR} , {LOG|NOWAIT|SETERROR}", "", 341 ),
		new MIRBisonRule( "WITH {LOG|NOWAIT|SETERROR} , {LOG|NOWAIT|SETERROR} , {LOG|NOWAIT|SETERROR}", "", 341 ),
		new MIRBisonRule( "INNER REMOTE JOIN", "JOIN", 353 ),
		new MIRBisonRule( "{INNER|LEFT|RIGHT|FULL} {LOOP|HASH|MERGE} JOIN", "JOIN", 353 ),
		new MIRBisonRule( "{LEFT|RIGHT|FULL} OUTER {LOOP|HASH|MERGE} JOIN", "JOIN", 353 ),
		new MIRBisonRule( "WITH {CUBE|ROLLUP}", "", 341 ),
		new MIRBisonRule( "<NAME> :", "", 312 ),
		new MIRBisonRule( "NEXT VALUE FOR <NAME>", "${4}", 370 ),
		new MIRBisonRule( "ATOMIC WITH ( TRANSACTION ISOLATION LEVEL = {SNAPSHOT|REPEATABLEREAD|SERIALIZABLE} , LANGUAGE = <CONST_STRING> )", "", 341 ),
		new MIRBisonRule( "THROW <INT> , <CONST_STRING> , <INT>", "", 341 ),
		new MIRBisonRule( "TRY_CONVERT", "", 293 ),
		new MIRBisonRule( "FOR JSON {AUTO|PATH}", "", 327 ),
		new MIRBisonRule( "?", "", 291 ),
		new MIRBisonRule( "BULK INSERT", "", 294 ),
		new MIRBisonRule( "FIELDTERMINATOR = <CONST_STRING>", "", 379 ),
		new MIRBisonRule( "ROWTERMINATOR = <CONST_STRING>", "", 379 ),
		new MIRBisonRule( "CODEPAGE = <CONST_STRING>", "", 379 ),
		new MIRBisonRule( "DATAFILETYPE = <CONST_STRING>", "", 379 ),
		new MIRBisonRule( "CHECK_CONSTRAINTS", "", 379 ),
		new MIRBisonRule( "KEEPIDENTITY", "", 379 ),
		new MIRBisonRule( "TABLOCK", "", 379 ),
		new MIRBisonRule( "DATA_SOURCE", "", 298),
		new MIRBisonRule( "LANGUAGE @ <NAME>", "${2}${3}", 370),
		new MIRBisonRule( "CREATE DATABASE SCOPED CREDENTIAL <STRING> WITH IDENTITY = <CONST_STRING>", "", 341 ),
		new MIRBisonRule( "CREATE DATABASE SCOPED CREDENTIAL <STRING> WITH IDENTITY = <CONST_STRING> , SECRET = <CONST_STRING>", "", 341 ),
		new MIRBisonRule( "EXTERNAL DATA SOURCE", "", 322 ),
		new MIRBisonRule( "CONNECTION_OPTIONS = <CONST_STRING>", "", 379 ),
		new MIRBisonRule( "CREDENTIAL = <STRING>", "", 379 ),
		new MIRBisonRule( "TYPE = {HADOOP|BLOB_STORAGE}", "", 379 ),
		new MIRBisonRule( "PUSHDOWN = {ON|OFF}", "", 379 ),
		new MIRBisonRule( "RESOURCE_MANAGER_LOCATION = <CONST_STRING>", "", 379 ),
		new MIRBisonRule( "LOCATION", "", 362 ),
		new MIRBisonRule( "WAITFOR DELAY <CONST_STRING>", "", 341 ),
		new MIRBisonRule( "WAITFOR TIME <CONST_STRING>", "", 341 ),
		new MIRBisonRule( "SYNONYM", "", 424),
		new MIRBisonRule( "OFFSET", "", 375),
		new MIRBisonRule( "ROW", "ROWS", 411),
		new MIRBisonRule( "{ROW|ROWS} ONLY", "ROWS", 411),
		new MIRBisonRule( "FETCH {FIRST|NEXT}", "", 323 )
	};

	/**
	 * The first three flex rules keep the type name and pass code 257. getBisonCode maps 257 to
	 * 370, so these types would share the 370 that many bison rules carry. "PRINT" is expanded to
	 * the two tokens "EXEC PRINT" and has no code.
	 */
	MIRFlexRule[] sqlServerFlexRules = new MIRFlexRule[] {
		new MIRFlexRule( "NVARCHAR", "NVARCHAR", 257 ),
		new MIRFlexRule( "VARBINARY", "VARBINARY", 257 ),
		new MIRFlexRule( "VARCHAR", "VARCHAR", 257 ),
		new MIRFlexRule( "PRINT", "EXEC PRINT" )
	};

	/**
	 * Loaded only for language type 4, together with teradataFlexRules. The comparison
	 * abbreviations become symbols with 268: NE and "NOT =" give "<>", EQ gives "=", LT gives "<",
	 * and so on. The short command forms expand to full keywords: SEL becomes SELECT with 413, INS
	 * becomes INSERT with 428, DEL becomes DELETE, and UPD becomes UPDATE. INSERT itself takes 428
	 * here, not sqlFull's 347. NAMED and TITLE become "AS" with 371. ": <STRING>" becomes "${2}",
	 * which drops the colon.
	 */
	MIRBisonRule[] teradataBisonRules = new MIRBisonRule[] {
		new MIRBisonRule( "IF", "", 339 ),
		new MIRBisonRule( "IF", "", 338, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "END IF", "", 311 ),
		new MIRBisonRule( "ELSEIF", "", 310 ),
		new MIRBisonRule( "END", "", 427 ),
		new MIRBisonRule( "END FOR", "", 311 ),
		new MIRBisonRule( "WHILE", "", 452, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "<NAME> : BEGIN", "", 265 ),
		new MIRBisonRule( "END WHILE", "", 311 ),
		new MIRBisonRule( "LOOP", "", 361 ),
		new MIRBisonRule( "END LOOP", "", 311 ),
		new MIRBisonRule( "FETCH", "", 323 ),
		new MIRBisonRule( "INOUT", "", 350 ),
		new MIRBisonRule( "DO", "", 265 ),
		new MIRBisonRule( "LEAVE <NAME>", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "{SET|MULTISET|VOLATILE} TABLE", "", 425 ),
		new MIRBisonRule( "{SET|MULTISET} VOLATILE TABLE", "", 425 ),
		new MIRBisonRule( "VOLATILE {SET|MULTISET} TABLE", "", 425 ),
		new MIRBisonRule( "GLOBAL TEMPORARY TABLE", "", 425 ),
		new MIRBisonRule( "ERROR TABLE", "", 425 ),
		new MIRBisonRule( "DATE", "", 301 ),
		new MIRBisonRule( "TIME", "", 301 ),
		new MIRBisonRule( "REPLACE", "CREATE", 295 ),
		new MIRBisonRule( "REPLACE RECURSIVE", "CREATE", 295 ),
		new MIRBisonRule( "CREATE RECURSIVE", "CREATE", 295 ),
		new MIRBisonRule( "SEL", "SELECT", 413 ),
		new MIRBisonRule( "INSERT", "INSERT", 428 ),
		new MIRBisonRule( "INS", "INSERT", 428 ),
		new MIRBisonRule( "DEL", "DELETE", 305 ),
		new MIRBisonRule( "UPD", "UPDATE", 442 ),
		new MIRBisonRule( "QUALIFY", "QUALIFY", 422 ),
		new MIRBisonRule( "ADD_MONTHS (", "", 332 ),
		new MIRBisonRule( "MERGE INTO", "", 366 ),
		new MIRBisonRule( "UNIQUE", "UNIQUE", 393 ),
		new MIRBisonRule( "AT", "", 378 ),
		new MIRBisonRule( "AT TIME ZONE", "", 430 ),
		new MIRBisonRule( "GROUP BY GROUPING SETS", "GROUP BY", 335 ),
		new MIRBisonRule( "STRTOK_SPLIT_TO_TABLE", "", 431 ),
		new MIRBisonRule( "RETURNS", "", 407 ),
		new MIRBisonRule( "TD_UNPIVOT (", "", 441 ),
		new MIRBisonRule( "LOCAL ORDER BY", "", 382 ),
		new MIRBisonRule( "HASH BY", "", 382 ),
		new MIRBisonRule( "NEW", "", 341 ),
		new MIRBisonRule( "WITHIN GROUP", "", 399 ),
		new MIRBisonRule( "{LOCK|LOCKING} ROW {ACCESS|SHARE|READ|WRITE|EXCLUSIVE|EXCL}", "", 341 ),
		new MIRBisonRule( "{LOCK|LOCKING} ROW {ACCESS|SHARE|READ|WRITE|EXCLUSIVE|EXCL} MODE", "", 341 ),
		new MIRBisonRule( "{LOCK|LOCKING} ROW {ACCESS|SHARE|READ|WRITE|EXCLUSIVE|EXCL} NOWAIT", "", 341 ),
		new MIRBisonRule( "{LOCK|LOCKING} ROW {FOR|IN} {ACCESS|SHARE|READ|WRITE|EXCLUSIVE|EXCL}", "", 341 ),
		new MIRBisonRule( "{LOCK|LOCKING} ROW {FOR|IN} {ACCESS|SHARE|READ|WRITE|EXCLUSIVE|EXCL} MODE", "", 341 ),
		new MIRBisonRule( "{LOCK|LOCKING} {DATABASE|TABLE|VIEW} <STRING> {ACCESS|SHARE|READ|WRITE|EXCLUSIVE|EXCL}", "", 341 ),
		new MIRBisonRule( "{LOCK|LOCKING} {DATABASE|TABLE|VIEW} <STRING> {FOR|IN} {ACCESS|SHARE|READ|WRITE|EXCLUSIVE|EXCL}", "", 341 ),
		new MIRBisonRule( "{LOCK|LOCKING} {DATABASE|TABLE|VIEW} <STRING> {FOR|IN} {ACCESS|SHARE|READ|WRITE|EXCLUSIVE|EXCL} MODE", "", 341 ),
		new MIRBisonRule( "{LOCK|LOCKING} {DATABASE|TABLE|VIEW} <STRING> {FOR|IN} {ACCESS|SHARE|READ|WRITE|EXCLUSIVE|EXCL} MODE NOWAIT", "", 341 ),
		new MIRBisonRule( "{LOCK|LOCKING} {DATABASE|TABLE|VIEW} <STRING> . <STRING> {ACCESS|SHARE|READ|WRITE|EXCLUSIVE|EXCL}", "", 341 ),
		new MIRBisonRule( "{LOCK|LOCKING} {DATABASE|TABLE|VIEW} <STRING> . <STRING> {FOR|IN} {ACCESS|SHARE|READ|WRITE|EXCLUSIVE|EXCL}", "", 341 ),
		new MIRBisonRule( "{LOCK|LOCKING} <STRING> . <STRING> {ACCESS|SHARE|READ|WRITE|EXCLUSIVE|EXCL}", "", 341 ),
		new MIRBisonRule( "{LOCK|LOCKING} <STRING> . <STRING> {FOR|IN} {ACCESS|SHARE|READ|WRITE|EXCLUSIVE|EXCL}", "", 341 ),
		new MIRBisonRule( "{LOCK|LOCKING} <STRING> . <STRING> {FOR|IN} {ACCESS|READ|WRITE|EXCLUSIVE|EXCL} MODE", "", 341 ),
		new MIRBisonRule( "{LOCK|LOCKING} <STRING> . <STRING> {FOR|IN} {ACCESS|READ|WRITE|EXCLUSIVE|EXCL} MODE NOWAIT", "", 341 ),
		new MIRBisonRule( "{LOCK|LOCKING} <STRING> {ACCESS|SHARE|READ|WRITE|EXCLUSIVE|EXCL}", "", 341 ),
		new MIRBisonRule( "{LOCK|LOCKING} <STRING> {FOR|IN} {ACCESS|SHARE|READ|WRITE|EXCLUSIVE|EXCL}", "", 341 ),
		new MIRBisonRule( "{LOCK|LOCKING} <STRING> {FOR|IN} {ACCESS|READ|WRITE|EXCLUSIVE|EXCL} MODE", "", 341 ),
		new MIRBisonRule( "{LOCK|LOCKING} <STRING> {FOR|IN} {ACCESS|READ|WRITE|EXCLUSIVE|EXCL} MODE NOWAIT", "", 341 ),
		new MIRBisonRule( "BEGIN (", "BEGIN", 370 ),
		new MIRBisonRule( "* *", "**", 94 ),
		new MIRBisonRule( "^ =", "<>", 268 ),
		new MIRBisonRule( "NE", "<>", 268 ),
		new MIRBisonRule( "NOT =", "<>", 268 ),
		new MIRBisonRule( "EQ", "=", 268 ),
		new MIRBisonRule( "LT", "<", 268 ),
		new MIRBisonRule( "LE", "<=", 268 ),
		new MIRBisonRule( "GT", ">", 268 ),
		new MIRBisonRule( "GE", ">=", 268 ),
		new MIRBisonRule( "^", "", 437 ),
		new MIRBisonRule( "NAMED", "AS", 371 ),
		new MIRBisonRule( "TITLE", "AS", 371 ),
		new MIRBisonRule( "CONTAINS", "", 268 ),
		new MIRBisonRule( "MEETS", "", 268 ),
		new MIRBisonRule( "MOD", "", 378 ),
		new MIRBisonRule( "P_INTERSECT", "", 378 ),
		new MIRBisonRule( "RESET WHEN", "", 378 ),
		new MIRBisonRule( "IN ANY", "", 345 ),
		new MIRBisonRule( "LDIFF", "", 378 ),
		new MIRBisonRule( "RDIFF", "", 378 ),
		new MIRBisonRule( "DATE <CONST_STRING>", "", 287 ),
		new MIRBisonRule( "TIMESTAMP <CONST_STRING>", "", 287 ),
		new MIRBisonRule( "_LATIN <CONST_STRING>", "", 291 ),
		new MIRBisonRule( "_LATIN <CONST_STRING> {XC|XCF|XCV}", "", 291 ),
		new MIRBisonRule( "<INT> .", "", 288 ),
		new MIRBisonRule( "NO CASE", "", 286 ),
		new MIRBisonRule( "<FLOAT> E <INT>", "", 290),
		new MIRBisonRule( "UNTIL_CHANGED", "", 287 ),
		new MIRBisonRule( "{CHARACTER|CHAR} SET <STRING>", "", 299 ),
		new MIRBisonRule( "{CASESPECIFIC|CS}", "", 299 ),
		new MIRBisonRule( "NOT {CASESPECIFIC|CS}", "", 299 ),
		new MIRBisonRule( "{UPPERCASE|UC}", "", 299 ),
		new MIRBisonRule( "FORMAT <CONST_STRING>", "", 299 ),
		new MIRBisonRule( "X <CONST_STRING>", "", 291 ),
		new MIRBisonRule( "<CONST_STRING> {XB|XBF|XBV|XC|XCF|XCV}", "", 291 ),
		new MIRBisonRule( "_UNICODE <CONST_STRING> {XC|XCF|XCV}", "", 291 ),
		new MIRBisonRule( "<CONST_STRING> {X|XI|XI1|XI2|XI4|XI8}", "", 289 ),
		new MIRBisonRule( "U & <CONST_STRING>", "", 291 ),
		new MIRBisonRule( "{_UNICODE|_LATIN|_KANJISJIS|_GRAPHIC} U & <CONST_STRING>", "", 291 ),
		new MIRBisonRule( "UESCAPE <CONST_STRING>", "", 341 ),
		new MIRBisonRule( "USER", "", 406 ),
		new MIRBisonRule( "CURRENT_DATE", "", 287 ),
		new MIRBisonRule( "CURRENT_TIME", "", 287 ),
		new MIRBisonRule( "CURRENT_TIME ( <INT> )", "", 287 ),
		new MIRBisonRule( "CURRENT_TIMESTAMP", "", 287 ),
		new MIRBisonRule( "CURRENT_TIMESTAMP ( <INT> )", "", 287 ),
		new MIRBisonRule( "INTERVAL - <CONST_STRING> {YEAR|MONTH|DAY|HOUR|MINUTE|SECOND}", "", 287 ),
		new MIRBisonRule( "SESSION", "", 406 ),
		new MIRBisonRule( "DATABASE", "", 406 ),
		new MIRBisonRule( "ACCOUNT", "", 406 ),
		new MIRBisonRule( "BIGINT", "", 300 ),
		new MIRBisonRule( "BYTEINT", "", 300 ),
		new MIRBisonRule( "REAL", "", 300 ),
		new MIRBisonRule( "TIMESTAMP WITH TIME ZONE", "", 301 ),
		new MIRBisonRule( "TIMESTAMP ( <INT> ) WITH TIME ZONE", "", 301 ),
		new MIRBisonRule( "TIME ( <INT> ) WITH TIME ZONE", "", 301 ),
		new MIRBisonRule( "PERIOD ( DATE )", "", 301 ),
		new MIRBisonRule( "PERIOD ( TIME )", "", 301 ),
		new MIRBisonRule( "PERIOD ( TIME WITH TIME ZONE )", "", 301 ),
		new MIRBisonRule( "PERIOD ( TIMESTAMP )", "", 301 ),
		new MIRBisonRule( "PERIOD ( TIMESTAMP WITH TIME ZONE )", "", 301 ),
		new MIRBisonRule( "{DAY|MONTH|YEAR}", "", 390 ),
		new MIRBisonRule( "{ D <CONST_STRING> }", "", 287 ),
		new MIRBisonRule( "WITH CHECK OPTION", "", 341 ),
		new MIRBisonRule( "WITH NO CHECK OPTION", "", 341 ),
		new MIRBisonRule( "USING {UNICODE_TO_LOCALE|LOCALE_TO_UNICODE|LATIN_TO_UNICODE|UNICODE_TO_LATIN}", "", 341 ),
		new MIRBisonRule( "USING {UNICODE_TO_LOCALE|LOCALE_TO_UNICODE|LATIN_TO_UNICODE|UNICODE_TO_LATIN} WITH ERROR", "", 341 ),
		new MIRBisonRule( "BEGIN TRANSACTION ;", "", 341 ),
		new MIRBisonRule( "BT", "", 341 ),
		new MIRBisonRule( "END TRANSACTION ;", "", 341 ),
		new MIRBisonRule( "ET", "", 341 ),
		new MIRBisonRule( ": <STRING>", "${2}", 370 ),
		new MIRBisonRule( "EXECUTE", "", 316 ),
		new MIRBisonRule( "COMMIT", "", 312 ),
		new MIRBisonRule( "IS IN", "", 345 ),
		new MIRBisonRule( "IS NOT IN", "", 345 ),
		new MIRBisonRule( "= {ANY|SOME}", "", 345 ),
		new MIRBisonRule( "IN SOME ", "", 345),
		new MIRBisonRule( "< > ALL", "", 345 ),
		new MIRBisonRule( "TOP", "", 433 ),
		new MIRBisonRule( "PERCENT", "", 390 ),
		new MIRBisonRule( "TIES", "", 390 ),
		new MIRBisonRule( "SAMPLE", "", 412 ),
		new MIRBisonRule( "SAMPLE WITH REPLACEMENT", "", 412 ),
		new MIRBisonRule( "SAMPLE WITH REPLACEMENT RANDOMIZED ALLOCATION", "", 412 ),
		new MIRBisonRule( "SAMPLE RANDOMIZED ALLOCATION", "", 412 ),
		new MIRBisonRule( "{COLLECT|DROP} {STAT|STATS|STATISTICS}", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "COLLECT SUMMARY {STAT|STATS|STATISTICS}", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "DIAGNOSTIC", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "ECHO", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "DROP INDEX", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "DROP {JOIN|UNIQUE} INDEX", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "RENAME", "", 405 ),
		new MIRBisonRule( "CREATE INDEX", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "CREATE {UNIQUE|JOIN} INDEX", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "SET TIME ZONE <CONST_STRING>", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "GRANT", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "REVOKE", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "COMMENT ON", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "{BEGIN|END} QUERY LOGGING", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "MODIFY PROFILE", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "HELP TABLE", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "ESCAPE <CONST_STRING>", "", 341 ),
		new MIRBisonRule( "NULLS {FIRST|LAST}", "", 341 ),
		new MIRBisonRule( "IGNORE NULLS", "", 341 ),
		new MIRBisonRule( ", NO FALLBACK", "", 341 ),
		new MIRBisonRule( ", NO FALLBACK PROTECTION", "", 341 ),
		new MIRBisonRule( ", FALLBACK", "", 341 ),
		new MIRBisonRule( ", FALLBACK PROTECTION", "", 341 ),
		new MIRBisonRule( ", NO JOURNAL", "", 341 ),
		new MIRBisonRule( ", NO {AFTER|BEFORE} JOURNAL", "", 341 ),
		new MIRBisonRule( ", NO LOG", "", 341 ),
		new MIRBisonRule( ", CHECKSUM = DEFAULT", "", 341 ),
		new MIRBisonRule( ", DEFAULT MERGEBLOCKRATIO", "", 341 ),
		new MIRBisonRule( ", LOG", "", 341 ),
		new MIRBisonRule( ", DATABLOCKSIZE = <INT> {BYTES|KBYTES|KILOBYTES}", "", 341 ),
		new MIRBisonRule( ", MAP = <STRING>", "", 341 ),
		new MIRBisonRule( ", MAP = <CONST_STRING>", "", 341 ),
		new MIRBisonRule( "{SEQUENCED|NONSEQUENCED|CURRENT} VALIDTIME", "", 341 ),
		new MIRBisonRule( "{SEQUENCED|NONSEQUENCED|CURRENT} TRANSACTIONTIME", "", 341 ),
		new MIRBisonRule( "TRANSACTIONTIME", "", 341 ),
		new MIRBisonRule( "{SEQUENCED|NONSEQUENCED|CURRENT} VALIDTIME AND {SEQUENCED|NONSEQUENCED|CURRENT} TRANSACTIONTIME", "", 341 ),
		new MIRBisonRule( "VALIDTIME AND {SEQUENCED|NONSEQUENCED|CURRENT} TRANSACTIONTIME", "", 341 ),
		new MIRBisonRule( "{SEQUENCED|NONSEQUENCED|CURRENT} TRANSACTIONTIME AND {SEQUENCED|NONSEQUENCED|CURRENT} VALIDTIME", "", 341 ),
		new MIRBisonRule( "{SEQUENCED|NONSEQUENCED|CURRENT} TRANSACTIONTIME AND VALIDTIME", "", 341 ),
		new MIRBisonRule( "{SEQUENCED|NONSEQUENCED|CURRENT} VALIDTIME PERIOD <CONST_STRING>", "", 341 ),
		new MIRBisonRule( "VALIDTIME PERIOD <CONST_STRING>", "", 341 ),
		new MIRBisonRule( "VALIDTIME AS OF <STRING>", "", 341 ),
		new MIRBisonRule( "VALIDTIME AS OF $ <STRING>", "", 341 ),
		new MIRBisonRule( "VALIDTIME", "", 379 ),
		new MIRBisonRule( "VALIDTIME AS OF", "", 379 ),
		new MIRBisonRule( "MACRO", "", 363 ),
		new MIRBisonRule( "COMPRESS", "", 283 ),
		new MIRBisonRule( "ALL", "", 341 ),
		new MIRBisonRule( "LOGGING ERRORS WITH NO LIMIT", "", 341 ),
		new MIRBisonRule( "LOGGING ALL ERRORS WITH NO LIMIT", "", 341 ),
		new MIRBisonRule( "EXPAND ON", "EXPAND ON", 319 ),
		new MIRBisonRule( "BY ANCHOR PERIOD <NAME>", "", 341 ),
		new MIRBisonRule( "BY ANCHOR <NAME>", "", 341 ),
		new MIRBisonRule( "BY INTERVAL <CONST_STRING> <NAME>", "", 341 ),
		new MIRBisonRule( "@", "@", 391),
		new MIRBisonRule( "{EXIT|CONTINUE} HANDLER FOR SQLEXCEPTION", "", 313),
		new MIRBisonRule( "DECLARE", "DECLARE", 303),
		new MIRBisonRule( "FOREIGN TABLE", "", 329),
		new MIRBisonRule( "LANGUAGE SQL CONTAINS SQL", "", 341),
		new MIRBisonRule( "CONTAINS SQL LANGUAGE SQL", "", 341),
		new MIRBisonRule( "LANGUAGE SQL DETERMINISTIC CONTAINS SQL", "", 341),
		new MIRBisonRule( "CALLED ON NULL INPUT", "", 341),
		new MIRBisonRule( "DETERMINISTIC", "", 341),
		new MIRBisonRule( "NOT DETERMINISTIC", "", 341),
		new MIRBisonRule( "COLLATION INVOKER INLINE TYPE 1", "", 341),
		new MIRBisonRule( "SQL SECURITY DEFINER COLLATION INVOKER INLINE TYPE 1", "", 341),
		new MIRBisonRule( "DYNAMIC RESULT SETS <INT>", "", 341),
		new MIRBisonRule( "WITH RETURN", "", 455),
		new MIRBisonRule( "WITH RETURN ONLY", "", 455),
		new MIRBisonRule( "WITH RETURN TO {CLIENT|CALLER}", "", 455),
		new MIRBisonRule( "WITH RETURN ONLY TO {CLIENT|CALLER}", "", 455)
	};

	/**
	 * Expands the two-letter abbreviations CV and CT into the two-token commands "CREATE VIEW" and
	 * "CREATE TABLE". Added only for language type 4, after teradataBisonRules.
	 */
	MIRFlexRule[] teradataFlexRules = new MIRFlexRule[] {
		new MIRFlexRule( "CV", "CREATE VIEW" ),
		new MIRFlexRule( "CT", "CREATE TABLE" )
	};

	/**
	 * Reached through tool type 18 for any language. The four EXIT forms all carry 318 with
	 * MIRParserFlags.NEW_STATEMENT; "EXIT <INT>" and "EXIT ;" differ only in their second token.
	 * IF here takes 340 with NEW_STATEMENT, and EXPORT RESET takes 342.
	 */
	MIRBisonRule[] bteqBisonRules = new MIRBisonRule[] {
		new MIRBisonRule( "IMPORT", "", 344, MIRParserFlags.NEW_STATEMENT  ),
		new MIRBisonRule( "{FILE|DDNAME}", "", 324 ),
		new MIRBisonRule( "USING", "", 445 ),
		new MIRBisonRule( "EXIT", "", 318, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "EXIT <INT>", "", 318, MIRParserFlags.NEW_STATEMENT  ),
		new MIRBisonRule( "EXIT {ERRORCODE|ACTIVITYCOUNT|ERRORLEVEL|WARNINGCODE|SYSTEMRETURNCODE}", "", 318, MIRParserFlags.NEW_STATEMENT  ),
		new MIRBisonRule( "EXIT ;", "", 318, MIRParserFlags.NEW_STATEMENT  ),
		new MIRBisonRule( "IF", "", 340, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "THEN", "", 429 ),
		new MIRBisonRule( ": <STRING>", "", 370 ),
		new MIRBisonRule( "EXPORT", "", 320, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "EXPORT RESET", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "LABEL <STRING>", "", 356 )
	};

	/**
	 * Reached through tool type 19. Most commands appear twice, once bare and once behind a
	 * separate "." token, with the same code and flag. LOGDATA, LOGMECH and RUN appear only in the
	 * dotted form. "SET RECORD {...}" becomes "${3}" and ". SET RECORD {...}" becomes "${4}": the
	 * leading "." shifts the brace group from third to fourth token, so both keep just the record
	 * format word, with code 417.
	 */
	MIRBisonRule[] fastLoadBisonRules = new MIRBisonRule[] {
		new MIRBisonRule( "{DEF|DEFINE}", "", 344, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( ". {DEF|DEFINE}", "", 344, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "{FILE|DDNAME}", "", 324 ),
		new MIRBisonRule( ": <STRING>", "", 370 ),
		new MIRBisonRule( ", NULLIF <INT>", "", 341 ),
		new MIRBisonRule( ", NULLIF <CONST_STRING>", "", 341 ),
		new MIRBisonRule( ", NULLIF = <INT>", "", 341 ),
		new MIRBisonRule( ", NULLIF = <CONST_STRING>", "", 341 ),
		new MIRBisonRule( "{AXSMOD|CLEAR|DATEFORM|ERRLIMIT|HELP|NOTIFY}", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( ". {AXSMOD|CLEAR|DATEFORM|ERRLIMIT|HELP|NOTIFY}", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "{OS|RECORD|QUIT|SESSIONS|SHOW|SLEEP|TENACITY}", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( ". {OS|RECORD|QUIT|SESSIONS|SHOW|SLEEP|TENACITY}", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "{BEGIN|END} LOADING", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( ". {BEGIN|END} LOADING", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( ". LOGDATA", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( ". LOGMECH", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "{LOGOFF|LOGON}", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( ". {LOGOFF|LOGON}", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( ". RUN", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "SET RECORD {FORMATTED|UNFORMATTED|BINARY|TEXT|VARTEXT}", "${3}", 417, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( ". SET RECORD {FORMATTED|UNFORMATTED|BINARY|TEXT|VARTEXT}", "${4}", 417, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "SET SESSION CHARSET", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( ". SET SESSION CHARSET", "", 342, MIRParserFlags.NEW_STATEMENT )
};


/**
 * Reached through tool type 20. Every entry except ": <STRING>" starts with a separate "." token.
 * Every dotted entry except ". EXPORT OUTFILE" (code 320) carries 342 with
 * MIRParserFlags.NEW_STATEMENT.
 */
MIRBisonRule[] fastExportBisonRules = new MIRBisonRule[] {
		new MIRBisonRule( ": <STRING>", "", 370 ),
		new MIRBisonRule( ". EXPORT OUTFILE", "", 320 ),
		new MIRBisonRule( ". ACCEPT", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( ". BEGIN EXPORT", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( ". DATEFORM", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( ". DISPLAY", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( ". END EXPORT", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( ". EXPORT", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( ". FIELD", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( ". FILLER", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( ". IF", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( ". ELSE", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( ". ENDIF", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( ". IMPORT", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( ". LAYOUT", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( ". LOGDATA", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( ". LOGMECH", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( ". LOGOFF", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( ". LOGON", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( ". LOGTABLE", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( ". ROUTE MESSAGES", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( ". RUN FILE", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( ". SET", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( ". SYSTEM", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( ". QUIT", "", 342, MIRParserFlags.NEW_STATEMENT )
	};



	/**
	 * Loaded for language type 13 on top of both SQL base tables. "WITHIN GROUP" takes 385 here,
	 * the code sqlBasic gives "OVER (", whereas the DB2, Postgres, Oracle and SQL Server tables
	 * give it 399.
	 */
	MIRBisonRule[] vectorWiseBisonRules = new MIRBisonRule[] {
		new MIRBisonRule( "CALL VECTORWISE", "", 278 ),
		new MIRBisonRule( "X <CONST_STRING>", "", 291 ),
		new MIRBisonRule( "WITHIN GROUP", "", 385 ),
		new MIRBisonRule( "WITH TIME ZONE", "", 299 )
	};

	/**
	 * Loaded for language type 15. Its single entry rewrites "MATERIALIZED VIEW" to "VIEW" with
	 * 448, the same replacement and code the Postgres, Oracle, BigQuery and Snowflake tables use.
	 */
	MIRBisonRule[] cassandraBisonRules = new MIRBisonRule[] {
		new MIRBisonRule( "MATERIALIZED VIEW", "VIEW", 448 )
	};

	/**
	 * Loaded for language type 16. "~ ~" and "! ~ ~" take 358, the code LIKE has in
	 * sqlBasicBisonRules, whereas postgresBisonRules gives them 268 and a joined replacement.
	 * "LIMIT <INT> OVER (" takes 416, while the shorter "LIMIT <INT>" takes 341.
	 */
	MIRBisonRule[] verticaBisonRules = new MIRBisonRule[] {
		new MIRBisonRule( ": :", "", 276 ),
		new MIRBisonRule( "! ~ ~", "", 358 ),
		new MIRBisonRule( "~ ~", "", 358 ),
		new MIRBisonRule( "= ANY", "", 345 ),
		new MIRBisonRule( "WHEN NULLSEQUAL", "", 449 ),
		new MIRBisonRule( "USING PARAMETERS", "", 445 ),
		new MIRBisonRule( "LOCAL {TEMPORARY|TEMP} TABLE", "", 425 ),
		new MIRBisonRule( "ON COMMIT {DELETE|PRESERVE} ROWS", "", 341 ),
		new MIRBisonRule( "WINDOW", "", 453 ),
		new MIRBisonRule( "ILIKE", "", 358 ),
		new MIRBisonRule( "LIMIT <INT> OVER (", "", 416 ),
		new MIRBisonRule( "LIMIT <INT>", "", 341 )
	};

	/**
	 * Loaded for language type 17. The relative date keywords are written as the keyword, a ":"
	 * token and <INT>, and all carry 287, the code of date literals in the other tables. The last
	 * three patterns spell date-time literals as tokens split at "-" and ":". CASE takes 370 here
	 * instead of sqlBasic's 273.
	 */
	MIRBisonRule[] salesForceBisonRules = new MIRBisonRule[] {
		new MIRBisonRule( "LAST_N_DAYS : <INT>", "", 287 ),
		new MIRBisonRule( "NEXT_N_DAYS : <INT>", "", 287 ),
		new MIRBisonRule( "NEXT_N_WEEKS : <INT>", "", 287 ),
		new MIRBisonRule( "LAST_N_WEEKS : <INT>", "", 287 ),
		new MIRBisonRule( "NEXT_N_MONTHS : <INT>", "", 287 ),
		new MIRBisonRule( "LAST_N_MONTHS : <INT>", "", 287 ),
		new MIRBisonRule( "NEXT_N_QUARTERS : <INT>", "", 287 ),
		new MIRBisonRule( "LAST_N_QUARTERS : <INT>", "", 287 ),
		new MIRBisonRule( "NEXT_N_YEARS : <INT>", "", 287 ),
		new MIRBisonRule( "LAST_N_YEARS : <INT>", "", 287 ),
		new MIRBisonRule( "NEXT_N_FISCAL_YEARS : <INT>", "", 287 ),
		new MIRBisonRule( "LAST_N_FISCAL_YEARS : <INT>", "", 287 ),
		new MIRBisonRule( "NEXT_N_FISCAL_QUARTERS : <INT>", "", 287 ),
		new MIRBisonRule( "LAST_N_FISCAL_QUARTERS : <INT>", "", 287 ),
		new MIRBisonRule( "CASE", "", 370 ),
		new MIRBisonRule( "WITH DATA CATEGORY", "", 422 ),
		new MIRBisonRule( "WITH", "", 422 ),
		new MIRBisonRule( "AT", "", 268 ),
		new MIRBisonRule( "ABOVE_OR_BELOW", "", 268 ),
		new MIRBisonRule( "UPDATE {TRACKING|VIEWSTAT}", "", 341 ),
		new MIRBisonRule( "FOR {VIEW|REFERENCE}", "", 341 ),
		new MIRBisonRule( "LIMIT <INT>", "", 341 ),
		new MIRBisonRule( "OFFSET <INT>", "", 341 ),
		new MIRBisonRule( "TYPEOF", "", 273 ),
		new MIRBisonRule( "<INT> - <INT> - <INT> <STRING> : <INT> : <INT> - <INT> : <INT>", "", 287 ),
		new MIRBisonRule( "<INT> - <INT> - <INT> <STRING> : <INT> : <INT> Z", "", 287 ),
		new MIRBisonRule( "<INT> - <INT> - <INT> <STRING> : <INT> : <FLOAT> Z", "", 287 )
	};

	/**
	 * Loaded for language type 18. ": <STRING>" becomes "${2}", so ": var" yields "var" with 370.
	 * ": =" takes 262, the same as in the Postgres, Oracle and Snowflake tables, and "* *" becomes
	 * "**" with 94, as in postgresBisonRules.
	 */
	MIRBisonRule[] sapHanaBisonRules = new MIRBisonRule[] {
		new MIRBisonRule( "LANGUAGE SQLSCRIPT", "", 341 ),
		new MIRBisonRule( ": =", "", 262 ),
		new MIRBisonRule( "IF", "", 339 ),
		new MIRBisonRule( "* *", "**", 94 ),
		new MIRBisonRule( "CASE (", "", 332 ),
		new MIRBisonRule( "RETURNS", "", 407 ),
		new MIRBisonRule( "SQL SECURITY {DEFINER|INVOKER}", "", 341 ),
		new MIRBisonRule( "READS SQL DATA", "", 341 ),
		new MIRBisonRule( "LEFT OUTER MANY TO ONE JOIN", "", 353 ),
		new MIRBisonRule( "LEFT OUTER MANY TO MANY JOIN", "", 353 ),
		new MIRBisonRule( "TOP", "", 433 ),
		new MIRBisonRule( "GROUP <INT>", "", 341 ),
		new MIRBisonRule( ": <STRING>", "${2}", 370),
		new MIRBisonRule( "DECLARE", "DECLARE", 303),
		new MIRBisonRule( "DEFAULT SCHEMA <STRING>", "", 341)
	};

	/**
	 * Loaded for language type 19. It gives DEFAULT code 370 and IF code 339, on top of the SQL
	 * base tables.
	 */
	MIRBisonRule[] prestoBisonRules = new MIRBisonRule[] {
		new MIRBisonRule( "DEFAULT", "", 370 ),
		new MIRBisonRule( "IF", "", 339 )
	};

	/**
	 * Loaded for language type 20. ":" becomes "." with 46, the character code of ".", while ": :"
	 * becomes "::" with 276. "$ <INT>" uses the same "$${2}" replacement and 279 as
	 * postgresBisonRules. The view variants become "VIEW" with 448, and "CREATE OR REPLACE"
	 * becomes "CREATE" with 295. Entries carrying MIRParserFlags.NEW_STATEMENT use 342, except
	 * REMOVE, which uses 404.
	 */
	MIRBisonRule[] snowflakeBisonRules = new MIRBisonRule[] {
		new MIRBisonRule( "{TEMPORARY|TEMP} TABLE", "", 425 ),
		new MIRBisonRule( "DEFAULT", "", 370 ),
		new MIRBisonRule( "COPY", "", 294 ),
		new MIRBisonRule( "COPY INTO", "", 294 ),
		new MIRBisonRule( ":", ".", 46 ),
		new MIRBisonRule( ": :", "::", 276 ),
		new MIRBisonRule( "% <STRING>", "", 370 ),
		new MIRBisonRule( "CREATE OR REPLACE", "CREATE", 295 ),
		new MIRBisonRule( "{WITH|WITHOUT} TIME ZONE", "", 299 ),
		new MIRBisonRule( "LIMIT <INT>", "", 341 ),
		new MIRBisonRule( "MERGE INTO", "", 366),
		new MIRBisonRule( "LEAD (", "", 332),
		new MIRBisonRule( "TO_DATE (", "", 332),
		new MIRBisonRule( "LATERAL", "", 357 ),
		new MIRBisonRule( "JOIN LATERAL", "", 353 ),
		new MIRBisonRule( "CREATE OR REPLACE SEQUENCE", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "MATERIALIZED VIEW", "VIEW", 448 ),
		new MIRBisonRule( "SECURE MATERIALIZED VIEW", "VIEW", 448 ),
		new MIRBisonRule( "DROP SEQUENCE", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "ALTER SESSION", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "DEFAULT", "", 304),
		new MIRBisonRule( "IGNORE NULLS", "", 341 ),
		new MIRBisonRule( "( NOLOCK )", "", 341 ),
		new MIRBisonRule( "REMOVE", "", 404, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "INSERT OVERWRITE", "", 347),
		new MIRBisonRule( "TRUNCATE TABLE", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "IF EXISTS", "", 341 ),
		new MIRBisonRule( "IF NOT EXISTS", "", 341 ),
		new MIRBisonRule( "CREATE FILE FORMAT", "", 342, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "$ <INT>", "$${2}", 279 ),
		new MIRBisonRule( "RLIKE", "", 358 ),
		new MIRBisonRule( "ILIKE", "", 358 ),
		new MIRBisonRule( "! SET VARIABLE_SUBSTITUTION = TRUE", "", 341 ),
		new MIRBisonRule( "COMMENT <CONST_STRING>", "", 341 ),
		new MIRBisonRule( "TABLE (", "", 332 ),
		new MIRBisonRule( "QUALIFY", "QUALIFY", 422 ),
		new MIRBisonRule( "TIMESTAMP", "", 370 ),
		new MIRBisonRule( "COPY GRANTS", "", 341 ),
		new MIRBisonRule( "TASK", "", 395 ),
		new MIRBisonRule( "WAREHOUSE = <STRING>", "", 379 ),
		new MIRBisonRule( "SCHEDULE = <CONST_STRING>", "", 379 ),
		new MIRBisonRule( "ALLOW_OVERLAPPING_EXECUTION = {TRUE|FALSE}", "", 379 ),
		new MIRBisonRule( "COMMENT = <CONST_STRING>", "", 379 ),
		new MIRBisonRule( "USER_TASK_TIMEOUT_MS = <INT>", "", 379 ),
		new MIRBisonRule( "NULLS {FIRST|LAST}", "", 341 ),
		new MIRBisonRule( "WITHIN GROUP", "", 399 ),
		new MIRBisonRule( "SECURE VIEW", "VIEW", 448 ),
		new MIRBisonRule( "FORCE VIEW", "VIEW", 448 ),
		new MIRBisonRule( "TOP", "", 433 ),
		new MIRBisonRule( "( FILE_FORMAT = > <CONST_STRING> , PATTERN = > <CONST_STRING> )", "", 341 ),
		new MIRBisonRule( "CHANGES ( INFORMATION = > {DEFAULT|APPEND_ONLY} ) AT ( TIMESTAMP = > $ <STRING> )", "", 341 ),
		new MIRBisonRule( "CURRENT_TIMESTAMP", "", 287 ),
		new MIRBisonRule( "CURRENT_TIMESTAMP ( )", "", 287 ),
		new MIRBisonRule( "CURRENT_TIMESTAMP ( <INT> )", "", 287 ),
		new MIRBisonRule( "CURRENT_DATE", "", 287 ),
		new MIRBisonRule( "CURRENT_DATE ( )", "", 287 ),
		new MIRBisonRule( "INSERT (", "", 332 ),
		new MIRBisonRule( "RETURNS", "", 407),
		new MIRBisonRule( "IS DISTINCT FROM", "", 268),
		new MIRBisonRule( "IS NOT DISTINCT FROM", "", 268),
		new MIRBisonRule( "DECLARE", "DECLARE", 303),
		new MIRBisonRule( ": =", "", 262),
		new MIRBisonRule( "EXECUTE IMMEDIATE", "EXECUTE", 316),
		new MIRBisonRule( "RESULTSET", "", 423),
		new MIRBisonRule( "DATE (", "", 332)
	};

	/**
	 * Added only for language type 21, directly after postgresBisonRules and postgresFlexRules, so
	 * these entries are loaded after the Postgres ones. "TRUNCATE" keeps its keyword with 434, the
	 * code sqlFull gives it, and "DISTKEY ( <STRING> )" takes 379 while bare DISTKEY takes 299.
	 */
	MIRBisonRule[] redShiftBisonRules = new MIRBisonRule[] {
		new MIRBisonRule( "WITH NO SCHEMA BINDING", "", 341 ),
		new MIRBisonRule( "UNLOAD", "", 320 ),
		new MIRBisonRule( "IGNORE NULLS", "", 341 ),
		new MIRBisonRule( "( + )", "", 341 ),
		new MIRBisonRule( "TRUNCATE", "TRUNCATE", 434 ),
		new MIRBisonRule( "LIMIT (", "", 416 ),
		new MIRBisonRule( "ENCODE {AZ64|BYTEDICT|DELTA|DELTA32K|LZO|MOSTLY8|MOSTLY16|MOSTLY32|RAW|RUNLENGTH|TEXT255|TEXT32K|ZSTD}", "", 341 ),
		new MIRBisonRule( "DISTKEY", "", 299 ),
		new MIRBisonRule( "DISTSTYLE {EVEN|ALL|KEY}", "", 379 ),
		new MIRBisonRule( "DISTKEY ( <STRING> )", "", 379 )
	};

	/**
	 * Loaded for language type 22. ": <STRING>" becomes "${2}" with code 300, the code single-word
	 * SQL type names carry. This differs from the 370 that the other ": <STRING>" rules in this
	 * file mostly use.
	 */
	MIRBisonRule[] denodoBisonRules = new MIRBisonRule[] {
		new MIRBisonRule( "OFFSET <INT>", "", 341 ),
		new MIRBisonRule( "OFFSET <INT> {ROW|ROWS}", "", 341 ),
		new MIRBisonRule( "LIMIT <INT>", "", 341 ),
		new MIRBisonRule( "FETCH {FIRST|NEXT} {ROW|ROWS} ONLY", "", 341 ),
		new MIRBisonRule( "FETCH {FIRST|NEXT} <INT> {ROW|ROWS} ONLY", "", 341 ),
		new MIRBisonRule( "CONTEXT (", "", 416 ),
		new MIRBisonRule( "TRACE", "", 415 ),
		new MIRBisonRule( "CREATE OR REPLACE", "CREATE", 295 ),
		new MIRBisonRule( "MATERIALIZED TABLE", "TABLE", 425 ),
		new MIRBisonRule( ": <STRING>", "${2}", 300 )
	};

	/**
	 * Added only for language type 23, after mySqlBisonRules. Its one pattern ends in a three-way
	 * brace group and carries 324, the code "LOCAL INFILE" has in the MySQL table.
	 */
	MIRBisonRule[] amazonAuroraBisonRules = new MIRBisonRule[] {
		new MIRBisonRule( "FROM S3 {FILE|PREFIX|MANIFEST}", "", 324 )
	};

	/**
	 * Loaded for language type 24. "INTERVAL <INT> {unit}" takes 287 like the other interval
	 * literals, and its brace group lists ten units, more than the sqlBasic INTERVAL forms. "R
	 * <CONST_STRING>" takes 291.
	 */
	MIRBisonRule[] googleBigQueryBisonRules = new MIRBisonRule[] {
		new MIRBisonRule( "MATERIALIZED VIEW", "VIEW", 448 ),
		new MIRBisonRule( "{IGNORE|RESPECT} NULLS", "", 341 ),
		new MIRBisonRule( "LIMIT <INT>", "", 341 ),
		new MIRBisonRule( "INTERVAL <INT> {YEAR|QUARTER|MONTH|WEEK|DAY|HOUR|MINUTE|SECOND|MILLISECOND|MICROSECOND}", "", 287 ),
		new MIRBisonRule( "IF", "", 339),
		new MIRBisonRule( "TIMESTAMP", "", 370 ),
		new MIRBisonRule( "R <CONST_STRING>", "", 291 )
	};

	/**
	 * Added only for language type 26, after the SQL Server bison and flex tables. "* =" and "= *"
	 * are both rewritten to "=" with 378, and "( INDEX <STRING> )" takes 341.
	 */
	MIRBisonRule[] sybaseBisonRules = new MIRBisonRule[] {
		new MIRBisonRule( "* =", "=", 378),
		new MIRBisonRule( "= *", "=", 378),
		new MIRBisonRule( "( INDEX <STRING> )", "", 341)
	};

	/**
	 * Reached through tool type 3. It holds the same two "* =" and "= *" entries as
	 * sybaseBisonRules, so this tool gets that rewrite for any language.
	 */
	MIRBisonRule[] boDesignerBisonRules = new MIRBisonRule[] {
		new MIRBisonRule( "* =", "=", 378),
		new MIRBisonRule( "= *", "=", 378)
	};

	/**
	 * Reached through tool type 2. ";" becomes "," with 44, the character code of ",". BETWEEN
	 * takes 345 here, the code IN has in sqlBasic, instead of sqlBasic's own 267. INLIST, FORALL
	 * and FOREACH share that same 345.
	 */
	MIRBisonRule[] boReporterBisonRules = new MIRBisonRule[] {
		new MIRBisonRule( "IF", "", 339 ),
		new MIRBisonRule( ";", ",", 44 ),
		new MIRBisonRule( "BETWEEN", "", 345),
		new MIRBisonRule( "INLIST", "", 345),
		new MIRBisonRule( "FORALL", "", 345),
		new MIRBisonRule( "FOREACH", "", 345)
	};

	/**
	 * Reached through tool type 4, together with boWebiFlexRules. INLIST becomes "IN" with 268,
	 * while FORALL and FOREACH become "IN" with 345. The same replacement therefore carries two
	 * different codes. WHERE keeps its keyword but takes 378 rather than sqlFull's 451.
	 */
	MIRBisonRule[] boWebiBisonRules = new MIRBisonRule[] {
		new MIRBisonRule( "IF", "", 339 ),
		new MIRBisonRule( "WHERE", "WHERE", 378 ),
		new MIRBisonRule( "INLIST", "IN", 268),
		new MIRBisonRule( "FORALL", "IN", 345),
		new MIRBisonRule( "FOREACH", "IN", 345)
	};
	
	/**
	 * Splits the single word ELSEIF into the two tokens "ELSE IF". Added only by tool type 4.
	 */
	MIRFlexRule[] boWebiFlexRules = new MIRFlexRule[] {
		new MIRFlexRule( "ELSEIF", "ELSE IF" )
	};
	

	/**
	 * Reached through tool type 1. When the language is 9, loadRules adds sqlBasicBisonRules just
	 * before this table. "IN RANGE" becomes "IN" with 345. The hyphenated function names are
	 * matched as separate tokens around "-", followed by "(", all with 370. "WITHIN SET SET" is a
	 * distinct three-token pattern from "WITHIN SET".
	 */
	MIRBisonRule[] cognosBisonRules = new MIRBisonRule[] {
		new MIRBisonRule("IF", "", 339),
		new MIRBisonRule("AUTO", "", 390),
		new MIRBisonRule("CONTAINS", "", 268),
		new MIRBisonRule("STARTS WITH", "", 268),
		new MIRBisonRule("ENDS WITH", "", 268),
		new MIRBisonRule("WITHIN SET", "", 268),
		new MIRBisonRule("WITHIN SET SET", "", 268),
		new MIRBisonRule("WITHIN DETAIL", "", 268),
		new MIRBisonRule("WITHIN AGGREGATE", "", 268),
		new MIRBisonRule("IN RANGE", "IN", 345),
		new MIRBisonRule("IN", "IN", 345),
		new MIRBisonRule("MISSING", "", 406),
		new MIRBisonRule("TIMESTAMP", "", 406),
		new MIRBisonRule("{MOVING|RUNNING|COVARIANCE|REGRESSION|STANDARD|VARIANCE|WIDTH} - <STRING> (", "", 370),
		new MIRBisonRule("REGRESSION - AVERAGE - <STRING> (", "", 370),
		new MIRBisonRule("STANDARD - DEVIATION - <STRING> (", "", 370)
	};

	/**
	 * Reached through tool type 11 unless the language is 8. "?" and ": <INT>" take 370. "%
	 * <STRING> (" takes 370 while "% CONCAT" takes 378. The two CURRENT… groups split by suffix:
	 * the IN forms take 287 and the OUT forms take 291.
	 */
	MIRBisonRule[] datastageSqlBisonRules = new MIRBisonRule[] {
		new MIRBisonRule( "?", "", 370 ),
		new MIRBisonRule( ": <INT>", "", 370 ),
		new MIRBisonRule( "RANGE (", "RANGE", 370 ),
		new MIRBisonRule( ";", "", 312),
		new MIRBisonRule( "% <STRING> (", "", 370),
		new MIRBisonRule( "% CONCAT", "", 378),
		new MIRBisonRule( "% {CURRENTDATEIN|CURRENTDATETIMEIN|CURRENTTIMEIN}", "", 287),
		new MIRBisonRule( "% {CURRENTDATEOUT|CURRENTDATETIMEOUT|CURRENTTIMEOUT}", "", 291),
	};

	/**
	 * Reached through tool type 10 for any language. AND, NOT and OR carry 261, 372 and 381,
	 * matching sqlBasicBisonRules, so the language-9 case still gets those codes. DEFAULT keeps
	 * its keyword but takes 370.
	 */
	MIRBisonRule[] informaticaBisonRules = new MIRBisonRule[] {
		new MIRBisonRule( "DEFAULT", "DEFAULT", 370 ),
		new MIRBisonRule( ": <STRING>", "", 370 ),
		new MIRBisonRule( ";", "", 312),
		new MIRBisonRule( "AND", "", 261),
		new MIRBisonRule( "NOT", "", 372),
		new MIRBisonRule( "OR", "", 381),
		new MIRBisonRule( "$ $ <STRING>", "", 370)
	};

	/**
	 * Added by tool type 10 only when the language is not 9. "{" expands to text that opens
	 * "EXISTS ( SELECT <INT> FROM", and "}" expands to ")". A braced span therefore ends up with
	 * the ")" that closes the "(" opened by the "{" expansion.
	 */
	MIRFlexRule[] informaticaFlexRules = new MIRFlexRule[] {
		new MIRFlexRule( "{", "EXISTS ( SELECT <INT> FROM" ),
		new MIRFlexRule( "}", ")" )
	};

	/**
	 * Reached through tool type 14. ":" and "@" both take 46, the same code Snowflake's ":" rule
	 * pairs with ".". "& <STRING>" and "& <STRING> &" take 406 and differ only by the trailing "&"
	 * token.
	 */
	MIRBisonRule[] microStrategyBisonRules = new MIRBisonRule[] {
		new MIRBisonRule( ":", "", 46 ),
		new MIRBisonRule( "@", "", 46 ),
		new MIRBisonRule( "& <STRING>", "", 406 ),
		new MIRBisonRule( "& <STRING> &", "", 406 )
	};

	/**
	 * Loaded both by language type 14 and by tool type 7, so choosing both values passes this
	 * table to ADD_ALL_BISON_RULES twice. Tool type 7 also keeps sqlFullBisonRules from loading.
	 * "AT" takes 44 and WHERE takes 450.
	 */
	MIRBisonRule[] oracleBiBisonRules = new MIRBisonRule[] {
		new MIRBisonRule( "CASE", "CASE", 273 ),
		new MIRBisonRule( "FOR", "FOR", 328 ),
		new MIRBisonRule( "SPARSE", "SPARSE", 393 ),
		new MIRBisonRule( "DENSE", "DENSE", 393 ),
		new MIRBisonRule( "PROMPTED", "", 406 ),
		new MIRBisonRule( "AT", "", 44 ),
		new MIRBisonRule( "WHERE", "", 450 ),
		new MIRBisonRule( "XSA ( <STRING> . <STRING> )", "", 370 )
	};

	/**
	 * Reached through tool type 15. Each QUALIFY pattern is four tokens: the name, "(", <STRING>
	 * and ")". Its replacement "${3}" therefore keeps only the argument, so "QUALIFY ( T1 )"
	 * yields "T1" with 370.
	 */
	MIRBisonRule[] oracleDiBisonRules = new MIRBisonRule[] {
		new MIRBisonRule( "QUALIFY ( <STRING> )", "${3}" , 370 ),
		new MIRBisonRule( "QUALIFY_DS ( <STRING> )", "${3}", 370 ),
		new MIRBisonRule( "QUALIFY_SDS ( <STRING> )", "${3}", 370 ),
		new MIRBisonRule( "QUALIFY_REMOTE ( <STRING> )", "${3}", 370 ),
		new MIRBisonRule( "DEFAULT", "", 370 ),
	};

	/**
	 * Reached through tool type 5. "{" and "}" carry 91 and 93, both below 256, the range that
	 * getBisonCode passes through. ";" takes 312, as in the other statement-separator rules.
	 */
	MIRBisonRule[] sqlServerAsBisonRules = new MIRBisonRule[] {
		new MIRBisonRule( "VBA ! <STRING>", "", 370 ),
		new MIRBisonRule( "MEMBER", "", 365 ),
		new MIRBisonRule( "CALCULATE", "", 341 ),
		new MIRBisonRule( ";", "", 312),
		new MIRBisonRule( "{", "", 91),
		new MIRBisonRule( "}", "", 93),
		new MIRBisonRule( "&", "", 341)
	};

	/**
	 * Reached through tool type 13 when the language is not 9. When the language is 9,
	 * sqlServerIsToolBisonRules is loaded instead.
	 */
	MIRBisonRule[] sqlServerIsSqlBisonRules = new MIRBisonRule[] {
		new MIRBisonRule( "?", "", 370 ),
		new MIRBisonRule( "TRUNCATE <STRING>", "", 341 ) // TRUNCATE table x1
	};

	/**
	 * Reached through tool type 13 only when the language is 9. Every DT_ type pattern carries
	 * 301. The parameterised forms list their arguments as separate "," and <INT> tokens, so
	 * "DT_STR , <INT> , <INT>" is five tokens. "@ <STRING>" becomes "${2}", which drops the "@".
	 */
	MIRBisonRule[] sqlServerIsToolBisonRules = new MIRBisonRule[] {
		new MIRBisonRule( "NULL", "", 373 ),
		new MIRBisonRule( "!", "", 372 ),
		new MIRBisonRule( "DT_BOOL", "", 301 ),
		new MIRBisonRule( "DT_BYTES", "", 301 ),
		new MIRBisonRule( "DT_BYTES , <INT>", "", 301 ),
		new MIRBisonRule( "DT_CY", "", 301 ),
		new MIRBisonRule( "DT_DATE", "", 301 ),
		new MIRBisonRule( "DT_DBDATE", "", 301 ),
		new MIRBisonRule( "DT_DBTIME", "", 301 ),
		new MIRBisonRule( "DT_DBTIME2", "", 301 ),
		new MIRBisonRule( "DT_DBTIMESTAMP", "", 301 ),
		new MIRBisonRule( "DT_DBTIMESTAMP2", "", 301 ),
		new MIRBisonRule( "DT_DBTIMESTAMPOFFSET", "", 301 ),
		new MIRBisonRule( "DT_DECIMAL", "", 301 ),
		new MIRBisonRule( "DT_DECIMAL , <INT>", "", 301 ),
		new MIRBisonRule( "DT_FILETIME", "", 301 ),
		new MIRBisonRule( "DT_GUID", "", 301 ),
		new MIRBisonRule( "DT_I1", "", 301 ),
		new MIRBisonRule( "DT_I2", "", 301 ),
		new MIRBisonRule( "DT_I4", "", 301 ),
		new MIRBisonRule( "DT_I8", "", 301 ),
		new MIRBisonRule( "DT_NUMERIC", "", 301 ),
		new MIRBisonRule( "DT_NUMERIC , <INT> , <INT>", "", 301 ),
		new MIRBisonRule( "DT_R4", "", 301 ),
		new MIRBisonRule( "DT_R8", "", 301 ),
		new MIRBisonRule( "DT_STR", "", 301 ),
		new MIRBisonRule( "DT_STR , <INT> , <INT>", "", 301 ),
		new MIRBisonRule( "DT_UI1", "", 301 ),
		new MIRBisonRule( "DT_UI2", "", 301 ),
		new MIRBisonRule( "DT_UI4", "", 301 ),
		new MIRBisonRule( "DT_UI8", "", 301 ),
		new MIRBisonRule( "DT_WSTR", "", 301 ),
		new MIRBisonRule( "DT_WSTR , <INT>", "", 301 ),
		new MIRBisonRule( "DT_IMAGE", "", 301 ),
		new MIRBisonRule( "DT_NTEXT", "", 301 ),
		new MIRBisonRule( "DT_TEXT", "", 301 ),
		new MIRBisonRule( "DT_TEXT , <INT>", "", 301 ),
		new MIRBisonRule( "@ <STRING>", "${2}", 370)
	};

	/**
	 * Reached through tool type 16, with tableauFlexRules and, when the language is 9,
	 * sqlBasicBisonRules. "< <STRING> . <STRING> >" has tokens "<", name, ".", name and ">". Its
	 * replacement "?${4}?" keeps the second name, so "< ds . col >" yields "?col?". The last two
	 * entries match salesForceBisonRules with 287.
	 */
	MIRBisonRule[] tableauBisonRules = new MIRBisonRule[] {
		new MIRBisonRule( "IF", "", 339 ),
		new MIRBisonRule( "ELSEIF", "", 310 ),
		new MIRBisonRule( "< <STRING> . <STRING> >", "?${4}?", 370 ),
		new MIRBisonRule( "<INT> .", "", 288 ),
		new MIRBisonRule( ";", "", 312 ),
		new MIRBisonRule( "LAST_N_DAYS : <INT>", "", 287),
		new MIRBisonRule( "LAST_N_MONTHS : <INT>", "", 287),
	};

	/**
	 * The three LOD forms pass code 258, which getBisonCode maps to 370. Each one turns the
	 * opening brace and keyword into the keyword followed by "(". A bare "{" is also rewritten to
	 * "FIXED (", and "}" is rewritten to ")", which closes the inserted "(".
	 */
	MIRFlexRule[] tableauFlexRules = new MIRFlexRule[] {

		// LOD calcs: Fixed ( <datatable column> <ToolParameter> <aggregation> by <LODdimemsions> )
		new MIRFlexRule( "{FIXED", "FIXED (", 258 ),
		new MIRFlexRule( "{INCLUDE", "INCLUDE (", 258 ),
		new MIRFlexRule( "{EXCLUDE", "EXCLUDE (", 258 ),

		new MIRFlexRule( "{", "FIXED (" ),
		new MIRFlexRule( "}", ")" ),
	};

	MIRBisonRule[] qlikViewToolBisonRules = new MIRBisonRule[] {
		new MIRBisonRule( "IF", "", 339 ),
		new MIRBisonRule( ";", "", 312 ),
		new MIRBisonRule( "DISTINCTROW", "DISTINCTROW", 393 ),
		new MIRBisonRule( "TOTAL", "", 393 ),
		new MIRBisonRule( "LOAD", "SELECT", 413 ),
		new MIRBisonRule( "LOAD DISTINCT", "SELECT", 413 ),
		new MIRBisonRule( "<CONST_STRING> : LOAD", "SELECT", 413 ),
		new MIRBisonRule( "WHILE", "", 451 ),
		new MIRBisonRule( "FROM_FIELD", "FROM", 330 ),
		new MIRBisonRule( "RESIDENT", "FROM", 330 ),
		new MIRBisonRule( "NULL", "", 406 ),
		new MIRBisonRule( "DATE", "", 370 ), // function - in case of cast(DD AS DATE)
		new MIRBisonRule( "END", "", 370 ),
		new MIRBisonRule( "TIMESTAMP", "", 406 ),
		new MIRBisonRule( "+ =", "=", 378 ),
		new MIRBisonRule( "- =", "=", 378 ),
		new MIRBisonRule( "* =", "=", 378 ),
		new MIRBisonRule( "/ =", "=", 378 ),
		new MIRBisonRule( "( =", "(", 40 ),
		new MIRBisonRule( "TRUE (", "", 370 ),
		new MIRBisonRule( "FALSE (", "", 370 ),
		new MIRBisonRule( "TIME (", "", 370 ),
		new MIRBisonRule( "$ (", "", 332 ),  // GetCurrentField( eventType & ids with & in the middle ) > GetCurrentField( $(=GetCurrentField(eventType)) & ids with & in the middle )
		new MIRBisonRule( "YEAR ( <INT> )", "", 289 ), // YEAR ( 2018 )
		new MIRBisonRule( "[ <STRING> ]", "${2}", 397 ),
		new MIRBisonRule( "BITAND", "", 268 ),
		new MIRBisonRule( "CONNECTION", "", 321 ),
		new MIRBisonRule( "URL", "", 443 ),
		new MIRBisonRule( "@ <INT>", "@${2}", 279 ),
	};

	/**
	 * Reached through tool type 17 for every language other than 9. Its single pattern "$ (
	 * <STRING> )" takes 354.
	 */
	MIRBisonRule[] qlikViewBisonRules = new MIRBisonRule[] {
		new MIRBisonRule( "$ ( <STRING> )", "", 354 )
	};

	/**
	 * Reached through tool type 21. Its single entry matches the two tokens "$" and "CONDITIONS"
	 * and gives them 286, the code TRUE and FALSE carry in the generic table.
	 */
	MIRBisonRule[] sqoopBisonRules = new MIRBisonRule[] {
		new MIRBisonRule( "$ CONDITIONS", "", 286 )
	};

	/**
	 * Reached through tool type 22. EVALUATE is the one entry with MIRParserFlags.NEW_STATEMENT.
	 * NOT alone takes 372, but "NOT (" takes 370, as "TRUE (" and "FALSE (" do.
	 */
	MIRBisonRule[] daxBisonRules = new MIRBisonRule[] {
		new MIRBisonRule( "IF", "", 339 ),
		new MIRBisonRule( "RETURN", "", 408 ),
		new MIRBisonRule( "VAR", "", 301),
		new MIRBisonRule( "EVALUATE", "", 271, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "TRUE (", "", 370 ),
		new MIRBisonRule( "FALSE (", "", 370 ),
		new MIRBisonRule( "NOT", "", 372 ),
		new MIRBisonRule( "NOT (", "", 370 ),
		new MIRBisonRule( "IN", "IN", 345 ),
	};

	/**
	 * Reached through tool type 23. "CONNECTION TO <STRING>" becomes "${3}", which keeps only the
	 * connection name, with 321.
	 */
	MIRBisonRule[] sasBisonRules = new MIRBisonRule[] {
		new MIRBisonRule( "FORMAT = <CONST_STRING>", "", 341 ),
		new MIRBisonRule( "CONNECTION TO <STRING>", "${3}", 321 )
	};

	/**
	 * Reached through tool type 25. CASE, WHEN, THEN, ELSE and END keep the same replacements and
	 * codes they have in sqlBasicBisonRules. This lets a tool configuration that loads no SQL base
	 * table still get them.
	 */
	MIRBisonRule[] spotfireBisonRules = new MIRBisonRule[] {
		new MIRBisonRule( "IF", "", 339 ),
		new MIRBisonRule( "NOT", "", 372 ),
		new MIRBisonRule( "IN", "IN", 345 ),
		new MIRBisonRule( "CASE", "CASE", 273 ),
		new MIRBisonRule( "WHEN", "WHEN", 449 ),
		new MIRBisonRule( "THEN", "THEN", 429 ),
		new MIRBisonRule( "ELSE", "ELSE", 309 ),
		new MIRBisonRule( "END", "END", 311 ),
	};

	/**
	 * Reached through tool type 26. In "$ { <STRING> }" the name is token 3, so the replacement
	 * "${${3}}" yields "${x}" for "$ { x }". The dotted form uses tokens 3 and 5 in the same way.
	 * In "{ % PARAMETER <STRING> % }" the name is token 4, giving "{% parameter x %}".
	 */
	MIRBisonRule[] lookerBisonRules = new MIRBisonRule[] {
		new MIRBisonRule( "$ { <STRING> }", "${${3}}", 370 ),
		new MIRBisonRule( "$ { <STRING> . <STRING> }", "${${3}.${5}}", 370 ),
		new MIRBisonRule( "{ % PARAMETER <STRING> % }", "{% parameter ${4} %}", 370 ),
		new MIRBisonRule( "IN", "IN", 345 ),
		new MIRBisonRule( "CASE", "CASE", 273 ),
		new MIRBisonRule( "WHEN", "WHEN", 449 ),
		new MIRBisonRule( "THEN", "THEN", 429 ),
		new MIRBisonRule( "ELSE", "ELSE", 309 ),
		new MIRBisonRule( "END", "END", 311 ),
		new MIRBisonRule( ": :", "::", 276 )
	};

	/**
	 * Reached through tool type 12, but only when the language is not 7. It gives "?" code 370.
	 */
	MIRBisonRule[] talendBisonRules = new MIRBisonRule[] {
		new MIRBisonRule( "?", "", 370 )
	};

	/**
	 * Reached through tool type 27 for any language. Its only entry gives "?" code 370, like the
	 * Talend and DataStage tables.
	 */
	MIRBisonRule[] sqlServerRsBisonRules = new MIRBisonRule[] {
		new MIRBisonRule( "?", "", 370 )
	};
 
	/**
	 * Reached through tool type 28, after sqlBasicBisonRules. It repeats a subset of
	 * sqlFullBisonRules, including the set operators, SELECT clauses, joins, TRUNCATE and USE,
	 * with the same replacements and codes. It adds CONNECTION, TYPE, COMMENT and MAPPING. "@"
	 * keeps "@" with 391, as in the Oracle and Teradata tables.
	 */
	MIRBisonRule[] mitiDataMappingBisonRules = new MIRBisonRule[] {
		new MIRBisonRule( "CONNECTION", "", 321 ),
		new MIRBisonRule( "TYPE", "", 435 ),
		new MIRBisonRule( "COMMENT", "", 281 ),
		new MIRBisonRule( "MAPPING", "", 368 ),
		new MIRBisonRule( ";", "", 312 ),
		new MIRBisonRule( "CREATE", "CREATE", 295 ),
		new MIRBisonRule( "UNION", "UNION", 439 ),
		new MIRBisonRule( "UNION ALL", "UNION", 439 ),
		new MIRBisonRule( "UNION DISTINCT", "UNION", 439 ),
		new MIRBisonRule( "EXCEPT", "EXCEPT", 314 ),
		new MIRBisonRule( "EXCEPT ALL", "EXCEPT", 314 ),
		new MIRBisonRule( "EXCEPT DISTINCT", "EXCEPT", 314 ),
		new MIRBisonRule( "MINUS", "EXCEPT", 314 ),
		new MIRBisonRule( "INTERSECT", "INTERSECT", 349 ),
		new MIRBisonRule( "INTERSECT ALL", "INTERSECT", 349 ),
		new MIRBisonRule( "INTERSECT DISTINCT", "INTERSECT", 349 ),
		new MIRBisonRule( "WITH", "WITH", 456 ),
		new MIRBisonRule( "WITH RECURSIVE", "WITH", 456 ),
		new MIRBisonRule( "SELECT", "SELECT", 413 ),
		new MIRBisonRule( "SELECT ALL", "SELECT", 413 ),
		new MIRBisonRule( "SELECT DISTINCT", "SELECT", 413 ),
		new MIRBisonRule( "WHERE", "WHERE", 451 ),
		new MIRBisonRule( "GROUP BY", "GROUP BY", 335 ),
		new MIRBisonRule( "HAVING", "HAVING", 337 ),
		new MIRBisonRule( "ORDER BY", "ORDER BY", 382 ),
		new MIRBisonRule( "INTO", "INTO", 351 ),
		new MIRBisonRule( "PIVOT", "", 389 ),
		new MIRBisonRule( "UNPIVOT", "", 441 ),
		new MIRBisonRule( "JOIN", "JOIN", 353 ),
		new MIRBisonRule( "{CROSS|INNER|UNION|LEFT|RIGHT|FULL} JOIN", "JOIN", 353 ),
		new MIRBisonRule( "NATURAL {INNER|UNION|LEFT|RIGHT|FULL} JOIN", "JOIN", 353 ),
		new MIRBisonRule( "{LEFT|RIGHT|FULL} OUTER JOIN", "JOIN", 353 ),
		new MIRBisonRule( "NATURAL {LEFT|RIGHT|FULL} OUTER JOIN", "JOIN", 353 ),
		new MIRBisonRule( "TRUNCATE", "TRUNCATE", 434 ),
		new MIRBisonRule( "TRUNCATE (", "TRUNCATE", 370 ),
		new MIRBisonRule( "USE", "", 444, MIRParserFlags.NEW_STATEMENT ),
		new MIRBisonRule( "@", "@", 391)
	};

	/**
	 * Reached through tool type 29. Its single ": <STRING>" entry carries 370.
	 */
	MIRBisonRule[] oracleBiPublisherBisonRules = new MIRBisonRule[] {
		new MIRBisonRule( ": <STRING>", "", 370 ) // Report template text embedded in SQL query
	};


	/**
	 * Passes rule tables to the inherited add methods in four stages, with no return value. The
	 * generic table is added first. A base table is chosen by language type: 8 gives basic, 7
	 * gives java, 9 gives none, and any other value gives sqlBasic plus sqlFull unless the tool
	 * type is 7. A dialect table is then chosen by language type, and a tool table by tool type.
	 * For example, language 21 with an unlisted tool type loads generic, sqlBasic, sqlFull,
	 * Postgres bison and flex, then Redshift.
	 */
	@Override
	protected void loadRules( MIRParserOptions options) {

		// Added before the language test, so even language types that get no base or dialect
		// table, such as 9 with an unlisted tool type, still receive these operator joins.
		ADD_ALL_BISON_RULES( genericBisonRules );

		// The three tests are exclusive: 8 and 7 each pick a single non-SQL base table, and the
		// final branch covers every value except 9. Language 9 gets no base table at this stage,
		// which is why several tool cases below add sqlBasicBisonRules themselves when the
		// language is 9.
		if ( options.getLangType() == 8 )  {
			// Basic rules replace the SQL base tables entirely, so for language 8 the later tool
			// cases that skip language 8, such as DataStage, add nothing.
			ADD_ALL_BISON_RULES( basicBisonRules );	
		} else 
		if ( options.getLangType() == 7 )  {
			// Java rules also replace the SQL base tables. Tool type 12 later skips its table for
			// language 7.
			ADD_ALL_BISON_RULES( javaBisonRules );
		} else 
		if ( options.getLangType() != 9 )  {
			// Basic rules
			ADD_ALL_BISON_RULES( sqlBasicBisonRules );
			// Tool type 7 keeps sqlFullBisonRules out while keeping sqlBasicBisonRules. With
			// language 1 and tool 7, for example, the result is generic, sqlBasic, Oracle, then
			// Oracle BI, with no statement-level keywords from sqlFull.
			if ( ( options.getToolType() != 7 ) ) {
				ADD_ALL_BISON_RULES(  sqlFullBisonRules );  
			}
		}

		// The switch has no default branch, so any language type not listed adds no dialect table.
		// Types 7, 8 and 9 are not listed, so those languages keep only what the base step and the
		// tool step give them.
		switch ( options.getLangType() )  {
			// Language 1 adds only the Oracle bison table, which is the one table that uses the
			// NEW_LINE flag and the five-argument rule form.
			case 1 :
				ADD_ALL_BISON_RULES( oracleBisonRules );		
			break;
			// Language 2 pairs the SQL Server bison table with its flex table; case 26 repeats the
			// same pair before adding Sybase.
			case 2 :
				ADD_ALL_BISON_RULES(sqlServerBisonRules);
				ADD_ALL_FLEX_RULES( sqlServerFlexRules );				
			break;
			case 3 :
				ADD_ALL_BISON_RULES( db2BisonRules );		
			break;
			case 4 :
				ADD_ALL_BISON_RULES( teradataBisonRules );		
				ADD_ALL_FLEX_RULES( teradataFlexRules );				
			break;
			// Language 5 adds the Postgres bison and flex tables; case 21 adds the same pair and
			// then Redshift.
			case 5 :
				ADD_ALL_BISON_RULES( postgresBisonRules );
				ADD_ALL_FLEX_RULES( postgresFlexRules );
			break;
			// Language 10 adds the MySQL table alone; case 23 adds the same table followed by
			// amazonAuroraBisonRules.
			case 10 :
				ADD_ALL_BISON_RULES( mySqlBisonRules );				
			break;
			// Languages 11 and 25 both load hiveBisonRules and nothing else at this stage.
			case 11 :
				ADD_ALL_BISON_RULES( hiveBisonRules );				
			break;
			case 13 :
				ADD_ALL_BISON_RULES( vectorWiseBisonRules );				
			break;
			
			// Language 14 loads the Oracle BI table through the language switch. Tool type 7 loads
			// it through the tool switch, so the pair 14 and 7 adds it twice.
			case 14 :
				ADD_ALL_BISON_RULES( oracleBiBisonRules );				
			break;			
			
			case 15 :
				ADD_ALL_BISON_RULES( cassandraBisonRules );
			break;
			
			case 16 :
				ADD_ALL_BISON_RULES( verticaBisonRules );		
			break;
			case 17:
				ADD_ALL_BISON_RULES( salesForceBisonRules );
			break;
			case 18:
				ADD_ALL_BISON_RULES( sapHanaBisonRules);
			break;
			case 19:
				ADD_ALL_BISON_RULES( prestoBisonRules );
			break;
			case 20 :
				ADD_ALL_BISON_RULES( snowflakeBisonRules );
			break;
			// Order matters for later lookups only as far as ADD_ALL_BISON_RULES uses it. Redshift
			// entries are added after the Postgres ones, and "( + )" or "LIMIT (" appear only in
			// the Redshift table.
			case 21 :
				ADD_ALL_BISON_RULES( postgresBisonRules );
				ADD_ALL_FLEX_RULES( postgresFlexRules );
				ADD_ALL_BISON_RULES( redShiftBisonRules);
			break;
			case 22 :
				ADD_ALL_BISON_RULES(  denodoBisonRules );
			break;
			// Aurora reuses the MySQL table and then adds its single S3 pattern.
			case 23 :
				ADD_ALL_BISON_RULES( mySqlBisonRules );
				ADD_ALL_BISON_RULES( amazonAuroraBisonRules );
			break;
			case 24:
				ADD_ALL_BISON_RULES( googleBigQueryBisonRules );
			break;
			case 25:
				ADD_ALL_BISON_RULES( hiveBisonRules );
			break;
			// Sybase adds its "* =" and "= *" entries on top of the full SQL Server bison and flex
			// tables.
			case 26 :
				ADD_ALL_BISON_RULES( sqlServerBisonRules );
				ADD_ALL_FLEX_RULES( sqlServerFlexRules );
				ADD_ALL_BISON_RULES( sybaseBisonRules );
			break;			

		}

		// Runs after the language steps, for every language type, and also has no default branch.
		// Unlisted tool types, including 0, 6, 8 and 9, add nothing. Several cases test the
		// language type again, so the tool table chosen can depend on both values.
		switch ( options.getToolType() ) {
			// Tool 1 adds sqlBasicBisonRules only for language 9, because every language except 7,
			// 8 and 9 already received it in the base step. Languages 7 and 8 therefore get Cognos
			// rules without sqlBasic.
			case 1 :
				if ( options.getLangType() == 9 ) {
					ADD_ALL_BISON_RULES( sqlBasicBisonRules );
				}
				ADD_ALL_BISON_RULES( cognosBisonRules );
			break;
			// Tool 2 adds the BO reporter table for any language, with no flex table.
			case 2 :
				ADD_ALL_BISON_RULES(boReporterBisonRules);
			break;				
			// Tool 3 adds the two BO designer entries for any language.
			case 3 :
				ADD_ALL_BISON_RULES(boDesignerBisonRules);
			break;
			// Tool 4 adds the BO Webi bison table and its flex table.
			case 4 :
				ADD_ALL_BISON_RULES( boWebiBisonRules );
				ADD_ALL_FLEX_RULES( boWebiFlexRules );
			break;
			// Tool 5 adds the SQL Server AS table for any language, on top of whichever language
			// tables were already loaded.
			case 5 :
				ADD_ALL_BISON_RULES( sqlServerAsBisonRules );
			break;
			// The base step has already withheld sqlFullBisonRules for this tool type. This case
			// adds the Oracle BI table on top.
			case 7 :
				ADD_ALL_BISON_RULES( oracleBiBisonRules );				
			break;				
			// The Informatica bison table is added for every language, but its brace-expanding
			// flex table is withheld when the language is 9.
			case 10 :
				ADD_ALL_BISON_RULES( informaticaBisonRules );
				if ( options.getLangType() != 9 ) {
					ADD_ALL_FLEX_RULES( informaticaFlexRules );
				}
			break;				
			// DataStage SQL rules are skipped only for language 8, so languages 7 and 9 still get
			// them.
			case 11 :
				if ( options.getLangType() != 8 ) {
					ADD_ALL_BISON_RULES( datastageSqlBisonRules );
				}
			break;				
			// Talend rules are skipped only for language 7.
			case 12 :
				if ( options.getLangType() != 7 ) {
					ADD_ALL_BISON_RULES( talendBisonRules );
				}
			break;									
			// Tool 13 picks between two tables by language. Language 9 gets the DT_ type table,
			// and every other language gets the shorter SQL table.
			case 13 :
				if ( options.getLangType() != 9 ) {
					ADD_ALL_BISON_RULES( sqlServerIsSqlBisonRules );
				} else {
					ADD_ALL_BISON_RULES( sqlServerIsToolBisonRules );
				}
			break;
			// Tool 14 adds the MicroStrategy table for any language.
			case 14 :
				ADD_ALL_BISON_RULES( microStrategyBisonRules );
			break;
			// Tool 15 adds the Oracle DI table for any language.
			case 15 :
				ADD_ALL_BISON_RULES( oracleDiBisonRules );
			break;
			// As with tool 1, sqlBasic is added here only for language 9, so every non-Java,
			// non-basic language sees it once. The Tableau flex table is added for all languages.
			case 16 :
				if ( options.getLangType() == 9 ) {
					ADD_ALL_BISON_RULES( sqlBasicBisonRules );
				}				
				ADD_ALL_BISON_RULES( tableauBisonRules );
				ADD_ALL_FLEX_RULES( tableauFlexRules );
			break;
			// Language 9 gets sqlBasic, sqlFull and the full QlikView tool table, so this is the
			// one tool path that gives language 9 the statement-level SQL keywords. Any other
			// language gets only the one-entry qlikViewBisonRules.
			case 17 :
				if ( options.getLangType() == 9 ) {
					ADD_ALL_BISON_RULES( sqlBasicBisonRules );
					ADD_ALL_BISON_RULES( sqlFullBisonRules );
					ADD_ALL_BISON_RULES( qlikViewToolBisonRules );
				} else {
					ADD_ALL_BISON_RULES( qlikViewBisonRules );
				}
			break;
			// Tools 18, 19 and 20 each add one script table for any language. The dotted command
			// forms in the FastLoad and FastExport tables rely on "." being a separate token.
			case 18 :
				ADD_ALL_BISON_RULES( bteqBisonRules );
			break;
			// Tool 19 adds the FastLoad table, in which most commands appear both bare and with a
			// leading "." token.
			case 19 :
				ADD_ALL_BISON_RULES( fastLoadBisonRules );
			break;
			// Tool 20 adds the FastExport table, whose entries almost all begin with a "." token.
			case 20 :
				ADD_ALL_BISON_RULES( fastExportBisonRules );
			break;
			// Tool 21 adds the single Sqoop entry.
			case 21 :
				ADD_ALL_BISON_RULES( sqoopBisonRules );
			break;
			// Tool 22 adds the DAX table for any language.
			case 22 :
				ADD_ALL_BISON_RULES( daxBisonRules );
			break;
			// Tool 23 adds the SAS table.
			case 23 :
				ADD_ALL_BISON_RULES( sasBisonRules );
			break;
			// Tool 24 is the only path that loads sparkBisonRules. No language case loads it.
			case 24:
				ADD_ALL_BISON_RULES( sparkBisonRules );
			break;
			// Tool 25 adds the Spotfire table for any language.
			case 25:
				ADD_ALL_BISON_RULES( spotfireBisonRules );
			break;			
			// Tool 26 adds the Looker table, whose replacements insert tokens into "${...}" and
			// "{% ... %}" templates.
			case 26 :
				ADD_ALL_BISON_RULES( lookerBisonRules );
			break;			
			// Tool 27 adds the one-entry SQL Server RS table.
			case 27 :
				ADD_ALL_BISON_RULES( sqlServerRsBisonRules );
			break;			
			// Unlike tools 1 and 16, this case adds sqlBasicBisonRules without checking the
			// language. For any language except 7, 8 and 9, the base step has already added that
			// table, so it is passed in a second time here.
			case 28:
				ADD_ALL_BISON_RULES ( sqlBasicBisonRules );
				ADD_ALL_BISON_RULES ( mitiDataMappingBisonRules );
				
			break;
			// Tool 29 adds the one-entry Oracle BI Publisher table.
			case 29:
				ADD_ALL_BISON_RULES( oracleBiPublisherBisonRules );
			break;
		}
		
	}

	/**
	 * Maps a flex code to a bison code using fixed arithmetic-free lookups, with no state. Values
	 * below 256, including negative ones, come back unchanged. The twelve listed values from 256
	 * to 270 map to specific codes. Every other value, including 267, 268 and anything above 270,
	 * maps to 341. The same integers also appear as bison codes in the tables: 261 passed here
	 * returns 287, while 261 is the code AND carries in several rule tables.
	 */
	@Override
	protected int getBisonCode(int flexCode ) {
		// Single-character codes map to themselves
		if ( flexCode < 256 ) {
			// For example, getBisonCode(44) returns 44, the same code the "," rewrites in the
			// generic and BO reporter tables carry.
			return flexCode;
		}
		// Only values from 256 upward reach this switch. Adding a new flex code needs its own case
		// here, or it falls to 341.
		switch ( flexCode ) {				
			case 256:
				return 421;
			// Case 257 falls through into 258, so both return 370. These are the codes used by
			// sqlServerFlexRules (257) and tableauFlexRules (258).
			case 257:
			case 258:
				return 370;
			// For example, getBisonCode(259) returns 378, the code the "* =" rewrite carries in
			// the Sybase and BO designer tables.
			case 259:
				return 378;
			// Values 260 through 265 map in order to 286 through 291. For example,
			// getBisonCode(263) returns 289.
			case 260:
				return 286;
			case 261:
				return 287;
			case 262:
				return 288;
			case 263:
				return 289;
			case 264:
				return 290;
			case 265:
				return 291;
			// 266 returns 312, the code the ";" statement-separator rules carry in sqlFull and
			// several tool tables.
			case 266:
				return 312;
			// 267 and 268 have no case of their own and fall to the default. The listed values
			// resume at 269, which returns 301.
			case 269: 
				return 301;
			case 270: 
				return 397;
			// Any value of 256 or more that is not listed returns 341, the same code many
			// clause-skipping rules in the tables carry. For example, getBisonCode(300) returns
			// 341, not 300.
			default:
				return 341;
		}
	}
}
