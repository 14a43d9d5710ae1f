/*
 * A MultiProvider stored as a BWInfoCube with the MULTIPROVIDER type, so it shares the cube's
 * InfoObject list and dimensions.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

public class BWMultiProvider extends BWInfoCube {
    public BWMultiProvider(String name) {
        super(name, BWObjectType2.MULTIPROVIDER);
    }
}
