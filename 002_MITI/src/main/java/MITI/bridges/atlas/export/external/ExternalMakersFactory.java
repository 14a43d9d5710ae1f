/*
 * Chooses the maker that builds an external entity for a source entity, based on the nearest
 * external store connection found from it. File stores are routed by host text in the connection
 * name to the blob or ADLS maker factories. Relational stores are routed by system type to the SQL
 * Server factory. The method returns null when there is no connection. It also returns null when
 * nothing matches, and in that case the source entity is flagged as an unsupported external
 * entity.
 */
package MITI.bridges.atlas.export.external;

import MITI.MIRException;
import MITI.bridges.atlas.export.entities.AtlasEntitiesStore;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.external.file.factory.ExternalAdlsEntityMakerFactory;
import MITI.bridges.atlas.export.external.file.factory.ExternalBlobEntityMakerFactory;
import MITI.bridges.atlas.export.external.file.factory.ExternalGenericFileEntityMakerFactory;
import MITI.bridges.atlas.export.external.relational.factory.ExternalMSSQLEntityMakerFactory;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;

public class ExternalMakersFactory {
	protected final AtlasEntitiesStore entitiesStore;
	protected final TypesManager typesManager;
	protected final Profiler currentProfiler;

	public ExternalMakersFactory(AtlasEntitiesStore entitiesStore, TypesManager typesManager, Profiler profiler) {
		this.entitiesStore = entitiesStore;
		this.typesManager = typesManager;
		this.currentProfiler = profiler;
	}

	public ExternalEntityMaker createExternalEntitiesMaker(AtlasEntity sourceEntity, ProfiledObject profiledObject)
			throws MIRException {
		ExternalEntityMaker target = null;
		// find storeConnectionEntity
		AtlasEntity externalStoreConnectionModelEntity = sourceEntity.getClosestExternalStoreConnectionModelEntity();

		// These early returns leave the unsupported flag unset.
		if (externalStoreConnectionModelEntity == null) {
			// no external entity to create
			return null;
		}

		MIRStoreModel storeConnection = externalStoreConnectionModelEntity.getExternalStoreConnectionModel();
		if (null == storeConnection) {
			return null;
		}

		// store type 2 is handled as a file store, store type 0 as a relational one
		if (2 == storeConnection.getStoreType()) {
			target = getFileExternalEntityMaker(profiledObject, sourceEntity, storeConnection);
		} else if (0 == storeConnection.getStoreType()) {
			// The match is exact and case-sensitive, so any other system type leaves target null.
			if(storeConnection.getSystemType().equals("MICROSOFT SQL SERVER")) {
				target=new ExternalMSSQLEntityMakerFactory(profiledObject, currentProfiler, entitiesStore, typesManager, storeConnection, sourceEntity).createExternalEntitiesMaker();
			}
		}
		
		// Any store type other than 0 or 2 also ends here and is flagged.
		if(target==null) {
			sourceEntity.setIsUnsuportedExternalEntity(true);
			return null;
		}
		return target;
	}

	protected ExternalEntityMaker getFileExternalEntityMaker(ProfiledObject profiledObject, AtlasEntity sourceEntity, MIRStoreModel storeConnection) throws MIRException {
		ExternalGenericFileEntityMakerFactory factory=null;
		if (storeConnection.getName().contains(".blob.core.windows.net")) {
			// The blob factory gets null as its generation argument.
			factory=new ExternalBlobEntityMakerFactory(null, profiledObject, currentProfiler, entitiesStore, typesManager, storeConnection, sourceEntity);
		}
		// This test runs after the blob test, so a name containing both host suffixes gets the
		// ADLS factory.
		if (storeConnection.getName().contains(".dfs.core.windows.net")) {
			String generation="gen1";//just a rough detection of scheme
			if(storeConnection.getName().contains("abfss://")) {
				generation="gen2";
			}
			factory=new ExternalAdlsEntityMakerFactory(generation, profiledObject, currentProfiler, entitiesStore, typesManager, storeConnection, sourceEntity);
		}
		if(null!=factory) {
			return factory.createExternalEntitiesMaker();
		}
		// A file store name matching neither suffix yields null, which the caller then flags as
		// unsupported.
		return null;
	}

}
