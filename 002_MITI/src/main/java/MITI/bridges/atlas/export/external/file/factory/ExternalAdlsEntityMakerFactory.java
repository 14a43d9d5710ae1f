/*
 * Picks an Azure Data Lake Storage entity maker from the runtime type of the profiled object held
 * by the generic file factory. A store model maps to the service maker, a file directory to the
 * object maker and a flat text file to the path maker. Each maker receives the generation value
 * plus the shared store, types manager, connection and source entity. Any other object yields
 * null.
 */
package MITI.bridges.atlas.export.external.file.factory;

import MITI.MIRException;
import MITI.bridges.atlas.export.entities.AtlasEntitiesStore;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.external.ExternalEntityMaker;
import MITI.bridges.atlas.export.external.file.adls.ExternalAdlsObjectEntityMaker;
import MITI.bridges.atlas.export.external.file.adls.ExternalAdlsPathEntityMaker;
import MITI.bridges.atlas.export.external.file.adls.ExternalAdlsServiceEntityMaker;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.sdk.MIRFileDirectory;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;

/**
 * 
 * External entity maker factory for Azure Data Lake Storage.
 *
 */
public class ExternalAdlsEntityMakerFactory extends ExternalGenericFileEntityMakerFactory {

	/**
	 * Every argument goes to the generic file factory, which supplies the fields read in
	 * createExternalEntitiesMaker.
	 */
	public ExternalAdlsEntityMakerFactory(String bridgeType, ProfiledObject obj, Profiler profiler,
			AtlasEntitiesStore entitiesStore, TypesManager typesManager, MIRStoreModel connection,
			AtlasEntity sourceEntity) throws MIRException {
		super(bridgeType, obj, profiler, entitiesStore, typesManager, connection, sourceEntity);
	}

	@Override
	public ExternalEntityMaker createExternalEntitiesMaker() {
		// Checks run in this order, so an object matching more than one type gets the first
		// matching maker.
		if (mirObject instanceof MIRStoreModel) {
			return new ExternalAdlsServiceEntityMaker(generation, entitiesStore, typesManager, connection, sourceEntity);
		} else if (mirObject instanceof MIRFileDirectory) {
			return new ExternalAdlsObjectEntityMaker(generation, entitiesStore, typesManager, connection, sourceEntity);
		} else if (mirObject instanceof MIRFlatTextFile) {
			return new ExternalAdlsPathEntityMaker(generation, entitiesStore, typesManager, connection, sourceEntity);
		}
		// Callers must handle this null for objects that are neither store, directory nor flat
		// file.
		return null;
	}

}
