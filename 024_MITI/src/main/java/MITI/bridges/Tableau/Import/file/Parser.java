package MITI.bridges.Tableau.Import.file;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.expression.analyzer.LookupOptions;
import MITI.messages.MIRTableau.MBI_TABLEAU;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRPackage;
import MITI.sdk.MIRStoreModel;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Parses Tableau formulas (calculated fields, filters, pivots) of feature maps: a field "[name]" is
 * the field of that internal name (else caption) in the data sources given, "[ds].[name]" the one of
 * data source ds, e.g. "[Parameters].[Year]".
 */
class Parser extends TableauExpressionAnalyzer {
	private final MIRStoreModel model;
	private final List<MIRPackage> dataSources = new ArrayList<>();
	private final Set<String> unresolved = new LinkedHashSet<>();

	Parser(MIRLogger log, MIRStoreModel model) {
		super(log, 16, 9);
		this.model = model;
	}

	/** The data source searched first; the ones added before are dropped. */
	void setDataSource(MIRPackage dataSource) {
		dataSources.clear();
		dataSources.add(dataSource);
	}

	void addDataSource(MIRPackage dataSource) {
		// A data source already in the list is skipped, so the search order stays the order of
		// addition.
		if (!dataSources.contains(dataSource))
			dataSources.add(dataSource);
	}

	/** Reports the fields of the formulas parsed since the last call that no data source has. */
	void complete() {
		// Each name is logged once, against the first data source, or against the model when there
		// is none.
		for (String name : unresolved)
			MBI_TABLEAU.DBG_CANNOT_FIND_CONTAINERTABLE_FOR_COLUMN.log(name, dataSources.isEmpty() ? model.getName() : dataSources.get(0).getName());
		unresolved.clear();
	}

	@Override
	public void getSrcElements(LookupOptions rule, Collection<MIRClassifier> out, Collection<MIRElement> foundNames) {
		String qualifier = qualifier(rule);
		MIRFeature destination = getFeatureMap() != null ? getFeatureMap().getDestinationFeature() : null;
		// Two passes: first internal names in every data source, then names, so an internal-name
		// match always beats a caption match.
		for (boolean byName : new boolean[] { false, true })
			for (MIRPackage p : dataSources)
				if (qualifier == null || qualifier.equals(p.getName()) || qualifier.equals(MIRBridgeLib.getPhysicalName(p))) {
					MIRFeature f = find(p, rule.getName(), destination, byName);
					if (f != null) {
						foundNames.add(f);
						return;
					}
				}
		// Kept until complete() reports it, e.g. "Parameters.Year" for a qualified field.
		unresolved.add(qualifier == null ? rule.getName() : qualifier + "." + rule.getName());
	}

	/** The feature of that internal name (or name) in the classifiers of the namespace, at any depth. */
	private static MIRFeature find(MIRNamespace namespace, String name, MIRFeature destination, boolean byName) {
		for (MIRNamespaceElement e : namespace.getNamespaceElements()) {
			if (e instanceof MIRClassifier) {
				// Skips the feature the formula defines, so a field never resolves to itself.
				for (MIRFeature f : ((MIRClassifier) e).getFeatures())
					if (f != destination && name.equals(byName ? f.getName() : MIRBridgeLib.getPhysicalName(f)))
						return f;
			} else if (e instanceof MIRNamespace) {
				MIRFeature f = find((MIRNamespace) e, name, destination, byName);
				if (f != null)
					return f;
			}
		}
		return null;
	}
}
