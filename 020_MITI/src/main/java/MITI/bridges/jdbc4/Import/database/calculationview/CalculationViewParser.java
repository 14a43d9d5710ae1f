package MITI.bridges.jdbc4.Import.database.calculationview;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.saphana.SchemaMapping;
import MITI.messages.MIRJdbcSAPHana.MBI_JDBC4HANA;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRSQLViewEntity;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.util.ObjectCollector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

/**
 * Builds the data flow of the calculation views of a SAP HANA model from their XML definition (the
 * view statement): each column of the view is followed from the logical model through the nodes
 * (projection, join, aggregation, union) and their mappings down to the columns of the tables,
 * views and other calculation views of its data sources.
 */
public class CalculationViewParser {
	private static final Pattern QUOTED = Pattern.compile("\"([^\"]+)\"");
	private final MIRStoreModel model;
	private final Map<String, SchemaMapping> schemaMappings;
	private final Map<String, MIRSQLViewEntity> viewsByPhysicalName = new HashMap<>();

	/** A view's parsed definition: its data sources, and per node and column the (input, column) pairs it comes from. */
	private static class Definition {
		final Map<String, MIRClassifier> sources = new HashMap<>();
		final Map<String, Map<String, List<String[]>>> nodes = new HashMap<>();
	}

	public CalculationViewParser(MIRStoreModel model, Map<String, SchemaMapping> schemaMappings) {
		this.model = model;
		this.schemaMappings = schemaMappings;
	}

	public void parse() {
		List<MIRSQLViewEntity> views = new ArrayList<>();
		for (MIRSQLViewEntity view : new ObjectCollector(new short[] { 25 }).<MIRSQLViewEntity>collect(model)) {
			if (Classifier.ClassifierType.CALCULATION_VIEW.toString().equals(view.getNativeType())) {
				views.add(view);
				viewsByPhysicalName.put(view.getPhysicalName(), view);
			}
		}
		for (MIRSQLViewEntity view : views) {
			if (view.getViewStatement().trim().startsWith("<")) {
				try {
					parse(view);
				} catch (Exception e) {
					MBI_JDBC4HANA.WRN_SAX_PARSER_ERROR.log(e, view.getPhysicalName());
				}
			}
		}
	}

