/*
 * Adapts the shared type-building flow to SAP BW models. bootstrapPrefixes extends the ignored
 * attribute names and fills three lists of type names, and overrideSuperTypes uses those lists to
 * give matching types extra supertypes. While profiles are merged, addMergedCustomEntities records
 * a dimension entity per profile name, and getMergedEntity later looks it up to fold a model
 * element's profile attributes into that dimension's type definition. addCustomTypes registers
 * four grouping type definitions with composition relationships toward them, and flags the
 * matching concrete relationships as interfaced. cleanUp takes back the two ignored attribute
 * names that bootstrapPrefixes added.
 */
package MITI.bridges.atlas.export.types.managers;

import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.types.AtlasModelType;
import MITI.bridges.atlas.export.types.AtlasRelationshipDef;
import MITI.bridges.atlas.export.types.AtlasTypeDef;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.profiles.MIRProfile;
import MITI.sdk.profiles.MIRProfileEntity;
import MITI.sdk.profiles.MIRProfileProperty;
import MITI.sdk.profiles.ProfileLink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONArray;

public class SapBWTypesManager extends TypesManager {

    /**
     * Type names that overrideSuperTypes gives the OBJECT_TYPE and INFO_OBJECT_ATTRIBUTE
     * supertypes; the list and its two siblings are filled only in bootstrapPrefixes, so they are
     * empty until it has run.
     */
    final ArrayList<String> InfoObjectAttributeList =  new ArrayList<String>();
    final ArrayList<String> ProviderCubeList =  new ArrayList<String>();
    final ArrayList<String> ProviderDimensionList =  new ArrayList<String>();

    /**
     * constructor
     */
    public SapBWTypesManager(final MIRProfile profile, final AtlasExportApi atlasExportApi,
                             final MIRMetadataOrigin origin) {
        super(profile, atlasExportApi, origin);
        // Assigned only after the superclass constructor has returned, so code that runs inside
        // that constructor does not yet see SAPBW.
        this.currentAtlasModelType = AtlasModelType.SAPBW;
    }

    @Override
    protected void bootstrapPrefixes() {
        // The superclass setup runs first, and the BW additions go on top of what it put in place.
        super.bootstrapPrefixes();
        // Written in lower case because getMergedEntity lowercases each property name before the
        // lookup, so "Native ID" also matches; cleanUp removes both entries again.
        attributesToIgnore.add("native id");
        attributesToIgnore.add("native type");

        //Entities of InfoObject
        InfoObjectAttributeList.add(UNIT_OF_MEASUREMENT);
        InfoObjectAttributeList.add(TIME_CHARACTERISTIC);
        InfoObjectAttributeList.add(NAVIGATION_ATTRIBUTE);
        InfoObjectAttributeList.add(DATA_PACKET_CHARACTERISTIC);
        InfoObjectAttributeList.add(CURRENCY);
        InfoObjectAttributeList.add(CHARACTERISTIC);
        InfoObjectAttributeList.add(FIELD);
        InfoObjectAttributeList.add(KEY_FIGURE);

        //Entities of ProviderCube
        ProviderCubeList.add(HYBRID_PROVIDER);
        ProviderCubeList.add(AGGREGATE);
        ProviderCubeList.add(INFO_CUBE);
        ProviderCubeList.add(MULTI_PROVIDER);

        //Entities of ProviderDimension
        ProviderDimensionList.add(DIMENSION);
        ProviderDimensionList.add(TIME_DIMENSION);
    }

    // profile Name -> dimension Entity
    final HashMap<String, MIRProfileEntity> profilesToDimensions = new HashMap<>();

    /**
     * Decides which custom entities addMergedCustomEntities records in profilesToDimensions.
     */
    protected boolean isDimensionElementType(MIRProfileEntity profileEntity) {
        // 87 is the dimension element type
        return (profileEntity.getElementType() == 87);
    }

