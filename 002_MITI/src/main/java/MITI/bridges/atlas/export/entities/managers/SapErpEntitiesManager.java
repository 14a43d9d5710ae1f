/*
 * Names SAP ERP entities as the lower-cased service type, then "://", the root model's name, "/"
 * and the native id with its first five characters dropped. It also suppresses two kinds of
 * relationship: a "Super" reference between two packages, and any link from a view field to a data
 * element. Everything else goes to the relational parent.
 */
package MITI.bridges.atlas.export.entities.managers;

import MITI.MIRException;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.profiles.ProfileLink;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;
import MITI.sdk.profiles.ReferenceProfileLink;

public class SapErpEntitiesManager extends RelationalEntitiesManager{

    public SapErpEntitiesManager(TypesManager typesManager, Profiler profiler, AtlasExportApi api) {
        super(typesManager, profiler, api);
    }

    @Override
    protected void postProcessEntity(AtlasEntity entity, AtlasEntity atlasEntity2, ProfiledObject profiledObject) throws MIRException {
        String qualifiedName = null;
        MIRObject mirObject = currentProfiler.getMIRObject(profiledObject.getObjectDefinition());
        if (mirObject instanceof MIRElement) {
            MIRElement mirElement = (MIRElement)mirObject;
            // Models are let through even when their native id is empty or null; a null id is
            // treated as empty.
            if (mirElement.getNativeId() != null && !mirElement.getNativeId().isEmpty() || mirElement instanceof MIRModel) {
                String nativeId = mirElement.getNativeId() != null ? mirElement.getNativeId() : "";
                // Native ids of five characters or fewer are used whole. "ABCDEfoo" becomes "foo".
                if (nativeId.length() > 5) {
                    nativeId = nativeId.substring(5);
                }

                qualifiedName = typesManager.getCurrentServiceType().toLowerCase() + "://" + mirObject.getRootModel().getName() + "/" + nativeId;
            }
        }

        // Non-elements and non-model elements without a native id keep whatever qualified name
        // they already had.
        if (qualifiedName != null) {
            entity.setQualifiedName(qualifiedName);
        }
    }

    @Override
    protected void createRelationshipEntity(AtlasEntity atlasEntity, AtlasEntity atlasEntity1, String s, ProfileLink profiledObject2) throws MIRException {
        // The cast to ReferenceProfileLink is only reached after the link type has been checked as
        // REFERENCE.
        if ( atlasEntity.getTypeName().equals(TypesManager.PACKAGE) &&
             atlasEntity1.getTypeName().equals(TypesManager.PACKAGE) &&
             profiledObject2.getLinkType().equals(ProfileLink.LINK_TYPE.REFERENCE) &&
             ((ReferenceProfileLink)profiledObject2).getProfileLink().getRoleName().equals("Super") ) return;

        // View fields never get a relationship to a data element.
        if ( atlasEntity.getTypeName().equals(TypesManager.VIEW_FIELD) &&
                atlasEntity1.getTypeName().equals(TypesManager.DATA_ELEMENT) ) return;
        super.createRelationshipEntity(atlasEntity, atlasEntity1, s, profiledObject2);
    }
}
