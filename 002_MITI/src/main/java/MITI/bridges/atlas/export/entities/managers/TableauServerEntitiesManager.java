/*
 * Exports Tableau Server objects without lineage; all three lineage hooks are empty. A root entity
 * becomes a site: its name and qualified name combine the MIR object's name with the value of its
 * "UI ID" property, or "default" when that property is absent. It also gets a "hierarchy"
 * attribute holding one type-to-name entry. A child's qualified name is the parent's qualified
 * name plus "/", its delimiter and its encoded name. isLeaf and isNonLeaf decide leaf status from
 * MIR type codes.
 */
package MITI.bridges.atlas.export.entities.managers;

import MITI.MIRException;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.bridges.atlas.export.types.utils.NameUtils;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIR_Object;
import MITI.sdk.profiles.LineageProfileLink;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TableauServerEntitiesManager extends EntitiesManager {
	
	public TableauServerEntitiesManager(TypesManager typesManager, Profiler profiler, AtlasExportApi atlasApi) {
		super(typesManager, profiler, atlasApi);
	}

	@Override
	protected void postProcessEntity(AtlasEntity processedEntity, AtlasEntity parentEntity, ProfiledObject profiledObject) throws MIRException {
		String entityPrefix = typesManager.getCurrentServiceType().toLowerCase() + "://";
		MIRObject profiledMirObject = currentProfiler.getMIRObject(profiledObject.getObjectDefinition());
		String delim = processedEntity.getQualifiedNameDelimiter();
		
		if (parentEntity == null) {
			// Fallback used when the root's MIR object has no "UI ID" property value.
			String siteName = "default";

			// The cast assumes every root profiled object is a directory structure model; any
			// other MIR type throws ClassCastException here.
			MIRDirectoryStructureModel profiledDirectoryObject = (MIRDirectoryStructureModel) profiledMirObject;
			MIRPropertyValue mirProperty = profiledDirectoryObject.getPropertyValue("UI ID");
			
			if (mirProperty != null) {					
				siteName = mirProperty.getValue();	
			}
			
			// For a MIR object named "Server" with no "UI ID" property, this gives the name
			// "Server/default".
			processedEntity.setName(profiledMirObject.getName() + "/" + siteName);
			
			// The hierarchy is a list with a single map from the entity's type name to the
			// combined site name set just above.
			List<Object> hierarchy = new ArrayList<Object>();			
			Map<String, String> siteTypedName = new LinkedHashMap<String, String>();
			siteTypedName.put(processedEntity.getTypeName(), processedEntity.getName());
			hierarchy.add(siteTypedName);
			processedEntity.put("hierarchy", hierarchy);
			
			// Each part is encoded on its own, so the "/" between server and site stays literal.
			// For example, "Server" and site "default" give prefix + encoded "Server" + "/" +
			// encoded "default".
			processedEntity.setQualifiedName(entityPrefix 
					+ NameUtils.encodeName(profiledMirObject.getName(), processedEntity.getTypeName())
					+ "/"
					+ NameUtils.encodeName(siteName, processedEntity.getTypeName()));
		} else {
			String name = processedEntity.getName();
			name = NameUtils.encodeName(name, processedEntity.getTypeName());
			
			String qName = parentEntity.getQualifiedName();
			
			processedEntity.setQualifiedName(qName + "/" + delim + name);
		}		
	}	

	@Override
	protected void processLineage(ProfiledObject sourceObject, ProfiledObject targetObject, LineageProfileLink profiledLineage) throws MIRException {
		// no lineage
	}
	
	@Override
	public boolean isLeaf(short type, AtlasEntity processedEntity) {
		// An entity that is already marked as a leaf returns false here, whatever its type.
		if (processedEntity != null 
			&& processedEntity.isLeaf()) {

			return false;
		}
		
		// Otherwise, leaf status comes from the inherited leaf-type check, or from the type being
		// an instance of MIR type 127.
		return this.isLeafType(type) || MIR_Object.isInstanceOf(type, (short) 127);
	}
	
	@Override
	public boolean isNonLeaf(short currentModel) {
		// True for instances of MIR types 218, 144 or 157, or for exactly type 5; subtypes of 5
		// are not included.
		return MIR_Object.isInstanceOf(currentModel, (short) 218) 
				|| MIR_Object.isInstanceOf(currentModel, (short) 144) 
				|| MIR_Object.isInstanceOf(currentModel, (short) 157) 
				|| currentModel == 5;
	}
	
	@Override
	protected void createLineageRelations(AtlasEntity processEntity, AtlasEntity sourceEntity, AtlasEntity targetEntity,
			String sourceColumns, String targetColumns, LineageProfileLink link) throws MIRException {		 
		// no lineage		
	}
	
	@Override
	protected void postProcessLineage(AtlasEntity processEntity, AtlasEntity sourceEntity, AtlasEntity targetEntity,
			ProfiledObject sourceOperation, ProfiledObject targetOperation, LineageProfileLink link) {		
		// no lineage		
	}
}