    /**
     * Hook for adding entities that needs to be registrated to bookkeeper,
     * between two Profiles that should be merged together
     *
     * @param origProfEnt
     * @param customProfEnt
     */
    @Override
    protected void addMergedCustomEntities(MIRProfileEntity origProfEnt, MIRProfileEntity customProfEnt) {
        // For each profile name, the first dimension entity seen is kept. It is replaced only
        // while the stored one is named "BW Dimension" or "BW Time Dimension". Example: if "BW
        // Dimension" is stored and a custom dimension arrives, the custom one replaces it; once a
        // non-generic one is stored, later entities for that profile are ignored.
        if (isDimensionElementType(customProfEnt)){
            //if not exists we put edge between custom profile to dimensionEntity from customProfile and dimensionEntity.
            if(!profilesToDimensions.containsKey(customProfEnt.getProfile().getName())){
                profilesToDimensions.put(customProfEnt.getProfile().getName(), customProfEnt);
            }else{
                //In case the key exists, a stored generic "BW Dimension" or "BW Time Dimension" is replaced
                if (profilesToDimensions.get(customProfEnt.getProfile().getName()).getName().equals("BW Dimension") ||
                        profilesToDimensions.get(customProfEnt.getProfile().getName()).getName().equals("BW Time Dimension"))
                    profilesToDimensions.put(customProfEnt.getProfile().getName(), customProfEnt);
            }
        }
    }

    @Override
    protected void addIgnoredEntities(MIRProfileEntity profileEntity) {
        //we would like to ignore all the lineage model elements - and keep only the model.
        String entName = prepareTypeName(profileEntity.getName());
        // Names are compared in the form prepareTypeName produces, so the constants have to be in
        // that form. Any name containing "_model" is also ignored, on top of the listed types.
        if(entName.contains("_model") || entName.equals(INFO_SPOKE) || entName.equals(INFO_SOURCE) || entName.equals(INFO_SOURCE3X)
        || entName.equals(OPEN_ODS) || entName.equals(KEY_FIELD) || entName.equals(COMPOSITE_PROVIDER) || entName.equals(JOIN) ||
        entName.equals(JOIN_CONDITION) || entName.equals(UNION)){
            this.addIgnoredType(entName);
        }
    }

    /**
     * A type name is checked against all three lists, and the supertypes of every list it appears
     * in are appended after whatever superTypesList already holds. Example: INFO_CUBE is only in
     * ProviderCubeList, so it gains PROVIDER_CUBE alone.
     */
    @Override
    protected void overrideSuperTypes(JSONArray superTypesList, AtlasTypeDef typeDef) {
        //In BW we have a lot of entities that provide field in the kind of field, for example if we would like to bring a field to InfoObject we will use each field type.
        //All of this entities are from element type INTERNAL OBJECT so we would now create a new group of object that are calls INFO OBJECT ATTRIBUTE
        if(InfoObjectAttributeList.contains(typeDef.getName())){
            // Attribute-like types get both the generic OBJECT_TYPE group and the more specific
            // INFO_OBJECT_ATTRIBUTE group, in that order.
            superTypesList.add(OBJECT_TYPE);
            superTypesList.add(INFO_OBJECT_ATTRIBUTE);
        }
        //add the extra supertype
        if(ProviderCubeList.contains(typeDef.getName())){
            superTypesList.add(PROVIDER_CUBE);
        }
        if(ProviderDimensionList.contains(typeDef.getName())){
            superTypesList.add(PROVIDER_DIMENSION);
        }
    }

    /**
     * Only the exported name changes. overrideSuperTypes still matches against AGGREGATE, while
     * the relationship lookups in addCustomTypes use AGGREGATE_CUBE.
     */
    @Override
    protected void postProcessTypeEntity(AtlasTypeDef typeDef) {
        //the aggregate type is exported under the aggregate cube name
        if(typeDef.getName().equals(AGGREGATE))
            typeDef.put("name", AGGREGATE_CUBE);
    }

