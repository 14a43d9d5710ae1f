package MITI.bridges.azuredatafactory.Import.entity.properties.deserializer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a dynamic content field: references starting with parameterPfx are renamed with newPfx. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DynamicContentProcessorMarker {
	/**
	 * Runtime retention lets the processors read this marker from the field by reflection.
	 */
	String parameterPfx();
	String newPfx();
}
