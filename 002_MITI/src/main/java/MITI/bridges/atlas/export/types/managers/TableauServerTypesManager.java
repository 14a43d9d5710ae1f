package MITI.bridges.atlas.export.types.managers;

import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.types.AtlasModelType;
import MITI.bridges.atlas.export.types.utils.NameUtils;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.profiles.MIRProfile;
import MITI.sdk.profiles.ProfileLink;

/**
 * @see TypesManager
 */
public class TableauServerTypesManager extends TypesManager
{
    /**
     * Creates the Tableau Server types manager.
     *
     * @param hierarchy the {@link MIRProfile}
     * @param atlasApi  the {@link AtlasExportApi}
     * @param scope     the {@link MIRMetadataOrigin}
     */
    public TableauServerTypesManager(MIRProfile hierarchy, AtlasExportApi atlasApi, MIRMetadataOrigin scope)
    {
        super(hierarchy, atlasApi, scope);

        // Set after the base constructor, so the base constructor does not see this value.
        this.currentAtlasModelType = AtlasModelType.TABLEAUSERVER;
    }

    @Override
    protected void bootstrapPrefixes() {
        super.bootstrapPrefixes();

        // These two references are registered as duplicate relationships once the base prefixes
        // are set up.
        this.addDuplicateRelationship(QUERY_FIELD, FIELD, ProfileLink.LINK_TYPE.REFERENCE);
        this.addDuplicateRelationship(EXPLORE_DIAGRAM, VIEW, ProfileLink.LINK_TYPE.REFERENCE);
    }

    /**
     * Prepare profiles' type/link/property/enumeration name (at import step)
     * adapt to Tableau model,
     * then normalize as Atlas type/link/property/enumeration name :
     * lower case with _ separator.
     * 
     * If prefixes are configured, first try to support those with prefixes
     * removed.
     *
     * @param name the name item to normalize
     * @return the normalized name
     */
    @Override
    public String prepareTypeName(String name)
    {
        //remove profile common prefix
        if (this.currentAtlasModelType != null) {
            String prefixToRemove = this.currentAtlasModelType.getProfilePrefixToRemove();
            if (prefixToRemove != null) {
                // Case-insensitive regular expression; only the first match anywhere in the name
                // is removed.
                name = name.replaceFirst("(?i)" + prefixToRemove, "");
            }
        }

        //remove additional user defined common prefix
        if (!this.currentTypesPrefix.isEmpty())
            name = name.replaceFirst("(?i)"+this.currentTypesPrefix, "");

        // The user prefix removed above is put back in lower case, giving one consistent prefix
        // before normalizing.
        String normalizedName = NameUtils.uncapitalizeAndUnderscore(this.currentTypesPrefix.toLowerCase() + name);
        // Restricted characters are removed after normalizing so none of them end up in the Atlas
        // name.
        for (String c : this.restrictedChars)
            normalizedName = normalizedName.replace(c, "");

        return normalizedName;
    }

}
