package MITI.bridges.atlas.export.types.managers;

import MITI.MIRException;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.types.AtlasModelType;
import MITI.bridges.atlas.export.types.AtlasTypeDef;
import MITI.bridges.atlas.export.types.utils.NameUtils;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.profiles.MIRProfile;
import MITI.sdk.profiles.MIRProfileEntity;
import MITI.sdk.profiles.MIRProfileGroup;
import MITI.sdk.profiles.MIRProfileLink;
import MITI.sdk.profiles.MIRProfileProperty;
import MITI.sdk.profiles.ProfileLink;

import java.util.Map;

import org.json.simple.JSONArray;

/**
 * @see TypesManager
 */
public class SapHanaTypesManager extends TypesManager
{
    /**
     * Creates the SAP HANA types manager.
     *
     * @param hierarchy the {@link MIRProfile}
     * @param atlasApi  the {@link AtlasExportApi}
     * @param scope     the {@link MIRMetadataOrigin}
     */
    public SapHanaTypesManager(MIRProfile hierarchy, AtlasExportApi atlasApi, MIRMetadataOrigin scope)
    {
        // The base constructor runs first, so anything it does before this assignment sees the
        // model type it set, not SAPHANA.
        super(hierarchy, atlasApi, scope);

        this.currentAtlasModelType = AtlasModelType.SAPHANA;
    }

    @Override
    protected void bootstrapPrefixes() {
        super.bootstrapPrefixes();
    }

    @Override
    protected void overrideSuperTypes(JSONArray superTypes, AtlasTypeDef type) {
        //Add additional type to override super types
        if (synonymSourceChildren.contains(type.getName()))
            superTypes.add(SYNONYM_SOURCE);
        // Triggers lose every super type gathered so far, including the synonym source added just
        // above, and keep only Asset.
        if(type.getName().equals(TRIGGER)) {
            superTypes.clear();
            superTypes.add(AtlasSuperTypes.Asset.toString());
        }
    }

    @Override
    protected void addCustomTypes()  throws MIRException {
        // The synonym source type has no attributes and no super types of its own; it exists so
        // the types listed in synonymSourceChildren share one target for synonyms.
        AtlasTypeDef synonymSource = new AtlasTypeDef(SYNONYM_SOURCE, currentServiceType, new JSONArray(), new JSONArray(), null);
        typeDefsStore.addTypeDef(synonymSource);

        // One synonym points to a single source, while a source can be referenced by a set of
        // synonyms.
        createCustomRelationship(getRelDefIdentity(SYNONYM_SOURCE, SYNONYM, ProfileLink.LINK_TYPE.REFERENCE),
                SYNONYM, SYNONYM_SOURCE,
                SYNONYM_SOURCE, SYNONYM, 
                TypesManager.Cardinality.SET, TypesManager.Cardinality.SINGLE, TypesManager.RelationshipCategory.ASSOCIATION,
                false, false, true);
    }

    @Override
    protected boolean skipPrint(AtlasTypeDef def) {
        if (def != null) {
            boolean skip = super.skipPrint(def);
            // These four types are never printed, whatever the base decision was; any other type
            // keeps the base result.
            if ("sap_hana_package".equals(def.getName()) 
            		|| "sap_hana_calculation_view".equals(def.getName()) 
            		|| "sap_hana_calculation_view_column".equals(def.getName()) 
            		|| "sap_hana_stored_procedure_query".equals(def.getName()))
                skip = true;
            return skip;
        }
        // A null definition is never skipped.
        return false;
    }

    /**
     * Deliberately empty: no lineage types are added for this model.
     */
    @Override
    protected void addLineageTypes() throws MIRException {
    }

