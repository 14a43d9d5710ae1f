package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSource;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;

import java.util.Collection;

/**
 * Container of DataSources. The source systems are passed on to the base class.
 */
public class BWDataSources extends BWContainerBase<BWDataSource> {
    public BWDataSources(SapBWClient sapBWClient_, BWSourceSystems sourceSystems) {
        super(sapBWClient_, BWObjectType2.DATASOURCE, BWDataSource::new, sourceSystems);
    }

    /** The DataSources of the source system (the one they name or refer to). */
    public Collection<BWDataSource> getDataSources(String sourceSystem) {
        // The lookup is shared with BWDataSources3x through dataSourcesOf.
        return dataSourcesOf(this, sourceSystem);
    }
}
