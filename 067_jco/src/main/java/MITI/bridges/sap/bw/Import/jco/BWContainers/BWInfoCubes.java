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
        String q = type.getStrValue();
        cubes.sapBwClient.getOptionalDataFromSapBW(q + "_DETAIL", v -> {
            BWInfoCube c = cubes.getItem(tryGetValue(v, 0));
            if (c == null)
                return;
            c.setCubeType(tryGetValue(v, 1));
            c.setCubeSubType(tryGetValue(v, 2));
            c.setFuncName(tryGetValue(v, 3));
            c.setClassWriteInterface(tryGetValue(v, 4));
        });
        cubes.sapBwClient.getOptionalDataFromSapBW(q + "_DIM", v -> {
            BWInfoCube c = cubes.getItem(tryGetValue(v, 0));
            if (c != null)
                c.getDetails().getDimensions().put(tryGetValue(v, 1), new BWInfoCube.Dimension(tryGetValue(v, 1), tryGetValue(v, 2), tryGetValue(v, 3)));
        });
        cubes.sapBwClient.getOptionalDataFromSapBW(q + "_IOBJ", v -> {
            BWInfoCube c = cubes.getItem(tryGetValue(v, 0));
            if (c == null)
                return;
            String pos = tryGetValue(v, 3);
            BWObjectDependencyWithPosition io = new BWObjectDependencyWithPosition(tryGetValue(v, 1), BWObjectType2.INFOOBJECT.getStrValue(), pos.isEmpty() ? 0 : Short.parseShort(pos));
            c.getInfoObjects().add(io);
            BWInfoCube.Dimension dim = c.getDetails().getDimensions().get(tryGetValue(v, 2));
            if (dim != null)
                dim.getInfoObjects().add(io);
        });
    }
}
