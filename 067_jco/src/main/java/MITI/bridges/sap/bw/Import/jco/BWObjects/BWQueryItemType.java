package MITI.bridges.sap.bw.Import.jco.BWObjects;

/** Where an item sits in the query (the layout type of the element reference). */
public enum BWQueryItemType {
    /**
     * NO_LAYOUT has the empty id, so fromId("") gives NO_LAYOUT rather than null.
     */
    SELECTION_OBJECT("SOB"), QUERY_SHEET("SHT"), VARIABLE_SEQUENCE("VAR"), NO_LAYOUT(""), ROW("ROW"), COLUMN("COL"), FILTER("FIX"),
    FREE_CHARACTERISTIC("FRE"), SUBCOLUMN("SCO"), FORMATTED_REPORTING_ORDER("FRO");

    private final String id;

    BWQueryItemType(String id) {
        this.id = id;
    }

    /**
     * Matches the id exactly. An unknown or null code returns null.
     */
    public static BWQueryItemType fromId(String id) {
        for (BWQueryItemType t : values())
            if (t.id.equals(id))
                return t;
        return null;
    }
}
