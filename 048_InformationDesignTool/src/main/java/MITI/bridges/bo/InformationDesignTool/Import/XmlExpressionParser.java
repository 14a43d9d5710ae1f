/*
 * Reads the @Select and @Where references in the operation of a business filter's feature map.
 * Each one is looked up by its qualified object name and added as a source feature of that map. A
 * name that resolves to nothing is reported through the bridge.
 */
package MITI.bridges.bo.InformationDesignTool.Import;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.util.log.MIRLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Binds the business objects a business filter refers to, @Select(Folder\Object) or
 * @Where(Folder\Object), as the sources of its condition; an unknown one is reported.
 */
public class XmlExpressionParser
{
	private static final Pattern REFERENCE = Pattern.compile("@(?:Select|Where)\\(([^)]*)\\)", Pattern.CASE_INSENSITIVE);

	private final MIRLogger logger;
	private final MIRBoInformationDesignToolImport bridge;

	public XmlExpressionParser(MIRLogger logger, MIRBoInformationDesignToolImport bridge)
	{
		this.logger = logger;
		this.bridge = bridge;
	}

	public void parse(MIRCondition condition)
	{
		MIRFeatureMap map = MIRBridgeLib.getDestinationOfFeatureMap(condition, true);
		// A filter with no operation text has no references to bind.
		if (map.getOperation() == null)
			return;
		Matcher m = REFERENCE.matcher(map.getOperation());
		while (m.find())
		{
			MIRFeature source = bridge.getFeatureByQualifiedName(m.group(1).trim());
			// The name is trimmed before both the lookup and the report. A reference that resolves
			// to the condition itself is not added as its own source.
			if (source == null)
				bridge.complainObjectNotFound(m.group(1).trim());
			else if (source != condition)
				MIRBridgeLib.addSourceFeature(map, source);
		}
	}
}
