/*
 * Resolves the names found in parsed SQL or DAX to model elements, working through ParserBase.
 * getDataPackage finds or makes a schema of the store connection, getSrcElements turns a name node
 * into a source table or column, and getDstFeature finds the target column on the classifier. When
 * a connection is given, lookups go to its schemas and missing tables or columns are created
 * there; only without one are table names looked up in the tabular model cache.
 */
package MITI.bridges.MicrosoftSqlServerAs.Import;

import MITI.bridges.bridgelib.parsers.ParserBase;
import MITI.expression.analyzer.LookupOptions;
import MITI.expression.analyzer.decoration.MIRDecorUtil;
import MITI.expression.analyzer.engine.CollationMode;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRStoreConnection;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Parses the SQL or DAX text of a classifier or feature map. Tables named in SQL are found, or
 * made, in the schemas of the source connection; tables named in DAX are the model's tables.
 */
public class Parser extends ParserBase {
	private final MIRStoreConnection connection;
	private final TabularModelObjectCache cache;

	/**
	 * The base gets null for its second argument, and parsing is set to recover from syntax
	 * errors.
	 */
	public Parser(MIRLogger log, int parserType, int databaseType, MIRModel model, MIRStoreConnection connection, TabularModelObjectCache cache) {
		super(log, null, parserType, databaseType);
		this.connection = connection;
		this.cache = cache;
		setRecoverFromSyntaxErrors(true);
	}

	@Override
	protected MIRDataPackage getDataPackage(String catalogName, String schemaName, boolean ignoreCase, boolean isSchemaToCreate) {
		if (connection == null) return null;
		// Unless the schema is to be created, it must already exist among the connection packages,
		// with a null name looked up as ""; otherwise null is returned.
		if (!isSchemaToCreate && getItem(schemaName == null ? "" : schemaName, ignoreCase, connection.getConnectionPackages()) == null) return null;
		return Util.createConnectionPackage(connection, schemaName, false, ignoreCase ? CollationMode.CaseInsensitive : CollationMode.CaseSensitive);
	}

	@Override
	public void getSrcElements(LookupOptions options, Collection<MIRClassifier> classifiers, Collection<MIRElement> srcElements) {
		MIRElementNode node = options.getNode();
		// Nodes whose destination element type is 75 are resolved by their last name part as a
		// table; all other nodes are resolved as a feature of the candidate classifiers.
		if (node.getDestinationElementType() == 75) {
			MIRElementNamePart part = MIRDecorUtil.getLastPart(node);
			MIRClassifier source = null;
			if (connection != null) {
				MIRDataPackage schema = getDataPackage(node, true);
				// A name whose schema is not found falls back to the connection package named "",
				// so the table is still placed under the connection.
				if (schema == null) schema = Util.createConnectionPackage(connection, "", false, CollationMode.CaseInsensitive);
				source = Util.createDatabaseTable((MITI.sdk.MIRConnectionPackage) schema, part.getName(), part.getQuoted(), CollationMode.CaseInsensitive);
			} else if (cache != null) {
				// Without a connection the name is looked up as a table of the tabular model
				// itself.
				source = cache.getTabularModelTable(part.getName(), false);
			}
			if (source != null) srcElements.add(source);
		} else {
			for (MIRClassifier classifier : classifiers) {
				// Features are matched by name ignoring case. A missing column is made only on
				// classifiers under a connection package, and the loop stops at the first
				// classifier that yields a feature.
				MIRFeature feature = getItem(options.getName(), true, (List<MIRFeature>) (List) new ArrayList<>(classifier.getFeatures()));
				if (feature == null && connection != null && classifier.getNamespace() instanceof MITI.sdk.MIRConnectionPackage) {
					feature = Util.createDatabaseColumn(classifier, options.getName(), false, CollationMode.CaseInsensitive, false);
				}
				if (feature != null) {
					srcElements.add(feature);
					break;
				}
			}
		}
	}

	@Override
	public MIRFeature getDstFeature(MIRClassifier classifier, LookupOptions options) {
		// Returns null for a null classifier.
		return classifier == null ? null : Util.getStepColumn(classifier, options.getName(), true);
	}
}
