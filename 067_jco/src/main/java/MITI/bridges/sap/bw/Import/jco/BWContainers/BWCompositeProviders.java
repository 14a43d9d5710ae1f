/*
 * Container of CompositeProviders, built entirely from the generic base queries of its type; no
 * details are read.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWCompositeProvider;

public class BWCompositeProviders extends BWContainerBase<BWCompositeProvider> {
    public BWCompositeProviders(SapBWClient sapBWClient_) {
        super(sapBWClient_, BWObjectType2.COMPOSITEPROVIDER, BWCompositeProvider::new);
    }
}
