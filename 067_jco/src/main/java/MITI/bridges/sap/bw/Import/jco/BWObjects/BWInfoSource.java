package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

public class BWInfoSource extends BWObject {
    public BWInfoSource(String name) {
        super(name, BWObjectType2.INFOSOURCE);
    }
}
