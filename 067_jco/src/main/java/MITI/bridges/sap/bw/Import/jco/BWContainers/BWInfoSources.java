package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSource;

/**
 * Holds the InfoSource objects, using only the base container with the INFOSOURCE type and the
 * BWInfoSource constructor.
 */
public class BWInfoSources extends BWContainerBase<BWInfoSource> {
    public BWInfoSources(SapBWClient sapBWClient_) {
        super(sapBWClient_, BWObjectType2.INFOSOURCE, BWInfoSource::new);
    }
}
