/*
 * Turns the cloned file entity into an S3 v2 directory entity whose objectPrefix is the qualified
 * name without its scheme.
 */
package MITI.bridges.atlas.export.external.file.hive;

import MITI.bridges.atlas.export.entities.AtlasEntitiesStore;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.sdk.MIRStoreModel;

/**
 * Maker for generating S3V2 Entities (fileName, directory) in external Atlas
 */
public class ExternalS3EntityMaker extends ExternalFileEntityMaker {
	public static final String S3_DIRECTORY = "aws_s3_v2_directory";

	public ExternalS3EntityMaker(AtlasEntitiesStore atlasEntitiesStore, TypesManager typesManager, MIRStoreModel mirStoreModel, AtlasEntity entity) {
	super(atlasEntitiesStore, typesManager, mirStoreModel, entity);
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public AtlasEntity buildExternalEntity() {

		newEntity.setTypeName(S3_DIRECTORY);
		String newQualifiedName = qualifiedName;

		int index = newQualifiedName.indexOf("://");
		if(index != -1){
			newQualifiedName = newQualifiedName.substring(index + 3);
		}
		newEntity.addAttribute("objectPrefix", newQualifiedName);
		newEntity.addAttribute("name", newQualifiedName.substring(newQualifiedName.lastIndexOf("/") + 1));
		return newEntity;
	}
}
