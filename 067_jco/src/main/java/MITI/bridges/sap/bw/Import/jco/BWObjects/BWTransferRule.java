package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

public class BWTransferRule extends BWObject {
    public BWTransferRule(String name) {
        super(name, BWObjectType2.TRANSFERRULES);
    }
}
