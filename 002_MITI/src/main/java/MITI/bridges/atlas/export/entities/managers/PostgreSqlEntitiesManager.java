/*
 * Names PostgreSQL entities like the MySQL manager does: a root is named from its MIR object under
 * a lowercased service-type scheme, and a child appends "/", its delimiter and its name to the
 * parent's qualified name, with optional encoding. Attribute handling replaces the base class
 * entirely: modifiedTime is dropped and other declared attributes are copied verbatim.
 */
package MITI.bridges.atlas.export.entities.managers;

import MITI.MIRException;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.types.AtlasTypeDef;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.bridges.atlas.export.types.utils.NameUtils;
import MITI.sdk.MIRObject;
import MITI.sdk.profiles.ProfiledAttribute;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;

import java.util.Map;

public class PostgreSqlEntitiesManager extends RelationalEntitiesManager {

    public PostgreSqlEntitiesManager(TypesManager typesManager, Profiler profiler, AtlasExportApi api){
        super(typesManager, profiler, api);
    }

    @Override
    protected void postProcessEntity(AtlasEntity atlasEntity, AtlasEntity parentAtlasEntity, ProfiledObject object) throws MIRException {
        String baseQualifiedName = typesManager.getCurrentServiceType().toLowerCase() + "://";
        MIRObject mirObject = this.currentProfiler.getMIRObject(object.getObjectDefinition());
        if (parentAtlasEntity == null) {
            String atlasEntityName = mirObject.getName();
            if (api.isEncodeQualifiedName()) {
                atlasEntityName = NameUtils.encodeName(atlasEntityName, atlasEntity.getTypeName());
            }
            atlasEntity.setQualifiedName(baseQualifiedName + atlasEntity.getQualifiedNameDelimiter() + atlasEntityName);
        } else {
            String atlasEntityName = atlasEntity.getName();
            String parentQualifiedName = parentAtlasEntity.getQualifiedName();
            if (api.isEncodeQualifiedName()) {
                atlasEntityName = NameUtils.encodeName(atlasEntityName, atlasEntity.getTypeName());
            }
            // The parent's qualified name must already be set, so parents are handled before their
            // children.
            atlasEntity.setQualifiedName(parentQualifiedName + "/" + atlasEntity.getQualifiedNameDelimiter() + atlasEntityName);
        }
    }

    @Override
    protected void processAttribute(ProfiledAttribute profiledAttribute, Map atlasJsonAttributes, AtlasTypeDef atlasTypeDef, ProfiledObject profiledObject) throws MIRException {
        String attributeName = getAttributeName(profiledAttribute, atlasTypeDef);
        String attributeValue = profiledAttribute.getValue();

        // modifiedTime is never exported, and since the base processAttribute is not called, no
        // base conversions apply to any attribute.
        if (attributeName.equals("modifiedTime")){
            return;
        }

        if (atlasTypeDef.hasAttribute(attributeName)) {
            atlasJsonAttributes.put(attributeName, attributeValue);
        }
    }
}
