package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSource3x;

/**
 * Holds the 3.x InfoSource objects, using only the base container with the INFOSOURCE3X type and
 * the BWInfoSource3x constructor.
 */
public class BWInfoSources3x extends BWContainerBase<BWInfoSource3x> {
    public BWInfoSources3x(SapBWClient sapBWClient_) {
        super(sapBWClient_, BWObjectType2.INFOSOURCE3X, BWInfoSource3x::new);
    }
}
