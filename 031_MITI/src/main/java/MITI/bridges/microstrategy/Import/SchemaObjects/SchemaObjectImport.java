package MITI.bridges.microstrategy.Import.SchemaObjects;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.dom.MIRDOMElement;
import MITI.bridges.microstrategy.Import.MIRMicroStrategyImport;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRNamespaceElement;
import java.util.Map;

/**
 * Imports one schema object from its own XML file (root attribute description; child elements
 * named by the subclass, each with name and expression attributes) into the model object the
 * structure file made for it. No bridge of this project writes these files, so a restore folder
 * is written by hand, in the form each subclass gives; an object names another by the id the
 * structure files give it. A Source element under a child names a logical table column that child
 * reads: {@code <Source table="logical table id" column="column name"/>}.
 */
public abstract class SchemaObjectImport<T extends MIRElement> {
	protected final MIRMicroStrategyImport bridge;

	protected SchemaObjectImport(MIRMicroStrategyImport bridge) {
		this.bridge = bridge;
	}

	/**
	 * An empty description keeps the one the structure file set.
	 */
	public void importElement(MIRDOMElement root, T element) {
		String description = root.getAttribute("description");
		if (!description.isEmpty())
			element.setDescription(description);
		importContent(root, element);
	}

	protected abstract void importContent(MIRDOMElement root, T element);

	/**
	 * A feature for each child element of the tag, in order, keeping its expression as its native
	 * expression text, mapped from the logical table column each of its Source elements reads.
	 */
	protected void importFeatures(MIRDOMElement root, String tag, MIRClassifier classifier, java.util.function.Supplier<? extends MIRFeature> factory) {
		for (MIRDOMElement child : root.getElements(tag)) {
			MIRFeature feature = factory.get();
			feature.setName(child.getAttribute("name"));
			feature.setNativeId(child.getAttribute("id"));
			feature.setNativeType(tag);
			feature.setDescription(child.getAttribute("expression"));
			// The position is read after the add, so it counts this feature. The first feature
			// gets 1, the second 2.
			classifier.addFeatureUniqueName(feature);
			feature.setPosition((short) classifier.getFeatureCount());
			for (MIRDOMElement source : child.getElements("Source")) {
				// A Source whose table id or column is not found is skipped without a message.
				MIRClassifier table = (MIRClassifier) table(bridge.logicalTables, classifier, source.getAttribute("table"));
				MIRFeature column = table == null ? null : bridge.findDBColumn(table, source.getAttribute("column"));
				if (column != null) {
					MIRBridgeLib.addSourceFeature(MIRBridgeLib.getDestinationOfFeatureMap(feature, true), column);
					// Called once per mapped column, after its feature map is set.
					sourceRead(root, classifier, column);
				}
			}
		}
	}

	/** Called for each logical table column a feature of the object reads. */
	protected void sourceRead(MIRDOMElement root, MIRClassifier classifier, MIRFeature column) {
	}

	/** The table of the element's project (its design package's native id) that a file names by id, as getProjectUniqueId names it. */
	protected MIRElement table(Map<String, MIRElement> tables, MIRNamespaceElement element, String id) {
		// An id holding "_" is taken as project-unique already. Otherwise the namespace's native
		// id (the project id) is prefixed, so "12" in package "P9" is looked up as "P9_12".
		return tables.get(id.contains("_") ? id : element.getNamespace().getNativeId() + "_" + id);
	}
}
