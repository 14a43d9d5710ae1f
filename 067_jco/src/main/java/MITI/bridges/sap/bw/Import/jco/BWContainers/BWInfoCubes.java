package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependencyWithPosition;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoCube;

public class BWInfoCubes extends BWContainerBase<BWInfoCube> {
    public BWInfoCubes(SapBWClient sapBWClient_) {
        super(sapBWClient_, BWObjectType2.INFOCUBE, BWInfoCube::new);
    }

    /** The InfoObjects are part of the base data: the cube's folder content is stitched to them before any details. */
    @Override
    protected void queryBaseData() throws MIRException {
        super.queryBaseData();
        readCubeDetails(this, BWObjectType2.INFOCUBE);
    }

    /**
     * Reads the details of cube-like providers: {@code <TLOGO>_DETAIL} gives name, cube type, subtype,
     * function module and write-interface class; {@code <TLOGO>_DIM} name, dimension, dimension type and
     * text; {@code <TLOGO>_IOBJ} name, InfoObject, dimension (empty for key figures) and position.
     */
    static <T extends BWInfoCube> void readCubeDetails(BWContainerBase<T> cubes, BWObjectType2 type) throws MIRException {
        // The TLOGO code is the table prefix. For example, CUBE gives CUBE_DETAIL, CUBE_DIM and
        // CUBE_IOBJ.
        String q = type.getStrValue();
        cubes.readRows(q + "_DETAIL", (c, v) -> {
            c.setCubeType(v[0]);
            c.setCubeSubType(v[1]);
            c.setFuncName(v[2]);
            c.setClassWriteInterface(v[3]);
        });
        // Dimensions are keyed by dimension name, so a repeated name replaces the earlier entry.
        cubes.readRows(q + "_DIM", (c, v) -> c.getDetails().getDimensions().put(v[0], new BWInfoCube.Dimension(v[0], v[1], v[2])));
        cubes.readRows(q + "_IOBJ", (c, v) -> {
            String pos = v[2];
            // An empty position becomes 0. A non-numeric value, or one above 32767, throws
            // NumberFormatException.
            BWObjectDependencyWithPosition io = new BWObjectDependencyWithPosition(v[0], BWObjectType2.INFOOBJECT.getStrValue(), pos.isEmpty() ? 0 : Short.parseShort(pos));
            c.getInfoObjects().add(io);
            // This relies on _DIM being read first. InfoObjects with an empty or unknown
            // dimension, such as key figures, stay only in the cube's own list.
            BWInfoCube.Dimension dim = c.getDetails().getDimensions().get(v[1]);
            if (dim != null)
                dim.getInfoObjects().add(io);
        });
    }
}
