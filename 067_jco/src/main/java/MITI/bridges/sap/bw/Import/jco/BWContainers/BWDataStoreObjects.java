package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataStoreObject;

public class BWDataStoreObjects extends BWContainerBase<BWDataStoreObject> {
    public BWDataStoreObjects(SapBWClient sapBWClient_) {
        super(sapBWClient_, BWObjectType2.DATASTOREOBJECT, BWDataStoreObject::new);
    }
}
