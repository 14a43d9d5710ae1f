/*
 * Builds an external entity for a blob container from the URL property of the store connection,
 * filling in and returning the same source entity the maker was given. The type is set first. When
 * the URL has a scheme separator and at least two slash-separated parts after it, the first part
 * is taken as the service host and the second as the container. The container becomes the name,
 * and scheme, host and container joined together become the qualified name.
 */
package MITI.bridges.atlas.export.external.file.blob;

import MITI.bridges.atlas.export.entities.AtlasEntitiesStore;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.external.ExternalEntityMaker;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRStoreModel;

import java.lang.reflect.Array;

/**
 * 
 * External entity maker for Azure Blob container.
 *
 */
public class ExternalBlobContainerEntityMaker extends ExternalEntityMaker {
	
	public static final String BLOB_CONTAINER = "azure_blob_container";
	/**
	 * Positions in the array from splitting the text after the scheme on '/': element 0 is the
	 * host and element 1 the container.
	 */
	public static final int BLOB_SERVICE_INDEX = 0;
	public static final int BLOB_CONTAINER_INDEX = 1;
	
	/**
	 * Class constructor.
	 * 
	 * @see ExternalEntityMaker#ExternalEntityMaker(AtlasEntitiesStore, TypesManager, MIRStoreModel, AtlasEntity).
	 */
	public ExternalBlobContainerEntityMaker(AtlasEntitiesStore entitiesStore, TypesManager typesManager, MIRStoreModel storeConnection, AtlasEntity sourceEntity) {
		super(entitiesStore, typesManager, storeConnection, sourceEntity);
	}

	@Override
	public AtlasEntity buildExternalEntity() {
		// The type is set before any early return, so an entity whose URL is missing or unusable
		// is still typed as a container.
		sourceEntity.setTypeName(BLOB_CONTAINER);

		String url = getPropertyValue(storeConnection, "URL");
		if (url == null) {
			return sourceEntity;
		}
		int index = url.indexOf("://");
		BLIB.DBG_DEBUG.log(new Object[]{"Blob Url: " + url});
		if (index == -1) {
			BLIB.DBG_DEBUG.log(new Object[]{"Warning Invalid Url: " + url});
			return sourceEntity;
		} else {
			String nonProtocolUrl = url.substring(index + 3);
			String protocol = url.substring(0, index + 3);
			// A URL with no path segment after the host has no element at index 1, so it is
			// treated as invalid.
			if (nonProtocolUrl.split("/").length <= BLOB_CONTAINER_INDEX) {
				BLIB.DBG_DEBUG.log(new Object[]{"Warning Invalid Url: " + url});
				return sourceEntity;
			}
			String blobService = Array.get(nonProtocolUrl.split("/"), BLOB_SERVICE_INDEX).toString();
			String container = Array.get(nonProtocolUrl.split("/"), BLOB_CONTAINER_INDEX).toString();
			qualifiedName = protocol + blobService + "/" + container;
			sourceEntity.setName(container);
			sourceEntity.setQualifiedName(qualifiedName);
		}
		return sourceEntity;
	}
}
