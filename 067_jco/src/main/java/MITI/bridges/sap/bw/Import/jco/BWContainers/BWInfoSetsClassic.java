package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSetClassic;

/**
 * Holds the Classic InfoSet objects, using only the base container with the CLASSICINFOSET type
 * and the BWInfoSetClassic constructor.
 */
public class BWInfoSetsClassic extends BWContainerBase<BWInfoSetClassic> {
    public BWInfoSetsClassic(SapBWClient sapBWClient_) {
        super(sapBWClient_, BWObjectType2.CLASSICINFOSET, BWInfoSetClassic::new);
    }
}
