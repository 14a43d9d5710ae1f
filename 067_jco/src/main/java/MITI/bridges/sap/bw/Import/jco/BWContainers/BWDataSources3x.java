/*
 * Holds the 3.x DataSources. The base container gets the source systems container, and callers can
 * get the DataSources of one source system.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSource3x;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;

import java.util.Collection;

public class BWDataSources3x extends BWContainerBase<BWDataSource3x> {
    public BWDataSources3x(SapBWClient sapBWClient_, BWSourceSystems sourceSystems) {
        super(sapBWClient_, BWObjectType2.DATASOURCE3X, BWDataSource3x::new, sourceSystems);
    }

    /** The DataSources of the source system (the one they name or refer to). */
    public Collection<BWDataSource3x> getDataSources(String sourceSystem) {
        // Selection is delegated to the base's dataSourcesOf helper, which BWDataSources also
        // uses, so both kinds of DataSource are picked the same way.
        return dataSourcesOf(this, sourceSystem);
    }
}
