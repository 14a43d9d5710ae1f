/*
 * Adapts the shared TypesManager export to the Amazon Redshift model by overriding its hooks for
 * type names, supertypes and relationship ends. Each override matches a relationship identity
 * built by getRelDefIdentity from two type names and a link type, answers for the identities
 * Redshift treats differently, and falls back to the base rule for the rest. The "modifiedtime"
 * attribute is added to the shared attributesToIgnore set in bootstrapPrefixes and removed again
 * in cleanUp, so those two calls bracket this manager's work.
 */
package MITI.bridges.atlas.export.types.managers;

import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.types.AtlasModelType;
import MITI.bridges.atlas.export.types.AtlasTypeDef;
import MITI.bridges.atlas.export.types.utils.NameUtils;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.profiles.MIRProfile;
import MITI.sdk.profiles.MIRProfileEntity;
import MITI.sdk.profiles.MIRProfileGroup;
import MITI.sdk.profiles.MIRProfileLink;
import MITI.sdk.profiles.ProfileLink.LINK_TYPE;

import org.json.simple.JSONArray;

public class AmazonRedshiftTypesManager extends TypesManager {

    /**
     * Literal end name for schema-owned tables and views; unlike the other managers it is not
     * passed through removeServiceType.
     */
    final String DB_SCHEMA = "dbSchema";
    private static final String REDSHIFT_FUNCTION = "aws_redshift_function";
    private static final String REDSHIFT_STORED_PROCEDURE = "aws_redshift_stored_procedure";


    /**
     * Sets currentAtlasModelType after the base constructor returns, so the Redshift value applies
     * once construction is complete.
     */
    public AmazonRedshiftTypesManager(MIRProfile profile, AtlasExportApi atlasExportApi, MIRMetadataOrigin mirMetadataOrigin) {
        super(profile, atlasExportApi, mirMetadataOrigin);
        currentAtlasModelType = AtlasModelType.AMAZONREDSHIFT;
    }

    @Override
    protected void bootstrapPrefixes() {
        super.bootstrapPrefixes();
        // Runs after the base prefixes are set up, and cleanUp removes this same entry, so the two
        // must stay paired.
        attributesToIgnore.add("modifiedtime");
    }

    @Override
    protected void overrideSuperTypes(JSONArray superTypes, AtlasTypeDef atlasTypeDef) {
        // Only the function and stored procedure type definitions are touched; every other type
        // keeps the supertypes it already has.
        if (atlasTypeDef.getName().equals(REDSHIFT_FUNCTION) || atlasTypeDef.getName().equals(REDSHIFT_STORED_PROCEDURE)) {
            // Clearing first means the result is exactly one supertype, Asset, whatever was
            // collected before.
            superTypes.clear();
            superTypes.add(AtlasSuperTypes.Asset.toString());
        }
    }

    @Override
    protected Cardinality getRelationshipEnd2Cardinality(AtlasTypeDef atlasTypeDef1, AtlasTypeDef atlasTypeDef2, String relDefIdentity, MIRProfileLink mirProfileLink, String end2EntityId, String end1EntityId) {
        // A table's reference to its unique constraint holds one table on end 2; any other
        // identity gets the base cardinality.
        if (relDefIdentity.equals(getRelDefIdentity(TABLE, UNIQUE_CONSTRAINT, LINK_TYPE.REFERENCE)))
            return Cardinality.SINGLE;
        return super.getRelationshipEnd2Cardinality(atlasTypeDef1, atlasTypeDef2, relDefIdentity, mirProfileLink, end2EntityId, end1EntityId);
    }

    @Override
    protected Cardinality getRelationshipEnd1Cardinality(AtlasTypeDef atlasTypeDef1, AtlasTypeDef atlasTypeDef2, String relDefIdentity, MIRProfileLink mirProfileLink, String end2EntityId, String end1EntityId) {
        // On the table-to-primary-key reference end 1 holds a single key, the mirror of the
        // unique-constraint rule above.
        if (relDefIdentity.equals(getRelDefIdentity(TABLE, PRIMARY_KEY, LINK_TYPE.REFERENCE)))
            return Cardinality.SINGLE;
        return super.getRelationshipEnd1Cardinality(atlasTypeDef1, atlasTypeDef2, relDefIdentity, mirProfileLink, end2EntityId, end1EntityId);
    }

    @Override
    protected String getRelationshipEnd2Name(AtlasTypeDef atlasTypeDef1, AtlasTypeDef atlasTypeDef2, String relDefIdentity, MIRProfileLink mirProfileLink, String end2EntityId, String end1EntityId, String mirTypeToAtlasTypeDef, String mirTypeToAtlasTypeDef1, MIRProfileGroup mirProfileGroup, MIRProfileEntity mirProfileEntity, MIRProfileEntity mirProfileEntity1) {
        // Checks run in order and the first match wins; schema-to-table and schema-to-view
        // aggregations both name end 2 "dbSchema".
        if (relDefIdentity.equals(getRelDefIdentity(SCHEMA, TABLE, LINK_TYPE.AGGREGATION)))
            return DB_SCHEMA;
        else if (relDefIdentity.equals(getRelDefIdentity(SCHEMA, VIEW, LINK_TYPE.AGGREGATION)))
            return DB_SCHEMA;
        else if (relDefIdentity.equals(getRelDefIdentity(TABLE, UNIQUE_CONSTRAINT, LINK_TYPE.REFERENCE)))
            return removeServiceType(TABLE);
        return super.getRelationshipEnd2Name(atlasTypeDef1, atlasTypeDef2, relDefIdentity, mirProfileLink, end2EntityId, end1EntityId, mirTypeToAtlasTypeDef, mirTypeToAtlasTypeDef1, mirProfileGroup, mirProfileEntity, mirProfileEntity1);
    }

    @Override
    protected String getRelationshipEnd1Name(AtlasTypeDef atlasTypeDef1, AtlasTypeDef atlasTypeDef2, String relDefIdentity, MIRProfileLink mirProfileLink, String mirTypeToAtlasTypeDef, String mirTypeToAtlasTypeDef1, String mirTypeToAtlasTypeDef2, String mirTypeToAtlasTypeDef3, MIRProfileGroup mirProfileGroup, MIRProfileEntity mirProfileEntity, MIRProfileEntity mirProfileEntity1) {
        // Both column aggregations name end 1 with the plural of the column type name after
        // removeServiceType, so views and tables share one attribute name.
        if (relDefIdentity.equals(getRelDefIdentity(VIEW, VIEW_COLUMN, LINK_TYPE.AGGREGATION)) ||
                relDefIdentity.equals(getRelDefIdentity(TABLE, TABLE_COLUMN, LINK_TYPE.AGGREGATION))) {
            return NameUtils.getPluralForm(removeServiceType(COLUMN));
        }
        return super.getRelationshipEnd1Name(atlasTypeDef1, atlasTypeDef2, relDefIdentity, mirProfileLink, mirTypeToAtlasTypeDef, mirTypeToAtlasTypeDef1, mirTypeToAtlasTypeDef2, mirTypeToAtlasTypeDef3, mirProfileGroup, mirProfileEntity, mirProfileEntity1);
    }

    @Override
    protected void cleanUp() {
        // Only undoes the entry added in bootstrapPrefixes.
        attributesToIgnore.remove("modifiedtime");
    }
}
