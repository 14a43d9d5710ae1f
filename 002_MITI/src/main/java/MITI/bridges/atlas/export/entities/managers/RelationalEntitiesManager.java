/*
 * Base manager for relational sources. A database entity gets the qualified name serverName/name,
 * and every other non-root entity is named by a FileQualifiedNameBuilder anchored at the most
 * recent database. postProcessEntity therefore has to see a database before its children, since
 * currentDatabase is the shared state the builder reads. Lineage entities are reshaped into query
 * entities owned by a stored procedure or view, retyped to match that owner and named beneath it.
 */
package MITI.bridges.atlas.export.entities.managers;

import MITI.MIRException;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.entities.qualified.FileQualifiedNameBuilder;
import MITI.bridges.atlas.export.entities.qualified.QualifiedNameBuilder;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.sdk.profiles.AggregationProfileLink;
import MITI.sdk.profiles.LineageProfileLink;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;

public abstract class RelationalEntitiesManager extends EntitiesManager {
    /**
     * Last database entity named by setDbEntityQualifiedName. Every later call to
     * getQualifiedNameBuilder anchors its names at this entity.
     */
    protected AtlasEntity currentDatabase;

    public RelationalEntitiesManager(TypesManager typesManager, Profiler profiler, AtlasExportApi api) {
        super(typesManager, profiler, api);
    }


    protected String getDbTypeName(){
        return TypesManager.DATABASE;
    }

    protected boolean setDbEntityQualifiedName(AtlasEntity entity) {
        if ( entity.getTypeName().equals(getDbTypeName()) ) {
            currentDatabase = entity;
            // Slashes in the database name become "%" so it stays one segment after the server, so
            // "a/b" on server "srv" gives "srv/a%b".
            String name = entity.getName().replace("/", "%");
            entity.setQualifiedName(serverName + "/" + name);
            return true;
        }
        return false;
    }

    protected QualifiedNameBuilder getQualifiedNameBuilder() {
        return new FileQualifiedNameBuilder(currentDatabase);
    }

    @Override
    protected void postProcessEntity(AtlasEntity entity, AtlasEntity parentEntity, ProfiledObject object) throws MIRException {
        // Root entities and databases are named first, and only the remaining entities go through
        // the builder.
        if ( setRootEntityQualifiedName(entity, parentEntity, object) ) return;
        if ( setDbEntityQualifiedName(entity) ) return;
        QualifiedNameBuilder qualifiedNameBuilder = getQualifiedNameBuilder();
        entity.setQualifiedName(serverName + "/" + qualifiedNameBuilder.buildQualifiedName(entity));
    }
    @Override
    protected void postProcessLineage(AtlasEntity entity, AtlasEntity parentEntity, AtlasEntity parent,
                                      ProfiledObject source, ProfiledObject target, LineageProfileLink link) {
        parentEntity = getProcessParentEntity(entity, parentEntity, parent, link);
        // The entity is registered as referred even when no owning parent is found. Everything
        // after the null check only runs when there is an owner.
        entitiesStore.addReferredEntity(entity, parentEntity);
        if ( parentEntity == null ) return;
        changeProcessTypeDef(entity, parentEntity);
        entity.setName("query");
        entity.addParentEntity(parentEntity);
        setProcessQualifiedName(parentEntity, entity);
        addLinkToRelationshipAttributes(parentEntity, entity, new AggregationProfileLink(source, target, null, null));
        removeQueryAttribute(entity);
    }

    protected void setProcessQualifiedName(AtlasEntity parent, AtlasEntity process) {
        String prefix = parent.getQualifiedName() + "/";
        String qn;
        // View and stream queries are simply named "query" under their owner. Other processes are
        // named by the MD5 of their query text, so different queries under the same owner get
        // different names.
        if ( process.getTypeName().equals(TypesManager.VIEW_QUERY) || process.getTypeName().equals(TypesManager.STREAM_QUERY) ) {
            qn = prefix + "query";
        }
        else {
            String name = md5Encode((String) process.getAttributes().get("query"));
            qn = prefix + name;
            process.setName(name);
        }
        process.setQualifiedName(qn);
    }

    protected void changeProcessTypeDef(AtlasEntity entity, AtlasEntity parentEntity) {
        if ( parentEntity == null ) return;
        // A stored-procedure owner gives the stored-procedure query type and a view owner gives
        // the view query type. Any other owner leaves the type as it is.
        if ( parentEntity.getTypeName().equals(TypesManager.STORED_PROCEDURE) )
            entity.changeTypeDef(typesManager.getTypeDefsStore().getTypeDef(TypesManager.STORED_PROCEDURE_QUERY));
        if ( parentEntity.getTypeName().equals(TypesManager.VIEW) )
            entity.changeTypeDef(typesManager.getTypeDefsStore().getTypeDef(TypesManager.VIEW_QUERY));
    }


    protected AtlasEntity getProcessParentEntity(AtlasEntity entity, AtlasEntity parentEntity, AtlasEntity parent, LineageProfileLink link) {
        String parentTypeName = parentEntity.getTypeName();
        String parentTypeName2 = parent.getTypeName();
        // Priority order: an entity already stored for the link's database operation, then
        // `parent` if it is a stored procedure or view, then parentEntity under the same test,
        // otherwise null.
        AtlasEntity processParentEntity = entitiesStore.getProcessedEntity(link.getDatabaseOperation());
        if ( processParentEntity != null ) return processParentEntity;
        if ( parentTypeName2.equals(TypesManager.STORED_PROCEDURE) || parentTypeName2.equals(TypesManager.VIEW) ) {
            return parent;
        }
        else if ( parentTypeName.equals(TypesManager.STORED_PROCEDURE) || parentTypeName.equals(TypesManager.VIEW) ) {
            return parentEntity;
        }
        return null;

    }

}
