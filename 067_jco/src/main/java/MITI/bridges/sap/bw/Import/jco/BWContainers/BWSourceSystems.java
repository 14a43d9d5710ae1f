package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWSourceSystem;

public class BWSourceSystems extends BWContainerBase<BWSourceSystem> {
    public BWSourceSystems(SapBWClient sapBWClient_) {
        super(sapBWClient_, BWObjectType2.SOURCESYSTEM, BWSourceSystem::new);
    }
}
