package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSpoke;

/**
 * Holds the InfoSpoke objects, using only the base container with the INFOSPOKE type and the
 * BWInfoSpoke constructor.
 */
public class BWInfoSpokes extends BWContainerBase<BWInfoSpoke> {
    public BWInfoSpokes(SapBWClient sapBWClient_) {
        super(sapBWClient_, BWObjectType2.INFOSPOKE, BWInfoSpoke::new);
    }
}
