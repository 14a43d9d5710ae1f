package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** An advanced DataStore object: its key fields, whether all characteristics form the key, and its plain (non-InfoObject) fields by name. */
public class BWAdvDataStoreObject extends BWObject {
    /**
     * A HashSet of names: order is lost and duplicates collapse.
     */
    public final Set<String> keyFields = new HashSet<>();
    public boolean allCharAreKey;
    public final Map<String, BWField> fields = new LinkedHashMap<>();

    public BWAdvDataStoreObject(String name) {
        super(name, BWObjectType2.ADVDATASTOREOBJECT);
    }
}
