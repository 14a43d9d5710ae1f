package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWWebTemplate;

/**
 * Holds the 3.x Web Templates. The queries container is passed to the base container with the
 * WEBTEMPLATE3X type and the BWWebTemplate constructor.
 */
public class BWWebTemplates extends BWContainerBase<BWWebTemplate> {
    public BWWebTemplates(SapBWClient sapBWClient_, BWQueries queries) {
        super(sapBWClient_, BWObjectType2.WEBTEMPLATE3X, BWWebTemplate::new, queries);
    }
}