    /**
     * Returns the original entity's type definition, except for content elements. For those, the
     * result is the type definition of the dimension recorded for the profile of the related model
     * element, and that dimension gains the model element's attributes; if getTypeDef gives null,
     * nothing is merged and null is returned.
     */
    @Override
    protected AtlasTypeDef getMergedEntity(MIRProfileEntity profileEntity, MIRProfileEntity origProfileEntity) {
        AtlasTypeDef typeDef = typeDefsStore.getTypeDef(origProfileEntity);
        if(isContentElementType(origProfileEntity)) {
            MIRProfileEntity modelElement = null;
            // The related model element's profile name is the key that addMergedCustomEntities
            // used in profilesToDimensions.
            modelElement = storeContentsToModels.get(origProfileEntity);
            MIRProfileEntity dimension = profilesToDimensions.get(modelElement.getProfile().getName());
            typeDef = typeDefsStore.getTypeDef(dimension);
            if (typeDef != null) {
                // The array is modified directly rather than rebuilt. An attribute definition is
                // appended only when an equal map is not already present, so a second content
                // element with the same attributes does not duplicate them.
                JSONArray dimensionProfileAttributes = (JSONArray) typeDef.get("attributeDefs");

                //we will have to process all the profile attributes from the related model element.
                for (MIRProfileProperty property : modelElement.getProfileAttributes()) {
                    //skipping an ignored attributes
                    if (attributesToIgnore.contains(property.getName().toLowerCase())) {
                        // Names in attributesToIgnore are held in lower case, so the property name
                        // is lowercased before the check.
                        continue;
                    }
                    // Description and physical-name properties are left out of the dimension's
                    // attributes, going by their path.
                    if (property.getPath().contains("@description") || property.getPath().contains("@physicalName"))
                        continue;
                    //create a Map of definition and add it to the attribute definitions
                    Map attrDef = processProfileProperty(origProfileEntity, property);
                    //add the attribute definition to the group attributes list if it is not already exists.
                    if (!dimensionProfileAttributes.contains(attrDef))
                        dimensionProfileAttributes.add(attrDef);
                }
            }
        }
        // This is either the original entity's type definition or the dimension's, depending on
        // the branch above.
        return typeDef;
    }

    /**
     * Looks up the relationship already registered for the two types and link kind, and sets its
     * interfaced flag. addCustomTypes calls this after creating each grouping composition.
     */
    protected void interfacedRelationship(String objectType1, String objectType2, ProfileLink.LINK_TYPE linkType) {
        typeDefsStore.getRelationshipTypeDef(getRelDefIdentity(objectType1, objectType2, linkType)).setInterfaced(true);
    }

