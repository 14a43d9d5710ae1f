/*
 * The DATASOURCE3X counterpart of BWDataSource; both keep all their state in BWDataSourceBase.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

public class BWDataSource3x extends BWDataSourceBase {
    public BWDataSource3x(String name) {
        super(name, BWObjectType2.DATASOURCE3X);
    }
}
