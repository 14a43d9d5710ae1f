/*
 * Container of aggregation levels, built entirely from the generic base queries of its type; the
 * details step adds nothing.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWAggregationLevel;

public class BWAggregationLevels extends BWContainerBase<BWAggregationLevel> {
    public BWAggregationLevels(SapBWClient sapBWClient_) {
        super(sapBWClient_, BWObjectType2.AGGREGATIONLEVEL, BWAggregationLevel::new);
    }
}
