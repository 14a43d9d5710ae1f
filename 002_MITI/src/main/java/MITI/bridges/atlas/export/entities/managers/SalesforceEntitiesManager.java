/*
 * Builds Salesforce qualified names. A root entity, one with no parent, gets the lower-cased
 * service type, then "://", its delimiter and the model's native id. Every child appends "/", its
 * delimiter and its own name to the parent's qualified name, so parents must be named before their
 * children.
 */
package MITI.bridges.atlas.export.entities.managers;

import MITI.MIRException;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;

public class SalesforceEntitiesManager extends RelationalEntitiesManager {
    public SalesforceEntitiesManager(TypesManager typesManager, Profiler profiler, AtlasExportApi api) {
        super(typesManager, profiler, api);
    }

    @Override
    protected void postProcessEntity(AtlasEntity atlasEntity, AtlasEntity parent, ProfiledObject target) throws MIRException {
        String id, objectType = typesManager.getCurrentServiceType().toLowerCase() + "://";
        MIRObject object = currentProfiler.getMIRObject(target.getObjectDefinition());
        if (parent == null) {
            // A root's MIR object is cast to MIRModel, so roots are expected to be models.
            atlasEntity.setQualifiedName(objectType + atlasEntity.getQualifiedNameDelimiter()+ ((MIRModel) object).getNativeId());
            return;
        }
        id = atlasEntity.getName();
        String prefix = parent.getQualifiedName();
        atlasEntity.setQualifiedName(prefix + "/" + atlasEntity.getQualifiedNameDelimiter() + id);
    }
}
