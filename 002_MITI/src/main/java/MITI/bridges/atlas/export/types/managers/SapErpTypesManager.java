/*
 * Adapts the shared type-building flow to SAP ERP models. bootstrapPrefixes picks the S/4HANA or
 * ECC model type from the origin, registers reference pairs to de-duplicate and types to ignore,
 * and then computes three relationship identities. The overrides for end-2 cardinality, end-2 name
 * and relationship type compare against those identities. The override methods therefore depend on
 * bootstrapPrefixes having run first, since before that the identity fields are still null. The
 * file also renames one profile property, points tables at their "fields" schema elements and adds
 * a view-query lineage type.
 */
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
import MITI.sdk.profiles.ProfileLink;

import java.util.Map;

public class SapErpTypesManager extends TypesManager {

    /**
     * These identities stay null until bootstrapPrefixes assigns them.
     */
    public String TABLE_PRIMARY_KEY_SIMPLE_REL_NAME;
    public String PACKAGES_SUB_PACKAGES_REL_NAME ;
    public String FOREIGN_KEY_CHECK_TABLE_REL_NAME ;

    /**
     * Constructor.
     */
    public SapErpTypesManager(MIRProfile profile, AtlasExportApi atlasExportApi, MIRMetadataOrigin origin) {
         super(profile, atlasExportApi, origin);
    }

    @Override
    protected void bootstrapPrefixes() {
        // set the appropriate Atlas model type
        if ((origin != null) && "s4hana".equalsIgnoreCase(origin.getToolName())) {
            currentAtlasModelType = AtlasModelType.SAP4HANA;
        } else {
            currentAtlasModelType = AtlasModelType.SAPECC;
        }

        super.bootstrapPrefixes();
        bootstrapGenericTypes();

        // stop duplication from all direction for datatype -> domain, other case will duplicate on both direction
        // domain -> datatype and datatype -> domain which is wrong for relationship
        // (example: program->transaction, will appear also as transaction->program)
        addDuplicateRelationship(DOMAIN, DATA_ELEMENT, ProfileLink.LINK_TYPE.REFERENCE);
        addDuplicateRelationship(PROGRAM, TRANSACTION, ProfileLink.LINK_TYPE.REFERENCE);

        // Data element references to view and table fields are also kept in one direction only.
        addDuplicateRelationship(DATA_ELEMENT, VIEW_FIELD, ProfileLink.LINK_TYPE.REFERENCE);
        addDuplicateRelationship(DATA_ELEMENT, TABLE_FIELD, ProfileLink.LINK_TYPE.REFERENCE);

        // IDoc types, messages, structures, data fields and schemas are excluded from the exported
        // types.
        addIgnoredType(IDOCTYPE);
        addIgnoredType(MESSAGE);
        addIgnoredType(STRUCTURE);
        addIgnoredType(DATA_FIELD);
        addIgnoredType(SCHEMA);

        // Computed after the superclass setup, then compared with relationship identities in the
        // override methods below.
        TABLE_PRIMARY_KEY_SIMPLE_REL_NAME = getRelDefIdentity(TABLE, TABLE_FIELD , ProfileLink.LINK_TYPE.REFERENCE );
        PACKAGES_SUB_PACKAGES_REL_NAME = getRelDefIdentity(PACKAGE, PACKAGE, ProfileLink.LINK_TYPE.REFERENCE);
        FOREIGN_KEY_CHECK_TABLE_REL_NAME = getRelDefIdentity(FOREIGN_KEY, TABLE, ProfileLink.LINK_TYPE.REFERENCE);
    }

    @Override
    protected void addLineageTypes() throws MIRException {
        // The query type is created only if it is missing, and then linked one-to-one to VIEW for
        // lineage.
        createCustomQueryTypeIfNotExist(VIEW_QUERY);
        createCustomOneToOneLineageRelation(VIEW, VIEW_QUERY);
    }

    @Override
    protected void addClassifierSchemaElementsNames(MIRProfileEntity classifier,
                                                    MIRProfileEntity otherEnd,
                                                    String classifierSchemaElementName) {
        // The superclass registration runs first. Then only a table whose schema element name is
        // the plural of the primary key field name, without service type, has its options switched
        // to "fields".
        super.addClassifierSchemaElementsNames(classifier, otherEnd, classifierSchemaElementName);
        String typeName = prepareTypeName(classifier.getName());

        if (TABLE.equals(typeName) &&
                NameUtils.getPluralForm(removeServiceType(PRIMARY_KEY_FIELD)).equals(classifierSchemaElementName)) {
            AtlasTypeDef typeDef = typeDefsStore.getTypeDef(classifier);
            // The options map is expected to exist on the table's type definition and is changed
            // in place.
            Map options = (Map) typeDef.get("options");
            options.put("schemaElementsAttribute", "fields");

        }
    }

