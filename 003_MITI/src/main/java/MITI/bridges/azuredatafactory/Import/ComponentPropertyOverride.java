/*
 * Encodes a component property as an internal parameter reference of the form
 * ##component#property## and decodes such names back into component id, property name or default
 * value. overrideWithProperty registers the original value on the model as a parameter definition
 * under that name and returns the reference. The ## finder from getParameterFinder later
 * recognizes that reference in text.
 */
package MITI.bridges.azuredatafactory.Import;

import MITI.EtlBridgeLib.parameterProcessor.MIRParameterFinder;
import MITI.EtlBridgeLib.parameterProcessor.MIRSimpleParameterFinder;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRParameterDefinition;

import java.util.regex.Pattern;

public class ComponentPropertyOverride
{
	public static class IntProperty
	{
		public static final IntProperty
			CONNECTION_NAME  = new IntProperty("Connection"),
			OPERATION  = new IntProperty("Operation"),
			SCHEMA = new IntProperty("Schema");

		private String name;

		private IntProperty(String name)
		{
			this.name = name;
		}

		public String getText()
		{
			return name;
		}

		/**
		 * Creates a new, unshared instance such as Connection_2, which fromString does not map
		 * back.
		 */
		public static IntProperty getIndexed(IntProperty ip, int index)
		{
			return new IntProperty(String.format("%s_%d", ip.getText(), index));
		}

		/**
		 * Only the three base names return their shared constants; any other text, indexed names
		 * included, gives null.
		 */
		public static IntProperty fromString(String name)
		{
			switch (name)
			{
				case "Connection":
					return CONNECTION_NAME;
			
					case "Operation":
						return OPERATION;
					
					case "Schema":
								return SCHEMA;
			}

			return null;
		}
	}

	private static final String INTERNAL = "INTERNAL";

	public static final String INTERNAL_PREFIX = "##";

	private static final String INTERNAL_SUFFIX = "##";

	private static final String INTERNAL_DELIMITER = "#";

	public static boolean isInternalParameterName(String parameterName)
	{
		// The bare string ## also passes, since it both starts and ends with the marker.
		return parameterName.startsWith(INTERNAL_PREFIX) && parameterName.endsWith(INTERNAL_SUFFIX);
	}

	public static String getDefaultValue(String pName)
	{
		// Drops every ## and turns each remaining # into _, so ##Copy1#Connection## becomes
		// Copy1_Connection.
		return pName.replaceAll(Pattern.quote(INTERNAL_PREFIX), "").replaceAll(Pattern.quote(INTERNAL_SUFFIX), "").replaceAll(Pattern.quote(INTERNAL_DELIMITER), "_");
	}

	public static MIRParameterFinder getParameterFinder()
	{
		// The terminator set here leaves out #, . and $, so component#property names stay whole.
		return new MIRSimpleParameterFinder(INTERNAL_PREFIX, INTERNAL_SUFFIX, " ,;()[]+-=*/|\\\"'!`~%^&?<>\t\n\r");
	}

	public static String getPropertyExpression(String componentName, IntProperty ip)
	{
		// Yields the same string as getPropertyUDPName, so a reference placed in text matches the
		// definition's name.
		return INTERNAL_PREFIX + formatComponentPropertyName(componentName, ip) + INTERNAL_SUFFIX;
	}

	public static String getPropertyUDPName(String componentName, IntProperty ip)
	{
		return INTERNAL_PREFIX + formatComponentPropertyName(componentName, ip) + INTERNAL_SUFFIX;
	}

	public static String getPropertyComponentId(String propertyName)
	{
		String res = null;
		
		if (isInternalParameterName(propertyName))
		{
			// Only the prefix is cut, and the id ends at the first #, so ##Copy1#Connection##
			// gives Copy1; a name starting with # after the prefix gives null.
			String name = propertyName.substring(INTERNAL_PREFIX.length());
			int delIdx = name.indexOf(INTERNAL_DELIMITER);
			if (delIdx > 0)
				res = name.substring(0, delIdx);
		}
		return res;
	}

	public static String getPropertyInternalName(String propertyName)
	{
		String res = null;
		
		if (isInternalParameterName(propertyName))
		{
			// Both markers are removed before splitting, so ##Copy1#Connection## gives Connection.
			String name = propertyName.substring(INTERNAL_PREFIX.length(), propertyName.length() - INTERNAL_SUFFIX.length());
			int delIdx = name.indexOf(INTERNAL_DELIMITER);
			if (delIdx > 0)
				res =  name.substring(delIdx + INTERNAL_DELIMITER.length());
		}
		return res;
	}

	/**
	 * A null value is returned as is and nothing is registered. Otherwise the value is stored in a
	 * definition and replaced by its reference, so component Copy1 with value sales.csv returns
	 * ##Copy1#Connection##.
	 */
	public static String overrideWithProperty(String componentName, MIRDiModel model, String value, IntProperty property)
	{
		if (value != null)
		{
			
			String udpName = ComponentPropertyOverride.getPropertyUDPName(componentName, property);
			String udpUsage = ComponentPropertyOverride.getPropertyExpression(componentName, property);

			ComponentPropertyOverride.createParameterDefinition(model, udpName, value);
			value = udpUsage;
		}
		return value;
}

	private static String formatComponentPropertyName(String componentName, IntProperty ip)
	{
		return String.format("%s%s%s", componentName, INTERNAL_DELIMITER, ip.getText());
	}
	
	private static MIRParameterDefinition createParameterDefinition(MIRDiModel model, String udpName, String value)
	{
		// An existing definition is kept unchanged, so the first value registered under a name
		// wins.
		MIRParameterDefinition pdef = model.getParameterDefinition(udpName);
		if (pdef == null)
		{
			pdef = new MIRParameterDefinition();
			pdef.setName(udpName);
			pdef.setValue(value);
			pdef.setDescription(INTERNAL);
			model.addParameterDefinition(pdef);
		}
		return pdef;
	}


}
