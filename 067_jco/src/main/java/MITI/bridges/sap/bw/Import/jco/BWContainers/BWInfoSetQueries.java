package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSetQuery;

/**
 * Holds the InfoSet Query objects, using only the base container with the INFOSETQUERY type and
 * the BWInfoSetQuery constructor.
 */
public class BWInfoSetQueries extends BWContainerBase<BWInfoSetQuery> {
    public BWInfoSetQueries(SapBWClient sapBWClient_) {
        super(sapBWClient_, BWObjectType2.INFOSETQUERY, BWInfoSetQuery::new);
    }
}
