package MITI.bridges.Tableau.Import.file;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.expression.analyzer.LookupOptions;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionDataPackage;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.util.log.MIRLogger;

import java.util.Collection;
import java.util.Map;

/**
 * Parses the custom SQL query of a data source view: its tables are those of the connection
 * package (created there when missing), its output columns the features of the view, and
 * "[Parameters].[name]" the parameters of the workbook.
 */
class DimensionalParser extends TableauExpressionAnalyzer {
	private final MIRStoreModel model;
	private final MIRClassifier view;
	private final MIRConnectionDataPackage defaultPackage;
	private final Map<String, MIRClassifier> parameters;

	/**
	 * @param parserType the tool type of the expressions (16: Tableau)
	 * @param parserFlags 1: go on past statements with syntax errors
	 */
	DimensionalParser(MIRLogger log, MIRStoreModel model, MIRClassifier view, MIRConnectionDataPackage defaultPackage, int parserType,
			int parserFlags, Map<String, MIRClassifier> parameters) {
		super(log, parserType, databaseType(defaultPackage));
		this.model = model;
		this.view = view;
		this.defaultPackage = defaultPackage;
		this.parameters = parameters;
		// Only bit 1 of the flags is read; the other bits are ignored.
		setRecoverFromSyntaxErrors((parserFlags & 1) != 0);
	}

	/** The SQL dialect of the store connection of the package, plain SQL without one. */
	private static int databaseType(MIRConnectionDataPackage pkg) {
		MIRObject o = pkg;
		// Climbs the parents to the nearest store connection.
		while (o != null && !(o instanceof MIRStoreConnection))
			o = o.getParent();
		// With no store connection above the package, dialect 0 is used.
		return o == null ? 0 : getExpressionDatabaseType(((MIRStoreConnection) o).getSystemType());
	}

	/** MySQL and Hive read "..." as strings; the others as names. */
	@Override
	public boolean supportDoubleQuoteStrings() {
		return getDatabaseType() == 10 || getDatabaseType() == 11;
	}

	@Override
	public boolean isStarCandidate(MIRFeature feature, boolean linkMode) {
		return feature.getElementType() != 84 && !feature.hasLineageOption(256);
	}

	@Override
	public void getSrcElements(LookupOptions rule, Collection<MIRClassifier> parents, Collection<MIRElement> foundNames) {
		String qualifier = qualifier(rule);
		String name = rule.getName();
		short type = rule.getNode().getDestinationElementType();
		if (type == 75) {
			MIRClassifier table = getTable(qualifier, name);
			if (table != null)
				foundNames.add(table);
		} else if (type == 77 || type == 0) {
			// A qualifier naming a workbook parameter resolves only there; if the parameter has no
			// such feature, nothing is added and the tables are not searched.
			MIRClassifier parameter = qualifier == null ? null : parameters.get(qualifier);
			if (parameter != null) {
				MIRFeature f = find(parameter, name);
				if (f != null)
					foundNames.add(f);
				return;
			}
			boolean found = false;
			for (MIRClassifier parent : parents) {
				// With a star, each parent yields its "*" feature, which is created when missing.
				MIRFeature f = rule.hasStar() ? star(parent) : find(parent, name);
				if (f != null) {
					foundNames.add(f);
					found = true;
				}
			}
			// a column of no known table is added to each table it may come from
			if (!found && !rule.hasStar())
				for (MIRClassifier parent : parents)
					if (parent != view && !(parent instanceof MIRDataSet)) {
						// Each candidate table gets its own new column, so one unresolved name can
						// add several features.
						MIRFeature f = new MIRAttribute();
						f.setName(name);
						f.addType(MIRTypeLib.getUndefinedBaseType(model));
						// Option 1 is set only when more than one table could own the column.
						if (parents.size() > 1)
							f.setLineageOption(1);
						parent.addFeature(f);
						foundNames.add(f);
					}
		}
	}

	/** The table of the connection package (or of the schema package of the connection), created when missing. */
	private MIRClassifier getTable(String schema, String name) {
		// Without a default package, no table is found or created.
		if (defaultPackage == null)
			return null;
		MIRConnectionDataPackage pkg = defaultPackage;
		// A schema qualifier redirects only when the package sits directly under a store
		// connection; otherwise the default package is searched.
		if (schema != null && defaultPackage.getParent() instanceof MIRStoreConnection) {
			MIRStoreConnection connection = (MIRStoreConnection) defaultPackage.getParent();
			MIRConnectionPackage schemaPackage = connection.getConnectionPackage(schema);
			// The schema package is created on first use, so later lookups find it.
			if (schemaPackage == null) {
				schemaPackage = new MIRConnectionPackage();
				schemaPackage.setName(schema);
				connection.addConnectionPackage(schemaPackage);
			}
			pkg = schemaPackage;
		}
		// Matches ignoring case, by name or by physical name; the first hit wins.
		for (MIRNamespaceElement e : pkg.getNamespaceElements())
			if (e instanceof MIRClassifier && (name.equalsIgnoreCase(e.getName()) || name.equalsIgnoreCase(MIRBridgeLib.getPhysicalName(e))))
				return (MIRClassifier) e;
		MIRClass table = new MIRClass();
		table.setName(name);
		pkg.addNamespaceElement(table);
		return table;
	}

	/**
	 * Matches ignoring case, by physical name or by name; the first hit wins.
	 */
	private static MIRFeature find(MIRClassifier classifier, String name) {
		for (MIRFeature f : classifier.getFeatures())
			if (name.equalsIgnoreCase(MIRBridgeLib.getPhysicalName(f)) || name.equalsIgnoreCase(f.getName()))
				return f;
		return null;
	}

	/** The feature standing for all the columns of a classifier ("*", lineage option 256), created when missing. */
	private MIRFeature star(MIRClassifier classifier) {
		for (MIRFeature f : classifier.getFeatures())
			if (f.hasLineageOption(256))
				return f;
		// The star matches the kind of classifier: a data attribute in a data set, an attribute
		// elsewhere.
		MIRFeature f = classifier instanceof MIRDataSet ? new MIRDataAttribute() : new MIRAttribute();
		f.setName("*");
		f.setLineageOption(256);
		f.addType(MIRTypeLib.getUndefinedBaseType(model));
		classifier.addFeatureUniqueName(f);
		return f;
	}

	/** The output column of the query in the view, created when missing. */
	@Override
	public MIRFeature getDstFeature(MIRClassifier dstClassifier, LookupOptions rule) {
		if (rule.hasStar())
			return star(dstClassifier);
		MIRFeature f = find(dstClassifier, rule.getName());
		if (f == null) {
			f = dstClassifier instanceof MIRDataSet ? new MIRDataAttribute() : new MIRAttribute();
			f.setName(rule.getName());
			f.addType(MIRTypeLib.getUndefinedBaseType(model));
			dstClassifier.addFeatureUniqueName(f);
		}
		return f;
	}
}
