package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSource3x;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObjectId;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BWDataSources3x extends BWContainerBase<BWDataSource3x> {
    public BWDataSources3x(SapBWClient sapBWClient_, BWSourceSystems sourceSystems) {
        super(sapBWClient_, BWObjectType2.DATASOURCE3X, BWDataSource3x::new, sourceSystems);
    }

    /** The DataSources of the source system (the one they name or refer to). */
    public Collection<BWDataSource3x> getDataSources(String sourceSystem) {
        List<BWDataSource3x> list = new ArrayList<>();
        for (BWDataSource3x ds : getItems())
            if (ds.getSourceSystem().equals(sourceSystem) || ds.getDependents().contains(new BWObjectId(sourceSystem, BWObjectType2.SOURCESYSTEM)))
                list.add(ds);
        return list;
    }
}
