/*
 * Adapts relational export to Snowflake in two ways: entity names and attribute values, and
 * lineage that hangs on views and streams. Qualified names follow the root-prefix and parent-path
 * scheme, but names are always encoded. In postProcessLineage, getProcessParentEntity picks a view
 * or stream as the parent. changeProcessTypeDef then retypes the process for streams, and the
 * process becomes a "query" child of that parent. createLineageRelations then links lineage to the
 * query entity stored for the link's database operation, falling back to the target entity when
 * there is none. isSecure and modifiedTime are converted; every other attribute goes to the base
 * class.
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
import MITI.sdk.profiles.AggregationProfileLink;
import MITI.sdk.profiles.LineageProfileLink;
import MITI.sdk.profiles.ProfiledAttribute;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;

import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Map;

public class SnowflakeEntitiesManager extends RelationalEntitiesManager {
    /**
     * Accepts timestamps with milliseconds followed by the literal text "Z[UTC]", read in the UTC
     * zone. The parsed value is re-emitted through the inherited OUT_DATE_TIME_FORMATTER.
     */
    private static final DateTimeFormatter IN_DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z[UTC]'").withZone(ZoneId.of("UTC"));

    public SnowflakeEntitiesManager(TypesManager typesManager, Profiler profiler,
                                    AtlasExportApi atlasExportApi) {
        super(typesManager, profiler, atlasExportApi);
    }

    @Override
    protected void postProcessEntity(AtlasEntity processedEntity, AtlasEntity parentEntity, 
    		ProfiledObject profiledObject) throws MIRException {
        String entityPrefix = typesManager.getCurrentServiceType().toLowerCase() + "://";
        MIRObject profiledMirObject = currentProfiler.getMIRObject(profiledObject.getObjectDefinition());
        String delim = processedEntity.getQualifiedNameDelimiter();

        if (parentEntity == null) {
            String catalogName = profiledMirObject.getName();

            // Encoding here is unconditional and does not depend on the export API's encoding
            // flag.
            processedEntity.setQualifiedName(entityPrefix + NameUtils.encodeName(catalogName, processedEntity.getTypeName()));
        } else {
            String name = processedEntity.getName();
            name = NameUtils.encodeName(name, processedEntity.getTypeName());

            String qName = parentEntity.getQualifiedName();

            processedEntity.setQualifiedName(qName + "/" + delim + name);
        }
    }

    @Override
    protected void createLineageRelations(AtlasEntity processEntity, AtlasEntity sourceEntity, AtlasEntity targetEntity, 
    		String sourceColumns, String targetColumns, LineageProfileLink link) throws MIRException {
    	
        // Lineage is skipped when either the process or the source is external. When a query
        // entity already exists for the link's database operation, it replaces the target, so
        // lineage attaches to that query.
        if (!processEntity.isExternal() && !sourceEntity.isExternal()) {
            AtlasEntity queryEntity = entitiesStore.getProcessedEntity(link.getDatabaseOperation());
            super.createLineageRelations(processEntity, sourceEntity, queryEntity != null ? queryEntity : targetEntity, 
            		sourceColumns, targetColumns, link);
        }
    }

    @Override
    protected void processAttribute(ProfiledAttribute profiledAttribute, Map entityAttributes, AtlasTypeDef typeDef, ProfiledObject profiledObject) throws MIRException {

        String attrName = getAttributeName(profiledAttribute, typeDef);
        String attrValue = profiledAttribute.getValue();

        if ("isSecure".equals(attrName)) {
            // Stores a Boolean instead of the raw string: only the exact value "YES" gives true,
            // and "yes", null or anything else gives false.
            entityAttributes.put(attrName, "YES".equals(profiledAttribute.getValue()));
        } else if ("modifiedTime".equals(attrName) && attrValue != null && !attrValue.equals("") && OUT_DATE_TIME_FORMATTER != null) {
            try {
                // If the value does not match the input pattern, the attribute is left out of the
                // map and only a debug message records it. Empty or null values and a missing
                // output formatter skip this branch and go to the base class.
                entityAttributes.put(attrName, OUT_DATE_TIME_FORMATTER.format(IN_DATE_TIME_FORMATTER.parse(attrValue)));
            } catch (DateTimeParseException e) {
                BLIB.DBG_DEBUG.log("Unable to parse datetime: " + attrValue);
            }
        } else {
            super.processAttribute(profiledAttribute, entityAttributes, typeDef, profiledObject);
        }
    }

    @Override
    protected void changeProcessTypeDef(AtlasEntity processEntity, AtlasEntity parentEntity) {

        super.changeProcessTypeDef(processEntity, parentEntity);

        // A process whose parent is a stream takes the stream-query type, replacing the type the
        // base class chose.
        if (parentEntity.getTypeName().equals(TypesManager.STREAM)) {
            processEntity.changeTypeDef(typesManager.getTypeDefsStore().getTypeDef(TypesManager.STREAM_QUERY));
        }
    }
    
    @Override
    protected void postProcessLineage(AtlasEntity processEntity, AtlasEntity sourceEntity, AtlasEntity targetEntity,
            ProfiledObject sourceOperation, ProfiledObject targetOperation, LineageProfileLink link) {

        AtlasEntity processParentEntity = getProcessParentEntity(processEntity, sourceEntity, targetEntity, link);

        AtlasEntity queryEntity = entitiesStore.getProcessedEntity(link.getDatabaseOperation());
        // if the query already exist, skip
        if (queryEntity != null) {
            return;
        }

        // Runs for every new process, even when the parent is null, so the process is still
        // registered as a referred entity before the early return below.
        entitiesStore.addReferredEntity(processEntity, processParentEntity);

        if (processParentEntity == null) {
            return;
        }

        this.changeProcessTypeDef(processEntity, processParentEntity);

        // Each process under a view or stream is renamed "query", and its qualified name is then
        // built from the parent via setProcessQualifiedName.
        processEntity.setName("query");
        processEntity.addParentEntity(processParentEntity);
        this.setProcessQualifiedName(processParentEntity, processEntity);

        addLinkToRelationshipAttributes(processParentEntity, processEntity, new AggregationProfileLink(sourceOperation, targetOperation, null, null));
        this.removeQueryAttribute(processEntity);
    }

    @Override
    protected AtlasEntity getProcessParentEntity(AtlasEntity processEntity, AtlasEntity sourceEntity, AtlasEntity targetEntity, 
    		LineageProfileLink link) {
        String sourceTypeName = sourceEntity.getTypeName();
        String targetTypeName = targetEntity.getTypeName();

        // The target wins over the source. For example, a source view and a target stream give the
        // target; a source stream and a target table give the source; two tables give null.
        if (targetTypeName.equals(TypesManager.VIEW) || targetTypeName.equals(TypesManager.STREAM)) {
            return targetEntity;
        }

        if (sourceTypeName.equals(TypesManager.VIEW) || sourceTypeName.equals(TypesManager.STREAM)) {
            return sourceEntity;
        }

        return null;
    }

    /**
     * Always hides external entities, whatever the entity.
     */
    @Override
    public boolean hideExternalEntity(AtlasEntity processedEntity) {
        return true;
    }
}
