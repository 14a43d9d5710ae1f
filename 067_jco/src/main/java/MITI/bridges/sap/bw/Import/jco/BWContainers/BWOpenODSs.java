package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWOpenODS;

/**
 * Holds the Open ODS View objects, using only the base container with the OPENODS type and the
 * BWOpenODS constructor.
 */
public class BWOpenODSs extends BWContainerBase<BWOpenODS> {
    public BWOpenODSs(SapBWClient sapBWClient_) {
        super(sapBWClient_, BWObjectType2.OPENODS, BWOpenODS::new);
    }
}
