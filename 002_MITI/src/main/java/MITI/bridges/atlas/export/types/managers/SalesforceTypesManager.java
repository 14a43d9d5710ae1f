package MITI.bridges.atlas.export.types.managers;

import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.types.AtlasModelType;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.profiles.MIRProfile;

/** Types of the SALESFORCE model: the generic types, named with its prefix and service type. */
public class SalesforceTypesManager extends TypesManager {

    public SalesforceTypesManager(MIRProfile profile, AtlasExportApi atlasExportApi, MIRMetadataOrigin mirMetadataOrigin) {
        super(profile, atlasExportApi, mirMetadataOrigin);
        // Assigned after super returns; the super constructor still sees the earlier value.
        currentAtlasModelType = AtlasModelType.SALESFORCE;
    }
}
