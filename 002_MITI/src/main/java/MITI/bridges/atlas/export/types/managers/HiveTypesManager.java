package MITI.bridges.atlas.export.types.managers;

import MITI.MIRException;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.types.AtlasModelType;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.profiles.MIRProfile;

/** Types of the HIVE model: the generic types, named with its prefix and service type, with the query types of the lineage of its views. */
public class HiveTypesManager extends TypesManager {

    public HiveTypesManager(MIRProfile profile, AtlasExportApi atlasExportApi, MIRMetadataOrigin mirMetadataOrigin) {
        super(profile, atlasExportApi, mirMetadataOrigin);
        // Assigned after super returns, so the super constructor still sees the field's earlier
        // value.
        currentAtlasModelType = AtlasModelType.HIVE;
    }

    @Override
    protected void addLineageTypes() throws MIRException {
        // Only view lineage, with no stored procedure types.
        addViewLineageTypes();
    }

    /** Whether a table attribute belongs to its storage descriptor: the profile names those "StorageDesc...". */
    public static boolean isStorageDescAttribute(String attributeName) {
        // Case-insensitive: "StorageDescLocation" and "storagedesclocation" both match; a null
        // name throws.
        return attributeName.toLowerCase().startsWith("storagedesc");
    }
}
