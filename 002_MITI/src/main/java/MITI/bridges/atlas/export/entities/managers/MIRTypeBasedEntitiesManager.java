/*
 * Assigns Atlas qualified names to entities built from MIR elements, choosing a naming scheme by
 * element kind, and turns lineage source entities into process entities stored as root payloads.
 * postProcessEntity sends each element to one naming method and then builds its hierarchy object.
 * The methods share two fields: a directory structure model sets the base name that folders and
 * store models build on, and a store model sets the prefix that native-id elements build on.
 * Because of this, a directory structure model must be handled before its folders and store
 * models, and a store model before its elements that have native ids.
 */
package MITI.bridges.atlas.export.entities.managers;

import MITI.MIRException;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.bridges.atlas.export.types.utils.NameUtils;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.profiles.LineageProfileLink;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;

public abstract class MIRTypeBasedEntitiesManager extends EntitiesManager {
    /**
     * Qualified name of the last store model handled; set only by setStoreModelQualifiedName and
     * read as the prefix for elements named by native id.
     */
    protected String currentModelQualifiedName;
    protected String currentDirectoryStructureModelQualifiedName;

        public MIRTypeBasedEntitiesManager(TypesManager typesManager, Profiler profiler, AtlasExportApi api){
        super(typesManager, profiler, api);
    }

    @Override
    protected void postProcessLineage(AtlasEntity srcEntity, AtlasEntity dstEntity, AtlasEntity linkEntity, ProfiledObject profiledSrcObj, ProfiledObject profiledDstObj, LineageProfileLink lineageLink) throws MIRException {
        // Only the source entity is used here: it is retyped as a process and registered as a root
        // payload entity.
        srcEntity.setTypeName(TypesManager.PROCESS);
        this.entitiesStore.addRootPayloadEntity(srcEntity);
    }

    @Override
    protected void postProcessEntity(AtlasEntity atlasEntity, AtlasEntity parentAtlasEntity, ProfiledObject profiledObject) throws MIRException {
        // Stays null for objects that are not MIRElements, so their existing qualified name is
        // kept, though the hierarchy object is still created.
        String qualifiedName = null;
        MIRObject mirObject = this.currentProfiler.getMIRObject(profiledObject.getObjectDefinition());
        if (mirObject instanceof MIRElement) {
            MIRElement mirElement = (MIRElement) mirObject;
            if (mirElement instanceof MIRDirectoryStructureModel){
                qualifiedName = setRootModelQualifiedName((MIRDirectoryStructureModel) mirElement, atlasEntity);
            } else if (mirElement instanceof MIRFolder){
                qualifiedName = setFolderQualifiedName((MIRFolder) mirElement);
            } else if (mirElement instanceof MIRStoreModel){
                qualifiedName = setStoreModelQualifiedName((MIRStoreModel) mirElement, atlasEntity);
            } else if (mirElement.getNativeId() == null || mirElement.getNativeId().isEmpty()){
                qualifiedName = setInternalElementQualifiedNameByPhysicalName(parentAtlasEntity, mirElement);
            } else{
                qualifiedName = setInternalElementQualifiedNameByNativeId(mirElement);
            }
        }

        // Runs before the qualified name is set, and runs even when no name was derived.
        createHierarchyObject(atlasEntity, parentAtlasEntity);
        if (qualifiedName != null) {
            atlasEntity.setQualifiedName(qualifiedName);
        }
    }

    protected String setInternalElementQualifiedNameByPhysicalName(AtlasEntity parentAtlasEntity, MIRElement mirElement){
        String qualifiedName = parentAtlasEntity.getQualifiedName()+"/"+mirElement.getName();
        if (mirElement instanceof MIRModelObject) {
            MIRModelObject mirModelObject = (MIRModelObject) mirElement;
            if (mirModelObject.getPhysicalName() != null && !mirModelObject.getPhysicalName().isEmpty()) {
                qualifiedName = parentAtlasEntity.getQualifiedName() + "/" + mirModelObject.getPhysicalName();
            }
        }
        return qualifiedName;
    }

    protected String setInternalElementQualifiedNameByNativeId(MIRElement mirElement){
        // Depends on currentModelQualifiedName, which a store model handled earlier must have set.
        return NameUtils.endWithSlash(this.currentModelQualifiedName) + mirElement.getNativeId();
    }

    protected String setStoreModelQualifiedName(MIRStoreModel mirStoreModel, AtlasEntity atlasEntity){
        String namePrefix = "";
        if (mirStoreModel.getContent() != null) {
            // Drops the first seven characters of the content's native id to form a path prefix; a
            // shorter id throws StringIndexOutOfBoundsException. The content's name becomes the
            // entity's display name.
            namePrefix = mirStoreModel.getContent().getNativeId().substring(7)+"/";
            atlasEntity.setName(mirStoreModel.getContent().getName());
        }
        String qualifiedName = typesManager.getCurrentServiceType().toLowerCase() + "://" + mirStoreModel.getNativeId();

        if (this.currentDirectoryStructureModelQualifiedName !=null){
            qualifiedName = NameUtils.endWithSlash(this.currentDirectoryStructureModelQualifiedName) + namePrefix + mirStoreModel.getNativeId();
        }
        // Remembered so that the native-id elements that follow are named under this store model.
        this.currentModelQualifiedName = qualifiedName;
        return qualifiedName;
    }

    protected String setFolderQualifiedName(MIRFolder mirFolder){
        // Uses the same seven-character trim as store-model content, under the directory structure
        // base.
        return NameUtils.endWithSlash(this.currentDirectoryStructureModelQualifiedName) + mirFolder.getNativeId().substring(7);
    }

    protected String setRootModelQualifiedName(MIRDirectoryStructureModel mirDirectoryStructureModel, AtlasEntity atlasEntity){
        String displayName = mirDirectoryStructureModel.getMetadataOrigin().getSource();
        String baseQualifiedName = typesManager.getCurrentServiceType().toLowerCase() + "://";
        String namePrefix = "";
        if (!displayName.isEmpty()){
            baseQualifiedName += displayName;
            namePrefix += displayName+"/";
        }
        displayName = namePrefix+mirDirectoryStructureModel.getName();

        this.currentDirectoryStructureModelQualifiedName = baseQualifiedName;

        String qualifiedName = baseQualifiedName + "/" + mirDirectoryStructureModel.getName();
        atlasEntity.setName(displayName);
        return qualifiedName;
    }
}
