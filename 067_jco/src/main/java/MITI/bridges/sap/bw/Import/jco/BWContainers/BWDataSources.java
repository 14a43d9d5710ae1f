package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSource;

public class BWDataSources extends BWContainerBase<BWDataSource> {
    public BWDataSources(SapBWClient sapBWClient_) {
        super(sapBWClient_, BWObjectType2.DATASOURCE, BWDataSource::new);
    }
}
