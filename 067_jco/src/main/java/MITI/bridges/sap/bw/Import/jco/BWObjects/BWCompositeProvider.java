package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

public class BWCompositeProvider extends BWObject {
    public BWCompositeProvider(String name) {
        super(name, BWObjectType2.COMPOSITEPROVIDER);
    }
}
