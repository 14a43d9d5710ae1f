package MITI.bridges.sap.bw.Import.jco;

/** A dependency that keeps the position of the referenced object in its owner (e.g. a field of a cube). */
public class BWObjectDependencyWithPosition extends BWObjectDependency {
    /**
     * 0 when the position read was empty, as set in readCubeDetails.
     */
    private final short position;

    public BWObjectDependencyWithPosition(String name, String type, short position) {
        super(name, type);
        this.position = position;
    }

    public short getPosition() {
        return position;
    }
}
