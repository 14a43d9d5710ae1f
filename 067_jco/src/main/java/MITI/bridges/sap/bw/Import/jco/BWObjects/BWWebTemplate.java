/*
 * A report whose object type the constructor fixes to WEBTEMPLATE3X.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

public class BWWebTemplate extends BWReport {
    public BWWebTemplate(String name) {
        super(name, BWObjectType2.WEBTEMPLATE3X);
    }
}
