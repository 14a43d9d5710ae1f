package MITI.bridges.Tableau.Objects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** A union of tables; its built-in columns tell which table or sheet a row came from. */
public class TableauDataSourceUnion extends TableauDataSourceClassifier {
	/**
	 * Compared by exact, case-sensitive name. The set is static and shared by every union.
	 */
	public static final Set<String> builtinColumns = new HashSet<>(Arrays.asList("Table Name", "Sheet", "Path"));

	private final List<TableauDataSourceTable> relations = new ArrayList<>();

	public TableauDataSourceUnion(String name) {
		super(name);
	}

	public Collection<TableauDataSourceTable> getRelations() {
		return relations;
	}
}
