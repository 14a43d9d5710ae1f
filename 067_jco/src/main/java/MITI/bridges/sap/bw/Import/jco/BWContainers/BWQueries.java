package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQuery;

public class BWQueries extends BWContainerBase<BWQuery> {
    private final InfoProviders iProviders;

    public BWQueries(SapBWClient sapBWClient_, BWInfoObjects infoObjects, InfoProviders iProviders) {
        super(sapBWClient_, BWObjectType2.QUERYELEMENT, BWQuery::new, infoObjects);
        this.iProviders = iProviders;
    }
}
