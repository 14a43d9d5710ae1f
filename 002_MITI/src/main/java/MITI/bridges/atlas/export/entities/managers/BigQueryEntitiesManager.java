/*
 * Adapts relational export for BigQuery. The database level uses the dataset type, and a column's
 * dataType value is replaced by its native data type, or by Record for nested types. Other
 * attributes are copied through when the type definition declares them.
 */
package MITI.bridges.atlas.export.entities.managers;

import MITI.MIRException;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.types.AtlasTypeDef;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRType;
import MITI.sdk.profiles.ProfiledAttribute;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;

import java.util.Map;

public class BigQueryEntitiesManager extends RelationalEntitiesManager {

	/**
	 * Value written for nested types; it is also compared with a derived type's native type name.
	 */
	String RECORD_DATA_TYPE = "Record";

	public BigQueryEntitiesManager(TypesManager typesManager, Profiler currentProfiler, AtlasExportApi api) {
		super(typesManager, currentProfiler, api);
	}

	/* (non-Javadoc)
	 * @see MITI.bridges.atlas.export.entities.managers.EntitiesManager#processAttribute(MITI.sdk.profiles.ProfiledAttribute, java.util.Map, MITI.bridges.atlas.export.types.AtlasTypeDef, MITI.sdk.profiles.ProfiledObject)
	 */
	@Override
	protected void processAttribute(ProfiledAttribute attribute,
			Map jsonAttributeValues, AtlasTypeDef typeDef, ProfiledObject currentObject)
			throws MIRException {

		String atlasAttributeName = this.getAttributeName(attribute, typeDef);
		String atlasAttributeValue = attribute.getValue();

		if ("dataType".equals(atlasAttributeName)) {
			// The value comes from the model's type, not the profile. A derived type gives its
			// native data type unless its native type is Record, and a class type always gives
			// Record. Otherwise the profiled value is kept.
			MIRObject obj = currentProfiler.getMIRObject(currentObject.getObjectDefinition());
			if (obj instanceof MIRAttribute) {
				MIRType type = ((MIRAttribute)obj).getType();
				if (type instanceof MIRDerivedType) {
					atlasAttributeValue = type.getNativeDataType();

					if (RECORD_DATA_TYPE.equals(type.getNativeType())) {
						atlasAttributeValue = RECORD_DATA_TYPE;
					}
				}
				if (type instanceof MIRClassType) {
					atlasAttributeValue = RECORD_DATA_TYPE;
				}
			}
		}

		// Only attributes that the type definition declares are written, and this includes the
		// replaced dataType.
		if (typeDef.hasAttribute(atlasAttributeName))
			jsonAttributeValues.put(atlasAttributeName, atlasAttributeValue);
	}

	/**
	 * The database level is exported as the dataset type.
	 */
	@Override
	protected String getDbTypeName() {
		return TypesManager.DATASET;
	}
}
