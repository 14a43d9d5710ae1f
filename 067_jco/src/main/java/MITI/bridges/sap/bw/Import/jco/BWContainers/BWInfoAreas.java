package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoArea;

/**
 * Holds the InfoArea objects, using only the base container with the INFOAREA type and the
 * BWInfoArea constructor.
 */
public class BWInfoAreas extends BWContainerBase<BWInfoArea> {
    public BWInfoAreas(SapBWClient sapBWClient_) {
        super(sapBWClient_, BWObjectType2.INFOAREA, BWInfoArea::new);
    }
}
