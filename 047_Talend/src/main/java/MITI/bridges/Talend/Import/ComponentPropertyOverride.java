package MITI.bridges.Talend.Import;

import MITI.EtlBridgeLib.parameterProcessor.MIRParameterFinder;
import MITI.EtlBridgeLib.parameterProcessor.MIRSimpleParameterFinder;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRParameterDefinition;

import java.util.regex.Pattern;

/*
 * Class to help overrideing a component property with a text taken from a parameter definition with a predefined prefix and suffix.
 * It will look similar to the following format: PARAM_PREFIX + SOURCE_COMPONENT_NAME + '$' + INTERNAL_PROPERTY_TYPE_NAME + PARAM_SUFFIX.
 * Example:
 * 	$$Component$Schema$$
 * 
 */
public class ComponentPropertyOverride {
	private static final String INTERNAL = "INTERNAL";
	public static final String INTERNAL_PREFIX = "$$";
	private static final String INTERNAL_SUFFIX = "$$";

	private static final String INTERNAL_DELIMITER = "$";

	/*
	 * Enumeration type. Properties of a component that can be overridden with a user defined parameter
	 */
	public static class IntProperty {
		public static final IntProperty CONNECTION_NAME = new IntProperty("Connection");
		public static final IntProperty OPERATION = new IntProperty("Operation");
		public static final IntProperty SCHEMA = new IntProperty("Schema");
		private String name;

		private IntProperty(String name) {
			this.name = name;
		}
		public String getText() {
			return name;
		}
		
		/**
		 * Builds a new, unshared property such as "Schema_2"; fromString does not map indexed
		 * names back, so it returns null for them.
		 */
		public static IntProperty getIndexed(IntProperty property, int index) {
			return new IntProperty(String.format("%s_%d", property.getText(), index));
		}
		
		/**
		 * Unknown text yields null rather than an exception.
		 */
		public static IntProperty fromString(String value) {
			IntProperty prop = null;
			switch(value) {
				case "Connection":
					prop = CONNECTION_NAME;
					break;
				case "Operation":
					prop = OPERATION;
					break;
				case "Schema":
					prop = SCHEMA;
					break;
			}
			return prop;
		}
	}
	
	/*
	 * Return true if the parameter name provided is in the format used internally by the bridge.
	 */
	public static boolean isInternalParameterName(String param) {
		// A plain "$$" matches both checks, since prefix and suffix overlap.
		return param.startsWith(INTERNAL_PREFIX) && param.endsWith(INTERNAL_SUFFIX);
	}
	
	/*
	 * Create a default value for a parameter.
	 */
	public static String getDefaultValue(final String param) {
		// Strips every "$$" and turns each remaining "$" into "_", so "$$Comp$Schema$$" gives
		// "Comp_Schema".
		return param.replaceAll(Pattern.quote(INTERNAL_PREFIX), "")
				.replaceAll(Pattern.quote(INTERNAL_SUFFIX), "")
				.replaceAll(Pattern.quote(INTERNAL_DELIMITER), "_");
	}
	
	/*
	 * Return the pattern used to find user defined parameter setting in a general string.
	 */
	public static MIRParameterFinder getParameterFinder() {
		// Parameters are found between "$$" markers; the third argument lists the characters that
		// end a candidate name.
		MIRParameterFinder finder = new MIRSimpleParameterFinder(INTERNAL_PREFIX, INTERNAL_SUFFIX, " ,;()[]+-=*/|\\\"'!`~%^&#?<>\t\n\r");
		return finder;
	}
	
	/*
	 * Returns the property name in the format used internally by the bridge.
	 */
	public static String getPropertyExpression(final String componentId, final IntProperty property) {
		return INTERNAL_PREFIX + formatComponentPropertyName(componentId, property.getText()) + INTERNAL_SUFFIX;
	}
	
	/*
	 * Returns the property UDP name of a component property.
	 */
	public static String getPropertyUDPName(final String componentId, final IntProperty property) {
		return getPropertyUDPName(componentId, property.getText());
	}
	
	/*
	 * Returns the property UDP name of a component property.
	 */
	public static String getPropertyUDPName(final String componentId, final String propertyName) {
		return INTERNAL_PREFIX + formatComponentPropertyName(componentId, propertyName) + INTERNAL_SUFFIX;
	}
	
	/*
	 * Returns the component Id of the parameter based on the internal parameter name.
	 */
	public static String getPropertyComponentId(final String internalName) {
		String componentId = null;
		if (isInternalParameterName(internalName)) {
			String withoutPrefix = internalName.substring(INTERNAL_PREFIX.length());
			int indexOfDelimiter = withoutPrefix.indexOf(INTERNAL_DELIMITER);
			// Requires a non-empty component id before the first "$", so a component name
			// containing "$" is cut at that point.
			if (indexOfDelimiter > 0) {
				componentId = withoutPrefix.substring(0, indexOfDelimiter);
			}
		}
		return componentId;
	}
	
	/*
	 * Returns the internal property name of the parameter based on the internal parameter name.
	 */
	public static String getPropertyInternalName(final String internalName) {
		String internalPropertyName = null;
		if (isInternalParameterName(internalName)) {
			// Drops the two-character suffix too; the hard-coded 2 relies on INTERNAL_SUFFIX
			// staying "$$".
			String withoutPrefix = internalName.substring(INTERNAL_PREFIX.length(), internalName.length() - 2);
			int indexOfDelimiter = withoutPrefix.indexOf(INTERNAL_DELIMITER);
			if (indexOfDelimiter > 0) {
				// Everything after the first "$" is kept, so "$$Comp$Schema_2$$" gives "Schema_2".
				internalPropertyName = withoutPrefix.substring(indexOfDelimiter + 1);
			}
		}
		return internalPropertyName;
	}

	
	/*
	 * The function used for override. Returns with the new parameter name that can be placed in and replace the property value of the component field.
	 */
	public static String overrideWithProperty(final String componentId, MIRDiModel model, String currentValue, IntProperty internalProperty) {
		// A null value is passed through unchanged and no parameter is created.
		if (currentValue != null) {
			String internalPropertyName = getPropertyUDPName(componentId, internalProperty);
			String expression  = getPropertyExpression(componentId, internalProperty);
			// Registers the original value under the internal name, then the field is replaced
			// with the "$$id$property$$" reference to it.
			createParameterDefinition(model, internalPropertyName, currentValue);
			currentValue = expression;
		}
		return currentValue;
	}
	
	/*
	 * Joins the component name and the property name with the internal delimiter.
	 */
	private static String formatComponentPropertyName(final String sourceComponent, final String internalPropertyName) {
		return String.format("%s%s%s", sourceComponent, INTERNAL_DELIMITER, internalPropertyName);
	}

	/*
	 * Create parameter definition for internal usage. Returns the parameter definition that can be used to set the property value of a component.
	 */
	private static MIRParameterDefinition createParameterDefinition(MIRDiModel model, final String internalPropertyName, final String currentValue) {
		// An existing definition is kept as is, so the first value recorded for a name wins and
		// later values are ignored.
		MIRParameterDefinition parameterDefinition = model.getParameterDefinition(internalPropertyName);
		if (parameterDefinition == null) {
			parameterDefinition = new MIRParameterDefinition();
			parameterDefinition.setName(internalPropertyName);
			parameterDefinition.setValue(currentValue);
			// The "INTERNAL" description marks definitions created by this class.
			parameterDefinition.setDescription(INTERNAL);
			model.addParameterDefinition(parameterDefinition);
		} 
		return parameterDefinition;
	}

}
