/*
 * A BWReport subclass typed CRYSTALREPORT that adds no fields or methods.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

public class BWCrystalReport extends BWReport {
    public BWCrystalReport(String name) {
        super(name, BWObjectType2.CRYSTALREPORT);
    }
}
