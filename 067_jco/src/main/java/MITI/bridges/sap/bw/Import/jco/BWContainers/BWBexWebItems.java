/*
 * Container of BEx web items, built entirely from the generic base queries of its type; no details
 * are read.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWBexWebItem;

public class BWBexWebItems extends BWContainerBase<BWBexWebItem> {
    public BWBexWebItems(SapBWClient sapBWClient_) {
        super(sapBWClient_, BWObjectType2.BEXWEBITEM, BWBexWebItem::new);
    }
}
