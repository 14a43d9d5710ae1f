/*
 * Role object carrying only a name, its type fixed to ROLE.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

public class BWRole extends BWObject {
    public BWRole(String name) {
        super(name, BWObjectType2.ROLE);
    }
}
