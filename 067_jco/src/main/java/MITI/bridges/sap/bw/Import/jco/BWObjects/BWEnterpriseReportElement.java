/*
 * A BWObject typed ENTERPRISEREPORTELEMENT. Unlike BWEnterpriseReport, it does not extend
 * BWReport.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

public class BWEnterpriseReportElement extends BWObject {
    public BWEnterpriseReportElement(String name) {
        super(name, BWObjectType2.ENTERPRISEREPORTELEMENT);
    }
}