    @Override
    protected void addCustomTypes() {

        // The info area's aggregation to itself gets fixed names: end 1 is "sub_info_areas" and
        // end 2 is "upper_info_area".
        AtlasRelationshipDef infoAreaRel = typeDefsStore.getRelationshipTypeDef(getRelDefIdentity(INFO_AREA, INFO_AREA, ProfileLink.LINK_TYPE.AGGREGATION));
        infoAreaRel.put("name", "sap_bw_info_area_sub_info_areas");
        infoAreaRel.getEndDef1().put("name", "sub_info_areas");
        infoAreaRel.getEndDef2().put("name", "upper_info_area");

        //Create super type of object that not originate from Nativ type
        AtlasTypeDef objectType = new AtlasTypeDef(OBJECT_TYPE,currentServiceType, new JSONArray(), null, null);
        // The grouping types are added to the store before the relationships below, which use them
        // as ends.
        typeDefsStore.addTypeDef(objectType);
        AtlasTypeDef infoObjectAttribute = new AtlasTypeDef(INFO_OBJECT_ATTRIBUTE,currentServiceType, new JSONArray(), null, null);
        typeDefsStore.addTypeDef(infoObjectAttribute);

        // These groups line up with ProviderCubeList and ProviderDimensionList: PROVIDER_CUBE
        // pairs with PROVIDER_DIMENSION.
        AtlasTypeDef providerCube = new AtlasTypeDef(PROVIDER_CUBE,currentServiceType, new JSONArray(), null, null);
        typeDefsStore.addTypeDef(providerCube);
        AtlasTypeDef providerDimension = new AtlasTypeDef(PROVIDER_DIMENSION,currentServiceType, new JSONArray(), null, null);
        typeDefsStore.addTypeDef(providerDimension);

        //Add InfoObject relationship
        createCustomRelationship(getRelDefIdentity(INFO_OBJECT, OBJECT_TYPE, ProfileLink.LINK_TYPE.AGGREGATION), OBJECT_TYPE, INFO_OBJECT, INFO_OBJECT,
                OBJECT_TYPE, Cardinality.SET, Cardinality.SINGLE, RelationshipCategory.COMPOSITION, true, false);

        // These eight targets are the same eight names as InfoObjectAttributeList. Each direct
        // INFO_OBJECT relationship is flagged next to the new INFO_OBJECT to OBJECT_TYPE
        // composition.
        interfacedRelationship(INFO_OBJECT, CHARACTERISTIC, ProfileLink.LINK_TYPE.AGGREGATION);
        interfacedRelationship(INFO_OBJECT, TIME_CHARACTERISTIC, ProfileLink.LINK_TYPE.AGGREGATION);
        interfacedRelationship(INFO_OBJECT, CURRENCY, ProfileLink.LINK_TYPE.AGGREGATION);
        interfacedRelationship(INFO_OBJECT, DATA_PACKET_CHARACTERISTIC, ProfileLink.LINK_TYPE.AGGREGATION);
        interfacedRelationship(INFO_OBJECT, NAVIGATION_ATTRIBUTE, ProfileLink.LINK_TYPE.AGGREGATION);
        interfacedRelationship(INFO_OBJECT, UNIT_OF_MEASUREMENT, ProfileLink.LINK_TYPE.AGGREGATION);
        interfacedRelationship(INFO_OBJECT, FIELD, ProfileLink.LINK_TYPE.AGGREGATION);
        interfacedRelationship(INFO_OBJECT, KEY_FIGURE, ProfileLink.LINK_TYPE.AGGREGATION);

        //Add providers Dimension relationship
        createCustomRelationship(getRelDefIdentity(PROVIDER_CUBE, PROVIDER_DIMENSION, ProfileLink.LINK_TYPE.AGGREGATION), DIMENSION, INFO_PROVIDER, PROVIDER_CUBE,
                PROVIDER_DIMENSION, Cardinality.SET, Cardinality.SINGLE, RelationshipCategory.COMPOSITION, true, false);

        // Each provider cube type, with AGGREGATE under its exported name AGGREGATE_CUBE, has both
        // dimension kinds flagged, so the pairs match the two lists.
        interfacedRelationship(AGGREGATE_CUBE, DIMENSION,ProfileLink.LINK_TYPE.AGGREGATION );
        interfacedRelationship(AGGREGATE_CUBE, TIME_DIMENSION,ProfileLink.LINK_TYPE.AGGREGATION );

        interfacedRelationship(INFO_CUBE, DIMENSION,ProfileLink.LINK_TYPE.AGGREGATION );
        interfacedRelationship(INFO_CUBE, TIME_DIMENSION,ProfileLink.LINK_TYPE.AGGREGATION );

        interfacedRelationship(MULTI_PROVIDER, DIMENSION,ProfileLink.LINK_TYPE.AGGREGATION );
        interfacedRelationship(MULTI_PROVIDER, TIME_DIMENSION,ProfileLink.LINK_TYPE.AGGREGATION );

        interfacedRelationship(HYBRID_PROVIDER, DIMENSION,ProfileLink.LINK_TYPE.AGGREGATION );
        interfacedRelationship(HYBRID_PROVIDER, TIME_DIMENSION,ProfileLink.LINK_TYPE.AGGREGATION );

        // Add data store Category
        createCustomRelationship(getRelDefIdentity(DATA_STORE_OBJECT, INFO_OBJECT_ATTRIBUTE, ProfileLink.LINK_TYPE.AGGREGATION), ATTRIBUTE, DATA_STORE_OBJECT, DATA_STORE_OBJECT,
                INFO_OBJECT_ATTRIBUTE, Cardinality.SET, Cardinality.SINGLE, RelationshipCategory.COMPOSITION, true, false);

        // The same eight attribute types as for INFO_OBJECT, now under the data store composition.
        interfacedRelationship(DATA_STORE_OBJECT, CHARACTERISTIC, ProfileLink.LINK_TYPE.AGGREGATION);
        interfacedRelationship(DATA_STORE_OBJECT, TIME_CHARACTERISTIC, ProfileLink.LINK_TYPE.AGGREGATION);
        interfacedRelationship(DATA_STORE_OBJECT, CURRENCY, ProfileLink.LINK_TYPE.AGGREGATION);
        interfacedRelationship(DATA_STORE_OBJECT, DATA_PACKET_CHARACTERISTIC, ProfileLink.LINK_TYPE.AGGREGATION);
        interfacedRelationship(DATA_STORE_OBJECT, NAVIGATION_ATTRIBUTE, ProfileLink.LINK_TYPE.AGGREGATION);
        interfacedRelationship(DATA_STORE_OBJECT, UNIT_OF_MEASUREMENT, ProfileLink.LINK_TYPE.AGGREGATION);
        interfacedRelationship(DATA_STORE_OBJECT, FIELD, ProfileLink.LINK_TYPE.AGGREGATION);
        interfacedRelationship(DATA_STORE_OBJECT, KEY_FIGURE, ProfileLink.LINK_TYPE.AGGREGATION);


        // Add advanced data store category
        createCustomRelationship(getRelDefIdentity(ADVANCED_DATA_STORE_OBJECT, INFO_OBJECT_ATTRIBUTE, ProfileLink.LINK_TYPE.AGGREGATION), ATTRIBUTE, ADVANCED_DATA_STORE_OBJECT, ADVANCED_DATA_STORE_OBJECT,
                INFO_OBJECT_ATTRIBUTE, Cardinality.SET, Cardinality.SINGLE, RelationshipCategory.COMPOSITION, true, false);

        // Repeats the same eight-type pattern for the advanced data store object.
        interfacedRelationship(ADVANCED_DATA_STORE_OBJECT, CHARACTERISTIC, ProfileLink.LINK_TYPE.AGGREGATION);
        interfacedRelationship(ADVANCED_DATA_STORE_OBJECT, TIME_CHARACTERISTIC, ProfileLink.LINK_TYPE.AGGREGATION);
        interfacedRelationship(ADVANCED_DATA_STORE_OBJECT, CURRENCY, ProfileLink.LINK_TYPE.AGGREGATION);
        interfacedRelationship(ADVANCED_DATA_STORE_OBJECT, DATA_PACKET_CHARACTERISTIC, ProfileLink.LINK_TYPE.AGGREGATION);
        interfacedRelationship(ADVANCED_DATA_STORE_OBJECT, NAVIGATION_ATTRIBUTE, ProfileLink.LINK_TYPE.AGGREGATION);
        interfacedRelationship(ADVANCED_DATA_STORE_OBJECT, UNIT_OF_MEASUREMENT, ProfileLink.LINK_TYPE.AGGREGATION);
        interfacedRelationship(ADVANCED_DATA_STORE_OBJECT, FIELD, ProfileLink.LINK_TYPE.AGGREGATION);
        interfacedRelationship(ADVANCED_DATA_STORE_OBJECT, KEY_FIGURE, ProfileLink.LINK_TYPE.AGGREGATION);

    }

    /**
     * Undoes the two additions from bootstrapPrefixes. Other entries in attributesToIgnore stay as
     * they are.
     */
    @Override
    protected void cleanUp() {
        attributesToIgnore.remove("native id");
        attributesToIgnore.remove("native type");
    }
}
