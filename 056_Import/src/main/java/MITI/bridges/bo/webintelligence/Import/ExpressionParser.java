package MITI.bridges.bo.webintelligence.Import;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.util.log.MIRLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Binds the objects a Web Intelligence formula refers to ("=Sum([Sales])", "[Region].[City]") as
 * the sources of its feature map, looked up by the bridge: a qualified name first, then a plain one.
 */
public class ExpressionParser
{
	/**
	 * Group 1 is the first bracketed name and group 2 the optional one after ".".
	 * "[Region].[City]" gives Region and City; "[Sales]" gives Sales and null. Names cannot
	 * contain "]".
	 */
	private static final Pattern REFERENCE = Pattern.compile("\\[([^\\]]+)\\](?:\\.\\[([^\\]]+)\\])?");

	private final MIRLogger logger;
	private final MIRBoWebIntelligenceImport bridge;

	public ExpressionParser(MIRLogger logger, MIRBoWebIntelligenceImport bridge)
	{
		this.logger = logger;
		this.bridge = bridge;
	}

	public void parse(MIRFeatureMap featureMap)
	{
		String formula = featureMap.getOperation();
		if (formula == null)
			return;
		Matcher m = REFERENCE.matcher(formula);
		while (m.find())
		{
			// A qualified lookup is tried only for two-part references. Otherwise, or when it
			// finds nothing, the last part is looked up plainly.
			MIRFeature source = m.group(2) != null ? bridge.lookupFeature(m.group(1) + "." + m.group(2), true) : null;
			if (source == null)
				source = bridge.lookupFeature(m.group(2) != null ? m.group(2) : m.group(1), false);
			// References that resolve to nothing are skipped without an error.
			if (source != null)
				MIRBridgeLib.addSourceFeature(featureMap, source);
		}
	}
}
