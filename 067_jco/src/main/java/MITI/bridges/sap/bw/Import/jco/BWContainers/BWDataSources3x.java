package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSource3x;

public class BWDataSources3x extends BWContainerBase<BWDataSource3x> {
    public BWDataSources3x(SapBWClient sapBWClient_) {
        super(sapBWClient_, BWObjectType2.DATASOURCE3X, BWDataSource3x::new);
    }
}
