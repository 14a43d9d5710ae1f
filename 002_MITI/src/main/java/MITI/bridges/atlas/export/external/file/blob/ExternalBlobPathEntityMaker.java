/*
 * Builds an external entity for a blob path whose qualified name is the URL property of the store
 * connection, used unchanged. When the URL has a scheme separator, the text after the first slash
 * past the host is stored as the path attribute. The last segment of that path is stored as the
 * name attribute.
 */
package MITI.bridges.atlas.export.external.file.blob;

import MITI.bridges.atlas.export.entities.AtlasEntitiesStore;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.external.ExternalEntityMaker;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.sdk.MIRStoreModel;

/**
 * 
 * External entity maker for Azure Blob path.
 */
public class ExternalBlobPathEntityMaker extends ExternalEntityMaker {

	public static final String BLOB_PATH = "azure_blob_path";  
	
	/**
	 * Class constructor.
	 *
	 * @see ExternalEntityMaker#ExternalEntityMaker(AtlasEntitiesStore, TypesManager, MIRStoreModel, AtlasEntity).
	 */
	public ExternalBlobPathEntityMaker(AtlasEntitiesStore entitiesStore, TypesManager typesManager, MIRStoreModel storeConnection, AtlasEntity sourceEntity) {
		super(entitiesStore, typesManager, storeConnection, sourceEntity);
	}

	@Override
	public AtlasEntity buildExternalEntity() {
		sourceEntity.setTypeName(BLOB_PATH);
		// The qualified name is assigned before the null check, so a missing URL still reaches
		// setQualifiedName.
		qualifiedName = getPropertyValue(storeConnection, "URL");
		sourceEntity.setQualifiedName(qualifiedName);
		String url = qualifiedName;
		if (url == null) {
			return sourceEntity;
		}
		String path, nonProtocolUrl;
		int index = url.indexOf("://");
		if (index != -1) {
			nonProtocolUrl = url.substring(index + 3);
			index = nonProtocolUrl.indexOf("/");
			path = nonProtocolUrl.substring(index + 1);
			sourceEntity.addAttribute("path", path);
			index = path.lastIndexOf("/");
			sourceEntity.addAttribute("name", path.substring(index + 1));
		}
		return sourceEntity;
	}

}
