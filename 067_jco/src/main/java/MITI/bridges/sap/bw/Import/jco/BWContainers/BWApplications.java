/*
 * Container of applications, built entirely from the generic base queries of its type; no details
 * are read.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWApplication;

public class BWApplications extends BWContainerBase<BWApplication> {
    public BWApplications(SapBWClient sapBWClient_) {
        super(sapBWClient_, BWObjectType2.APPLICATION, BWApplication::new);
    }
}
