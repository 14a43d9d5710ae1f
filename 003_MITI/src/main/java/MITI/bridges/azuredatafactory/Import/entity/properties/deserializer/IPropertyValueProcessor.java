package MITI.bridges.azuredatafactory.Import.entity.properties.deserializer;

import MITI.bridges.azuredatafactory.Import.entity.BasicEntity;

import java.lang.reflect.Field;

/** Updates the value of a marked field of an entity; true when it changed the value. */
public interface IPropertyValueProcessor {
	/**
	 * fieldToChange belongs to objectWithField, which need not be rootEntity. marker gives the
	 * prefixes.
	 */
	boolean updateFieldValue(BasicEntity rootEntity, Object objectWithField, Field fieldToChange, DynamicContentProcessorMarker marker);
}
