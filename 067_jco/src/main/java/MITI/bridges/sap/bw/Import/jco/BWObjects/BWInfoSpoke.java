package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** An InfoSpoke: the InfoObjects it extracts (each under a field name, at a position) and the selections on them. */
public class BWInfoSpoke extends BWObject {

    /**
     * One extracted InfoObject. Both names are kept as given; the position is a short.
     */
    public static class InfoSpokeAttribute {
        private final String infoObject, infoObjectName;
        private final short position;

        public InfoSpokeAttribute(String infoObject, String infoObjectName, short position) {
            this.infoObject = infoObject;
            this.infoObjectName = infoObjectName;
            this.position = position;
        }

        public String getInfoObject() {
            return infoObject;
        }

        public String getInfoObjectName() {
            return infoObjectName;
        }

        public short getPosition() {
            return position;
        }
    }

    /** A selection on an InfoObject: sign, option and the low and high values, shown as e.g. "I EQ 1000;". */
    public static class Selection {
        private final String sign, option, low, high;

        public Selection(String sign, String option, String low, String high) {
            this.sign = sign;
            this.option = option;
            this.low = low;
            this.high = high;
        }

        @Override
        public String toString() {
            // High is left out when empty: ("I", "BT", "1000", "2000") gives "I BT 1000 2000;".
            // High must not be null.
            return sign + " " + option + " " + low + (high.isEmpty() ? "" : " " + high) + ";";
        }
    }

    private final List<InfoSpokeAttribute> attributes = new ArrayList<>();
    /**
     * Keyed by InfoObject name, with no order between keys.
     */
    private final Map<String, List<Selection>> selections = new HashMap<>();

    public BWInfoSpoke(String name) {
        super(name, BWObjectType2.INFOSPOKE);
    }

    /**
     * Only an iterator is handed out; its remove still deletes from this spoke.
     */
    public Iterator<InfoSpokeAttribute> getAttributes() {
        return attributes.iterator();
    }

    public void addAttribute(InfoSpokeAttribute attribute) {
        attributes.add(attribute);
    }

    /** The selections on the InfoObject, null when there are none. */
    public List<Selection> getSelections(String infoObject) {
        return selections.get(infoObject);
    }
}
