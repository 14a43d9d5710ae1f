/*
 * Holds the DataStore objects and, in the details step, fills each object's key fields from a
 * single query.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataStoreObject;

import java.util.Collection;

public class BWDataStoreObjects extends BWContainerBase<BWDataStoreObject> {
    public BWDataStoreObjects(SapBWClient sapBWClient_) {
        super(sapBWClient_, BWObjectType2.DATASTOREOBJECT, BWDataStoreObject::new);
    }

    /** ODSO_KEY gives name and a key field (InfoObject) of the DataStore object. */
    @Override
    protected void queryDetails(Collection<BWDataStoreObject> itemsToFlagFullyLoaded, boolean limitedInitialExport) throws MIRException {
        // Each ODSO_KEY row adds one value to the object's keyFields, so an object with several
        // key rows gets several key fields.
        readRows("ODSO_KEY", (o, v) -> o.keyFields.add(v[0]));
    }
}
