package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

public class BWAdvDataStoreObject extends BWObject {
    public BWAdvDataStoreObject(String name) {
        super(name, BWObjectType2.ADVDATASTOREOBJECT);
    }
}
