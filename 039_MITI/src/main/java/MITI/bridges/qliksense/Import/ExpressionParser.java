package MITI.bridges.qliksense.Import;

import MITI.expression.analyzer.LookupOptions;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRNamespaceElement;

import java.util.Collection;
import java.util.List;

/**
 * Parses a chart, dimension or measure expression (parser type 17, Qlik language 9) of a feature
 * map: a field name is the app's field of that name ("Fields"), else a variable ("Variables").
 * Outside master items (dimMeasureParser false) a name may also be a master dimension or measure.
 */
public class ExpressionParser extends MIRExpressionAnalyzer {
	private final MIRQlikSenseAppImport importer;
	public boolean dimMeasureParser;

	public ExpressionParser(MIRQlikSenseAppImport importer) {
		super(importer.log, 17, 9);
		this.importer = importer;
	}

	@Override
	public void getSrcElements(MIRElementNode node, Collection<MIRClassifier> out, Collection<MIRElement> foundNames) {
		List<MIRElementNamePart> parts = node.getElementNamePartByPosition();
		if (parts.isEmpty())
			return;
		// Only the last part of a qualified name is looked up, so any qualifiers before it are
		// ignored.
		String name = parts.get(parts.size() - 1).getName();
		MIRFeature destination = getFeatureMap() == null ? null : getFeatureMap().getDestinationFeature();
		MIRFeature found = null;
		// Fields take precedence over Variables: once a feature is found, later data sets only
		// skip.
		for (String dataSet : new String[] { "Fields", "Variables" }) {
			MIRClassifier c = (MIRClassifier) importer.theReport.getClassifier(dataSet);
			if (found == null && c != null)
				found = c.getFeature(name);
		}
		// Measures are searched before dimensions, so a name used by both resolves to the measure.
		if (found == null && !dimMeasureParser) {
			found = master(importer.measurePackage, name);
			if (found == null)
				found = master(importer.dimPackage, name);
		}
		// The feature being defined is never reported as its own source.
		if (found != null && found != destination)
			foundNames.add(found);
	}

	private static MIRFeature master(MIRDesignPackage pkg, String name) {
		MIRNamespaceElement e = pkg == null ? null : pkg.getNamespaceElement(name);
		// A master item is a classifier holding a feature of its own name; anything else, or a
		// missing package, yields null.
		return e instanceof MIRClassifier ? ((MIRClassifier) e).getFeature(name) : null;
	}

	@Override
	public MIRFeature getDstFeature(MIRClassifier srcClassifier, LookupOptions rule) {
		return srcClassifier == null ? null : srcClassifier.getFeature(rule.getName());
	}
}
