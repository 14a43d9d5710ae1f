package MITI.bridges.atlas.export.types.managers;

import java.util.List;

/**
 * The cardinality rules every types manager shares: the owner types of a reference whose child
 * side holds a single owner (a column is in at most one primary key).
 */
public class GenericCardinalityRulesManager {

    private static final List<String> END2_SINGLE_OWNER_SUFFIXES = List.of("_primary_key");

    /** Whether the end of a link back to an owner of this type is single rather than a set. */
    public boolean checkEnd2SingleRule(String ownerTypeName) {
        // Matched by case-sensitive suffix: a type named "x_primary_key" gives a single end;
        // "x_table" gives a set.
        return END2_SINGLE_OWNER_SUFFIXES.stream().anyMatch(ownerTypeName::endsWith);
    }
}
