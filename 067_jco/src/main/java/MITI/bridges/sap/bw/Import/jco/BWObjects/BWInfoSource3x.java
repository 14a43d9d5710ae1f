package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

public class BWInfoSource3x extends BWObject {
    public BWInfoSource3x(String name) {
        super(name, BWObjectType2.INFOSOURCE3X);
    }
}
