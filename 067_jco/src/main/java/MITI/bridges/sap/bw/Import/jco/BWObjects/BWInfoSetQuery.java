/*
 * A BWObject typed INFOSETQUERY that keeps no state beyond BWObject's.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

public class BWInfoSetQuery extends BWObject {
    public BWInfoSetQuery(String name) {
        super(name, BWObjectType2.INFOSETQUERY);
    }
}
