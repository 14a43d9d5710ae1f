package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWMultiProvider;

public class BWMultiProviders extends BWContainerBase<BWMultiProvider> {
    public BWMultiProviders(SapBWClient sapBWClient_) {
        super(sapBWClient_, BWObjectType2.MULTIPROVIDER, BWMultiProvider::new);
    }
}
