/*
 * Resolves the names in the DAX expression of a report measure for the shared Parser. A table
 * reference of destination type 75 goes to a dimension made on the live connection when the model
 * has no table of that name; otherwise the base lookup runs first, and only when it adds nothing
 * does a bare name resolve to a column of the report data set and then to a model measure.
 */
package MITI.bridges.MicrosoftPowerBI.File.Import;

import MITI.bridges.MicrosoftPowerBI.File.ReportLayout.ExtensionMeasure;
import MITI.bridges.MicrosoftSqlServerAs.Import.Parser;
import MITI.bridges.MicrosoftSqlServerAs.Import.TabularModelObjectCache;
import MITI.bridges.MicrosoftSqlServerAs.Import.TabularModelUtil;
import MITI.expression.analyzer.LookupOptions;
import MITI.expression.analyzer.decoration.MIRDecorUtil;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRReportDataSet;
import MITI.util.log.MIRLogger;

import java.util.Collection;

/**
 * Parses the DAX expression of a report measure. Tables resolve to the tabular model tables or,
 * for a live connection, to the connection's dimensions; a bare [name] resolves to a column of the
 * report data set, then to a model measure.
 */
public class DAXExpressionParser extends Parser {
	/**
	 * Parser and database codes passed to the Parser constructor.
	 */
	private static final int DAX_PARSER = 22;
	private static final int DAX_DATABASE = 9;

	private final MIRReportDataSet reportDataSet;
	private final TabularModelObjectCache cache;
	private final MIRConnectionPackage liveCubeConnection;

	public DAXExpressionParser(MIRLogger logger, MIRReportDataSet reportDataSet, ExtensionMeasure measure, TabularModelObjectCache cache, MIRConnectionPackage liveCubeConnection) {
		super(logger, DAX_PARSER, DAX_DATABASE, null, null, cache);
		this.reportDataSet = reportDataSet;
		this.cache = cache;
		this.liveCubeConnection = liveCubeConnection;
	}

	@Override
	public void getSrcElements(LookupOptions options, Collection<MIRClassifier> classifiers, Collection<MIRElement> srcElements) {
		MIRElementNode node = options.getNode();
		// The base lookup is skipped here, and a new connection dimension is made for each such
		// lookup of the name.
		if (node.getDestinationElementType() == 75 && liveCubeConnection != null && cache.getTabularModelTable(MIRDecorUtil.getLastPart(node).getName(), false) == null) {
			srcElements.add(TabularModelUtil.createConnectionDimension(liveCubeConnection, MIRDecorUtil.getLastPart(node).getName()));
			return;
		}
		// The size before the base lookup shows whether it added anything; elements already in the
		// collection do not count.
		int before = srcElements.size();
		super.getSrcElements(options, classifiers, srcElements);
		// A type 75 node never falls back to columns or measures.
		if (srcElements.size() > before || node.getDestinationElementType() == 75) return;
		// The report data set is searched first, then the model measures, both by the lookup name;
		// nothing is added when neither matches.
		MIRFeature feature = reportDataSet == null ? null : reportDataSet.getFeature(options.getName());
		if (feature == null) feature = cache.getTabularModelMeasure(options.getName());
		if (feature != null) srcElements.add(feature);
	}
}
