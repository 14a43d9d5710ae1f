package MITI.bridges.atlas.export.types.managers;

import MITI.MIRException;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.types.AtlasModelType;
import MITI.bridges.atlas.export.types.AtlasRelationshipDef;
import MITI.bridges.atlas.export.types.AtlasTypeDef;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.profiles.MIRProfile;
import MITI.sdk.profiles.MIRProfileEntity;
import MITI.sdk.profiles.MIRProfileGroup;
import MITI.sdk.profiles.MIRProfileLink;
import MITI.sdk.profiles.MIRProfileProperty;
import MITI.sdk.profiles.ProfileLink;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONArray;

/**
 * @see TypesManager
 */
public class SnowflakeTypesManager extends TypesManager
{
    /**
     * End 2 name given to schema aggregations of tables, views, stages and streams.
     */
    final String DB_SCHEMA = "dbSchema";

    public SnowflakeTypesManager(MIRProfile mirProfilesHierarchy, AtlasExportApi atlasApi, MIRMetadataOrigin scope)
    {
        super(mirProfilesHierarchy, atlasApi, scope);

        // Set after the base constructor, so the base constructor does not see this value.
        this.currentAtlasModelType = AtlasModelType.SNOWFLAKE;
    }

    @Override
    protected void bootstrapPrefixes()
    {
        super.bootstrapPrefixes();

        //ignore pipeline runtime
        this.addIgnoredType(DI_RUNTIME);
    }

    @Override
    protected void addLineageTypes() throws MIRException {
        // View lineage is added before stream lineage, the stream query type being built on the
        // query type.
        addViewLineageTypes();
        addStreamLineageTypes(STREAM, QUERY);
    }

    /**
     * Create stream lineage types
     *
     * @param streamEntity the streamEntity
     * @param queryType the queryType entity
     */
    protected void addStreamLineageTypes(String streamEntity, String queryType){
        //stream query
        this.createCustomQueryTypeIfNotExist(queryType);
        JSONArray queryTypes = new JSONArray();
        queryTypes.add(queryType);
        // The stream query type has the query type as its single super type and no attributes.
        AtlasTypeDef streamQuery = new AtlasTypeDef(STREAM_QUERY, currentServiceType, new JSONArray(), queryTypes, null);
        typeDefsStore.addTypeDef(streamQuery);

        //stream - stream query
        this.createCustomOneToOneLineageRelation(streamEntity, STREAM_QUERY);
    }

    @Override
    protected Map processProfileProperty(MIRProfileEntity type, MIRProfileProperty property)
    {
        Map<String, Object> data = super.processProfileProperty(type, property);

        //override the Atlas data type of 'isSecure'
        String name = (String) data.get("name");
        // Matched ignoring case, so any casing of the property name gets the type stored under key
        // 0.
        if ("isSecure".equalsIgnoreCase(name))
            data.put("typeName", this.atlasDataTypes.get((byte) 0));

        return data;
    }

    /**
     * special naming: schema relationships should be named dbSchema
     *
     * @param type                  the {@link AtlasTypeDef} from {@link MIRProfile}
     * @param linkedType            the linked {@link AtlasTypeDef} from {@link MIRProfile}
     * @param atlasLinkName         the given linked {@link AtlasTypeDef} name
     * @param profileLink           the {@link MIRProfileLink} from {@link MIRProfile}
     * @param usualNameFromEnd1     the usual name from end 1
     * @param usualNameFromEnd2     the usual name from end 2
     * @param inverseNameFromEnd1   the inverse name from end 1
     * @param inverseNameFromEnd2   the inverse name from end 2
     * @param profilesGroup         the {@link MIRProfileGroup} from {@link MIRProfile}
     * @param type1                 the {@link MIRProfileEntity} from {@link MIRProfile}
     * @param type2                 the {@link MIRProfileEntity} from {@link MIRProfile}
     * @return the computed relationship's End2 name
     */
    @Override
    protected String getRelationshipEnd2Name(AtlasTypeDef type, AtlasTypeDef linkedType, String atlasLinkName, MIRProfileLink profileLink, String usualNameFromEnd1, String usualNameFromEnd2, String inverseNameFromEnd1, String inverseNameFromEnd2, MIRProfileGroup profilesGroup, MIRProfileEntity type1, MIRProfileEntity type2)
    {
        // The set is rebuilt on every call, from aggregations of a schema to each of the four
        // subtypes.
        Set<String> schemaRelation = new HashSet<>();
        for (String sceneSubType : new String[]{TABLE, VIEW, STAGE, STREAM})
            schemaRelation.add(this.getRelDefIdentity(SCHEMA, sceneSubType, ProfileLink.LINK_TYPE.AGGREGATION));

        // Schema aggregations are checked first and take precedence over the unique constraint
        // rule.
        if (schemaRelation.contains(atlasLinkName))
            return this.DB_SCHEMA;

        if (atlasLinkName.equals(this.getRelDefIdentity(TABLE, UNIQUE_CONSTRAINT, ProfileLink.LINK_TYPE.REFERENCE)))
        {
            // The end 2 of the table to unique constraint reference is named after the table type
            // with its service type removed.
            return removeServiceType(TABLE);
        }

        return super.getRelationshipEnd2Name(type, linkedType, atlasLinkName, profileLink, usualNameFromEnd1, usualNameFromEnd2, inverseNameFromEnd1, inverseNameFromEnd2, profilesGroup, type1, type2);
    }

    @Override
    protected Cardinality getRelationshipEnd2Cardinality(AtlasTypeDef type, AtlasTypeDef linkedType, String atlasLinkName, MIRProfileLink profileLink, String usualNameFromEnd1, String usualNameFromEnd2)
    {
        //table - unique constraint reference has a single end 2
        if (atlasLinkName.equals(this.getRelDefIdentity(TABLE, UNIQUE_CONSTRAINT, ProfileLink.LINK_TYPE.REFERENCE)))
        {
            return Cardinality.SINGLE;
        }

        return super.getRelationshipEnd2Cardinality(type, linkedType, atlasLinkName, profileLink, usualNameFromEnd1, usualNameFromEnd2);
    }
    
    @Override
    protected void processExternalLink(AtlasRelationshipDef r)
    {
        super.processExternalLink(r);

        // External links are still processed by the base class but are never printed.
        r.setSkipPrint(true);
    }

}
