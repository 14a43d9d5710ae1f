package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

public class BWInfoSpoke extends BWObject {
    public BWInfoSpoke(String name) {
        super(name, BWObjectType2.INFOSPOKE);
    }
}
