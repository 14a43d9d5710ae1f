package MITI.bridges.sap.bw.Import.jco;

import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObjectId;

/** A reference from one BW object to another, with the association type read from the system. */
public class BWObjectDependency extends BWObjectId {
    /**
     * The association type and description start as empty strings, not null.
     */
    private String assocType = "";
    private BWObject targetObject;
    public String description = "";

    /**
     * The target object stays null until it is set.
     */
    public BWObjectDependency(String name, String type) {
        super(name, type);
    }

    /** Nothing to keep: no one reads the subtype. */
    public void setSubType(String subType) {
    }

    /** The referenced object itself, once found among the objects read; null before. */
    public BWObject getTargetObject() {
        return targetObject;
    }

    public void setTargetObject(BWObject targetObject) {
        this.targetObject = targetObject;
    }

    public String getAssocType() {
        return assocType;
    }

    public void setAssocType(String assocType) {
        this.assocType = assocType;
    }
}
