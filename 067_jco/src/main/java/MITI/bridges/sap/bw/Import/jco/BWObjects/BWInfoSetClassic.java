/*
 * A classic InfoSet holds a live list of InfoSetField entries. Each entry has a name, a
 * structureName and an lDescription, all fixed when it is constructed.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

import java.util.ArrayList;
import java.util.List;

/** A classic InfoSet: its fields, each from a structure (table) of the source. */
public class BWInfoSetClassic extends BWObject {

    /**
     * Immutable: all three strings are final and set only by the constructor.
     */
    public static class InfoSetField {
        private final String name, structureName, lDescription;

        public InfoSetField(String name, String structureName, String lDescription) {
            this.name = name;
            this.structureName = structureName;
            this.lDescription = lDescription;
        }

        public String getName() {
            return name;
        }

        public String getStructureName() {
            return structureName;
        }

        public String getLDescription() {
            return lDescription;
        }
    }

    /**
     * Returned live by getFields, so adding through it changes this InfoSet.
     */
    private final List<InfoSetField> fields = new ArrayList<>();

    public BWInfoSetClassic(String name) {
        super(name, BWObjectType2.CLASSICINFOSET);
    }

    public List<InfoSetField> getFields() {
        return fields;
    }
}
