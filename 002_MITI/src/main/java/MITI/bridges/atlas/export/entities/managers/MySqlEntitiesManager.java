/*
 * Builds qualified names for MySQL entities by concatenation from the parent and adjusts a few
 * attributes before passing the rest to the relational base class. A root entity is named from its
 * MIR object under a lowercased service-type scheme. A child appends "/", its own delimiter and
 * its name to the parent's qualified name, so parents must be named before their children.
 */
package MITI.bridges.atlas.export.entities.managers;

import MITI.MIRException;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.types.AtlasTypeDef;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.bridges.atlas.export.types.utils.NameUtils;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRObject;
import MITI.sdk.profiles.ProfiledAttribute;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;

import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Map;

public class MySqlEntitiesManager extends RelationalEntitiesManager {
    /**
     * Incoming timestamps are read in this pattern as UTC; values that don't match are logged and
     * the attribute is left out.
     */
    private static final DateTimeFormatter IN_DATE_TIME_FORMATTER =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.S").withZone(ZoneId.of("UTC"));

    public MySqlEntitiesManager(TypesManager typesManager, Profiler profiler, AtlasExportApi api){
        super(typesManager, profiler, api);
    }

    @Override
    protected void postProcessEntity(AtlasEntity atlasEntity, AtlasEntity parentAtlasEntity, ProfiledObject object) throws MIRException {
        String baseQualifiedName = typesManager.getCurrentServiceType().toLowerCase() + "://";
        MIRObject mirObject = this.currentProfiler.getMIRObject(object.getObjectDefinition());
        if (parentAtlasEntity == null) {
            String atlasEntityName = mirObject.getName();
            if (api.isEncodeQualifiedName()){
                atlasEntityName = NameUtils.encodeName(atlasEntityName, atlasEntity.getTypeName());
            }
            atlasEntity.setQualifiedName(baseQualifiedName + atlasEntity.getQualifiedNameDelimiter() + atlasEntityName);
        } else {
            String atlasEntityName = atlasEntity.getName();
            String parentQualifiedName = parentAtlasEntity.getQualifiedName();
            if (api.isEncodeQualifiedName()){
                atlasEntityName = NameUtils.encodeName(atlasEntityName, atlasEntity.getTypeName());
            }
            // Reads the parent's qualified name, which must already be set.
            atlasEntity.setQualifiedName(parentQualifiedName + "/" + atlasEntity.getQualifiedNameDelimiter() + atlasEntityName);
        }
    }

    @Override
    protected void processAttribute(ProfiledAttribute profiledAttribute, Map atlasJsonAttributes, AtlasTypeDef atlasTypeDef, ProfiledObject profiledObject) throws MIRException {
        String attributeName = getAttributeName(profiledAttribute, atlasTypeDef);
        String attributeValue = profiledAttribute.getValue();

        if ("isUpdatable".equals(attributeName)){
            // Stored as a boolean that is true only for the exact string "YES"; any other value,
            // including null, gives false.
            atlasJsonAttributes.put(attributeName, "YES".equals(profiledAttribute.getValue()));
        } else if (("createTime".equals(attributeName) || "modifiedTime".equals(attributeName)) && OUT_DATE_TIME_FORMATTER != null) {
            try {
                atlasJsonAttributes.put(attributeName, OUT_DATE_TIME_FORMATTER.format(IN_DATE_TIME_FORMATTER.parse(attributeValue)));
            } catch (DateTimeParseException e){
                BLIB.DBG_DEBUG.log("Unable to parse datetime: " + attributeValue);
            }
        } else {
            super.processAttribute(profiledAttribute, atlasJsonAttributes, atlasTypeDef, profiledObject);
        }
    }
}
