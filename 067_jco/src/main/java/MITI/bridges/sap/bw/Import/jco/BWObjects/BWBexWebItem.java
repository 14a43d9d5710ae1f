/*
 * A BWObject typed BEXWEBITEM, with no fields of its own.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

public class BWBexWebItem extends BWObject {
    public BWBexWebItem(String name) {
        super(name, BWObjectType2.BEXWEBITEM);
    }
}