	private void parse(MIRSQLViewEntity view) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Element root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(view.getViewStatement()))).getDocumentElement();
		Definition d = new Definition();
		for (Element ds : elements(root, "DataSource")) {
			MIRClassifier source = dataSource(view, ds);
			if (source != null) {
				d.sources.put(ds.getAttribute("id"), source);
			}
		}
		for (Element node : elements(root, "calculationView")) {
			Map<String, List<String[]>> columns = d.nodes.computeIfAbsent(node.getAttribute("id"), k -> new HashMap<>());
			for (Element input : elements(node, "input")) {
				String from = input.getAttribute("node").replaceFirst("^#", "");
				for (Element mapping : elements(input, "mapping")) {
					if (!mapping.getAttribute("source").isEmpty()) {
						columns.computeIfAbsent(mapping.getAttribute("target"), k -> new ArrayList<>()).add(new String[] { from, mapping.getAttribute("source") });
					}
				}
			}
			formulas(node, "calculatedViewAttribute", node.getAttribute("id"), columns);
		}
		List<Element> logical = elements(root, "logicalModel");
		if (logical.isEmpty()) {
			return;
		}
		String defaultNode = logical.get(0).getAttribute("id");
		Map<String, List<String[]>> output = new HashMap<>();
		for (String tag : new String[] { "keyMapping", "measureMapping" }) {
			for (Element mapping : elements(logical.get(0), tag)) {
				Element column = (Element) mapping.getParentNode();
				String node = mapping.getAttribute("columnObjectName");
				output.computeIfAbsent(column.getAttribute("id"), k -> new ArrayList<>())
						.add(new String[] { node.isEmpty() ? defaultNode : node, mapping.getAttribute("columnName") });
			}
		}
		formulas(logical.get(0), "calculatedAttribute", "", output);
		formulas(logical.get(0), "measure", "", output);
		d.nodes.put("", output);

		MIRClassifierMap classifierMap = null;
		for (Object o : view.getFeatures()) {
			MIRFeature feature = (MIRFeature) o;
			Set<MIRFeature> sources = new LinkedHashSet<>();
			resolve(d, "", feature.getName(), sources, new HashSet<>());
			if (sources.isEmpty() && output.containsKey(feature.getName()) == false) {
				resolve(d, defaultNode, feature.getName(), sources, new HashSet<>());
			}
			if (sources.isEmpty()) {
				MBI_JDBC4HANA.WRN_COLUMN_NOT_RESOLVED.log(view.getPhysicalName(), feature.getName());
				continue;
			}
			if (classifierMap == null) {
				classifierMap = MIRBridgeLib.getDestinationOfClassifierMap(view, true);
			}
			MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(feature, true);
			for (MIRFeature source : sources) {
				MIRBridgeLib.addSourceClassifier(classifierMap, source.getClassifier());
				MIRBridgeLib.addSourceFeature(featureMap, source);
			}
		}
	}

	/** Adds the columns a formula of a calculated column names ("COLUMN") as its sources within the node. */
	private static void formulas(Element parent, String tag, String node, Map<String, List<String[]>> columns) {
		for (Element column : elements(parent, tag)) {
			for (Element formula : elements(column, "formula")) {
				Matcher m = QUOTED.matcher(formula.getTextContent());
				while (m.find()) {
					columns.computeIfAbsent(column.getAttribute("id"), k -> new ArrayList<>()).add(new String[] { node, m.group(1) });
				}
			}
		}
	}

	/** Follows a column of a node to the columns of the data sources it comes from. */
	private void resolve(Definition d, String node, String column, Set<MIRFeature> result, Set<String> visited) {
		if (!visited.add(node + '\u0000' + column)) {
			return;
		}
		MIRClassifier source = d.sources.get(node);
		if (source != null) {
			MIRFeature feature = source.getFeature(column);
			if (feature != null) {
				result.add(feature);
			} else {
				MBI_JDBC4HANA.WRN_DATA_SOURCE_FEATURE_NOT_FOUND.log("", node, source.getName(), column);
			}
			return;
		}
		Map<String, List<String[]>> columns = d.nodes.get(node);
		if (columns != null && columns.containsKey(column)) {
			for (String[] from : columns.get(column)) {
				resolve(d, from[0], from[1], result, visited);
			}
		}
	}

	/** @return the table, view or calculation view a data source reads */
	private MIRClassifier dataSource(MIRSQLViewEntity view, Element ds) {
		List<Element> uri = elements(ds, "resourceUri");
		if (!uri.isEmpty()) {
			String[] path = uri.get(0).getTextContent().trim().replaceFirst("^/", "").split("/");
			return path.length < 2 ? null : viewsByPhysicalName.get(path[0] + '/' + path[path.length - 1]);
		}
		List<Element> object = elements(ds, "columnObject");
		if (object.isEmpty()) {
			return null;
		}
		String schema = object.get(0).getAttribute("schemaName");
		String name = object.get(0).getAttribute("columnObjectName");
		SchemaMapping mapping = schemaMappings == null ? null : schemaMappings.get(schema);
		if (mapping != null) {
			schema = mapping.getPhysicalSchema();
		}
		MIRDataPackage pkg = model.getDataPackage(schema);
		if (pkg == null) {
			MBI_JDBC4HANA.WRN_SCHEMA_NOT_FOUND.log(schema, view.getPhysicalName(), ds.getAttribute("id"), "Schema", "Calculation view");
			return null;
		}
		MIRNamespaceElement element = pkg.getNamespaceElement(name);
		if (!(element instanceof MIRClassifier)) {
			MBI_JDBC4HANA.WRN_NAMESPACE_ELEMENT_NOT_FOUND.log(view.getPhysicalName(), name, ds.getAttribute("id"), "Calculation view", "Table");
			return null;
		}
		return (MIRClassifier) element;
	}

	private static List<Element> elements(Element parent, String tag) {
		List<Element> result = new ArrayList<>();
		NodeList list = parent.getElementsByTagName(tag);
		for (int i = 0; i < list.getLength(); i++) {
			result.add((Element) list.item(i));
		}
		return result;
	}
}
