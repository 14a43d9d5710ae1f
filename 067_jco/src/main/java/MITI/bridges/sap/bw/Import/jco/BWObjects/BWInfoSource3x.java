/*
 * The INFOSOURCE3X counterpart of BWInfoSource. It also keeps its communication fields in a live
 * BWField list returned by getCommunicationFields.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

import java.util.ArrayList;
import java.util.List;

public class BWInfoSource3x extends BWObject {
    private final List<BWField> fields = new ArrayList<>();

    public BWInfoSource3x(String name) {
        super(name, BWObjectType2.INFOSOURCE3X);
    }

    public List<BWField> getCommunicationFields() {
        return fields;
    }
}
