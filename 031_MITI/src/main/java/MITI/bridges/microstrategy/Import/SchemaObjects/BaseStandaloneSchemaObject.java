/*
 * Builds one store model per standalone schema object, saves it, and records how the object
 * connects to the rest of the project. importSchemaObject does all the work in a fixed order. It
 * creates the model, design package and class, then fills connections from the Reference elements
 * and theSchemaConnection from the SchemaConnection attribute. Next it saves the model, and only
 * then calls writeProperties, which reads those two fields. Calling writeProperties before they
 * are filled would write an empty reference list and no connection.
 */
package MITI.bridges.microstrategy.Import.SchemaObjects;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.dom.MIRDOMElement;
import MITI.bridges.microstrategy.Import.MIRMicroStrategyImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Imports a standalone schema object (metric, filter, prompt, consolidation) from its XML file into
 * a model of its own: a class for the object (root attributes expression, SchemaConnection) with an
 * attribute per Reference element (id, name). The schema connection and the references, kept in
 * theSchemaConnection and connections, are also written to the properties resource so a cached
 * run can connect the object again.
 */
public class BaseStandaloneSchemaObject {
	/**
	 * Supplies the metadata origin setter and getOrCreateFeature, which makes the attribute for
	 * each Reference.
	 */
	protected final MIRMicroStrategyImport bridge;
	/**
	 * Stays null when the root's SchemaConnection attribute is empty, so writeProperties writes
	 * hasConnection=false and an empty name.
	 */
	public MIRStoreConnection theSchemaConnection;
	/**
	 * A LinkedHashMap keeps the Reference elements in file order for the SchemaObjectConnections
	 * string. A repeated id replaces the attribute but keeps its first position.
	 */
	public Map<String, MIRObject> connections = new LinkedHashMap<>();

	public BaseStandaloneSchemaObject(MIRMicroStrategyImport bridge) {
		this.bridge = bridge;
	}

	public void importSchemaObject(MIRDOMElement root, MIRMixManager mirManager, MIMBCacheResourceFile propertiesResource, MIRStoreContent storeContent,
			MIMBCacheResourceFile cacheResource) throws MIRException, IOException {
		MIRStoreModel model = new MIRStoreModel();
		model.setName(storeContent.getName());
		model.setNativeId(storeContent.getNativeId());
		model.setNativeType(storeContent.getNativeType());
		model.setStoreType((byte) 1);
		bridge.setMetadataOrigin(model, ProfileIds.MICROSTRATEGY__PROJECT);
		storeContent.addModel(model);
		MIRDesignPackage design = new MIRDesignPackage();
		design.setName(storeContent.getName());
		model.addDesignPackage(design);
		MIRClass object = new MIRClass();
		object.setName(storeContent.getName());
		object.setNativeId(storeContent.getNativeId());
		object.setNativeType(storeContent.getNativeType());
		// The object's expression is kept as the class description, not as a separate property.
		object.setDescription(root.getAttribute("expression"));
		design.addNamespaceElement(object);
		// Each Reference gets an attribute named by its name attribute and typeless, keyed by its
		// id attribute.
		for (MIRDOMElement reference : root.getElements("Reference"))
			connections.put(reference.getAttribute("id"), bridge.getOrCreateFeature(object, reference.getAttribute("name"), (MIRDerivedType) null));
		String schema = root.getAttribute("SchemaConnection");
		// An empty attribute means the object has no schema connection, and no store connection is
		// added to the model.
		if (!schema.isEmpty()) {
			theSchemaConnection = new MIRStoreConnection();
			theSchemaConnection.setName(schema);
			model.addStoreConnection(theSchemaConnection);
		}
		// The model is always saved through the manager; a copy goes to the cache file only when a
		// cache resource is given, and that resource is marked written after the save.
		mirManager.saveModel(storeContent);
		if (cacheResource != null) {
			mirManager.saveModel(storeContent, cacheResource.getFile());
			cacheResource.setWritten();
		}
		// The properties file is written only when a resource for it is given, after both saves.
		if (propertiesResource != null)
			writeProperties(propertiesResource);
	}

	private void writeProperties(MIMBCacheResourceFile propertiesResource) throws IOException {
		Properties properties = new Properties();
		properties.setProperty("hasConnection", Boolean.toString(theSchemaConnection != null));
		properties.setProperty("SchemaConnection", theSchemaConnection == null ? "" : theSchemaConnection.getName());
		StringBuilder references = new StringBuilder();
		for (Map.Entry<String, MIRObject> c : connections.entrySet())
			references.append(references.length() > 0 ? "|#|" : "").append(c.getKey()).append(';').append(c.getValue() == null ? "" : c.getValue().getName());
		properties.setProperty("SchemaObjectConnections", references.toString());
		// try-with-resources closes the stream even if store fails; in that case setWritten below
		// is never reached.
		try (OutputStream out = new FileOutputStream(propertiesResource.getFile())) {
			properties.store(out, "");
		}
		propertiesResource.setWritten();
	}
}
