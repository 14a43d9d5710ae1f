package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

public class BWTransformation extends BWObject {
    public BWTransformation(String name) {
        super(name, BWObjectType2.TRANSFORMATION);
    }
}
