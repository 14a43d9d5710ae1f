/*
 * Exports Looker metadata by building qualified names as paths. The root directory-structure model
 * becomes "<service type>://<name>", and store models and folders append their native id to that
 * root name. setRootModelQualifiedName stores the root name in shared state that the other two
 * setters read, so the root has to be named first. Lineage processes are reidentified by the md5
 * of their name, with the query attribute removed.
 */
package MITI.bridges.atlas.export.entities.managers;

import MITI.MIRException;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.bridges.atlas.export.types.utils.NameUtils;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIR_Object;
import MITI.sdk.profiles.LineageProfileLink;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;

/**
 * Looker variant of the MIR type based manager: qualified names of models and
 * folders are built from the directory structure model qualified name.
 *
 */
public class LookerEntitiesManager extends MIRTypeBasedEntitiesManager {

	public LookerEntitiesManager(TypesManager typesManager, Profiler profiler, AtlasExportApi exportApi) {
		super(typesManager, profiler, exportApi);
	}

	@Override
	protected void postProcessLineage(AtlasEntity atlasMiLinkedEntity, AtlasEntity atlasEntitySource,
			AtlasEntity destinationEntity, ProfiledObject sourceNode, ProfiledObject destinationNode, LineageProfileLink lineageUnit)
			throws MIRException {
		super.postProcessLineage(atlasMiLinkedEntity, atlasEntitySource, destinationEntity, sourceNode, destinationNode, lineageUnit);
		// The superclass result is kept, and then the qualified name is replaced by the md5 of the
		// process name.
		atlasMiLinkedEntity.setQualifiedName(md5Encode(atlasMiLinkedEntity.getName()));

		removeQueryAttribute(atlasMiLinkedEntity);
	}

	@Override
	protected String setStoreModelQualifiedName(MIRStoreModel model, AtlasEntity atlasModelEntity) {
		String modelName = "";
		// A model with no content gets an empty native id, so its name is just the root part.
		if (model.getContent() != null) {
			modelName = model.getContent().getNativeId();
		}
		String fullName = NameUtils.endWithSlash(currentDirectoryStructureModelQualifiedName) + modelName;
		// Saved as the current model name for entities processed after this model.
		currentModelQualifiedName = fullName;
		return fullName;
	}

	@Override
	protected String setFolderQualifiedName(MIRFolder folder) {
		String fullName = NameUtils.endWithSlash(currentDirectoryStructureModelQualifiedName) + folder.getNativeId();
		return fullName;
	}

	@Override
	protected String setRootModelQualifiedName(MIRDirectoryStructureModel dsModel, AtlasEntity atlasEntity) {
		String connectorType = typesManager.getCurrentServiceType().toLowerCase();
		String fullName = connectorType + "://" + dsModel.getName();
		currentDirectoryStructureModelQualifiedName = fullName;
		return fullName;
	}

	@Override
	public boolean isLeaf(short objectType, AtlasEntity entity) {

		// An entity already flagged as leaf returns false here; otherwise the object type decides.
		if (entity != null) {
			if (entity.isLeaf()) {
				return false;
			}
		}
		return isLeafType(objectType) || MIR_Object.isInstanceOf(objectType, (short) 127);
	}

	@Override
	public boolean isNonLeaf(short objectType) {
		return MIR_Object.isInstanceOf(objectType, (short) 218)
				|| MIR_Object.isInstanceOf(objectType, (short) 144)
				|| MIR_Object.isInstanceOf(objectType, (short) 157)
				|| objectType == 5;
	}

}
