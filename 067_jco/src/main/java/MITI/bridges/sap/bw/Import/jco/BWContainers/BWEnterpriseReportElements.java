/*
 * Holds the Enterprise Report Element objects, using only the base container with the
 * ENTERPRISEREPORTELEMENT type and the BWEnterpriseReportElement constructor.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWEnterpriseReportElement;

public class BWEnterpriseReportElements extends BWContainerBase<BWEnterpriseReportElement> {
    public BWEnterpriseReportElements(SapBWClient sapBWClient_) {
        super(sapBWClient_, BWObjectType2.ENTERPRISEREPORTELEMENT, BWEnterpriseReportElement::new);
    }
}
