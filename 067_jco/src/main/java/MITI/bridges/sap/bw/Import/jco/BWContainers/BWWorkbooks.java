package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWWorkbook;

/**
 * Holds the Workbook objects, using only the base container with the EXCELWORKBOOK type and the
 * BWWorkbook constructor.
 */
public class BWWorkbooks extends BWContainerBase<BWWorkbook> {
    public BWWorkbooks(SapBWClient sapBWClient_) {
        super(sapBWClient_, BWObjectType2.EXCELWORKBOOK, BWWorkbook::new);
    }
}
