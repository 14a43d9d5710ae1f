package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

public class BWDataStoreObject extends BWObject {
    public BWDataStoreObject(String name) {
        super(name, BWObjectType2.DATASTOREOBJECT);
    }
}
