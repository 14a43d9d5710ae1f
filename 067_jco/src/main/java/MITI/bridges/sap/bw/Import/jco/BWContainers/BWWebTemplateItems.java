package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWWebTemplateItem;

/**
 * Holds the 3.x Web Item objects, using only the base container with the WEBITEM3X type and the
 * BWWebTemplateItem constructor.
 */
public class BWWebTemplateItems extends BWContainerBase<BWWebTemplateItem> {
    public BWWebTemplateItems(SapBWClient sapBWClient_) {
        super(sapBWClient_, BWObjectType2.WEBITEM3X, BWWebTemplateItem::new);
    }
}
