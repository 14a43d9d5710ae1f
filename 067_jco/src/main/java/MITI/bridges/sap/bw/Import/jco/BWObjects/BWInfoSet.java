package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

import java.util.ArrayList;
import java.util.List;

/** An InfoSet: the providers it joins (each under an alias, with its fields) and the joins between them. */
public class BWInfoSet extends BWObject {

    /** A field of a joined provider: the InfoObject name and its alias in the InfoSet. */
    public static class TableField {
        /**
         * Name and alias are kept exactly as given.
         */
        private final String name, alias;

        public TableField(String name, String alias) {
            this.name = name;
            this.alias = alias;
        }

        public String getName() {
            return name;
        }

        public String getAlias() {
            return alias;
        }
    }

    /** A joined provider under its alias. */
    public static class TableItem {
        /**
         * Name and alias are kept as given. The field list is live and in the order added.
         */
        private final String name, alias;
        private final List<TableField> fields = new ArrayList<>();

        public TableItem(String name, String alias) {
            this.name = name;
            this.alias = alias;
        }

        public String getName() {
            return name;
        }

        public String getAlias() {
            return alias;
        }

        public List<TableField> getFields() {
            return fields;
        }
    }

    /** A join between a field of one provider alias and a field of another. */
    public static class TableJoins {
        /**
         * Each side names a provider alias and a field alias within it.
         */
        private final String tableAliasLeft, fieldAliasLeft, tableAliasRight, fieldAliasRight;

        public TableJoins(String tableAliasLeft, String fieldAliasLeft, String tableAliasRight, String fieldAliasRight) {
            this.tableAliasLeft = tableAliasLeft;
            this.fieldAliasLeft = fieldAliasLeft;
            this.tableAliasRight = tableAliasRight;
            this.fieldAliasRight = fieldAliasRight;
        }

        public String getTableAliasLeft() {
            return tableAliasLeft;
        }

        public String getFieldAliasLeft() {
            return fieldAliasLeft;
        }

        public String getTableAliasRight() {
            return tableAliasRight;
        }

        public String getFieldAliasRight() {
            return fieldAliasRight;
        }
    }

    /**
     * Live lists in the order added; callers fill them directly.
     */
    private final List<TableItem> tableItems = new ArrayList<>();
    private final List<TableJoins> tableJoins = new ArrayList<>();

    public BWInfoSet(String name) {
        super(name, BWObjectType2.INFOSET);
    }

    public List<TableItem> getTableItems() {
        return tableItems;
    }

    public List<TableJoins> getTableJoins() {
        return tableJoins;
    }

    /** The field whose alias is given, in any joined provider. */
    public TableField getTableFieldByAlias(String alias) {
        // Providers are searched in order and the first match wins. If two providers share a field
        // alias, the earlier one's field is returned. A null alias matches nothing.
        for (TableItem item : tableItems)
            for (TableField f : item.getFields())
                if (f.getAlias().equals(alias))
                    return f;
        return null;
    }
}