    /**
     * Prepare profiles' type/link/property/enumeration name (at import step)
     * adapt to HANA model,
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
        if (this.currentAtlasModelType != null)
        {
            String prefixToRemove = this.currentAtlasModelType.getProfilePrefixToRemove();
            if (prefixToRemove != null)
            {
                // The prefix is used as a case-insensitive regular expression, so regex characters
                // in it are not literal, and only the first match is removed, which need not be at
                // the start of the name.
                name = name.replaceFirst("(?i)" + prefixToRemove, "");
            }
        }

        //remove additional user defined common prefix
        if (!this.currentTypesPrefix.isEmpty())
            name = name.replaceFirst("(?i)"+this.currentTypesPrefix, "");

        // The user prefix is stripped above and then added back in lower case, so every name
        // carries it in one consistent form before normalizing.
        String normalizedName = NameUtils.uncapitalizeAndUnderscore(this.currentTypesPrefix.toLowerCase() + name);
        // Restricted characters are removed after normalizing, so they never reach the Atlas name
        // even if the normalizing keeps them.
        for (String c : this.restrictedChars)
            normalizedName = normalizedName.replace(c, "");

        return normalizedName;
    }

    @Override
    protected Map processProfileProperty(MIRProfileEntity type, MIRProfileProperty property)
    {
        Map<String, Object> data = super.processProfileProperty(type, property);

        //override the Atlas data type of 'isUpdatable'
        String name = (String) data.get("name");
        if ("isUpdatable".equalsIgnoreCase(name))
        {
            // The type stored under key 0 of atlasDataTypes replaces the type the base class
            // derived for this property.
            data.put("typeName", this.atlasDataTypes.get((byte) 0));
        }

        return data;
    }


    @Override
    protected String getRelationshipEnd1Name(AtlasTypeDef type, AtlasTypeDef linkedType, String atlasLinkName, MIRProfileLink profileLink, String usualNameFromEnd1, String usualNameFromEnd2, String inverseNameFromEnd1, String inverseNameFromEnd2, MIRProfileGroup profilesGroup, MIRProfileEntity type1, MIRProfileEntity type2)
    {
        // Names other than the table to unique constraint reference keep the base result
        // unchanged.
        String name = super.getRelationshipEnd1Name(type, linkedType, atlasLinkName, profileLink, usualNameFromEnd1, usualNameFromEnd2, inverseNameFromEnd1, inverseNameFromEnd2, profilesGroup, type1, type2);
        //table - unique constraint reference: suffix the name with "for"
        if (atlasLinkName.equals(this.getRelDefIdentity(TABLE, UNIQUE_CONSTRAINT, ProfileLink.LINK_TYPE.REFERENCE)))
            return name +"for";

        return name;
    }

    @Override
    protected Cardinality getRelationshipEnd2Cardinality(AtlasTypeDef type, AtlasTypeDef linkedType, String atlasLinkName, MIRProfileLink profileLink, String usualNameFromEnd1, String usualNameFromEnd2)
    {
        //table - unique constraint reference has a single end 2
        if (atlasLinkName.equals(this.getRelDefIdentity(TABLE, UNIQUE_CONSTRAINT, ProfileLink.LINK_TYPE.REFERENCE)))
            return Cardinality.SINGLE;

        return super.getRelationshipEnd2Cardinality(type, linkedType, atlasLinkName, profileLink, usualNameFromEnd1, usualNameFromEnd2);
    }

    /**
     * special handling:
     * - "schema" relationships of DataSet subtypes are named "dbSchema"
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
        String name = super.getRelationshipEnd2Name(type, linkedType, atlasLinkName, profileLink, usualNameFromEnd1, usualNameFromEnd2, inverseNameFromEnd1, inverseNameFromEnd2, profilesGroup, type1, type2);

        // The schema rule is checked before the unique constraint rule, so it wins if both apply;
        // the type's superTypes entry is assumed to be present.
        if (((JSONArray) type.get("superTypes")).contains("DataSet") && name.equals("schema"))
            return "dbSchema";

        if (atlasLinkName.equals(this.getRelDefIdentity(TABLE, UNIQUE_CONSTRAINT, ProfileLink.LINK_TYPE.REFERENCE)))
            return this.removeServiceType(TABLE);

        // The base method is called a second time here rather than reusing name, so the value
        // returned is recomputed.
        return super.getRelationshipEnd2Name(type, linkedType, atlasLinkName, profileLink, usualNameFromEnd1, usualNameFromEnd2, inverseNameFromEnd1, inverseNameFromEnd2, profilesGroup, type1, type2);
    }
}
