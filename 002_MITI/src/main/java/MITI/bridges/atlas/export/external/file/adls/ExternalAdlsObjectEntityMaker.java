/*
 * Fills the source entity as a data lake object of the given generation, named after the container
 * taken from the connection URL.
 */
package MITI.bridges.atlas.export.external.file.adls;

import MITI.bridges.atlas.export.entities.AtlasEntitiesStore;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.sdk.MIRStoreModel;

import java.lang.reflect.Array;

public class ExternalAdlsObjectEntityMaker extends GenericAdlsServiceEntityMaker {
	/**
	 * These are positions in the URL text after the scheme separator, once it is split on slashes.
	 */
	public static final int SERVICE_INDEX=0;
	public static final int CONTAINER_INDEX=1;
	public ExternalAdlsObjectEntityMaker(String generation, AtlasEntitiesStore entitiesStore, TypesManager typesManager,
			MIRStoreModel storeConnection, AtlasEntity acquiringEntity) {
		super(generation, entitiesStore, typesManager, storeConnection, acquiringEntity);
	}


	@Override
	public AtlasEntity buildExternalEntity()  {
		sourceEntity.setTypeName("azure_datalake_"+generation+"_object");
		String url = getPropertyValue(storeConnection, "URL");
		if (url==null) {
			// With no URL, only the type name is set.
			return sourceEntity;
		}
		int start = url.indexOf("://");
		String rest = url.substring(start+3);
		String protocol = url.substring(0,start+3);
		// A URL with no path segment after the host has no container.
		if (rest.split("/").length <= CONTAINER_INDEX) {
			return sourceEntity;
		}
		String service=(String) Array.get(rest.split("/"), SERVICE_INDEX);
		String container=(String) Array.get(rest.split("/"), CONTAINER_INDEX);
		qualifiedName= protocol+service+"/"+container;
		sourceEntity.setName(container);
		sourceEntity.setQualifiedName(qualifiedName);
		return sourceEntity;
	}

}
