package MITI.bridges.atlas.export.entities.managers;

import MITI.MIRException;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.bridges.atlas.export.types.utils.NameUtils;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.profiles.AggregationProfileLink;
import MITI.sdk.profiles.LineageProfileLink;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PowerBIEntitiesManager extends RelationalEntitiesManager {
    public PowerBIEntitiesManager(TypesManager typesManager,
                                  Profiler profiler, AtlasExportApi api) {
        super(typesManager, profiler, api);
    }

    /**
     * Percent-encodes the text as UTF-8 and turns the "+" that URLEncoder writes for a space into
     * "%20", so "Sales Data" becomes "Sales%20Data". If the encoding is unavailable, the text is
     * returned unchanged.
     */
    private String encodeName_URLEncoder_pbi(String type){
            try {return URLEncoder.encode(type, "UTF-8").replaceAll("\\+", "%20");}
            catch (UnsupportedEncodingException e) {return type;}
    }

    /**
     * Works like encodeName_URLEncoder_pbi but also encodes "*" as "%2A" and turns the escapes for
     * ":" and ";" back into the plain characters, so "a b:c*" becomes "a%20b:c%2A".
     */
    private String encodeName_URLEncoder_other(String type){
            try {return URLEncoder.encode(type, "UTF-8").replaceAll("\\+", "%20").replaceAll("\\*","%2A").replaceAll("%3A",":").replaceAll("%3B",";");}
            catch (UnsupportedEncodingException e) {return type;}
    }

    /**
     * Written by setDataSetQualifiedName when a store model is processed. setTableQualifiedName
     * reads it later for every dimension that follows.
     */
    String currentModelQualifiedName;
    /**
     * Written from the directory-structure model's name. It is the prefix for folder and
     * store-model qualified names, so that model has to be processed before them.
     */
    String currentDirectoryStructureModelQualifiedName;
    /**
     * Host names that isTableEndWithAzureSQLDomain searches for inside an Azure SQL table's
     * qualified name.
     */
    String[] Azure_SQL_domains = new String[] {"database.windows.net", "database.chinacloudapi.cn", "database.cloudapi.de", "database.usgovcloudapi.net"};

    @Override
    public boolean hideEntity(AtlasEntity atlasEntity) {
        // If the parent manager does not hide the entity, it is still hidden unless its type is
        // the table-process type, so only table processes stay visible here.
        if ( super.hideEntity(atlasEntity) ) return true;
        return !atlasEntity.getTypeName().equals(TypesManager.TABLE_PROCESS);
    }

    @Override
    public boolean hideExternalEntity(AtlasEntity entity) {
        return true;
    }

    @Override
    protected boolean isSelfLinksAllowed() {
        return true;
    }


    @Override
    protected void createLineageRelations(AtlasEntity parentEntity, AtlasEntity atlasEntity, AtlasEntity atlasEntity1, String sourceIdentity, String targetIDentity, LineageProfileLink lineageProfileLink) throws MIRException {
        // No lineage is created when the parent is a blob or data lake path, or when either entity
        // is a plain "Process".
        if ( parentEntity.getTypeName().equals("azure_blob_path") ||
             parentEntity.getTypeName().equals("azure_datalake_gen1_path") ||
             parentEntity.getTypeName().equals("azure_datalake_gen2_path") ||
             parentEntity.getTypeName().equals("Process") || atlasEntity.getTypeName().equals("Process") ) return;

        // Azure SQL tables take part in lineage only if their qualified name matches a known Azure
        // SQL host.
        if ( parentEntity.getTypeName().equals("azure_sql_table") &&
                !isTableEndWithAzureSQLDomain(parentEntity.getQualifiedName()) ) return;


        super.createLineageRelations(parentEntity, atlasEntity, atlasEntity1, sourceIdentity, targetIDentity, lineageProfileLink);
    }

    @Override
    protected void postProcessLineage(AtlasEntity parentEntity, AtlasEntity atlasEntity, AtlasEntity atlasEntity2,
                                      ProfiledObject source, ProfiledObject target, LineageProfileLink link) {
        // Mirrors the filter in createLineageRelations, so entities skipped there are not turned
        // into processes here either.
        if ( atlasEntity.getTypeName().equals("azure_blob_path") ||
             atlasEntity.getTypeName().equals("azure_datalake_gen1_path") ||
             atlasEntity.getTypeName().equals("azure_datalake_gen2_path") ) return;

        if ( atlasEntity.getTypeName().equals("azure_sql_table") &&
              !isTableEndWithAzureSQLDomain(atlasEntity.getQualifiedName()) ) return;

        // The lineage parent is reused as the table process and named from its negated guid, so a
        // guid of -12 gives "process_12".
        parentEntity.setTypeName(TypesManager.TABLE_PROCESS);
        parentEntity.setName("process_" + (- parentEntity.getGuid().intValue()));
        removeQueryAttribute(parentEntity);
        
        // Without a target table, the process is retyped and renamed but gets no qualified name,
        // is not added to the store and is not linked.
        if ( atlasEntity2 == null ) { return; }

        // The process name is derived from the target table. The process is then registered as a
        // root payload entity and linked from the table's relationship attributes.
        parentEntity.setQualifiedName(setProcessQualifiedName(atlasEntity2));
        entitiesStore.addRootPayloadEntity(parentEntity);
        addLinkToRelationshipAttributes(atlasEntity2, parentEntity, new AggregationProfileLink(source, target, null, null));

        
    }

    private boolean isTableEndWithAzureSQLDomain(String qualifiedName) {
        for(String dmain : Azure_SQL_domains){
            if ( qualifiedName.startsWith("mssql") && qualifiedName.contains(dmain.concat("/")) ) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void postProcessEntity(AtlasEntity entity, AtlasEntity parentEntity, ProfiledObject profiledObject) throws MIRException {
        MIRObject object = currentProfiler.getMIRObject(profiledObject.getObjectDefinition());
        if ( object instanceof MIRDimension ) {
            // Dimension names are encoded first, so the table qualified name built below already
            // uses the encoded name.
            entity.setName(encodeName_URLEncoder_pbi(entity.getName()));
        }
        // Model names come from the object's name, and folders and store models from their native
        // id under the model name. Dimensions use the current store model's name plus "#". Any
        // other element is appended to its parent's qualified name.
        String qualifiedName = (object instanceof MIRDirectoryStructureModel) ? setRootModelQualifiedName((MIRDirectoryStructureModel)object, entity)
                : (object instanceof MIRFolder) ? setQualifiedNameByNativeId((MIRFolder)object)
                : (object instanceof MIRStoreModel) ? setDataSetQualifiedName((MIRElement)object)
                : (object instanceof MIRDimension) ? setTableQualifiedName(entity)
                : setInternalElementQualifiedName(parentEntity, entity);
        // A null result leaves the qualified name set earlier untouched.
        if ( qualifiedName != null ) {
            entity.setQualifiedName(qualifiedName);
        }
    }
    
    @Override
    protected void processExternalEntity(AtlasEntity atlasEntity, ProfiledObject target) throws MIRException {
        // The parent manager builds the qualified name first, and Azure SQL tables then have it
        // rebuilt from that result.
        super.processExternalEntity(atlasEntity, target);
        if ( atlasEntity.getTypeName().equals("azure_sql_table") ) {
            String[] splits = atlasEntity.getQualifiedName().split("/");
            if ( splits.length < 5 ) return;
            StringBuilder sb = new StringBuilder();
            for(int i = 2; i < splits.length - 1; ++i) {
                sb.append(mockEmptyName(splits[i])).append("/");
            }
            sb.insert(0, "mssql://");
            // The API flag chooses between NameUtils encoding and the local URL encoding for the
            // table name appended at the end.
            if(api.isEncodeQualifiedName())
            atlasEntity.setQualifiedName(sb + mockEmptyName(NameUtils.encodeName(atlasEntity.getName(), atlasEntity.getTypeName())));
            else
            atlasEntity.setQualifiedName(sb + mockEmptyName(encodeName_URLEncoder_other(atlasEntity.getName())));
        }
    }

    private String setInternalElementQualifiedName(AtlasEntity parentEntity, AtlasEntity atlasEntity) {
        return NameUtils.endWithSlash(parentEntity.getQualifiedName()) + atlasEntity.getName();
    }

    private String setTableQualifiedName(AtlasEntity atlasEntity) {
        return currentModelQualifiedName + "#" + atlasEntity.getName();
    }

    private String setDataSetQualifiedName(MIRElement object) {
        // Also records the result as the prefix for the dimensions that follow this store model.
        currentModelQualifiedName = NameUtils.endWithSlash(currentDirectoryStructureModelQualifiedName) + object.getNativeId();
        return currentModelQualifiedName;
    }

    private String setQualifiedNameByNativeId(MIRFolder object) {
        return NameUtils.endWithSlash(currentDirectoryStructureModelQualifiedName) + object.getNativeId();
    }

    private String setRootModelQualifiedName(MIRDirectoryStructureModel object, AtlasEntity entity) {
        currentDirectoryStructureModelQualifiedName = object.getName();
        return currentDirectoryStructureModelQualifiedName;
    }

    private String setProcessQualifiedName(AtlasEntity tableEntity) {
        String[] splits;
        // The prefix is the part before the first "#", which is the store model's name.
        // "ws/model#Sales" gives a prefix of "ws/model" followed by "tableprocesses/Sales". An
        // empty result comes only when the name holds nothing but "#" characters.
        if ((splits = tableEntity.getQualifiedName().split("#")).length == 0) return "";
        String prefixRQN = splits[0];
        return NameUtils.endWithSlash(prefixRQN) + "tableprocesses/" + tableEntity.getName();
    }

    // Empty qualified name segments are replaced with a placeholder
    private String mockEmptyName(String element){
        if ( element == null || element.trim().isEmpty() ) return "****";
        else return element;
    }

}
