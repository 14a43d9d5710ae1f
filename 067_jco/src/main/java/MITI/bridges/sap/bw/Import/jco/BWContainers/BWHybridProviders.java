/*
 * Holds the HybridProviders. It reads their cube-like details as part of the base data and links
 * them to the InfoProvider containers they read from.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWHybridProvider;

public class BWHybridProviders extends BWContainerBase<BWHybridProvider> {
    public BWHybridProviders(SapBWClient sapBWClient_) {
        super(sapBWClient_, BWObjectType2.HYBRIDPROVIDER, BWHybridProvider::new);
    }

    @Override
    protected void queryBaseData() throws MIRException {
        super.queryBaseData();
        // Runs only after super.queryBaseData has finished. It uses the shared cube reader with
        // the HYBRIDPROVIDER type, whose TLOGO code prefixes the detail queries.
        BWInfoCubes.readCubeDetails(this, BWObjectType2.HYBRIDPROVIDER);
    }

    /** The objects the providers read from are looked up among the InfoProviders. */
    public void setInfoProvider(InfoProviders iProviders) {
        // Every container held by the given InfoProviders is registered as a linked container.
        addLinked(iProviders.getContainers());
    }
}
