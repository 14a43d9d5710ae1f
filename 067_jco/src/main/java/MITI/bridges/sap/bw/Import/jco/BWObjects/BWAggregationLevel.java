package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

public class BWAggregationLevel extends BWObject {
    public BWAggregationLevel(String name) {
        super(name, BWObjectType2.AGGREGATIONLEVEL);
    }
}
