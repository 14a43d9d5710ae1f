package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWTransformation;

public class BWTransformations extends BWContainerBase<BWTransformation> {
    public BWTransformations(SapBWClient sapBWClient_) {
        super(sapBWClient_, BWObjectType2.TRANSFORMATION, BWTransformation::new);
    }
}
