/*
 * A BWReport subclass whose only job is to set the type to ENTERPRISEREPORT.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

public class BWEnterpriseReport extends BWReport {
    public BWEnterpriseReport(String name) {
        super(name, BWObjectType2.ENTERPRISEREPORT);
    }
}
