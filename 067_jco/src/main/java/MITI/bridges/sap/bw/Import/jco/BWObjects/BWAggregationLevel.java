/*
 * Holds an aggregation level's fields in a list. getFields returns that same list rather than a
 * copy, so adding to it changes this object.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

import java.util.ArrayList;
import java.util.List;

public class BWAggregationLevel extends BWObject {
    private final List<BWField> fields = new ArrayList<>();

    public BWAggregationLevel(String name) {
        super(name, BWObjectType2.AGGREGATIONLEVEL);
    }

    public List<BWField> getFields() {
        return fields;
    }
}
