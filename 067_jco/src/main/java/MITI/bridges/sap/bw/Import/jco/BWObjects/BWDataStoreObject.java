package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

import java.util.HashSet;
import java.util.Set;

/** A DataStore object; its key fields by name. */
public class BWDataStoreObject extends BWObject {
    /**
     * A HashSet of names: no order, and duplicates collapse.
     */
    public final Set<String> keyFields = new HashSet<>();

    public BWDataStoreObject(String name) {
        super(name, BWObjectType2.DATASTOREOBJECT);
    }
}
