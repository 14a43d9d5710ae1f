/*
 * A report whose object type the constructor fixes to EXCELWORKBOOK.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

public class BWWorkbook extends BWReport {
    public BWWorkbook(String name) {
        super(name, BWObjectType2.EXCELWORKBOOK);
    }
}
