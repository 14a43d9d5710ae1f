/*
 * A DataSource whose state all lives in BWDataSourceBase, typed DATASOURCE rather than
 * DATASOURCE3X.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

public class BWDataSource extends BWDataSourceBase {
    public BWDataSource(String name) {
        super(name, BWObjectType2.DATASOURCE);
    }
}
