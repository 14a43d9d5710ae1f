/*
 * Builds an hdfs_path entity from the clone prepared by the base constructor, adding a cluster
 * name taken from the source entity's first parent.
 */
package MITI.bridges.atlas.export.external.file.hive;

import MITI.bridges.atlas.export.entities.AtlasEntitiesStore;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.sdk.MIRStoreModel;

/**
 * Maker for generating HDFS entities (fileName, directory) in external Atlas
 */
public class ExternalHdfsEntityMaker extends ExternalFileEntityMaker {
	public static final String HDFS_PATH = "hdfs_path";

	public ExternalHdfsEntityMaker(AtlasEntitiesStore atlasEntitiesStore, TypesManager typesManager, MIRStoreModel mirStoreModel, AtlasEntity entity) {
		super(atlasEntitiesStore, typesManager, mirStoreModel, entity);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AtlasEntity buildExternalEntity() {

		newEntity.setTypeName(HDFS_PATH);
		// Requires at least one parent, because the first parent's name is used as the cluster.
		String clusterName = sourceEntity.getParents().get(0).getName();
		// The qualified name gets ":cluster"; "path" and "name" below are built without that
		// suffix.
		newEntity.setQualifiedName(qualifiedName + ":" + clusterName);
		newEntity.addAttribute("clusterName", clusterName);

		String newQualifiedName = qualifiedName;
		newEntity.addAttribute("path", newQualifiedName);
		newQualifiedName = newQualifiedName.substring(newQualifiedName.indexOf("://") + 3);
		newQualifiedName = newQualifiedName.substring(newQualifiedName.indexOf("/") + 1);
		newEntity.addAttribute("name", newQualifiedName);

		return newEntity;
	}
}
