/*
 * Teradata export keeps the relational naming and adds two fixed-name children. After the base
 * class names an entity, stored-procedure result sets and parameter datasets under a parent are
 * renamed "resultset" and "parameters". Their qualified names are then the parent's qualified name
 * plus one of these fixed segments. Attributes are handled here without calling the base class:
 * modifiedTime is reformatted, and any other attribute is copied only if the type definition
 * declares it.
 */
package MITI.bridges.atlas.export.entities.managers;

import MITI.MIRException;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.types.AtlasTypeDef;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.profiles.ProfiledAttribute;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;

import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Map;

public class TeradataEntitiesManager extends RelationalEntitiesManager {

    /**
     * Unlike the millisecond pattern used for Snowflake, this pattern has whole seconds followed
     * by the literal "Z[UTC]", read in UTC.
     */
    private static final DateTimeFormatter IN_DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z[UTC]'").withZone(ZoneId.of("UTC"));

    public TeradataEntitiesManager(TypesManager typesManager, Profiler profiler,
                                    AtlasExportApi atlasExportApi) {
        super(typesManager, profiler, atlasExportApi);
    }

    @Override
    protected void postProcessEntity(AtlasEntity processedEntity, AtlasEntity parentEntity, ProfiledObject profiledObject) throws MIRException {
        // The base class runs first so every entity gets its usual name. The renames below then
        // override only the two special child types, and root entities keep the base result.
        super.postProcessEntity(processedEntity, parentEntity, profiledObject);

        if (parentEntity == null) {
            return;
        }
        String qName = parentEntity.getQualifiedName();

        if (processedEntity.getTypeName().equals(TypesManager.STORED_PROCEDURE_RESULT_SET)) {
            processedEntity.setName("resultset");
            processedEntity.setQualifiedName(qName + "/" +
                    "resultset");
        }
        if (processedEntity.getTypeName().equals(TypesManager.PARAMETER_DATASET)) {
            processedEntity.setName("parameters");
            processedEntity.setQualifiedName(qName + "/" +
                    "parameters");
        }
    }

    @Override
    protected void processAttribute(ProfiledAttribute profiledAttribute, Map entityAttributes, AtlasTypeDef typeDef,
                                    ProfiledObject profiledObject) {
        String attrName = getAttributeName(profiledAttribute, typeDef);
        String attrValue = profiledAttribute.getValue();

        // If the value fails to parse, including an empty string, the attribute is omitted from
        // the map and only logged at debug level.
        if ("modifiedTime".equals(attrName) && OUT_DATE_TIME_FORMATTER != null) {
            try {
                entityAttributes.put(attrName, OUT_DATE_TIME_FORMATTER.format(IN_DATE_TIME_FORMATTER.parse(attrValue)));
            } catch (DateTimeParseException e) {
                BLIB.DBG_DEBUG.log("Unable to parse datetime: " + attrValue);
            }
        } else {
            // Attributes that the type definition does not declare are dropped, and the value is
            // stored as the raw string.
            if (typeDef.hasAttribute(attrName)) {
                entityAttributes.put(attrName, attrValue);
            }
        }
    }
}
