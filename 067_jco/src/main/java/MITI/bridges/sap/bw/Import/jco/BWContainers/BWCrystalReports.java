/*
 * Holds the Crystal Report objects read from the BW system, using the base container with the
 * CRYSTALREPORT type and the BWCrystalReport constructor as its factory.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWCrystalReport;

public class BWCrystalReports extends BWContainerBase<BWCrystalReport> {
    public BWCrystalReports(SapBWClient sapBWClient_) {
        super(sapBWClient_, BWObjectType2.CRYSTALREPORT, BWCrystalReport::new);
    }
}
