package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSet;

/**
 * Holds the InfoSets. The DataStore object, InfoObject and InfoCube containers are passed to the
 * base container along with the INFOSET type.
 */
public class BWInfoSets extends BWContainerBase<BWInfoSet> {
    public BWInfoSets(SapBWClient sapBWClient_, BWDataStoreObjects odsos, BWInfoObjects infoObjects, BWInfoCubes infoCubes) {
        super(sapBWClient_, BWObjectType2.INFOSET, BWInfoSet::new, odsos, infoObjects, infoCubes);
    }
}
