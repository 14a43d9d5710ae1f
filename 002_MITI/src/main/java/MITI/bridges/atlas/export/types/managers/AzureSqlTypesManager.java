/*
 * Adapts the shared TypesManager export to the Azure SQL model. It adds a synonym-source type and
 * its relationship to synonyms, gives the types listed in synonymSourceChildren that type as an
 * extra supertype, and overrides relationship cardinality and end names for unique constraints and
 * schema contents. It also renames the "dataType" profile property to "data_type" in each
 * attribute built by the base class.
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
import MITI.sdk.profiles.MIRProfileProperty;
import MITI.sdk.profiles.ProfileLink.LINK_TYPE;

import java.util.Map;

import org.json.simple.JSONArray;

public class AzureSqlTypesManager extends TypesManager {

    public AzureSqlTypesManager(MIRProfile profile, AtlasExportApi atlasExportApi, MIRMetadataOrigin mirMetadataOrigin) {
        super(profile, atlasExportApi, mirMetadataOrigin);
        currentAtlasModelType = AtlasModelType.AZURE_SQL;
    }

    @Override
    protected Cardinality getRelationshipEnd2Cardinality(AtlasTypeDef atlasTypeDef1, AtlasTypeDef atlasTypeDef2, String relDefIdentity, MIRProfileLink mirProfileLink, String end2EntityId, String end1EntityId) {
        // Table-to-unique-constraint references get a single table on end 2; other identities keep
        // the base cardinality.
        if (relDefIdentity.equals(getRelDefIdentity(TABLE, UNIQUE_CONSTRAINT, LINK_TYPE.REFERENCE)))
            return Cardinality.SINGLE;
        return super.getRelationshipEnd2Cardinality(atlasTypeDef1, atlasTypeDef2, relDefIdentity, mirProfileLink, end2EntityId, end1EntityId);
    }

    @Override
    protected String getRelationshipEnd2Name(AtlasTypeDef atlasTypeDef1, AtlasTypeDef atlasTypeDef2, String relDefIdentity, MIRProfileLink mirProfileLink, String end2EntityId, String end1EntityId, String mirTypeToAtlasTypeDef, String mirTypeToAtlasTypeDef1, MIRProfileGroup mirProfileGroup, MIRProfileEntity mirProfileEntity, MIRProfileEntity mirProfileEntity1) {
        // Unique-constraint references name end 2 after the table type; schema tables and views
        // name it after DBSCHEMA, both passed through removeServiceType.
        if (relDefIdentity.equals(getRelDefIdentity(TABLE, UNIQUE_CONSTRAINT, LINK_TYPE.REFERENCE)))
            return removeServiceType(TABLE);
        if(relDefIdentity.equals(getRelDefIdentity(SCHEMA, TABLE, LINK_TYPE.AGGREGATION)))
            return removeServiceType(DBSCHEMA);
        else if(relDefIdentity.equals(getRelDefIdentity(SCHEMA, VIEW, LINK_TYPE.AGGREGATION)))
            return removeServiceType(DBSCHEMA);
        return super.getRelationshipEnd2Name(atlasTypeDef1, atlasTypeDef2, relDefIdentity, mirProfileLink, end2EntityId, end1EntityId, mirTypeToAtlasTypeDef, mirTypeToAtlasTypeDef1, mirProfileGroup, mirProfileEntity, mirProfileEntity1);
    }

    @Override
    protected void addCustomTypes() throws MIRException {
        // Calls the base addLineageTypes, not the override in this class, so the lineage types
        // added here are whatever the base class defines.
        super.addLineageTypes();
        // Registers the synonym-source type with empty attribute and supertype arrays before the
        // relationship below refers to it.
        typeDefsStore.addTypeDef(new AtlasTypeDef(SYNONYM_SOURCE, currentServiceType,
                new JSONArray(), new JSONArray(), null));
        // Links SYNONYM_SOURCE to SYNONYM as an association, with SET and SINGLE as the two end
        // cardinalities.
        createCustomRelationship(getRelDefIdentity(SYNONYM_SOURCE, SYNONYM, LINK_TYPE.REFERENCE), SYNONYM, SYNONYM_SOURCE, SYNONYM_SOURCE,
                SYNONYM, Cardinality.SET, Cardinality.SINGLE, RelationshipCategory.ASSOCIATION, false, false);
    }

    @Override
    protected void overrideSuperTypes(JSONArray superTypes, AtlasTypeDef atlasTypeDef) {
        // Appends rather than replaces, so listed types keep their existing supertypes and also
        // gain SYNONYM_SOURCE.
        if (synonymSourceChildren.contains(atlasTypeDef.getName()))
            superTypes.add(SYNONYM_SOURCE);
    }

    @Override
    protected void addLineageTypes() throws MIRException {
        // Lineage for stored procedures is added first, then lineage for views.
        addStoredProcedureLineageTypes();
        addViewLineageTypes();
    }

    @Override
    protected Map processProfileProperty(MIRProfileEntity mirProfileEntity, MIRProfileProperty mirProfileProperty) {
        Map attribute = super.processProfileProperty(mirProfileEntity, mirProfileProperty);
        // Matching ignores case, so "DataType" or "DATATYPE" is also renamed; the map from the
        // base class is changed in place and returned.
        if ("dataType".equalsIgnoreCase((String)attribute.get("name"))) {
            attribute.put("name", "data_type");
        }
        return attribute;
    }
}
