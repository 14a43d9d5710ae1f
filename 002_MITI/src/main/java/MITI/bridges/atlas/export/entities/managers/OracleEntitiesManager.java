/*
 * Extends the relational naming for Oracle. After the base names an entity, a parameter dataset
 * under a function or stored procedure gets a prefix on its last name segment, and that dataset's
 * children are renamed under it. Package entities are forced to non-leaf. Attributes are limited
 * to those the type definition declares, with modifiedTime reformatted. The database-level type is
 * reported as schema.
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

import java.time.format.DateTimeParseException;
import java.util.Map;

public class OracleEntitiesManager extends RelationalEntitiesManager {
    private static final String FUNCTION_PARAMETER_PREFIX = "function_";
    private static final String SP_PARAMETER_PREFIX = "stored_procedure_";

    public OracleEntitiesManager(TypesManager typesManager, Profiler profiler, AtlasExportApi api){
        super(typesManager, profiler, api);
    }

    @Override
    protected void resetLeafNoNLeafAttributes(AtlasEntity atlasEntity) {
        // Only packages are changed; all other entities keep the flags they were given.
        if(TypesManager.PACKAGE.equals(atlasEntity.getTypeName())){
            atlasEntity.setIsLeaf(false);
            atlasEntity.setIsNoNLeaf(true);
        }
    }

    @Override
    protected void postProcessEntity(AtlasEntity atlasEntity, AtlasEntity parentAtlasEntity, ProfiledObject object) throws MIRException {
        // Order matters: the base name comes first, then the dataset prefix rewrite, then child
        // naming, which reads the parent dataset's already rewritten name.
        super.postProcessEntity(atlasEntity, parentAtlasEntity, object);
        setParameterDatasetQualifiedName(atlasEntity, parentAtlasEntity);
        setParameterQualifiedName(atlasEntity, parentAtlasEntity);
    }

    private void setParameterQualifiedName(AtlasEntity atlasEntity, AtlasEntity parentAtlasEntity) {
        if (parentAtlasEntity == null || !parentAtlasEntity.getTypeName().equals(TypesManager.PARAMETER_DATASET)){
            return;
        }

        // Overrides the base name with parent + "/" + raw name; no encoding is applied here.
        atlasEntity.setQualifiedName(parentAtlasEntity.getQualifiedName() + "/" + atlasEntity.getName());
    }

    private void setParameterDatasetQualifiedName(AtlasEntity atlasEntity, AtlasEntity parentAtlasEntity) {
        String qnPrefix = "";

        if (!atlasEntity.getTypeName().equals(TypesManager.PARAMETER_DATASET)){
            return;
        }

        // A dataset whose parent is neither a function nor a stored procedure keeps its base name.
        if (parentAtlasEntity.getTypeName().equals(TypesManager.FUNCTION)){
            qnPrefix = FUNCTION_PARAMETER_PREFIX;
        }

        if (parentAtlasEntity.getTypeName().equals(TypesManager.STORED_PROCEDURE)){
            qnPrefix = SP_PARAMETER_PREFIX;
        }

        if (qnPrefix.isEmpty()){
            return;
        }

        atlasEntity.setQualifiedName(atlasEntity.getQualifiedName().replaceAll(atlasEntity.getName()+"$", qnPrefix + atlasEntity.getName()));
    }

    @Override
    protected void processAttribute(ProfiledAttribute profiledAttribute, Map atlasJsonAttributes, AtlasTypeDef atlasTypeDef, ProfiledObject profiledObject){
        String attributeName = getAttributeName(profiledAttribute, atlasTypeDef);
        String attributeValue = profiledAttribute.getValue();
        // modifiedTime is reformatted when the output formatter exists; on a parse failure it is
        // logged and dropped. It returns in both cases, so the raw value is never copied.
        if ("modifiedTime".equals(attributeName) && OUT_DATE_TIME_FORMATTER != null) {
            try {
                atlasJsonAttributes.put(attributeName, OUT_DATE_TIME_FORMATTER.format(IN_DATE_TIME_FORMATTER.parse(attributeValue)));
            } catch (DateTimeParseException e){
                BLIB.DBG_DEBUG.log("Unable to parse datetime: " + attributeValue);
            }
            return;
        }else {
            // The base processAttribute is not called here: other attributes are copied as strings
            // only when the type definition declares them.
            if (atlasTypeDef.hasAttribute(attributeName)) {
                atlasJsonAttributes.put(attributeName, attributeValue);
            }
        }
    }

    @Override
    protected String getDbTypeName(){
        return TypesManager.SCHEMA;
    }
}
