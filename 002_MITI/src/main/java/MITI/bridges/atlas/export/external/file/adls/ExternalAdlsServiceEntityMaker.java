/*
 * Fills the source entity as a data lake service of the given generation, named after the host
 * part of the connection URL.
 */
package MITI.bridges.atlas.export.external.file.adls;

import MITI.bridges.atlas.export.entities.AtlasEntitiesStore;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.sdk.MIRStoreModel;

import java.lang.reflect.Array;

public class ExternalAdlsServiceEntityMaker extends GenericAdlsServiceEntityMaker {
	public ExternalAdlsServiceEntityMaker(String generation, AtlasEntitiesStore entitiesStore, TypesManager typesManager,
			MIRStoreModel storeConnection, AtlasEntity acquiringEntity) {
		super(generation, entitiesStore, typesManager, storeConnection, acquiringEntity);
	}
	@Override
	public AtlasEntity buildExternalEntity() {
		sourceEntity.setTypeName("azure_datalake_"+generation+"_service");
		String url = getPropertyValue(storeConnection, "URL");
		// A missing URL sets only the type name.
		if (url==null) {
			return sourceEntity;
		}
		int start = url.indexOf("://");
		String rest = url.substring(start+3);
		String protocol = url.substring(0,start+3);
		String service=(String) Array.get(rest.split("/"), 0);
		qualifiedName= protocol+service;
		sourceEntity.setName(service);
		sourceEntity.setQualifiedName(qualifiedName);
		return sourceEntity;
	}

}
