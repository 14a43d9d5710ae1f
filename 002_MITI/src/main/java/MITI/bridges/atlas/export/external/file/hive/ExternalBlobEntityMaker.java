package MITI.bridges.atlas.export.external.file.hive;

import MITI.bridges.atlas.export.entities.AtlasEntitiesStore;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.sdk.MIRStoreModel;

/**
 * Maker for generating Azure BLOB Entities (fileName, directory) in external Atlas
 */
public class ExternalBlobEntityMaker extends ExternalFileEntityMaker {
	public static final String BLOB_PATH = "azure_blob_path";

	private static final int BLOB_PREFIX_LENGTH = "wasbs://".length();
	private static final int BLOB_SUFFIX_LENGTH = ".blob.core.windows.net".length();

	public ExternalBlobEntityMaker(AtlasEntitiesStore atlasEntitiesStore, TypesManager typesManager, MIRStoreModel mirStoreModel, AtlasEntity entity) {
		super(atlasEntitiesStore, typesManager, mirStoreModel, entity);

		newEntity.setTypeName(BLOB_PATH);

		String bucketName = qualifiedName.substring(BLOB_PREFIX_LENGTH, qualifiedName.indexOf("@"));
		int suffixIndex = qualifiedName.indexOf(".blob.core.windows.net") + BLOB_SUFFIX_LENGTH;
		String objectPrefix = qualifiedName.substring(suffixIndex);
		if (!entity.getName().contains(".")){
			objectPrefix+="/";
		}
		String unsuffixedPrefix = qualifiedName.substring(qualifiedName.indexOf("@") + 1, suffixIndex);
		String newQualifiedName = "https://" + unsuffixedPrefix + "/" + bucketName + objectPrefix;
		newEntity.setQualifiedName(newQualifiedName);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AtlasEntity buildExternalEntity() {
		newEntity.setTypeName(BLOB_PATH);
		String newQualifiedName = qualifiedName;

		// The example gives path dir/a.csv and name a.csv.
		newQualifiedName = newQualifiedName.substring(newQualifiedName.indexOf("://") + 3);
		newQualifiedName = newQualifiedName.substring(newQualifiedName.indexOf("/") + 1);
		newEntity.addAttribute("path", newQualifiedName);
		newEntity.addAttribute("name", newQualifiedName.substring(newQualifiedName.lastIndexOf("/") + 1));
		return newEntity;
	}
}
