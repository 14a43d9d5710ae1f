package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

public class BWInfoSetClassic extends BWObject {
    public BWInfoSetClassic(String name) {
        super(name, BWObjectType2.CLASSICINFOSET);
    }
}
