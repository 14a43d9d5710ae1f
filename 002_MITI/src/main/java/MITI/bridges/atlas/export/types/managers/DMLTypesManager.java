/*
 * Maps SQL script types onto Azure SQL type names. The Azure-prefixed query output table and
 * column names are built in bootstrapPrefixes. The query output table takes the Azure SQL table
 * type as its only supertype. After processing, the query output table and temporary table column
 * types are renamed to those Azure names, and the aggregation between them names end 1 with the
 * plural column name.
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

public class DMLTypesManager extends TypesManager {

    /**
     * Built from the Azure SQL prefix, an underscore and a base type name after removeServiceType;
     * both fields stay null until bootstrapPrefixes runs.
     */
    private String AZURE_QUERY_OUTPUT_TABLE;
    private String AZURE_COLUMN;


    @Override
    protected void bootstrapPrefixes() {
        super.bootstrapPrefixes();
        // If the Azure SQL prefix were "azure_sql" and the stripped name "query_output_table", the
        // result would be "azure_sql_query_output_table".
        AZURE_QUERY_OUTPUT_TABLE = AtlasModelType.AZURE_SQL.getPrefix() + "_" + removeServiceType(QUERY_OUTPUT_TABLE);
        AZURE_COLUMN = AtlasModelType.AZURE_SQL.getPrefix() + "_" + removeServiceType(COLUMN);
    }

    public DMLTypesManager(MIRProfile profile, AtlasExportApi atlasExportApi, MIRMetadataOrigin mirMetadataOrigin) {
        super(profile, atlasExportApi, mirMetadataOrigin);
        currentAtlasModelType = AtlasModelType.SQLSCRIPT;
    }

    @Override
    protected void overrideSuperTypes(JSONArray superTypes, AtlasTypeDef atlasTypeDef) {
        // Replaces any collected supertypes so the query output table derives only from the Azure
        // SQL table type, built the same way as the Azure names above.
        if (atlasTypeDef.getName().equals(QUERY_OUTPUT_TABLE)) {
            superTypes.clear();
            superTypes.add(AtlasModelType.AZURE_SQL.getPrefix() + "_" + removeServiceType(TABLE));
        }
    }

    @Override
    protected void postProcessTypeEntity(AtlasTypeDef atlasTypeDef) {
        // Checks run in sequence on the current name; each renames only a definition whose name
        // matches exactly.
        if (atlasTypeDef.getName().equals(QUERY_OUTPUT_TABLE))
            atlasTypeDef.setName(AZURE_QUERY_OUTPUT_TABLE);
        if (atlasTypeDef.getName().equals(TEMPORARY_TABLE_COLUMN))
            atlasTypeDef.setName(AZURE_COLUMN);
    }

    @Override
    protected String getRelationshipEnd1Name(AtlasTypeDef atlasTypeDef1, AtlasTypeDef atlasTypeDef2, String relDefIdentity, MIRProfileLink mirProfileLink, String end2EntityId, String end1EntityId, String mirTypeToAtlasTypeDef, String mirTypeToAtlasTypeDef1, MIRProfileGroup mirProfileGroup, MIRProfileEntity mirProfileEntity, MIRProfileEntity mirProfileEntity1) {
        String end1Name = super.getRelationshipEnd1Name(atlasTypeDef1, atlasTypeDef2, relDefIdentity, mirProfileLink, end2EntityId, end1EntityId, mirTypeToAtlasTypeDef, mirTypeToAtlasTypeDef1, mirProfileGroup, mirProfileEntity, mirProfileEntity1);
        // The identity is built from the renamed Azure types, so it matches only after
        // postProcessTypeEntity and bootstrapPrefixes have run; the base name is returned for
        // every other identity.
        if (relDefIdentity.equals(getRelDefIdentity(AZURE_QUERY_OUTPUT_TABLE, AZURE_COLUMN, LINK_TYPE.AGGREGATION))) {
            return NameUtils.getPluralForm(removeServiceType(COLUMN));
        }
        return end1Name;
    }

}
