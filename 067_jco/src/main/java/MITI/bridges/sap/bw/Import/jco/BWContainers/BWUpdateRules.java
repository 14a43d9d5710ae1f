package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWUpdateRule;

/**
 * Holds the Update Rules. The InfoCube, DataStore object, InfoObject and 3.x InfoSource containers
 * are passed to the base container with the UPDATERULE type.
 */
public class BWUpdateRules extends BWContainerBase<BWUpdateRule> {
    public BWUpdateRules(SapBWClient sapBWClient_, BWInfoCubes infoCubes, BWDataStoreObjects odsos, BWInfoObjects infoObjects, BWInfoSources3x iSources3x) {
        super(sapBWClient_, BWObjectType2.UPDATERULE, BWUpdateRule::new, infoCubes, odsos, infoObjects, iSources3x);
    }
}
