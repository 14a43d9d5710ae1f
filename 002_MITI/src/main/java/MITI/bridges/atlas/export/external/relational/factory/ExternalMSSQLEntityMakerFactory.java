/*
 * Picks which ExternalEntityMaker builds the external Atlas entity for one profiled object
 * exported against an MSSQL connection. The constructor resolves the underlying MIR object through
 * the profiler and fixes the external type and prefix. createExternalEntitiesMaker then chooses
 * the maker class from the object's kind. Every branch passes the same store, types manager,
 * connection, source entity, type and prefix; only the maker class differs.
 */
package MITI.bridges.atlas.export.external.relational.factory;

import MITI.MIRException;
import MITI.bridges.atlas.export.entities.AtlasEntitiesStore;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.external.ExternalEntityMaker;
import MITI.bridges.atlas.export.external.relational.ExternalColumnEntityMaker;
import MITI.bridges.atlas.export.external.relational.ExternalDatabaseEntityMaker;
import MITI.bridges.atlas.export.external.relational.ExternalRelationalEntityMaker;
import MITI.bridges.atlas.export.external.relational.ExternalViewColumnEntityMaker;
import MITI.bridges.atlas.export.external.relational.ExternalViewEntityMaker;
import MITI.bridges.atlas.export.types.AtlasModelType;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;

public class ExternalMSSQLEntityMakerFactory {

    private MIRObject mirObject;
    private MIRStoreModel connection;
    private AtlasEntity sourceEntity;
    private AtlasEntitiesStore entitiesStore;
    private TypesManager typesManager;
    private String externalType;
    private String externalPrefix;

    public static final String VIEW_NATIVE_TYPE = "View";

    public ExternalMSSQLEntityMakerFactory(ProfiledObject mirObject, Profiler profiler,
                                           AtlasEntitiesStore entitiesStore,
                                           TypesManager typesManager, MIRStoreModel connection, AtlasEntity entity) throws MIRException {
        // The instanceof checks in createExternalEntitiesMaker run on the MIR object found by the
        // profiler from the profiled object's definition, not on the ProfiledObject passed in.
        this.mirObject = profiler.getMIRObject(mirObject.getObjectDefinition());
        this.connection = connection;
        this.sourceEntity = entity;
        this.entitiesStore = entitiesStore;
        this.typesManager = typesManager;
        // The type and the prefix come from two different constants: externalType uses AZURE_SQL's
        // prefix ("azure_sql") and externalPrefix uses MSSQL's prefix ("mssql").
        this.externalType = AtlasModelType.AZURE_SQL.getPrefix();
        this.externalPrefix = AtlasModelType.MSSQL.getPrefix();
    }

    public ExternalEntityMaker createExternalEntitiesMaker() {
        // The view-column test must come before the plain column test, because an attribute under
        // a class whose native type is exactly "View" would also pass the column test. Anything
        // unmatched falls through to ExternalRelationalEntityMaker, for example a class with
        // another native type or an attribute whose parent is not a MIRClass.
        if (mirObject instanceof MIRStoreModel) {

            return new ExternalDatabaseEntityMaker(entitiesStore, typesManager, connection, sourceEntity, externalType, externalPrefix);

        } else if (mirObject instanceof MIRClass && ((MIRClass) mirObject).getNativeType().equals(VIEW_NATIVE_TYPE)) {

            return new ExternalViewEntityMaker(entitiesStore, typesManager, connection, sourceEntity, externalType, externalPrefix);

        } else if (mirObject instanceof MIRAttribute && mirObject.getParent() instanceof MIRClass && ((MIRClass) mirObject.getParent()).getNativeType().equals(VIEW_NATIVE_TYPE)) {

            return new ExternalViewColumnEntityMaker(entitiesStore, typesManager, connection, sourceEntity, externalType, externalPrefix);

        } else if (mirObject instanceof MIRAttribute && mirObject.getParent() instanceof MIRClass) {

            return new ExternalColumnEntityMaker(entitiesStore, typesManager, connection, sourceEntity, externalType, externalPrefix);
        }

        return new ExternalRelationalEntityMaker(entitiesStore, typesManager, connection, sourceEntity, externalType, externalPrefix);
    }

}
