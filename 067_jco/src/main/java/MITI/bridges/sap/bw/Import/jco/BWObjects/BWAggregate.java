package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

public class BWAggregate extends BWInfoCube {
    public BWAggregate(String name) {
        super(name, BWObjectType2.AGGREGATE);
    }
}
