/*
 * Base for makers that turn an export entity into one describing an external store. A maker is
 * given the entity store, the type manager and the store connection model. Subclasses implement
 * buildExternalEntity, and getPropertyValue reads a named connection property as a string.
 */
package MITI.bridges.atlas.export.external;

import MITI.MIRException;
import MITI.bridges.atlas.export.entities.AtlasEntitiesStore;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRStoreModel;

public abstract class ExternalEntityMaker {
	protected final AtlasEntitiesStore entitiesStore;
	protected final TypesManager typesManager;
	protected final MIRStoreModel storeConnection;
	protected final AtlasEntity sourceEntity;
	/**
	 * Left unset here and filled in by subclasses while they build.
	 */
	protected String qualifiedName;

	public ExternalEntityMaker(AtlasEntitiesStore entitiesStore, TypesManager typesManager, MIRStoreModel store,
			AtlasEntity acquiringEntity) {
		super();
		this.entitiesStore = entitiesStore;
		this.typesManager = typesManager;
		this.storeConnection = store;
		this.sourceEntity = acquiringEntity;
	}

	public abstract AtlasEntity buildExternalEntity() throws MIRException;

	public static String getPropertyValue(MIRStoreModel storeConnection, String propName) {
		MIRPropertyType urlProp = MIRUdpLib.fetchPropertyType(storeConnection, storeConnection.getElementType(),
				propName,
				(byte) 0,
				"Connection", "",
				"SQL_VARCHAR",
				true, "");
		// Stays null when no property type comes back for the name, so callers must handle a
		// missing value.
		String value=null;
		if (urlProp != null) {
			value = MIRUdpLib.getPropertyValueValue(urlProp, storeConnection);
		}
		return value;
	}
}
