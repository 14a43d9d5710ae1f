package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An element of a query (by its id): its layout type, technical name, the InfoObject it shows, its
 * definition, the selections that restrict it, and its parent and child elements.
 */
public class BWQueryItemRef extends BWObject {

    /** How a selection value is given: a plain value (blank), a variable, or a reference to another element. */
    public enum ReferenceFlag {
        Blank, Variable, Reference;

        /**
         * "" gives Blank and "V" gives Variable. Any other code gives Reference. A null id throws
         * NullPointerException.
         */
        public static ReferenceFlag fromId(String id) {
            return id.isEmpty() ? Blank : id.equals("V") ? Variable : Reference;
        }
    }

    /** One selection of the element: term number, InfoObject, operator expression (e.g. EQ) and the low value. */
    public static class SelectionSpecification implements Comparable<SelectionSpecification> {
        private final int termNumber;
        private final String infoObject, expression, lowCharacteristicValue;
        private final ReferenceFlag lowCharacteristicFlag;

        public SelectionSpecification(int termNumber, String infoObject, String expression, String lowCharacteristicValue, ReferenceFlag lowCharacteristicFlag) {
            this.termNumber = termNumber;
            this.infoObject = infoObject;
            this.expression = expression;
            this.lowCharacteristicValue = lowCharacteristicValue;
            this.lowCharacteristicFlag = lowCharacteristicFlag;
        }

        public int getTermNumber() {
            return termNumber;
        }

        public String getInfoObject() {
            return infoObject;
        }

        public String getExpression() {
            return expression;
        }

        public String getLowCharacteristicValue() {
            return lowCharacteristicValue;
        }

        public ReferenceFlag getLowCharacteristicFlag() {
            return lowCharacteristicFlag;
        }

        @Override
        public int compareTo(SelectionSpecification o) {
            return Integer.compare(termNumber, o.termNumber);
        }
    }

    private BWQueryItemType itemType;
    private BWQueryItem item;
    /**
     * Both start as "" rather than null.
     */
    private String technicalName = "", infoObject = "";
    private boolean defaultText;
    /**
     * These three collections are returned directly, not copied; callers fill them. Children are
     * keyed by id, in insertion order.
     */
    private final List<SelectionSpecification> selectionSpecifications = new ArrayList<>();
    private final List<String> parentIds = new ArrayList<>();
    private final Map<String, BWQueryItemRef> children = new LinkedHashMap<>();

    public BWQueryItemRef(String id) {
        super(id, BWObjectType2.QUERYELEMENT);
    }

    /**
     * Returns "" until setTechnicalName is called. Condition terms print this name in brackets.
     */
    @Override
    public String getTechnicalName() {
        return technicalName;
    }

    public void setTechnicalName(String technicalName) {
        this.technicalName = technicalName;
    }

    public BWQueryItemType getItemType() {
        return itemType;
    }

    public void setItemType(BWQueryItemType itemType) {
        this.itemType = itemType;
    }

    public BWQueryItem getItem() {
        return item;
    }

    public void setItem(BWQueryItem item) {
        this.item = item;
    }

    public String getInfoObject() {
        return infoObject;
    }

    public void setInfoObject(String infoObject) {
        this.infoObject = infoObject;
    }

    /** True when the element shows the text of its InfoObject rather than its own. */
    public boolean isDefaultText() {
        return defaultText;
    }

    public void setDefaultText(boolean defaultText) {
        this.defaultText = defaultText;
    }

    public List<SelectionSpecification> getSelectionSpecifications() {
        return selectionSpecifications;
    }

    /** The last selection; with none, null, or an empty selection when one is required. */
    public SelectionSpecification getLastSelectionSpecification(boolean required) {
        if (selectionSpecifications.isEmpty())
            return required ? new SelectionSpecification(0, "", "", "", ReferenceFlag.Blank) : null;
        return selectionSpecifications.get(selectionSpecifications.size() - 1);
    }

    public List<String> getParentIds() {
        return parentIds;
    }

    public Map<String, BWQueryItemRef> getChildren() {
        return children;
    }
}
