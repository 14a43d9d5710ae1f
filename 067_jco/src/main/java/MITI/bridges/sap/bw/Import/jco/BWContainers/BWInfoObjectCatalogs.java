package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoObjectCatalog;

/**
 * Holds the InfoObject Catalog objects, using only the base container with the INFOOBJECTCATALOG
 * type and the BWInfoObjectCatalog constructor.
 */
public class BWInfoObjectCatalogs extends BWContainerBase<BWInfoObjectCatalog> {
    public BWInfoObjectCatalogs(SapBWClient sapBWClient_) {
        super(sapBWClient_, BWObjectType2.INFOOBJECTCATALOG, BWInfoObjectCatalog::new);
    }
}
