/*
 * Adapts the generic type and relationship generation of TypesManager to Teradata profiles.
 * bootstrapPrefixes first runs the base setup, then caches the relationship identities of the
 * stored procedure and function aggregations with their parameter dataset. The end 1 overrides
 * compare incoming link names against these cached values, so bootstrapPrefixes must run before
 * they are called. The table–constraint reference link is matched by recomputing its identity on
 * each call and gets a single end 2 named after the table. Any link not matched falls through to
 * the base implementation.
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
import MITI.sdk.profiles.ProfileLink;

/**
 * @see TypesManager
 */
public class TeradataTypesManager extends TypesManager
{
    /**
     * Identity of the stored procedure–parameter dataset aggregation. It stays null until
     * bootstrapPrefixes sets it, and the end 1 overrides call equals on it directly.
     */
    private String STORED_PROCEDURE_PARAMETER_DATASET_SIMPLE_REL_NAME;
    private String FUNCTION_PARAMETER_DATASET_SIMPLE_REL_NAME;

    /**
     * Creates the Teradata types manager.
     *
     * @param hierarchy the {@link MIRProfile}
     * @param atlasApi  the {@link AtlasExportApi}
     * @param scope     the {@link MIRMetadataOrigin}
     */
    public TeradataTypesManager(MIRProfile hierarchy, AtlasExportApi atlasApi, MIRMetadataOrigin scope)
    {
        super(hierarchy, atlasApi, scope);

        this.currentAtlasModelType = AtlasModelType.TERADATA;
    }

    @Override
    protected void bootstrapPrefixes() {
        super.bootstrapPrefixes();

        // Both identities are computed after the super call, so getRelDefIdentity runs with the
        // naming state the base bootstrap has set.
        STORED_PROCEDURE_PARAMETER_DATASET_SIMPLE_REL_NAME = this.getRelDefIdentity(STORED_PROCEDURE, PARAMETER_DATASET, ProfileLink.LINK_TYPE.AGGREGATION);
        FUNCTION_PARAMETER_DATASET_SIMPLE_REL_NAME = this.getRelDefIdentity(FUNCTION, PARAMETER_DATASET, ProfileLink.LINK_TYPE.AGGREGATION);
    }

    @Override
    protected void addLineageTypes() throws MIRException {
        // Only view and stored procedure lineage types are added here; the base addLineageTypes is
        // not invoked.
        addViewLineageTypes();
        addStoredProcedureLineageTypes();
    }

    /**
     * Both parameter dataset aggregations, from a stored procedure or from a function, get SINGLE
     * at end 1; every other link keeps the base cardinality.
     */
    @Override
    protected Cardinality getRelationshipEnd1Cardinality(AtlasTypeDef type, AtlasTypeDef linkedType, String atlasLinkName, MIRProfileLink profileLink, String usualNameFromEnd1, String usualNameFromEnd2)
    {
        //stored procedure / function - parameter dataset aggregation has a single end 1
        if(STORED_PROCEDURE_PARAMETER_DATASET_SIMPLE_REL_NAME.equals(atlasLinkName))
            return Cardinality.SINGLE;
        else if(FUNCTION_PARAMETER_DATASET_SIMPLE_REL_NAME.equals(atlasLinkName))
            return Cardinality.SINGLE;
        return super.getRelationshipEnd1Cardinality(type, linkedType, atlasLinkName, profileLink, usualNameFromEnd1, usualNameFromEnd2);
    }

    /**
     * The table–constraint reference identity is rebuilt on every call instead of being cached
     * like the aggregation identities.
     */
    @Override
    protected Cardinality getRelationshipEnd2Cardinality(AtlasTypeDef type, AtlasTypeDef linkedType, String atlasLinkName, MIRProfileLink profileLink, String usualNameFromEnd1, String usualNameFromEnd2)
    {
        //table - constraint reference has a single end 2
        if (atlasLinkName.equals(this.getRelDefIdentity(TABLE, CONSTRAINT, ProfileLink.LINK_TYPE.REFERENCE)))
            return Cardinality.SINGLE;

        return super.getRelationshipEnd2Cardinality(type, linkedType, atlasLinkName, profileLink, usualNameFromEnd1, usualNameFromEnd2);
    }

    @Override
    protected String getRelationshipEnd2Name(AtlasTypeDef type, AtlasTypeDef linkedType, String atlasLinkName, MIRProfileLink profileLink, String usualNameFromEnd1, String usualNameFromEnd2, String inverseNameFromEnd1, String inverseNameFromEnd2, MIRProfileGroup profilesGroup, MIRProfileEntity type1, MIRProfileEntity type2)
    {
        // End 2 of the table–constraint reference is named from TABLE with its service type
        // stripped by removeServiceType, matching the SINGLE end 2 chosen above.
        if(atlasLinkName.equals(this.getRelDefIdentity(TABLE, CONSTRAINT, ProfileLink.LINK_TYPE.REFERENCE)))
            return this.removeServiceType(TABLE);

        return super.getRelationshipEnd2Name(type, linkedType, atlasLinkName, profileLink, usualNameFromEnd1, usualNameFromEnd2, inverseNameFromEnd1, inverseNameFromEnd2, profilesGroup, type1, type2);
    }

    @Override
    protected String getRelationshipEnd1Name(AtlasTypeDef type, AtlasTypeDef linkedType, String atlasLinkName, MIRProfileLink profileLink, String usualNameFromEnd1, String usualNameFromEnd2, String inverseNameFromEnd1, String inverseNameFromEnd2, MIRProfileGroup profilesGroup, MIRProfileEntity type1, MIRProfileEntity type2)
    {
        // Both aggregations give end 1 the same fixed name, "parameter_dataset", bypassing the
        // base naming from usual and inverse names.
        if (STORED_PROCEDURE_PARAMETER_DATASET_SIMPLE_REL_NAME.equals(atlasLinkName))
            return "parameter_dataset";
        else if (FUNCTION_PARAMETER_DATASET_SIMPLE_REL_NAME.equals(atlasLinkName))
            return "parameter_dataset";

        return super.getRelationshipEnd1Name(type, linkedType, atlasLinkName, profileLink, usualNameFromEnd1, usualNameFromEnd2, inverseNameFromEnd1, inverseNameFromEnd2, profilesGroup, type1, type2);
    }

}
