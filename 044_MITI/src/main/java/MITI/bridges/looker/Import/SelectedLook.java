/*
 * Pairs a look chosen for import with its model, content and cached file. The superclass keeps all
 * of these except the look, which is set once here.
 */
package MITI.bridges.looker.Import;

import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.looker.Import.Objects.Look;
import MITI.bridges.looker.Import.Objects.LookmlModel;
import MITI.sdk.MIRStoreContent;

public class SelectedLook extends SelectedModel {
    private final Look look;

    public SelectedLook(Look look, LookmlModel model, MIRStoreContent content, MIMBCacheResourceFile xmiResource) {
        super(model, content, xmiResource);
        this.look = look;
    }

    public Look getLook() { return look; }
}
