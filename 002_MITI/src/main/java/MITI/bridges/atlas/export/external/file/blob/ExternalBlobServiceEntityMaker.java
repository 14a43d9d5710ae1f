/*
 * Builds an external entity for a blob service from the URL property of the store connection,
 * filling in the source entity. After setting the type, it takes the text between the scheme
 * separator and the next slash as the host. The host is the name, and the scheme plus host is the
 * qualified name.
 */
package MITI.bridges.atlas.export.external.file.blob;

import MITI.bridges.atlas.export.entities.AtlasEntitiesStore;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.external.ExternalEntityMaker;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.sdk.MIRStoreModel;

import java.lang.reflect.Array;

/**
 * 
 * External entity maker for Azure Blob service.
 *
 */
public class ExternalBlobServiceEntityMaker extends ExternalEntityMaker {
	
	public static final String BLOB_SERVICE = "azure_blob_service";  
	public static final int BLOB_SERVICE_INDEX = 0;
	
	/**
	 * Class constructor.
	 *
	 * @see ExternalEntityMaker#ExternalEntityMaker(AtlasEntitiesStore, TypesManager, MIRStoreModel, AtlasEntity).
	 */
	public ExternalBlobServiceEntityMaker(AtlasEntitiesStore entitiesStore, TypesManager typesManager, MIRStoreModel storeConnection, AtlasEntity sourceEntity) {
		super(entitiesStore, typesManager, storeConnection, sourceEntity);
	}
	
	@Override
	public AtlasEntity buildExternalEntity() {
		sourceEntity.setTypeName(BLOB_SERVICE);

		String url = getPropertyValue(storeConnection, "URL");
		if (url == null) {
			return sourceEntity;
		}
		int index = url.indexOf("://");
		// Without a scheme separator the entity keeps only its type, with no name or qualified
		// name set.
		if (index == -1) {
			return sourceEntity;
		} else {
			String nonProtocolUrl = url.substring(index + 3);
			String protocol = url.substring(0, index + 3);
			String blobService = Array.get(nonProtocolUrl.split("/"), BLOB_SERVICE_INDEX).toString();
			qualifiedName = protocol + blobService;
			sourceEntity.setName(blobService);
			sourceEntity.setQualifiedName(qualifiedName);
		}
		return sourceEntity;
	}
}
