package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWSourceSystem;

public class BWSourceSystems extends BWContainerBase<BWSourceSystem> {
    public BWSourceSystems(SapBWClient sapBWClient_) {
        super(sapBWClient_, BWObjectType2.SOURCESYSTEM, BWSourceSystem::new);
    }

    /** The connection data is imported with the base data: LSYS_DETAIL gives name and the values of BWSourceSystem.setDetails. */
    @Override
    protected void queryBaseData() throws MIRException {
        super.queryBaseData();
        // LSYS_DETAIL is read right after the base rows, so source systems carry their connection
        // data before any details are queried.
        readRows("LSYS_DETAIL", BWSourceSystem::setDetails);
    }
}
