package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoCube;

public class BWInfoCubes extends BWContainerBase<BWInfoCube> {
    public BWInfoCubes(SapBWClient sapBWClient_) {
        super(sapBWClient_, BWObjectType2.INFOCUBE, BWInfoCube::new);
    }
}
