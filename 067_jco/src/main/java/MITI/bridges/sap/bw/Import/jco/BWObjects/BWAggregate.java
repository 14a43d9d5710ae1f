package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

import java.util.HashMap;
import java.util.Map;

/** An aggregate of an InfoCube, and how each of its InfoObjects is aggregated. */
public class BWAggregate extends BWInfoCube {

    /** An InfoObject of the aggregate and its operation (e.g. "*" all values, "F" fixed value, "H" hierarchy level). */
    public static class AggregateInfoObjectItem {
        private final String operation;

        public AggregateInfoObjectItem(String operation) {
            this.operation = operation;
        }

        public String getOperation() {
            return operation;
        }
    }

    /**
     * Keyed by InfoObject name.
     */
    private final Map<String, AggregateInfoObjectItem> aggregateInfoObjects = new HashMap<>();

    public BWAggregate(String name) {
        super(name, BWObjectType2.AGGREGATE);
    }

    /**
     * Null for an InfoObject that has no entry.
     */
    public AggregateInfoObjectItem getAggregateInfoObject(String infoObject) {
        return aggregateInfoObjects.get(infoObject);
    }
}
