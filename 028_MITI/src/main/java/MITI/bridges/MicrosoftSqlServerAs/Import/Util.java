package MITI.bridges.MicrosoftSqlServerAs.Import;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.expression.analyzer.MIRExpressionAnalyzerHelper;
import MITI.expression.analyzer.engine.CollationMode;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRStoreConnection;

import java.util.ArrayList;
import java.util.List;

/**
 * Building Power Query steps (data sets in the Steps folder) and their column lineage, and the
 * source connections, tables and files they read.
 */
public class Util {
	private static final String STAR = "*";

	/**
	 * The property type is fetched or made per element type and name as SQL_VARCHAR under the SSAS
	 * usage, then set on the object.
	 */
	public static void CreateUdpString(MIRModelObject object, String name, String value) {
		MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(object.getRootModel(), object.getElementType(), name, (byte) 0,
				Constants.PROPERTY_USAGE_SSAS, "", "SQL_VARCHAR", true), value, object);
	}

	/**
	 * Stored through the same property mechanism as the text "true" or "false".
	 */
	public static void CreateUdpBoolean(MIRModelObject object, String name, boolean value) {
		MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(object.getRootModel(), object.getElementType(), name, (byte) 0,
				Constants.PROPERTY_USAGE_SSAS, "", "SQL_BOOLEAN", true), value ? "true" : "false", object);
	}

	public static boolean compareNames(String name1, String name2) {
		// Case is ignored. A null first name never matches, even another null.
		return name1 != null && name1.equalsIgnoreCase(name2);
	}

	/** Whether name, cut at '.', ' ' or '_', ends with suffix, e.g. "[Date].[ALLMEMBERS]". */
	public static boolean compareNameSuffix(String name, String suffix) {
		// Only brackets are removed before comparing, so "[Date].[ALLMEMBERS]" reads as
		// "DATE.ALLMEMBERS". A null name gives false; the suffix must not be null.
		return name != null && name.replace("[", "").replace("]", "").toUpperCase().endsWith(suffix.toUpperCase());
	}

	/** Whether token is one of the parts of name cut at '.', ' ' or '_', e.g. "Person" in "Person_id". */
	public static boolean compareNameToken(String token, String name) {
		// An empty token is refused because a name starting with a separator splits into an empty
		// first part, which it would otherwise match.
		if (token == null || name == null || token.isEmpty()) return false;
		// Runs of separators count as one, and brackets separate too: "[Person]_[id]" gives "",
		// "Person" and "id".
		for (String part : name.split("[._ \\[\\]]+")) {
			if (part.equalsIgnoreCase(token)) return true;
		}
		return false;
	}

	/** "server#database", or the server alone without a database. */
	public static String getConnectionName(String server, String database) {
		// For example, ("srv", "db") gives "srv#db", and ("srv", "") gives "srv".
		return database == null || database.isEmpty() ? server : server + "#" + database;
	}

	/** The model's store connection of that name (case ignored), created when missing. */
	public static MIRStoreConnection getConnection(MIRModel model, String name) {
		// A null name is looked up and created as "", so every null name shares one connection.
		if (name == null) name = "";
		for (MIRStoreConnection connection : (Iterable<MIRStoreConnection>) (Iterable) model.getStoreConnections()) {
			// The first match in the model's order wins, even if several differ only in case.
			if (name.equalsIgnoreCase(connection.getName())) return connection;
		}
		MIRStoreConnection connection = new MIRStoreConnection();
		connection.setName(name);
		model.addStoreConnection(connection);
		return connection;
	}

	public static MIRConnectionPackage createConnectionPackage(MIRStoreConnection connection, String name, boolean quoted, CollationMode mode) {
		if (name == null) name = "";
		// Matching follows the expression analyzer under quoted and mode, over a copy of the
		// packages. A null name is treated as "".
		MIRConnectionPackage pkg = MIRExpressionAnalyzerHelper.getItem(name, quoted, (List<MIRConnectionPackage>) (List) new ArrayList<>(connection.getConnectionPackages()), mode);
		if (pkg == null) {
			pkg = new MIRConnectionPackage();
			pkg.setName(name);
			connection.addConnectionPackage(pkg);
			// The new package keeps the quoted and collation settings it was searched with, so
			// later lookups find it the same way.
			MIRExpressionAnalyzerHelper.setCollationLineageOption(pkg, quoted, mode);
		}
		return pkg;
	}

	public static MIRClassifier createDatabaseTable(MIRConnectionPackage pkg, String name, boolean quoted, CollationMode mode) {
		// Unlike the package, a null name is passed on as it is.
		MIRClassifier table = MIRExpressionAnalyzerHelper.getItem(name, quoted, (List<MIRClassifier>) (List) new ArrayList<>(pkg.getNamespaceElements()), mode);
		if (table == null) {
			table = new MIRClass();
			table.setName(name);
			pkg.addNamespaceElement(table);
			MIRExpressionAnalyzerHelper.setCollationLineageOption(table, quoted, mode);
		}
		return table;
	}

	public static MIRFeature createDatabaseColumn(MIRClassifier table, String name, boolean quoted, CollationMode mode, boolean star) {
		MIRFeature column = MIRExpressionAnalyzerHelper.getItem(name, quoted, (List<MIRFeature>) (List) new ArrayList<>(table.getFeatures()), mode);
		if (column == null) {
			column = new MIRAttribute();
			column.setName(name);
			table.addFeature(column);
			// Positions start at 1: the count taken after adding gives the first column 1.
			column.setPosition((short) table.getFeatureCount());
			MIRExpressionAnalyzerHelper.setCollationLineageOption(column, quoted, mode);
			// Only a newly made literal "*" column is marked, and only when star is set. An
			// existing column is returned as found.
			if (star && STAR.equals(name)) setStar(column);
		}
		return column;
	}

	/** The sub-folder of that name, created when missing. */
	public static MIRConnectionNamespace getConnectionNamespace(MIRConnectionNamespace parent, String name) {
		MIRNamespaceElement element = parent.getNamespaceElement(name);
		// An element of that name but of another kind is not returned. A new namespace is added
		// beside it.
		if (element instanceof MIRConnectionNamespace) return (MIRConnectionNamespace) element;
		MIRConnectionNamespace namespace = new MIRConnectionNamespace();
		namespace.setName(name);
		parent.addNamespaceElement(namespace);
		return namespace;
	}

	/** The file of that name in the folder, created with a delimited file descriptor when missing. */
	public static MIRFlatTextFile createFile(MIRConnectionNamespace folder, String name) {
		MIRNamespaceElement element = folder.getNamespaceElement(name);
		// An element of that name but of another kind is not returned. A new file is added beside
		// it.
		if (element instanceof MIRFlatTextFile) return (MIRFlatTextFile) element;
		MIRFlatTextFile file = new MIRFlatTextFile();
		file.setName(name);
		file.addFlatFileDescriptor(new MIRDelimitedFileDescriptor());
		folder.addNamespaceElement(file);
		return file;
	}

	public static void setExcelSheetName(MIRModel model, MIRDataSet dataset, String sheet) {
		CreateUdpString(dataset, "Excel Sheet Name", sheet);
	}

	/** A new step named after the handler's function. */
	public static MIRDataSet createStepClassifier(PowerQueryHandlerBase handler, MIRNamespace namespace) {
		return TabularModelUtil.createStepClassifier(handler.getFunctionName(), namespace);
	}

	/** A new step reading all columns of a model table. */
	public static MIRDataSet createStepClassifier(MIRClassifier table, MIRNamespace namespace) {
		// The new step is fed by the table and gets one same-named column per table column.
		MIRDataSet step = TabularModelUtil.createStepClassifier(table.getName(), namespace);
		propagateFeatures(table, step);
		return step;
	}

	/** A new step named after a column, holding that column only. */
	public static MIRDataSet createStepClassifier(MIRDataAttribute column, MIRNamespace namespace) {
		MIRDataSet step = TabularModelUtil.createStepClassifier(column.getName(), namespace);
		MIRClassifier owner = column.getClassifier();
		// Without an owning table the step has column lineage but no data set lineage.
		if (owner != null) MIRBridgeLib.addSourceClassifier(MIRBridgeLib.getDestinationOfClassifierMap(step, true), owner);
		connectColumns(column, getStepColumn(step, column.getName(), true));
		return step;
	}

	/** The step's column of that name (case ignored), created when missing and create is set. */
	public static MIRFeature getStepColumn(MIRClassifier step, String name, boolean create) {
		// A null step or name gives null, even with create set.
		if (step == null || name == null) return null;
		for (MIRFeature feature : (Iterable<MIRFeature>) (Iterable) step.getFeatures()) {
			if (name.equalsIgnoreCase(feature.getName())) return feature;
		}
		if (!create) return null;
		MIRDataAttribute column = new MIRDataAttribute();
		column.setName(name);
		step.addFeature(column);
		// Positions start at 1, counted after adding.
		column.setPosition((short) step.getFeatureCount());
		// A created "*" column is marked so that later propagation treats it as a star column.
		if (STAR.equals(name)) setStar(column);
		return column;
	}

	/**
	 * The column of an earlier step; one created there is fed by the step's "*" column, so it keeps
	 * the lineage of whatever the step reads.
	 */
	public static MIRFeature getPreviousStepColumn(MIRClassifier step, String name, boolean create) {
		// The lookup runs without create first, so only a newly made column gets the link from
		// "*". An existing column keeps its own lineage.
		MIRFeature column = getStepColumn(step, name, false);
		if (column == null && create && step != null && name != null) {
			column = getStepColumn(step, name, true);
			MIRFeature star = getStepColumn(step, STAR, false);
			// The identity check covers a request for "*" itself, which must not feed itself.
			if (star != null && star != column) connectColumns(star, column);
		}
		return column;
	}

	/** source feeds target. */
	public static void connectColumns(MIRFeature source, MIRFeature target) {
		// A column never feeds itself, and a null on either side does nothing.
		if (source != null && target != null && source != target) {
			MIRBridgeLib.addSourceFeature(MIRBridgeLib.getDestinationOfFeatureMap(target, true), source);
		}
	}

	/** The next step reads the previous one: a same-named column feeds each column. */
	public static void propagateFeatures(MIRClassifier source, MIRClassifier target) {
		MIRBridgeLib.addSourceClassifier(MIRBridgeLib.getDestinationOfClassifierMap(target, true), source);
		// The loop runs over a copy, in position order, so target columns are created in source
		// order. A source star column, whether named "*" or marked by lineage option, marks its
		// target too.
		for (MIRFeature feature : new ArrayList<MIRFeature>((List<MIRFeature>) (List) source.getFeatureByPosition())) {
			MIRFeature column = getStepColumn(target, feature.getName(), true);
			connectColumns(feature, column);
			if (isStar(feature)) setStar(column);
		}
	}

	/** One column of the source feeds the same-named column of the target. */
	public static void propagateColumn(MIRClassifier source, MIRClassifier target, String name) {
		// A missing source column is created there and fed by that step's "*" column.
		if (name != null) connectColumns(getPreviousStepColumn(source, name, true), getStepColumn(target, name, true));
	}

	/** The column feeds a same-named column of the step. */
	public static void propagateFeature(MIRClassifier step, MIRFeature column) {
		if (column != null) connectColumns(column, getStepColumn(step, column.getName(), true));
	}

	/** Removes a step column and its lineage. */
	public static void deleteColumn(MIRFeature column) {
		if (column != null) {
			// The column's incoming map is deleted before the column itself.
			MIRFeatureMap map = column.getDestinationOfFeatureMap();
			if (map != null) map.delete();
			column.delete();
		}
	}

	public static boolean isStar(MIRFeature feature) {
		// A renamed column can still count as a star column through its lineage option.
		return STAR.equals(feature.getName()) || feature.hasLineageOption(256);
	}

	public static void setStar(MIRFeature feature) {
		TabularModelUtil.setStar(feature);
	}

	/** M escapes in text: #(lf), #(cr), #(tab), #(cr,lf) and #(#). */
	public static String removeEscapedCharacters(String text) {
		if (text == null) return null;
		// "#(#)" is replaced last, so "a#(#)(lf)" gives "a#(lf)" and not a line break.
		return text.replace("#(cr,lf)", "\r\n").replace("#(lf)", "\n").replace("#(cr)", "\r").replace("#(tab)", "\t").replace("#(#)", "#");
	}
}
