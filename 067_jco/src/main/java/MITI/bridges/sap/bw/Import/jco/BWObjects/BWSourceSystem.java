package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

public class BWSourceSystem extends BWObject {
    public BWSourceSystem(String name) {
        super(name, BWObjectType2.SOURCESYSTEM);
    }
}
