package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWOpenHub;

public class BWOpenHubs extends BWContainerBase<BWOpenHub> {
    public BWOpenHubs(SapBWClient sapBWClient_) {
        super(sapBWClient_, BWObjectType2.OPENHUBDEST, BWOpenHub::new);
    }
}
