/*
 * A BWReport built with the BEXWEBTEMPLATE type, adding nothing else.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

public class BWBexWebTemplate extends BWReport {
    public BWBexWebTemplate(String name) {
        super(name, BWObjectType2.BEXWEBTEMPLATE);
    }
}
