/*
 * Base for the data lake makers. It stores the generation string that each subclass splices into
 * its type name, for example gen2 giving azure_datalake_gen2_path.
 */
package MITI.bridges.atlas.export.external.file.adls;

import MITI.bridges.atlas.export.entities.AtlasEntitiesStore;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.external.ExternalEntityMaker;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.sdk.MIRStoreModel;

public abstract class GenericAdlsServiceEntityMaker extends ExternalEntityMaker {
	protected String generation;

	public GenericAdlsServiceEntityMaker(String generation,  AtlasEntitiesStore entitiesStore, TypesManager typesManager, MIRStoreModel storeConnection,
			AtlasEntity acquiringEntity) {
		super(entitiesStore, typesManager, storeConnection, acquiringEntity);
		// The value is not checked and is concatenated exactly as given.
		this.generation=generation;
	}

}
