package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

public class BWOpenHub extends BWObject {
    public BWOpenHub(String name) {
        super(name, BWObjectType2.OPENHUBDEST);
    }
}
