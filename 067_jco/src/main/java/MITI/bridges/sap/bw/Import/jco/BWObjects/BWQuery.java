package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

public class BWQuery extends BWObject {
    public BWQuery(String name) {
        super(name, BWObjectType2.QUERYELEMENT);
    }
}
