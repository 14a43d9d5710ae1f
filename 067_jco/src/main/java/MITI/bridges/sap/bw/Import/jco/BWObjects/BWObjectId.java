/*
 * Value key pairing a name with a type code; equality and hashing use both fields, so two ids with
 * the same strings are interchangeable as map keys.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

/** Identifies a BW object by its technical name and its TLOGO type code. */
public class BWObjectId {
    private final String name;
    private final String type;

    public BWObjectId(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public BWObjectId(String name, BWObjectType2 type) {
        // Stores the enum's string value, so an id built from a BWObjectType2 equals one built
        // from that same code string.
        this(name, type.getStrValue());
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BWObjectId && java.util.Objects.equals(name, ((BWObjectId) o).name) && java.util.Objects.equals(type, ((BWObjectId) o).type);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(name, type);
    }

    @Override
    public String toString() {
        // Type comes first: type "A" and name "B" print as "A:B", and a null part prints as
        // "null".
        return type + ":" + name;
    }
}
