/*
 * Fills the source entity as a data lake path of the given generation. The whole connection URL
 * becomes its qualified name, and path and name attributes are derived from it.
 */
package MITI.bridges.atlas.export.external.file.adls;

import MITI.bridges.atlas.export.entities.AtlasEntitiesStore;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.sdk.MIRStoreModel;

public class ExternalAdlsPathEntityMaker extends GenericAdlsServiceEntityMaker {

	public ExternalAdlsPathEntityMaker(String generation, AtlasEntitiesStore entitiesStore, TypesManager typesManager,
			MIRStoreModel storeConnection, AtlasEntity acquiringEntity) {
		super(generation, entitiesStore, typesManager, storeConnection, acquiringEntity);
	}

	@Override
	public AtlasEntity buildExternalEntity() {
		sourceEntity.setTypeName("azure_datalake_"+generation+"_path");
		// Like the other makers, this one checks for a missing URL before parsing it.
		// The whole URL is used as the qualified name.
		qualifiedName=getPropertyValue(storeConnection, "URL");
		// This is set before the null check, so a missing URL leaves the qualified name null.
		sourceEntity.setQualifiedName(this.qualifiedName);
		if (qualifiedName == null) {
			return sourceEntity;
		}
		String prefix = qualifiedName.substring(qualifiedName.indexOf("://")+3);
		String path= prefix.substring(prefix.indexOf("/")+1);
		sourceEntity.addAttribute("path", path);
		sourceEntity.addAttribute("name", path.substring(path.lastIndexOf("/")+1));
		return sourceEntity;
	}

}
