/*
 * Query view object holding only a name, its type fixed to QUERYVIEW.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

public class BWQueryView extends BWObject {
    public BWQueryView(String name) {
        super(name, BWObjectType2.QUERYVIEW);
    }
}
