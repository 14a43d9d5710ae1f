package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

public class BWOpenODS extends BWObject {
    public BWOpenODS(String name) {
        super(name, BWObjectType2.OPENODS);
    }
}
