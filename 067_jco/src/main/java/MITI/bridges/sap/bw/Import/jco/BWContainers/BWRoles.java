/*
 * Holds the Query View objects, using only the base container with the QUERYVIEW type and the
 * BWQueryView constructor.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWRole;

/**
 * Holds the Role objects, using only the base container with the ROLE type and the BWRole
 * constructor.
 */
public class BWRoles extends BWContainerBase<BWRole> {
    public BWRoles(SapBWClient sapBWClient_) {
        super(sapBWClient_, BWObjectType2.ROLE, BWRole::new);
    }
}
