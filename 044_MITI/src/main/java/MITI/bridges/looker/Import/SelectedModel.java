package MITI.bridges.looker.Import;

import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.looker.Import.Objects.LookmlModel;
import MITI.sdk.MIRStoreContent;

/** A model chosen for import, with its content and its cached file (none for models). */
public class SelectedModel {
    private final LookmlModel model;
    private final MIRStoreContent content;
    private final MIMBCacheResourceFile xmiResource;

    /**
     * All fields are final, so a selection does not change once made; subclasses add the dashboard
     * or look.
     */
    public SelectedModel(LookmlModel model, MIRStoreContent content, MIMBCacheResourceFile xmiResource) {
        this.model = model;
        this.content = content;
        this.xmiResource = xmiResource;
    }

    public LookmlModel getModel() { return model; }
    public MIRStoreContent getContent() { return content; }
    public MIMBCacheResourceFile getXmiResource() { return xmiResource; }
}
