/*
 * Container of advanced DataStore objects. Base data comes from the generic queries of
 * BWContainerBase, and the details step reads each object's key fields.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWAdvDataStoreObject;

import java.util.Collection;

public class BWAdvDataStoreObjects extends BWContainerBase<BWAdvDataStoreObject> {
    public BWAdvDataStoreObjects(SapBWClient sapBWClient_) {
        super(sapBWClient_, BWObjectType2.ADVDATASTOREOBJECT, BWAdvDataStoreObject::new);
    }

    /** ADSO_KEY gives name and a key field (InfoObject) of the advanced DataStore object. */
    @Override
    protected void queryDetails(Collection<BWAdvDataStoreObject> itemsToFlagFullyLoaded, boolean limitedInitialExport) throws MIRException {
        // v[0] is the row's second column, since readRows has already removed the name. Each row
        // adds one key field, so a key of three fields arrives as three rows.
        readRows("ADSO_KEY", (o, v) -> o.keyFields.add(v[0]));
    }
}
