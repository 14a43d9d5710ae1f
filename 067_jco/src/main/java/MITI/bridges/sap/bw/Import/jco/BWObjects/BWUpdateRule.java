package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

public class BWUpdateRule extends BWObject {
    public BWUpdateRule(String name) {
        super(name, BWObjectType2.UPDATERULE);
    }
}
