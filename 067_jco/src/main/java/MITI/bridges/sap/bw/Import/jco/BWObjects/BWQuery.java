/*
 * Query model whose elements are keyed by id in a LinkedHashMap, so iteration follows insertion
 * order; callers fill it through get_items.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

import java.util.LinkedHashMap;
import java.util.Map;

/** A query: its elements by id. */
public class BWQuery extends BWObject {
    private final Map<String, BWQueryItemRef> items = new LinkedHashMap<>();

    public BWQuery(String name) {
        super(name, BWObjectType2.QUERYELEMENT);
    }

    public Map<String, BWQueryItemRef> get_items() {
        return items;
    }
}
