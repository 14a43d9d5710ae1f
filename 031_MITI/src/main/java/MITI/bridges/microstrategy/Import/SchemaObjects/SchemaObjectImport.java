package MITI.bridges.microstrategy.Import.SchemaObjects;

import MITI.bridges.dom.MIRDOMElement;
import MITI.bridges.microstrategy.Import.MIRMicroStrategyImport;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;

/**
 * Imports one schema object from its own XML file (root attribute description; child elements
 * named by the subclass, each with name and expression attributes) into the model object the
 * structure file made for it.
 */
public abstract class SchemaObjectImport<T extends MIRElement> {
	protected final MIRMicroStrategyImport bridge;

	protected SchemaObjectImport(MIRMicroStrategyImport bridge) {
		this.bridge = bridge;
	}

	public void importElement(MIRDOMElement root, T element) {
		String description = root.getAttribute("description");
		if (!description.isEmpty())
			element.setDescription(description);
		importContent(root, element);
	}

	protected abstract void importContent(MIRDOMElement root, T element);

	/** A feature for each child element of the tag, in order, keeping its expression as its native expression text. */
	protected void importFeatures(MIRDOMElement root, String tag, MIRClassifier classifier, java.util.function.Supplier<? extends MIRFeature> factory) {
		for (MIRDOMElement child : root.getElements(tag)) {
			MIRFeature feature = factory.get();
			feature.setName(child.getAttribute("name"));
			feature.setNativeId(child.getAttribute("id"));
			feature.setNativeType(tag);
			feature.setDescription(child.getAttribute("expression"));
			classifier.addFeatureUniqueName(feature);
			feature.setPosition((short) classifier.getFeatureCount());
		}
	}
}
