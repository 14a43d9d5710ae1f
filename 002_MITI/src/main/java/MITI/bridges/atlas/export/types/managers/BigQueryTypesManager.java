/*
 * Adapts the shared TypesManager export to the BigQuery model. ACCOUNT is added to the ignored
 * types after the base prefixes are set up, and the only lineage types added are those for views.
 */
package MITI.bridges.atlas.export.types.managers;

import MITI.MIRException;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.types.AtlasModelType;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.profiles.MIRProfile;

public class BigQueryTypesManager extends TypesManager {

    public BigQueryTypesManager(MIRProfile profile, AtlasExportApi atlasExportApi, MIRMetadataOrigin mirMetadataOrigin) {
        super(profile, atlasExportApi, mirMetadataOrigin);
        currentAtlasModelType = AtlasModelType.BIGQUERY;
    }

    @Override
    protected void bootstrapPrefixes() {
        super.bootstrapPrefixes();
        // Registered after super.bootstrapPrefixes(), so the base setup runs first.
        addIgnoredType(ACCOUNT);
    }

    @Override
    protected void addLineageTypes() throws MIRException {
        addViewLineageTypes();
    }
}
