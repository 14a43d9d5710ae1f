package MITI.bridges.atlas.export.types.managers;

import MITI.MIRException;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.types.AtlasModelType;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.profiles.MIRProfile;

/** Types of the MYSQL model: the generic types, named with its prefix and service type, with the query types of the lineage of its views and stored procedures. */
public class MySqlTypesManager extends TypesManager {

    public MySqlTypesManager(MIRProfile profile, AtlasExportApi atlasExportApi, MIRMetadataOrigin mirMetadataOrigin) {
        super(profile, atlasExportApi, mirMetadataOrigin);
        // Set after super returns, so the super constructor sees the field's earlier value.
        currentAtlasModelType = AtlasModelType.MYSQL;
    }

    @Override
    protected void addLineageTypes() throws MIRException {
        // View lineage types are added first, then stored procedure ones.
        addViewLineageTypes();
        addStoredProcedureLineageTypes();
    }
}