    @Override
    protected Cardinality getRelationshipEnd2Cardinality(AtlasTypeDef classifierTypeDef,
                                                         AtlasTypeDef otherEndTypeDef,
                                                         String relationshipType,
                                                         MIRProfileLink link,
                                                         String classifierSchemaElementName, String otherEndSchemaElementName) {
        // Primary key is simple
        if (TABLE_PRIMARY_KEY_SIMPLE_REL_NAME.equals(relationshipType)){
            // The table to primary key relationship and the fixed reference pairs below all get a
            // single end 2, except the foreign key to check table relationship, which gets a set.
            return Cardinality.SINGLE;
        }
        else if (FOREIGN_KEY_CHECK_TABLE_REL_NAME.equals(relationshipType)) {
            return Cardinality.SET;
        }

        // The identities checked here put the data element, field or transaction end first.
        if (relationshipType.equals(getRelDefIdentity(DATA_ELEMENT, DOMAIN, ProfileLink.LINK_TYPE.REFERENCE))) {
            return Cardinality.SINGLE;
        }

        if (relationshipType.equals(getRelDefIdentity(TABLE_FIELD, DATA_ELEMENT, ProfileLink.LINK_TYPE.REFERENCE))) {
            return Cardinality.SINGLE;
        }

        if (relationshipType.equals(getRelDefIdentity(VIEW_FIELD, DATA_ELEMENT, ProfileLink.LINK_TYPE.REFERENCE))) {
            return Cardinality.SINGLE;
        }

        if (relationshipType.equals(getRelDefIdentity(
                TRANSACTION,
                PROGRAM, ProfileLink.LINK_TYPE.REFERENCE))) {
            return Cardinality.SINGLE;
        }

        if (relationshipType.equals(getRelDefIdentity(
                TRANSACTION,
                FUNCTION_GROUP, ProfileLink.LINK_TYPE.REFERENCE))) {
            return Cardinality.SINGLE;
        }

        // Every relationship type not matched above keeps the superclass cardinality.
        return super.getRelationshipEnd2Cardinality(classifierTypeDef,
                        otherEndTypeDef,
                        relationshipType,
                        link,
                        classifierSchemaElementName,
                        otherEndSchemaElementName);
    }

    @Override
    protected String getRelationshipEnd2Name(AtlasTypeDef classifierTypeDef,
                                             AtlasTypeDef otherEndTypeDef,
                                             String relationshipType,
                                             MIRProfileLink link,
                                             String classifierName,
                                             String otherEndName,
                                             String classifierTypeName,
                                             String otherEndTypeName,
                                             MIRProfileGroup group,
                                             MIRProfileEntity classifier,
                                             MIRProfileEntity otherEnd) {

        // Primary key is simple
        if (TABLE_PRIMARY_KEY_SIMPLE_REL_NAME.equals(relationshipType)){
            // End 2 is named after the type without its service prefix: TABLE here, and the first
            // type of the pair in the checks below.
            return removeServiceType(TABLE);
        }
        else if (PACKAGES_SUB_PACKAGES_REL_NAME.equals(relationshipType)) {
            // The package-to-package reference gets the literal end name "ofsubpackages".
            return "ofsubpackages";
        }

        if (relationshipType.equals(getRelDefIdentity(DATA_ELEMENT, DOMAIN, ProfileLink.LINK_TYPE.REFERENCE ))) {
            return removeServiceType(DATA_ELEMENT);
        }

        if (relationshipType.equals(getRelDefIdentity(TABLE_FIELD, DATA_ELEMENT, ProfileLink.LINK_TYPE.REFERENCE))) {
            return removeServiceType(TABLE_FIELD);
        }

        if (relationshipType.equals(getRelDefIdentity(VIEW_FIELD, DATA_ELEMENT, ProfileLink.LINK_TYPE.REFERENCE))) {
            return removeServiceType(VIEW_FIELD);
        }

        if (relationshipType.equals(getRelDefIdentity(
                TRANSACTION,
                PROGRAM, ProfileLink.LINK_TYPE.REFERENCE))) {
            return removeServiceType(TRANSACTION);
        }

        if (relationshipType.equals(getRelDefIdentity(
                TRANSACTION,
                FUNCTION_GROUP, ProfileLink.LINK_TYPE.REFERENCE))) {
            return removeServiceType(TRANSACTION);
        }

        // Any other relationship type takes the superclass naming.
        return super.getRelationshipEnd2Name(classifierTypeDef,
                otherEndTypeDef,
                relationshipType,
                link,
                classifierName,
                otherEndName,
                classifierTypeName,
                otherEndTypeName,
                group,
                classifier,
                otherEnd);
    }

    @Override
    public String getProfilePropertyName(String name) {
        // Only an exact "dataElementName" returned by the superclass mapping is renamed, to
        // "dataElement".
        String profilePropertyName = super.getProfilePropertyName(name);
        if ("dataElementName".equals(profilePropertyName))
            return "dataElement";
        return profilePropertyName;
    }

    @Override
    public String prepareRelationshipType(String end1, String end2, String linkType) {
        // When the linkType argument equals the table primary key identity, the ends are ignored.
        // The name is built from the table and primary key field names joined with "_", and the
        // service prefix is added back.
        if (TABLE_PRIMARY_KEY_SIMPLE_REL_NAME.equals(linkType))
            return addServiceType(removeServiceType(TABLE) + "_" + removeServiceType(PRIMARY_KEY_FIELD));
        return super.prepareRelationshipType(end1, end2, linkType);
    }
}
