/*
 * A BWObject typed DSAPPLICATION; its name, texts and links all live in BWObject.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

public class BWDataSourceApplication extends BWObject {
    public BWDataSourceApplication(String name) {
        super(name, BWObjectType2.DSAPPLICATION);
    }
}
