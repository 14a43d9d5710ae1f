/*
 * Adapts the shared TypesManager export to the Cassandra model. It hides the clustering-key column
 * type from printing and renames the COLUMN type to TABLE_COLUMN after processing. It gives
 * table-to-column and index-to-column references a single end-2 cardinality and names their ends
 * after the table, index or column type. Lineage covers only materialized views, with QUERY passed
 * as the second argument.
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

public class CassandraTypesManager extends TypesManager {

    public CassandraTypesManager(MIRProfile profile, AtlasExportApi atlasExportApi, MIRMetadataOrigin mirMetadataOrigin) {
        super(profile, atlasExportApi, mirMetadataOrigin);
        currentAtlasModelType = AtlasModelType.CASSANDRA;
    }

    @Override
    protected boolean skipPrint(AtlasTypeDef atlasTypeDef) {
        // Returns false for null before calling the base method, so the base check only ever sees
        // a non-null definition.
        if (atlasTypeDef == null)
            return false;
        // The base verdict is still computed, but a clustering-key column is skipped even when the
        // base would print it.
        boolean skip = super.skipPrint(atlasTypeDef);
        if (CLUSTERING_KEY_COLUMN.equals(atlasTypeDef.getName()))
            return true;
        return skip;
    }

    @Override
    protected Cardinality getRelationshipEnd2Cardinality(AtlasTypeDef atlasTypeDef1, AtlasTypeDef atlasTypeDef2, String relDefIdentity, MIRProfileLink mirProfileLink, String end2EntityId, String end1EntityId) {
        // Table-to-column and index-to-column references each get a single owner on end 2; other
        // identities use the base rule.
        if (relDefIdentity.equals(getRelDefIdentity(TABLE, TABLE_COLUMN, LINK_TYPE.REFERENCE)))
            return Cardinality.SINGLE;
        if (relDefIdentity.equals(getRelDefIdentity(INDEX, TABLE_COLUMN, LINK_TYPE.REFERENCE)))
            return Cardinality.SINGLE;
        return super.getRelationshipEnd2Cardinality(atlasTypeDef1, atlasTypeDef2, relDefIdentity, mirProfileLink, end2EntityId, end1EntityId);
    }

    @Override
    protected String getRelationshipEnd1Name(AtlasTypeDef atlasTypeDef1, AtlasTypeDef atlasTypeDef2, String relDefIdentity, MIRProfileLink mirProfileLink, String end2EntityId, String end1EntityId, String mirTypeToAtlasTypeDef, String mirTypeToAtlasTypeDef1, MIRProfileGroup mirProfileGroup, MIRProfileEntity mirProfileEntity1, MIRProfileEntity mirProfileEntity2) {
        // Only the index-to-column reference is renamed here: end 1 takes the table column type
        // name after removeServiceType.
        if (relDefIdentity.equals(getRelDefIdentity(INDEX, TABLE_COLUMN, LINK_TYPE.REFERENCE)))
            return removeServiceType(TABLE_COLUMN);
        return super.getRelationshipEnd1Name(atlasTypeDef1, atlasTypeDef2, relDefIdentity, mirProfileLink, end2EntityId, end1EntityId, mirTypeToAtlasTypeDef, mirTypeToAtlasTypeDef1, mirProfileGroup, mirProfileEntity1, mirProfileEntity2);
    }

    @Override
    protected String getRelationshipEnd2Name(AtlasTypeDef atlasTypeDef1, AtlasTypeDef atlasTypeDef2, String relDefIdentity, MIRProfileLink mirProfileLink, String end2EntityId, String end1EntityId, String mirTypeToAtlasTypeDef, String mirTypeToAtlasTypeDef1, MIRProfileGroup mirProfileGroup, MIRProfileEntity mirProfileEntity1, MIRProfileEntity mirProfileEntity2) {
        // End 2 is named after the owning type, TABLE or INDEX, after removeServiceType; other
        // identities use the base name.
        if (relDefIdentity.equals(getRelDefIdentity(TABLE, TABLE_COLUMN, LINK_TYPE.REFERENCE)))
            return removeServiceType(TABLE);
        if (relDefIdentity.equals(getRelDefIdentity(INDEX, TABLE_COLUMN, LINK_TYPE.REFERENCE)))
            return removeServiceType(INDEX);
        return super.getRelationshipEnd2Name(atlasTypeDef1, atlasTypeDef2, relDefIdentity, mirProfileLink, end2EntityId, end1EntityId, mirTypeToAtlasTypeDef, mirTypeToAtlasTypeDef1, mirProfileGroup, mirProfileEntity1, mirProfileEntity2);
    }

    @Override
    protected void addLineageTypes() throws MIRException {
        // Only materialized views get lineage types here, passing QUERY along with them.
        addViewLineageTypes(MATERIALIZED_VIEW, QUERY);
    }


    @Override
    protected void postProcessTypeEntity(AtlasTypeDef atlasTypeDef) {
        // The rename only applies to a definition named exactly COLUMN; all other definitions pass
        // through unchanged.
        if (atlasTypeDef.getName().equals(COLUMN))
            atlasTypeDef.setName(TABLE_COLUMN);
    }
}
