package MITI.bridges.microstrategy.Import.XmlParser;

import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.dom.MIRDOMElement;
import MITI.bridges.microstrategy.Import.MIRMicroStrategyImport;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDrillPath;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.util.log.MIRLogger;
import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a structure file the browse step writes: one element per object with attributes id, name,
 * type (native type), parent (folder id), description and CachePath (the object's own XML file).
 * Folder elements build the folder tree under the project folder; DbTable, Table, Fact, Attribute
 * and Dimension elements become schema model objects in the maps of the same name; any other object
 * becomes a store content in its folder. Each object is registered in the bridge's objects and
 * cache files by id; a schema object by its project-unique id (project id "_" id), its native id,
 * and sits in the design package of its project (native id: the project id). A DbTable element may
 * also give the table's schema: {@code <DbTable id="W1" name="ORDERS" schema="dbo"/>}; the table is
 * then also held by the package of that name (no name without it) in the project's warehouse connection.
 */
public class MIRMicrostrategyXmlParser extends DefaultHandler {
	private final MIRLogger log;
	private final MIRMicroStrategyImport bridge;
	public HashMap<String, MSTRFolder> folders = new LinkedHashMap<>();
	public Map<String, MIRElement> dbTables = new LinkedHashMap<>();
	public HashMap<String, MIRElement> logicalTables = new LinkedHashMap<>();
	public HashMap<String, MIRElement> facts = new LinkedHashMap<>();
	public HashMap<String, MIRElement> mAttributes = new LinkedHashMap<>();
	public HashMap<String, MIRElement> hierarchies = new LinkedHashMap<>();

	public MIRMicrostrategyXmlParser(MIRLogger log, MIRMicroStrategyImport bridge) {
		this.log = log;
		this.bridge = bridge;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		String id = attributes.getValue("id");
		if (id == null || id.isEmpty())
			return;
		String name = value(attributes, "name"), parent = value(attributes, "parent");
		// Only schema objects are rekeyed to project-unique ids. Folders and contents keep the raw
		// id, which parent attributes refer to.
		if (List.of("DbTable", "Table", "Fact", "Attribute", "Dimension").contains(qName))
			id = bridge.getProjectUniqueId(id);
		if (qName.equals("Folder")) {
			folders.put(id, new MSTRFolder(id, name, parent));
			return;
		}
		MIRElement element;
		switch (qName) {
		case "DbTable": element = schemaObject(table(name, value(attributes, "schema")), "Warehouse Table", dbTables, id); break;
		case "Table": element = schemaObject(new MIRDimension(), "Logical Table", logicalTables, id); break;
		case "Fact": element = schemaObject(new MIRDimension(), "Fact", facts, id); break;
		case "Attribute": element = schemaObject(new MIRDimension(), "Attribute", mAttributes, id); break;
		case "Dimension": element = schemaObject(new MIRDrillPath(), "Hierarchy", hierarchies, id); break;
		default:
			MIRStoreContent content = new MIRStoreContent();
			content.setNativeType(value(attributes, "type"));
			// A null folder means the folder or one of its parents is excluded. The object is then
			// dropped, with no store content, no entry in objects and no cache file.
			MIRFolder folder = getFolder(parent);
			if (folder == null)
				return;
			folder.addFolderContentUniqueName(content);
			bridge.storeContents.put(id, content);
			element = content;
		}
		element.setName(name);
		element.setNativeId(id);
		element.setDescription(value(attributes, "description"));
		// When objects is null, elements are not registered there but are still kept in their own
		// maps.
		if (bridge.objects != null)
			bridge.objects.put(id, element);
		String cachePath = value(attributes, "CachePath");
		if (!cachePath.isEmpty())
			bridge.nativeCacheFiles.put(id, new File(cachePath.startsWith("\\\\?\\") ? cachePath.substring(4) : cachePath));
		BLIB.DBG_DEBUG.log(log, "Read " + qName + " " + name + " (" + id + ")");
	}

	/**
	 * A missing attribute reads as "", so callers test isEmpty rather than null.
	 */
	private static String value(Attributes attributes, String name) {
		String value = attributes.getValue(name);
		return value == null ? "" : value;
	}

	/**
	 * Sets the native type, places the element in the project's design package and indexes it by
	 * id.
	 */
	private <T extends MIRNamespaceElement> T schemaObject(T element, String nativeType, Map<String, MIRElement> map, String id) {
		element.setNativeType(nativeType);
		design().addNamespaceElement(element);
		map.put(id, element);
		return element;
	}

	/**
	 * The package is looked up by project name and made at most once, with the project id as its
	 * native id, which table() in SchemaObjectImport prefixes to ids.
	 */
	private MIRDesignPackage design() {
		MIRDesignPackage schema = bridge.theSchemaModel.getDesignPackage(bridge.projectName);
		if (schema == null) {
			schema = new MIRDesignPackage();
			schema.setName(bridge.projectName);
			schema.setNativeId(bridge.projectId);
			bridge.theSchemaModel.addDesignPackage(schema);
		}
		return schema;
	}

	/**
	 * A warehouse table, also held by the package of its schema in the connection of the project's
	 * warehouse DB role; a table of a project without that connection is in the design package only.
	 */
	private MIRClass table(String name, String schema) {
		// Without a warehouse DB role, or without a matching connection in the model, the table is
		// a bare class with no schema package.
		MIRDOMElement role = bridge.dssWHDBRole;
		MIRStoreConnection connection = role == null ? null
				: bridge.theSchemaModel.getStoreConnection(MIRConnectionManager.getInstance().getFormattedConnectionName(null, role.getAttribute("Name")));
		MIRClass table = connection == null ? null
				: bridge.getOrCreateTable(bridge.getOrCreateSchema(connection, schema), name, design(), schema.isEmpty() ? name : schema + "." + name);
		return table == null ? new MIRClass() : table;
	}

	/**
	 * The model folder of a folder id, made with its parents on first use; the project folder for
	 * the root. A folder whose path (\Project\A\B) is in the excluded folders gets none.
	 */
	private MIRFolder getFolder(String id) {
		// Recurses to the parent first, so the parent's path is set before the child's path is
		// built from it. For example, B under A in project P gets "\P\A\B".
		MSTRFolder folder = folders.get(id);
		// An unknown id, including an empty parent, means the project folder.
		if (folder == null)
			return bridge.projectFolder;
		if (folder.folder == null) {
			MIRFolder parent = getFolder(folder.parentId);
			MSTRFolder parentFolder = folders.get(folder.parentId);
			folder.path = (parentFolder == null ? "\\" + bridge.projectName : parentFolder.path) + "\\" + folder.name;
			// The check ignores case. An excluded folder's children also get null, because their
			// parent is null.
			if (parent == null || bridge.excludedFolders.stream().anyMatch(folder.path::equalsIgnoreCase))
				return null;
			folder.folder = new MIRFolder();
			folder.folder.setName(folder.name);
			folder.folder.setNativeId(folder.id);
			parent.addFolderContentUniqueName(folder.folder);
		}
		return folder.folder;
	}
}
