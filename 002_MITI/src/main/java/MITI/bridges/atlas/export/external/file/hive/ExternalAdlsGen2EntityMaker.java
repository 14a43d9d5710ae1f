package MITI.bridges.atlas.export.external.file.hive;

import MITI.bridges.atlas.export.entities.AtlasEntitiesStore;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.sdk.MIRStoreModel;

/**
 * Maker for generating Azure Data Lake Gen 2 Entities (fileName, directory) in external Atlas
 */
public class ExternalAdlsGen2EntityMaker extends ExternalFileEntityMaker {
	public static final String ADLS_GEN2_PATH = "azure_datalake_gen2_path";

	private static final int ADLS_GEN2_PREFIX_LENGTH = "abfss://".length();
	private static final int ADLS_GEN2_SUFFIX_LENGTH = ".dfs.core.windows.net".length();

	public ExternalAdlsGen2EntityMaker(AtlasEntitiesStore atlasEntitiesStore, TypesManager typesManager, MIRStoreModel mirStoreModel, AtlasEntity entity) {
		super(atlasEntitiesStore, typesManager, mirStoreModel, entity);

		newEntity.setTypeName(ADLS_GEN2_PATH);

		String bucketName = qualifiedName.substring(ADLS_GEN2_PREFIX_LENGTH, qualifiedName.indexOf("@"));
		int suffixIndex = qualifiedName.indexOf(".dfs.core.windows.net") + ADLS_GEN2_SUFFIX_LENGTH;
		String objectPrefix = qualifiedName.substring(suffixIndex);
		if (!entity.getName().contains(".")) {
			objectPrefix += "/";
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

		newEntity.setTypeName(ADLS_GEN2_PATH);
		String newQualifiedName = qualifiedName;
		// Drops the scheme and then everything up to the first slash, so the example yields path
		// dir/f and name f.
		newQualifiedName = newQualifiedName.substring(newQualifiedName.indexOf("://") + 3);
		newQualifiedName = newQualifiedName.substring(newQualifiedName.indexOf("/") + 1);
		newEntity.addAttribute("path", newQualifiedName);
		newEntity.addAttribute("name", newQualifiedName.substring(newQualifiedName.lastIndexOf("/") + 1));
		return newEntity;
	}
}
