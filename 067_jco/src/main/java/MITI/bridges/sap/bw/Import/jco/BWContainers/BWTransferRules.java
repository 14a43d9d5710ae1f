/*
 * Holds the Transfer Rules. The 3.x DataSources and the source systems containers are passed to
 * the base container with the TRANSFERRULES type.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWTransferRule;

public class BWTransferRules extends BWContainerBase<BWTransferRule> {
    public BWTransferRules(SapBWClient sapBWClient_, BWDataSources3x dataSources3x, BWSourceSystems sourceSystems) {
        super(sapBWClient_, BWObjectType2.TRANSFERRULES, BWTransferRule::new, dataSources3x, sourceSystems);
    }
}
