/*
 * Picks an Azure Blob entity maker from the runtime type of the profiled object held by the
 * generic file factory. A store model maps to the service maker, a file directory to the container
 * maker and a flat text file to the path maker. Unlike the ADLS factory, no generation value is
 * passed, only the shared store, types manager, connection and source entity. Any other object
 * yields null.
 */
package MITI.bridges.atlas.export.external.file.factory;

import MITI.MIRException;
import MITI.bridges.atlas.export.entities.AtlasEntitiesStore;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.external.ExternalEntityMaker;
import MITI.bridges.atlas.export.external.file.blob.ExternalBlobContainerEntityMaker;
import MITI.bridges.atlas.export.external.file.blob.ExternalBlobPathEntityMaker;
import MITI.bridges.atlas.export.external.file.blob.ExternalBlobServiceEntityMaker;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.sdk.MIRFileDirectory;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;

/**
 * 
 * External entity maker factory for Azure Blob Service.
 * 
 **/
public class ExternalBlobEntityMakerFactory extends ExternalGenericFileEntityMakerFactory {

	/**
	 * Class Constructor.
	 */
	public ExternalBlobEntityMakerFactory(String bridgeType, ProfiledObject obj, Profiler profiler,
			AtlasEntitiesStore entitiesStore, TypesManager typesManager, MIRStoreModel connection,
			AtlasEntity sourceEntity) throws MIRException {
		super(bridgeType, obj, profiler, entitiesStore, typesManager, connection, sourceEntity);
	}

	@Override
	public ExternalEntityMaker createExternalEntitiesMaker() {
		if (mirObject instanceof MIRStoreModel) {
			// All three makers share the same connection and source entity, so whichever is chosen
			// fills in that one entity.
			return new ExternalBlobServiceEntityMaker(entitiesStore, typesManager, connection, sourceEntity);
		} else if (mirObject instanceof MIRFileDirectory) {
			// A directory is treated as a container here, so its name comes from the second URL
			// segment, not from the directory object.
			return new ExternalBlobContainerEntityMaker(entitiesStore, typesManager, connection, sourceEntity);
		} else if (mirObject instanceof MIRFlatTextFile) {
			return new ExternalBlobPathEntityMaker(entitiesStore, typesManager, connection, sourceEntity);
		}
		// Callers must handle this null for objects that are neither store, directory nor flat
		// file.
		return null;
	}

}
