package MITI.bridges.sap.bw.Import.jco.BWObjects;

/** An object whose details are read only for its import and can be dropped afterwards. */
public interface IBWObjectWithDetails {
    /**
     * Called once the object is imported; its details are not needed after that.
     */
    void clearDetails();
}
