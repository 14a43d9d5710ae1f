package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

public class BWInfoSet extends BWObject {
    public BWInfoSet(String name) {
        super(name, BWObjectType2.INFOSET);
    }
}
