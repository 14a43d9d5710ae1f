package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQueryView;

/**
 * Container of query views. All reading is inherited.
 */
public class BWQueryViews extends BWContainerBase<BWQueryView> {
    public BWQueryViews(SapBWClient sapBWClient_) {
        super(sapBWClient_, BWObjectType2.QUERYVIEW, BWQueryView::new);
    }
}
