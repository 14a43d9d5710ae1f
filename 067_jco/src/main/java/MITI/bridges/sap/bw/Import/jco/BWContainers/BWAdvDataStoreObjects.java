package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWAdvDataStoreObject;

public class BWAdvDataStoreObjects extends BWContainerBase<BWAdvDataStoreObject> {
    public BWAdvDataStoreObjects(SapBWClient sapBWClient_) {
        super(sapBWClient_, BWObjectType2.ADVDATASTOREOBJECT, BWAdvDataStoreObject::new);
    }
}
