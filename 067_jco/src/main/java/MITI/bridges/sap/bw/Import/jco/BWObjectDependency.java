package MITI.bridges.sap.bw.Import.jco;

import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObjectId;

/** A reference from one BW object to another, with the association type and subtype read from the system. */
public class BWObjectDependency extends BWObjectId {
    private String subType = "";
    private String assocType = "";
    private String targetObject = "";
    public String description = "";

    public BWObjectDependency(String name, String type) {
        super(name, type);
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    /** The object inside the referenced one that is meant (e.g. the application of a DataSource). */
    public String getTargetObject() {
        return targetObject;
    }

    public void setTargetObject(String targetObject) {
        this.targetObject = targetObject;
    }

    public String getAssocType() {
        return assocType;
    }

    public void setAssocType(String assocType) {
        this.assocType = assocType;
    }
}
