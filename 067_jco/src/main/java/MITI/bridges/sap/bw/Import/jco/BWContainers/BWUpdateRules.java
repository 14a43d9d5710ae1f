package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWUpdateRule;

public class BWUpdateRules extends BWContainerBase<BWUpdateRule> {
    public BWUpdateRules(SapBWClient sapBWClient_) {
        super(sapBWClient_, BWObjectType2.UPDATERULE, BWUpdateRule::new);
    }
}
