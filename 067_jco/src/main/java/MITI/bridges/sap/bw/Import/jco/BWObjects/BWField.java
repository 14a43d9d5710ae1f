/*
 * Most attributes are strings that default to empty text, not null. The only numeric one is
 * position, and compareTo uses it, so sorting a list of fields puts them in position order.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

/** A field of a DataSource, InfoSource, DataStore object or aggregation level; ordered by position. */
public class BWField implements Comparable<BWField> {
    private final String name;
    private String infoObject = "";
    private String datatype = "";
    private String length = "";
    private String decimalPlaces = "";
    /**
     * Stays zero until setPosition is called. Fields with equal positions compare as equal, so
     * their order after a sort is whatever that sort keeps.
     */
    private int position;
    public String description = "";

    public BWField(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getInfoObject() {
        return infoObject;
    }

    public void setInfoObject(String infoObject) {
        this.infoObject = infoObject;
    }

    public String getDatatype() {
        return datatype;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getDecimalPlaces() {
        return decimalPlaces;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int compareTo(BWField o) {
        // Integer.compare cannot overflow the way subtracting positions could: Integer.MIN_VALUE
        // minus 1 would wrap to a positive number and reverse the order.
        return Integer.compare(position, o.position);
    }
}
