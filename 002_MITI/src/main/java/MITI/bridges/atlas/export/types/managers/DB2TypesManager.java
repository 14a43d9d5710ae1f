/*
 * Adapts the shared TypesManager export to the DB2 model, mainly to handle aliases. Relationships
 * from an alias to a table, view or another alias, and from a schema to its aliases, get their own
 * end names. The schema-to-alias relationship also gets a fixed type name from
 * prepareRelationshipType. Unique constraints get a single-table end 2 and an end-1 name with
 * "for" appended. Lineage covers only views.
 */
package MITI.bridges.atlas.export.types.managers;

import MITI.MIRException;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.types.AtlasModelType;
import MITI.bridges.atlas.export.types.AtlasTypeDef;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.profiles.MIRProfile;
import MITI.sdk.profiles.MIRProfileEntity;
import MITI.sdk.profiles.MIRProfileGroup;
import MITI.sdk.profiles.MIRProfileLink;
import MITI.sdk.profiles.ProfileLink.LINK_TYPE;

public class DB2TypesManager extends TypesManager {

    /**
     * End name for the alias side of a relationship, and the suffix of the schema-to-alias
     * relationship type name.
     */
    final String ALIASES = "aliases";

    public DB2TypesManager(MIRProfile profile, AtlasExportApi atlasExportApi, MIRMetadataOrigin mirMetadataOrigin) {
        super(profile, atlasExportApi, mirMetadataOrigin);
        currentAtlasModelType = AtlasModelType.DB2;
    }

    @Override
    protected void addLineageTypes() throws MIRException {
        addViewLineageTypes();
    }

    @Override
    protected String getRelationshipEnd1Name(AtlasTypeDef atlasTypeDef1, AtlasTypeDef atlasTypeDef2, String relDefIdentity, MIRProfileLink mirProfileLink, String end2EntityId, String end1EntityId, String mirTypeToAtlasTypeDef, String mirTypeToAtlasTypeDef1, MIRProfileGroup mirProfileGroup, MIRProfileEntity mirProfileEntity, MIRProfileEntity mirProfileEntity1) {
        // The base name is computed first because the unique-constraint case builds on it; the
        // alias cases ignore it.
        String end1Name = super.getRelationshipEnd1Name(atlasTypeDef1, atlasTypeDef2, relDefIdentity, mirProfileLink, end2EntityId, end1EntityId,  mirTypeToAtlasTypeDef,  mirTypeToAtlasTypeDef1, mirProfileGroup, mirProfileEntity, mirProfileEntity1);
        // Each alias reference names end 1 after its target type, TABLE, VIEW or ALIAS, after
        // removeServiceType.
        if (relDefIdentity.equals(getRelDefIdentity(ALIAS, TABLE, LINK_TYPE.REFERENCE)))
            return removeServiceType(TABLE);
        if (relDefIdentity.equals(getRelDefIdentity(ALIAS, VIEW, LINK_TYPE.REFERENCE)))
            return removeServiceType(VIEW);
        if (relDefIdentity.equals(getRelDefIdentity(ALIAS, ALIAS, LINK_TYPE.REFERENCE)))
            return removeServiceType(ALIAS);
        if (relDefIdentity.equals(getRelDefIdentity(SCHEMA, ALIAS, LINK_TYPE.AGGREGATION)))
            return removeServiceType(ALIASES);
        // Appends "for" to the base name with no separator; if the base returned
        // "unique_constraint", the result would be "unique_constraintfor".
        if (relDefIdentity.equals(getRelDefIdentity(TABLE, UNIQUE_CONSTRAINT, LINK_TYPE.REFERENCE)))
            return end1Name + "for";

        return end1Name;
    }

    @Override
    public String prepareRelationshipType(String sourceTypeDef, String targetTypeDef, String relDefIdentity) {
        // Replaces the generated type name for the schema-to-alias aggregation with SCHEMA, an
        // underscore and "aliases"; every other identity uses the base naming.
        if (relDefIdentity.equals(getRelDefIdentity(SCHEMA, ALIAS, LINK_TYPE.AGGREGATION)))
            return SCHEMA + "_" + ALIASES;
        return super.prepareRelationshipType(sourceTypeDef, targetTypeDef, relDefIdentity);
    }

    @Override
    protected Cardinality getRelationshipEnd2Cardinality(AtlasTypeDef atlasTypeDef1, AtlasTypeDef atlasTypeDef2, String relDefIdentity, MIRProfileLink mirProfileLink, String end2EntityId, String end1EntityId) {
        // A table's reference to a unique constraint holds one table on end 2; other identities
        // keep the base cardinality.
        if (relDefIdentity.equals(getRelDefIdentity(TABLE, UNIQUE_CONSTRAINT, LINK_TYPE.REFERENCE)))
            return Cardinality.SINGLE;
        return super.getRelationshipEnd2Cardinality(atlasTypeDef1, atlasTypeDef2, relDefIdentity, mirProfileLink, end2EntityId, end1EntityId);
    }


    @Override
    protected String getRelationshipEnd2Name(AtlasTypeDef atlasTypeDef1, AtlasTypeDef atlasTypeDef2, String relDefIdentity, MIRProfileLink mirProfileLink, String end2EntityId, String end1EntityId, String mirTypeToAtlasTypeDef, String mirTypeToAtlasTypeDef1, MIRProfileGroup mirProfileGroup, MIRProfileEntity mirProfileEntity, MIRProfileEntity mirProfileEntity1) {

        // First match wins. Schema tables and views use DBSCHEMA after removeServiceType. All
        // alias references use the literal "aliases". Schema-to-alias uses SCHEMA unchanged.
        // Unique-constraint references use the table type name.
        if (relDefIdentity.equals(getRelDefIdentity(SCHEMA, TABLE, LINK_TYPE.AGGREGATION)))
            return removeServiceType(DBSCHEMA);
        else if (relDefIdentity.equals(getRelDefIdentity(SCHEMA, VIEW, LINK_TYPE.AGGREGATION)))
            return removeServiceType(DBSCHEMA);
        else if (relDefIdentity.equals(getRelDefIdentity(ALIAS, TABLE, LINK_TYPE.REFERENCE)))
            return ALIASES;
        else if (relDefIdentity.equals(getRelDefIdentity(ALIAS, VIEW, LINK_TYPE.REFERENCE)))
            return ALIASES;
        else if (relDefIdentity.equals(getRelDefIdentity(ALIAS, ALIAS, LINK_TYPE.REFERENCE)))
            return ALIASES;
        else if (relDefIdentity.equals(getRelDefIdentity(SCHEMA, ALIAS, LINK_TYPE.AGGREGATION)))
            return SCHEMA;
        else if (relDefIdentity.equals(getRelDefIdentity(TABLE, UNIQUE_CONSTRAINT, LINK_TYPE.REFERENCE)))
            return removeServiceType(TABLE);

        return super.getRelationshipEnd2Name(atlasTypeDef1, atlasTypeDef2, relDefIdentity, mirProfileLink, end2EntityId, end1EntityId, mirTypeToAtlasTypeDef, mirTypeToAtlasTypeDef1, mirProfileGroup, mirProfileEntity, mirProfileEntity1);
    }
}
