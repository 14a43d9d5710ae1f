/*
 * Scans a formula for braced field references and binds each one as a source of the formula's
 * feature map. Each match is looked up first as a report field and then as a database column.
 * References found in neither place are skipped without a message.
 */
package MITI.bridges.bo.crystalreport.Import;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRReport;
import MITI.util.log.MIRLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Binds the fields a Crystal formula refers to ({Table.Column}, {@Formula}, {?Parameter},
 * {#RunningTotal}) as sources of its feature map: report fields first, then database columns.
 */
public class CrystalExpressionParser
{
	/**
	 * A match is a braced run with no nested braces, and it is passed on with its braces. For
	 * example, "{Orders.Amount} * 2" yields "{Orders.Amount}".
	 */
	private static final Pattern FIELD = Pattern.compile("\\{[^{}]+\\}");

	private final MIRLogger log;
	private final MIRBoCrystalReportImport bridge;
	private final MIRReport report;

	public CrystalExpressionParser(MIRLogger log, MIRBoCrystalReportImport bridge, MIRReport report)
	{
		this.log = log;
		this.bridge = bridge;
		this.report = report;
	}

	public void parse(MIRFeatureMap featureMap)
	{
		String formula = featureMap.getOperation();
		if (formula == null)
			return;
		Matcher m = FIELD.matcher(formula);
		while (m.find())
		{
			// The report field is tried first, so a field takes precedence over a database column
			// with the same formula form.
			MIRFeature source = bridge.lookupFieldByFormulaForm(m.group(), report);
			if (source == null)
				source = bridge.lookupColumnByFormulaForm(m.group(), report);
			// A reference that resolves to the map's own destination is not added as a source of
			// itself.
			if (source != null && source != featureMap.getDestinationFeature())
				MIRBridgeLib.addSourceFeature(featureMap, source);
		}
	}
}
