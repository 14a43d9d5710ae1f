/*
 * An InfoSource whose communication fields are a BWField list. getCommunicationFields returns that
 * live list, so adding to it changes this object.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

import java.util.ArrayList;
import java.util.List;

public class BWInfoSource extends BWObject {
    private final List<BWField> fields = new ArrayList<>();

    public BWInfoSource(String name) {
        super(name, BWObjectType2.INFOSOURCE);
    }

    public List<BWField> getCommunicationFields() {
        return fields;
    }
}
