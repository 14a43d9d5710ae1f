/*
 * Builds one process-wide directory-structure model and files each imported design content into a
 * folder tree under it, then saves everything through a mix manager. createDirectoryStructure must
 * be called before addContent or getTargetMirFolder, since both use the static model.
 * getTargetMirFolder finds or creates folders level by level: resource group, then factory, then
 * entity type (skipped for factories), then each segment of the entity's folder path. addContent
 * puts a content into that folder and records it against its entity for getContent. save writes
 * every content model and then the structure itself.
 */
package MITI.bridges.azuredatafactory.helper;

import MITI.MIRException;
import MITI.bridges.azuredatafactory.Import.MIRADFImportBridge;
import MITI.bridges.azuredatafactory.Import.entity.BasicEntity;
import MITI.bridges.azuredatafactory.Import.entity.EntityId;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.profiles.ProfileIds;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.util.ObjectCollector;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DirectoryStructureHelper {
	/**
	 * Shared static state: after the first call to createDirectoryStructure, later calls ignore
	 * their name and return the same model, and nothing here resets it.
	 */
	private static MIRDirectoryStructureModel directoryStructure = null;
	
	
	public static MIRDirectoryStructureModel createDirectoryStructure(String name) {
		if(directoryStructure==null) {
			directoryStructure = new MIRDirectoryStructureModel();
			directoryStructure.setName(name);
			directoryStructure.setImportDate(MIRDate.getCurrentDate());
			directoryStructure.setModificationTime(MIRDate.getCurrentDate());
			directoryStructure.addMetadataOrigin( JavaBridge.generateMetadataOrigin(MIRADFImportBridge.class));
			directoryStructure.getMetadataOrigin().setProfileId(ProfileIds.MICROSOFT_AZURE_DATA_FACTORY__REPOSITORY);
		}
		return directoryStructure;
	}
	
	public static MIRDirectoryStructureModel getDirectoryStructure() {
		return directoryStructure;
	}
	
	
	/**
	 * Keyed by entity equality, so adding content again for an equal entity replaces the earlier
	 * mapping.
	 */
	static Map <BasicEntity, MIRDiDesignContent> importedEntities = new HashMap<>();
	
	public static MIRDiDesignContent getContent(BasicEntity entity) {
		return importedEntities.get(entity);
	}

	public static MIRFolder addContent(MIRDiDesignContent content, BasicEntity entity) {
		MIRFolder targetFolder = getTargetMirFolder(entity);
		targetFolder.addFolderContentUniqueName(content);	
		content.setLastModificationTime(MIRDate.getCurrentDate());
		importedEntities.put(entity, content);
		return targetFolder;
	}

	public static MIRFolder getTargetMirFolder(BasicEntity entity) {
		EntityId entityId = entity.getEntityId();
		MIRFolder targetFolder = null;
		
		String resourceGroupName  = entityId.getResourceGroupName();
		
		MIRFolder resourceGroupFolder = null;
		resourceGroupFolder = (MIRFolder)directoryStructure.getFolderContent(resourceGroupName);
		if(resourceGroupFolder==null) {
			resourceGroupFolder = new MIRFolder();
			resourceGroupFolder.setName(resourceGroupName);
			resourceGroupFolder.setNativeType(BasicEntity.EntityType.RESOURCE_GROUPS.getTypeText());
			directoryStructure.addFolderContent(resourceGroupFolder);
		}
		
		String factoryName = entityId.getFactoryName();
		MIRFolder factoryFolder = null;
		
		factoryFolder = (MIRFolder) resourceGroupFolder.getFolderContent(factoryName);
		if(factoryFolder==null) {
			factoryFolder = new MIRFolder();
			factoryFolder.setName(factoryName);
			factoryFolder.setNativeType(BasicEntity.EntityType.FACTORIES.getTypeText());
			EntityId factoryId = new EntityId(entityId);
			factoryId.setType(BasicEntity.EntityType.FACTORIES);
			// The factory folder's native id comes from a copy of the entity's id retyped as a
			// factory, so the entity's own id is left unchanged.
			factoryFolder.setNativeId(factoryId.getNativeId());
			
			resourceGroupFolder.addFolderContent(factoryFolder);
		}
		
		
		targetFolder = factoryFolder;
		
		if(entityId.getEntityType()!=BasicEntity.EntityType.FACTORIES) {
			MIRFolder typeFolder = null;
			String typeName   = entityId.getEntityType().getTypeText();
			
			typeFolder = (MIRFolder) factoryFolder.getFolderContent(typeName);
			if(typeFolder==null) {
				typeFolder = new MIRFolder();
				typeFolder.setName(typeName);
				typeFolder.setNativeType(typeName);
				
				EntityId typeId = new EntityId(entityId);
				// The type folder's id uses "*" as the name, which stands for all entities of that
				// type; subfolders below rely on this wildcard.
				typeId.setNameByType("*", entityId.getEntityType());
				typeFolder.setNativeId(typeId.getNativeId());
				
				factoryFolder.addFolderContent(typeFolder);
			}
			targetFolder = typeFolder;
		}
		
		String folderPath = entity.getProperties().getFolderPath();
		
		if(!folderPath.isEmpty()) {
			for(String folderName:folderPath.split("/")) {
				MIRFolder folder = (MIRFolder) targetFolder.getFolderContent(folderName);
				if(folder==null) {
					folder = new MIRFolder();
					folder.setName(folderName);
					folder.setNativeType("folder");
					String nativeId = targetFolder.getNativeId();
					nativeId=nativeId.replace("*", folderName+"/*");
					folder.setNativeId(nativeId);
					targetFolder.addFolderContent(folder);
				}
				targetFolder = folder;
			}
		}
		return targetFolder;
	}

	public static void save(MIRMixManager mixManager) throws MIRException {
		// collect all design contents below the directory structure
		Set<MIRDiDesignContent> models = (Set<MIRDiDesignContent>) (Set) new ObjectCollector(new short[] {278}).collect(directoryStructure);
		
		// Each collected model is saved as a partial model and then removed. The directory
		// structure is saved only after all of them.
		for(MIRDiDesignContent model: models) {
			mixManager.savePartialModel(model);
			model.removeModel();
		}
		mixManager.saveDirectoryStructure(directoryStructure);
	}

	
	
}
