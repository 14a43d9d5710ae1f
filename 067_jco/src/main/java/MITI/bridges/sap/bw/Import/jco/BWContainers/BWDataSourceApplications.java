package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSourceApplication;

public class BWDataSourceApplications extends BWContainerBase<BWDataSourceApplication> {
    public BWDataSourceApplications(SapBWClient sapBWClient_) {
        super(sapBWClient_, BWObjectType2.DSAPPLICATION, BWDataSourceApplication::new);
    }
}
