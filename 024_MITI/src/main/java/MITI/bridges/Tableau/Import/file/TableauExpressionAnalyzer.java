package MITI.bridges.Tableau.Import.file;

import MITI.expression.analyzer.LookupOptions;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRFeature;
import MITI.util.log.MIRLogger;

import java.util.Collection;
import java.util.List;

/** Base of the analyzers of the expressions of a workbook: a name is looked up through its lookup options. */
abstract class TableauExpressionAnalyzer extends MIRExpressionAnalyzer {

	TableauExpressionAnalyzer(MIRLogger log, int parserType, int databaseType) {
		super(log, parserType, databaseType);
	}

	@Override
	public void getSrcElements(MIRElementNode node, Collection<MIRClassifier> out, Collection<MIRElement> foundNames) {
		// Wraps the node in lookup options, so subclasses only handle the LookupOptions form.
		getSrcElements(new LookupOptions(node, false), out, foundNames);
	}

	@Override
	public abstract void getSrcElements(LookupOptions rule, Collection<MIRClassifier> out, Collection<MIRElement> foundNames);

	/** The name part before the last one, e.g. the table of "table"."column"; null for a single name. */
	static String qualifier(LookupOptions rule) {
		List<MIRElementNamePart> parts = rule.getNode().getElementNamePartByPosition();
		// E.g. both [orders, cust_id] and [db, orders, cust_id] give "orders".
		return parts.size() > 1 ? parts.get(parts.size() - 2).getName() : null;
	}

	/** The feature of that name in the classifier. */
	@Override
	public MIRFeature getDstFeature(MIRClassifier srcClassifier, LookupOptions rule) {
		// A null classifier gives null.
		return srcClassifier == null ? null : srcClassifier.getFeature(rule.getName());
	}
}
