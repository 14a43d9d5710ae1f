package MITI.bridges.jdbc4.Import.database.metadata;

import MITI.MIRException;
import MITI.bridges.sqlfilter.JdbcSqlFilterPrinter;
import MITI.bridges.sqlfilter.SqlFilterParser;
import MITI.bridges.sqlfilter.SqlFilterPrinter;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Checks the Schema filter against the schemas of the database: keeps the schemas the filter
 * admits, warns about each schema it names that the database lacks, and fails when it admits none.
 */
public class FilterValidator {

	/** Gives the schema names of a database and drops the schemas a filter excludes. */
	public interface ISchemaNamesProvider {
		Set<String> getAllSchemaNames() throws MIRException;

		void clearFilteredSchemes(Set<String> filteredSchemes);
	}

	private final String filterText;
	private final boolean isCaseSensitive;

	public FilterValidator(String filterText) {
		this(filterText, true);
	}

	public FilterValidator(String filterText, boolean isCaseSensitive) {
		// A null filter counts as empty, and surrounding blanks are ignored.
		this.filterText = filterText == null ? "" : filterText.trim();
		this.isCaseSensitive = isCaseSensitive;
	}

	/**
	 * @param isErrorOnEmpty whether a filter that admits no schema is an error (otherwise it is logged)
	 * @return the names of the schemas to import, in the order the database gave them
	 */
	public Set<String> validateSchema(ISchemaNamesProvider provider, boolean isErrorOnEmpty) throws MIRException {
		Set<String> result = new LinkedHashSet<>(provider.getAllSchemaNames());
		// No filter admits every schema. An empty database is only warned about, whatever
		// isErrorOnEmpty says.
		if (filterText.isEmpty()) {
			if (result.isEmpty()) {
				MBI_JDBC4.WRN_NO_AVAILABLE_SCHEMES.log();
			}
			return result;
		}
		JdbcSqlFilterPrinter printer = new JdbcSqlFilterPrinter(new SqlFilterParser(filterText), SqlFilterPrinter.TargetType.Schema, isCaseSensitive);
		// Excluded names are collected first so the provider can be told exactly which schemas to
		// drop.
		Set<String> excluded = result.stream().filter(name -> !printer.isPrinted(name)).collect(Collectors.toSet());
		result.removeAll(excluded);
		provider.clearFilteredSchemes(excluded);
		// Each name the filter spells out in full is looked up among the admitted schemas, using
		// the filter's case rule. A miss only warns.
		for (String name : printer.getFullNamesNodes()) {
			if (result.stream().noneMatch(schema -> isCaseSensitive ? schema.equals(name) : schema.equalsIgnoreCase(name))) {
				MBI_JDBC4.WRN_BAD_USER_SCHEMA_NAME.log(name);
			}
		}
		if (result.isEmpty()) {
			if (isErrorOnEmpty) {
				throw new MIRException(MBI_JDBC4.MSG_SCHEMES_FILTER_DOESNT_MATCH.getMessage(filterText));
			}
			MBI_JDBC4.MSG_SCHEMES_FILTER_DOESNT_MATCH.log(filterText);
		}
		return result;
	}
}
