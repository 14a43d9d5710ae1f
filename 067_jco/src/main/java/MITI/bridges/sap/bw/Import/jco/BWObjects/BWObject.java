/*
 * The base that the other BW object classes build on. It stores a name and a type code as text,
 * along with texts, owner, dates, a completion flag and three dependency lists. Identity comes
 * from name and type through getObjectId, getNativeId and toString. Both are final, so identity
 * cannot change after construction. Texts and dates default to empty strings, and the dependency
 * lists start empty and are returned live.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

import java.util.ArrayList;
import java.util.List;

/**
 * A BW object read from the system: its technical name, type, texts and dates, and its links to
 * other objects (folders it sits in, objects it receives data from and sends data to).
 */
public class BWObject {
    private final String name;
    private final String type;
    private String lastModification = "";
    private String lastSystemModification = "";
    private String creationDate = "";
    private String longDescription = "";
    private String shortDescription = "";
    private String owner = "";
    private boolean complete;
    /**
     * All three lists start empty and their getters return them without copying, so adding through
     * a getter changes this object.
     */
    private final List<BWObjectDependency> dependents = new ArrayList<>();
    private final List<BWObjectDependency> receiveDataFrom = new ArrayList<>();
    private final List<BWObjectDependency> sendDataTo = new ArrayList<>();

    /**
     * Turns the enum into its text through getStrValue and delegates, so both constructors store
     * the type as a string.
     */
    public BWObject(String name, BWObjectType2 type) {
        this(name, type.getStrValue());
    }

    public BWObject(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public BWObjectId getObjectId() {
        // Builds a new BWObjectId from name and type on every call.
        return new BWObjectId(name, type);
    }

    public String getTechnicalName() {
        return name;
    }

    /** Unique among all objects of the system: the type code and the technical name. */
    public String getNativeId() {
        // For type code T and name N the result is "T.N".
        return type + "." + name;
    }

    /** The long text, else the short one. */
    public String getDescription() {
        // Returns the short text when the long one is null or empty. setDescription writes only
        // the long text, so setting it empty makes this return the short text.
        return longDescription == null || longDescription.isEmpty() ? shortDescription : longDescription;
    }

    public void setDescription(String description) {
        this.longDescription = description;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getLastModification() {
        return lastModification;
    }

    public void setLastModification(String lastModification) {
        this.lastModification = lastModification;
    }

    public String getLastSystemModification() {
        return lastSystemModification;
    }

    public void setLastSystemModification(String lastSystemModification) {
        this.lastSystemModification = lastSystemModification;
    }

    /** The later of the two modification stamps (yyyyMMddHHmmss texts compare in time order). */
    public String getCalculatedLastModification() {
        // Null, empty and "0" all count as no stamp and become empty strings, so a missing stamp
        // never beats a real one. For example, a 14-digit stamp against "0" returns the stamp, and
        // two missing stamps return "".
        String a = empty(lastModification) ? "" : lastModification, b = empty(lastSystemModification) ? "" : lastSystemModification;
        // This is a plain string comparison and ties return the first stamp. It matches time order
        // only when both are digit strings of the same length.
        return a.compareTo(b) >= 0 ? a : b;
    }

    public boolean isCalculatedLastModificationEmpty() {
        // True only when both stamps are null, empty or "0".
        return empty(getCalculatedLastModification());
    }

    private static boolean empty(String s) {
        // Treats null, empty and the text "0" alike.
        return s == null || s.isEmpty() || s.equals("0");
    }

    /** True once the object is fully imported. */
    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public List<BWObjectDependency> getDependents() {
        return dependents;
    }

    public List<BWObjectDependency> getReceiveDataFrom() {
        return receiveDataFrom;
    }

    public List<BWObjectDependency> getSendDataTo() {
        return sendDataTo;
    }

    @Override
    public String toString() {
        // Delegates to BWObjectId.toString, so the printed form follows that class.
        return getObjectId().toString();
    }
}
