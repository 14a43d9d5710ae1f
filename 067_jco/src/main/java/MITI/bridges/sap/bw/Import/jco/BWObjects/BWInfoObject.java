/*
 * Combines dictionary facts (field name, data type, lengths, decimals, aggregation) with a type
 * code string, an optional transfer routine, navigation attributes keyed by name, compound parts,
 * and lazily built details. getDetails creates the details on first use and clearDetails drops
 * them, so they can be released after import; the next access rebuilds them empty. InfoObjectType
 * maps a stored code to an enum value through getById. NavigationAttribute is an inner, non-static
 * class, so every instance is tied to the BWInfoObject that created it.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/** An InfoObject: characteristic, key figure, unit, time or data packet characteristic. */
public class BWInfoObject extends BWObject implements IBWObjectWithDetails {

    /** The InfoObject types, by the system's type code. */
    public enum InfoObjectType {
        Characteristic("CHA", "Characteristic"), KeyFigure("KYF", "Key Figure"), TimeCharacteristic("TIM", "Time Characteristic"),
        UnitOfMeasurement("UNI", "Unit"), DataPacketCharacteristic("DPA", "Data Packet Characteristic"), NavigationAttribute("NAV", "Navigation Attribute");

        private final String id;
        private final String description;

        InfoObjectType(String id, String description) {
            this.id = id;
            this.description = description;
        }

        public String getId() {
            return id;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Scans all values in order. An unknown code or null returns null, so callers must check
         * the result. For example, getById("KYF") returns KeyFigure, while getById("XYZ") returns
         * null.
         */
        public static InfoObjectType getById(String id) {
            for (InfoObjectType t : values())
                if (t.id.equals(id))
                    return t;
            return null;
        }
    }

    /** An attribute (or compound part) of an InfoObject, at its position. */
    public static class Attribute {
        private final BWInfoObject infoObject;
        private final short position;

        public Attribute(BWInfoObject infoObject, short position) {
            this.infoObject = infoObject;
            this.position = position;
        }

        public BWInfoObject getInfoObject() {
            return infoObject;
        }

        public short getPosition() {
            return position;
        }

        public String getPhysicalName() {
            // Uses the InfoObject's fieldName when it is set. When fieldName is null or empty it
            // falls back to the technical name: with fieldName null and name N, the result is N.
            return infoObject.fieldName != null && !infoObject.fieldName.isEmpty() ? infoObject.fieldName : infoObject.getName();
        }
    }

    /** A navigation attribute of this characteristic: its id (owner__attribute) and the attribute's InfoObject. */
    public class NavigationAttribute {
        private final String name;
        private final String techName;
        private final BWInfoObject attribute;
        /**
         * Starts empty and setDescrption maps null to empty, so getDescription never returns null.
         */
        private String description = "";

        public NavigationAttribute(String name, String techName, BWInfoObject attribute) {
            this.name = name;
            this.techName = techName;
            this.attribute = attribute;
        }

        public String getName() {
            return name;
        }

        public String getTechName() {
            return techName;
        }

        public BWInfoObject getAttribute() {
            return attribute;
        }

        public String getDescription() {
            return description;
        }

        public void setDescrption(String description) {
            this.description = description == null ? "" : description;
        }
    }

    /** What is read only for the InfoObjects to import: attributes and text flags. */
    public static class InfoObjectDetails {
        /**
         * The LinkedHashSet keeps insertion order. Attribute does not override equals, so two
         * Attribute objects for the same InfoObject and position are both kept.
         */
        private final LinkedHashSet<Attribute> attributes = new LinkedHashSet<>();
        public boolean hasTextTable;
        public boolean hasShortTexts;
        public boolean hasMediumTexts;
        public boolean hasLongTexts;
        public boolean isLanguageDependent;
        public boolean isTimeDependent;

        public LinkedHashSet<Attribute> getAttributes() {
            return attributes;
        }

        public boolean hasShortTexts() {
            return hasShortTexts;
        }

        public boolean hasMediumTexts() {
            return hasMediumTexts;
        }

        public boolean hasLongTexts() {
            return hasLongTexts;
        }

        public boolean isLanguageDependent() {
            return isLanguageDependent;
        }

        public boolean isTimeDependent() {
            return isTimeDependent;
        }
    }

    /**
     * May be null; Attribute.getPhysicalName treats null or empty as absent and uses the technical
     * name instead.
     */
    public String fieldName;
    public String datatypeInDictionary = "";
    public int internalLength;
    public int outputLength;
    public int decimalPlaces;
    public String genericAggregation = "";
    /**
     * A string code that InfoObjectType.getById can map to an enum value; an unknown code gives
     * null.
     */
    private String infoObjectType = "";
    /**
     * Null until setTransferRoutine is called, so getTransferRoutine can return null.
     */
    private ABAP transferRoutine;
    /**
     * Created by getDetails on first use and set back to null by clearDetails.
     */
    private InfoObjectDetails details;
    /**
     * Insertion-ordered and returned live by getNavAttributes; putting a name again replaces the
     * entry but keeps its place.
     */
    private final Map<String, NavigationAttribute> navAttributes = new LinkedHashMap<>();
    /**
     * Compound parts in list order, returned live by getCompaundAttributes.
     */
    private final List<Attribute> compaundAttributes = new ArrayList<>();

    public BWInfoObject(String name) {
        super(name, BWObjectType2.INFOOBJECT);
    }

    public String getInfoObjectType() {
        return infoObjectType;
    }

    public void setInfoObjectType(String infoObjectType) {
        this.infoObjectType = infoObjectType;
    }

    public ABAP getTransferRoutine() {
        return transferRoutine;
    }

    public void setTransferRoutine(ABAP transferRoutine) {
        this.transferRoutine = transferRoutine;
    }

    public Map<String, NavigationAttribute> getNavAttributes() {
        return navAttributes;
    }

    public List<Attribute> getCompaundAttributes() {
        return compaundAttributes;
    }

    public InfoObjectDetails getDetails() {
        // Lazy creation: after clearDetails, the next call returns a new, empty InfoObjectDetails,
        // and the attributes and flags set before are lost.
        if (details == null)
            details = new InfoObjectDetails();
        return details;
    }

    @Override
    public void clearDetails() {
        details = null;
    }
}
