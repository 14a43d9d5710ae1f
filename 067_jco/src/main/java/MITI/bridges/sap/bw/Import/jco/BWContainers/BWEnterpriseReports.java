/*
 * Holds the Enterprise Report objects, using only the base container with the ENTERPRISEREPORT
 * type and the BWEnterpriseReport constructor.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWEnterpriseReport;

public class BWEnterpriseReports extends BWContainerBase<BWEnterpriseReport> {
    public BWEnterpriseReports(SapBWClient sapBWClient_) {
        super(sapBWClient_, BWObjectType2.ENTERPRISEREPORT, BWEnterpriseReport::new);
    }
}
