package MITI.bridges.atlas.export.entities.managers;

import MITI.MIRException;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.types.AtlasTypeDef;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.sdk.MIRObject;
import MITI.sdk.MIROperation;
import MITI.sdk.profiles.LineageProfileLink;
import MITI.sdk.profiles.ProfileLink;
import MITI.sdk.profiles.ProfiledAttribute;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;

import java.util.Map;

/**
 * {@link EntitiesManager} implementation for Amazon Redshift objects
 *
 */
public class AmazonRedshiftEntitiesManager extends RelationalEntitiesManager {

	public AmazonRedshiftEntitiesManager(TypesManager typesManager, Profiler currentProfiler, AtlasExportApi api) {
		super(typesManager, currentProfiler, api);
	}

	/* (non-Javadoc)
	 * @see MITI.bridges.atlas.export.entities.managers.EntitiesManager#postProcessEntity(MITI.bridges.atlas.export.entities.AtlasEntity, MITI.bridges.atlas.export.entities.AtlasEntity, MITI.sdk.profiles.ProfiledObject)
	 */
	@Override
	protected void postProcessEntity(AtlasEntity currentEntity, AtlasEntity parentEntity, ProfiledObject currentObject) throws MIRException {
		String serviceName = "redshift://";

		// The profiled object is resolved to its model object, which supplies the root name and
		// tells whether the entity is an operation.
		MIRObject innerCurrentObject = currentProfiler.getMIRObject(currentObject.getObjectDefinition());

		// Roots are named from the model object's name rather than the entity name, and get no
		// delimiter.
		if (parentEntity == null){
			currentEntity.setQualifiedName(serviceName + innerCurrentObject.getName());
			return;
		}
		String currentName = currentEntity.getName();
		// For operations, the name returned by MIRBridgeLib.getOperationUniqueName replaces the
		// entity name, and that same name is used in the path.
		if (innerCurrentObject instanceof MIROperation){
			currentName = MIRBridgeLib.getOperationUniqueName((MIROperation)innerCurrentObject);
			currentEntity.setName(currentName);
		}
		String parentQualifiedName = parentEntity.getQualifiedName();
		currentEntity.setQualifiedName(parentQualifiedName + "/" + currentEntity.getQualifiedNameDelimiter() + currentName);
	}

	/* (non-Javadoc)
	 * @see MITI.bridges.atlas.export.entities.managers.EntitiesManager#postProcessLineage(MITI.bridges.atlas.export.entities.AtlasEntity, MITI.bridges.atlas.export.entities.AtlasEntity, MITI.bridges.atlas.export.entities.AtlasEntity, MITI.sdk.profiles.ProfiledObject, MITI.sdk.profiles.ProfiledObject, MITI.sdk.profiles.LineageProfileLink)
	 */
	@Override
	protected void postProcessLineage(AtlasEntity currentSourceAtlasEntity, AtlasEntity currentSinkAtlasEntity,
			AtlasEntity processEntity, ProfiledObject currentSourceObject, ProfiledObject currentSinkObject,
			LineageProfileLink currentLink) {

	}

	/* (non-Javadoc)
	 * @see MITI.bridges.atlas.export.entities.managers.EntitiesManager#createRelationshipEntity(MITI.bridges.atlas.export.entities.AtlasEntity, MITI.bridges.atlas.export.entities.AtlasEntity, java.lang.String, MITI.sdk.profiles.ProfileLink)
	 */
	@Override
	protected void createRelationshipEntity(AtlasEntity endOneEntity, AtlasEntity endTwoEntity,
			String relationPresentationName, ProfileLink link) throws MIRException{


		// The filter compares the original type names of both ends.
		String inputEntityTypeName = endOneEntity.getOriginalTypeName();
		String outputEntityTypeName = endTwoEntity.getOriginalTypeName();

		//No table -> Process and no Process -> view relationships
		if (inputEntityTypeName.equals("aws_redshift_table") && outputEntityTypeName.equals("Process")) {
			return;
		} else if (outputEntityTypeName.equals("aws_redshift_view") && inputEntityTypeName.equals("Process")) {
			return;
		}

		// Every other pair of ends goes to the base class unchanged.
		super.createRelationshipEntity(endOneEntity, endTwoEntity, relationPresentationName, link);
	}

	/* (non-Javadoc)
	 * @see MITI.bridges.atlas.export.entities.managers.EntitiesManager#processAttribute(MITI.sdk.profiles.ProfiledAttribute, java.util.Map, MITI.bridges.atlas.export.types.AtlasTypeDef, MITI.sdk.profiles.ProfiledObject)
	 */
	@Override
	protected void processAttribute(ProfiledAttribute attribute,
			Map jsonAttributeValues, AtlasTypeDef typeDef, ProfiledObject currentObject)
					throws MIRException {

		// The Atlas attribute name comes from the type definition, and it is checked before the
		// value is read.
		String atlasAttributeName = this.getAttributeName(attribute, typeDef);

		//modifiedTime is not exported
		if (atlasAttributeName.equals("modifiedTime"))
			return;

		// Only names that the type definition declares are written, with the profile value stored
		// as is; other attributes are dropped without error.
		if (typeDef.hasAttribute(atlasAttributeName))
			jsonAttributeValues.put(atlasAttributeName, attribute.getValue());
	}


}
