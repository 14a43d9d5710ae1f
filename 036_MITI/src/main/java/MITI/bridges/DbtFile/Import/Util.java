package MITI.bridges.DbtFile.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionSummarizer;
import MITI.bridges.profiles.ProfileIds;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Utility contains generic helper methods.
 * 
 */
public class Util {

	/**
	 * Get list of paths under the root directory whose path contains the pattern (case insensitive).
	 * @param root top level directory
	 * @param pattern text the path has to contain
	 * @return list of pattern matching paths
	 */
	public static List<Path> getFiles(String root, String pattern) {
		// The pattern is lowered once here and each path string is lowered in the filter, so
		// matching ignores case on both sides; an empty pattern matches every path, the root
		// included.
		String lowerPattern = pattern.toLowerCase();
		// The walk stream holds open directory handles, so it must stay inside try-with-resources
		// until the list is collected.
		try (Stream<Path> walk = Files.walk(Paths.get(root))){
			 List<Path> result = walk.map(path -> path)
					 				.filter(s -> s.toString().toLowerCase().contains(lowerPattern))
					 				.collect(Collectors.toList());
			 return result;
		} catch (IOException e) {
			// A missing or unreadable root is not fatal: the trace is printed and an empty list is
			// returned, so callers cannot tell "no matches" from "walk failed".
			e.printStackTrace();
			return new ArrayList<>();
		}
	}
	
    /**
     * Get container for specified path. (Create if not exists)
     * 
     * @param root top level element
     * @param path slash separated path, the last segment is not a container
     * @return container for the path
     */
	static MIRElement getContainer(MIRElement root, String path) {
		MIRElement container = root;
		// A path without a slash names only the final item, which is not a container, so the root
		// itself is returned.
		if(path.contains("/")) {
			// For "a/b/c.json" the prefix "a/b" splits into two folders and "c.json" is dropped; a
			// leading slash yields an empty first segment, which becomes a folder with an empty
			// name.
			String[] containers = path.substring(0, path.lastIndexOf("/")).split("/");
			for (String cntName : containers) {
				// Each segment is looked up or created under the previous one with an empty native
				// type; types are assigned afterwards by getContainerWithType.
				container = getDirectoryFolder(container, cntName, "");
			}
		}
		return container;
	}
	
	/**
	 * Listed outermost to innermost and assigned from the end, so a three-level path gets
	 * Environment/Project/Job; changing the order or length changes which ancestor receives which
	 * type.
	 */
	static String [] type = {"Environment", "Project", "Job"};

    /**
     * Get container with correct type for specified path. (Create if not exists)
     * 
     * @param root top level element
     * @param path slash separated path, the last segment is not a container
     * @return container for type specified appropriately
     */
	static MIRElement getContainerWithType(MIRElement root, String path) {
		
		// Create container
		MIRObject container = (MIRObject)getContainer(root, path);
		// Starting past the end lets the innermost folder take the last entry and each enclosing
		// folder the one before it.
		int index = type.length;
		MIRObject item = container;
		// Folders from the innermost upwards get the types from the end of the list
		while (item != null && index > 0) {
			// Only folders consume a type; other ancestors are skipped and leave the index
			// unchanged.
			if (item.isInstanceOf((short) 157)) {
				((MIRFolder)item).setNativeType(type[--index]);
			}
			item = item.getParent();
		}
		return (MIRElement) container;
	}

    /**
     * Get folder with specific name from external root structure. (Create if not exists)
     * 
     * @param root top level directory
     * @param name name of target container
     * @param type native type of a created folder
     * @return append target folders
     */
	static MIRFolder getDirectoryFolder(MIRElement root, String name, String type) {
		MIRFolderContent folderContent = null;
		// Only folders and directory structure models can hold folders; for any other root no
		// lookup happens and a detached folder is returned.
		if (root.isInstanceOf((short) 157)) {
			folderContent = ((MIRFolder) root).getFolderContent(name);
		} else {
			if (root.isInstanceOf((short) 286)) {
				folderContent = ((MIRDirectoryStructureModel) root).getFolderContent(name);
			}
		}
		// A child with the same name that is not a folder does not count, so a new folder is
		// created beside it.
		if (folderContent != null && folderContent.isInstanceOf((short) 157)) 
			return ((MIRFolder) folderContent);

		MIRFolder dataSchema = new MIRFolder();
		dataSchema.setName(name);
		dataSchema.setModifier(name);
		dataSchema.setNativeType(type);
		// Both checks apply to the same root; the add is unique by name, so the stored name may
		// not equal the name passed in.
		if (root.isInstanceOf((short) 157)) {
			((MIRFolder) root).addFolderContentUniqueName(dataSchema);
		}
		if (root.isInstanceOf((short) 286)) {
			((MIRDirectoryStructureModel) root).addFolderContentUniqueName(dataSchema);
		}

		return dataSchema;
	}
	
	/**
	 * Reads the project name from the package name of the first manifest node.
	 * 
	 * @param manifest JSON file containing manifest structure
	 * @return {@code String} project name corresponding to containing manifest
	 *         structure
	 */
	@SuppressWarnings({ "finally", "unchecked" })
	static String getProjectName(final File manifest) throws MIRException {
		String retVal = "";

		JSONParser parser = new JSONParser();
		InputStreamReader inputReader = null;
		try {

			// The manifest is read as UTF-8 regardless of the platform default charset.
			inputReader = new InputStreamReader(new FileInputStream(manifest.toString()), StandardCharsets.UTF_8);
			Object obj = parser.parse(inputReader);

			if (obj instanceof JSONObject) {
				// If the manifest has no "nodes" object this yields null and the iteration throws
				// a NullPointerException, which is not wrapped as a MIRException.
				JSONObject nodes = (JSONObject) ((JSONObject) obj).get("nodes");
				// Only the first entry in the map's iteration order is used; an empty nodes object
				// leaves the result as the empty string.
				for (Iterator<JSONObject> iterator = nodes.values().iterator(); iterator.hasNext();) {
					// return first record
					retVal = (String) ((JSONObject) iterator.next()).get("package_name");
					break;
				}
			}
		} catch (IOException | ParseException e) {
			// IO and JSON syntax failures reach the caller as MIRException; the finally block
			// still closes the reader.
			throw new MIRException(e);
		} finally {
			// Close stream facade
			if (inputReader != null)
				try {
					inputReader.close();
				} catch (IOException ignore) {
				}
		}
		return retVal;
	}
	
	/**
	 * @param store the store
	 * @return true, if accepted
	 */
	private static boolean defaultFilter(final MIRStoreConnection store) {
		// A store is accepted only if the root content has a client connection under its physical
		// name that already links to a supplier store content attached to a directory structure
		// model.
		MIRConnection client = store.getRootModel().getContent().getClientOfConnection(MIRBridgeLib.getPhysicalName(store));
		return client != null
				&& client.getSupplierStoreContent() != null
				&& client.getSupplierStoreContent().getConnectionOfDirectoryStructureModel() != null;
	}

	/**
	 * Summarizes the store connections accepted by the default filter.
	 * 
	 * @param model
	 *            the model
	 * @param replace
	 *            replace flag
	 * @throws MIRException
	 *             if failed
	 */
	public static void summarizeConnections(MIRModel model, boolean replace) throws MIRException {
		summarizeConnections(model, Util::defaultFilter, replace);
	}
	
	/**
	 * Links each accepted store connection of the model to a connection store
	 * content of the root directory structure model (created if not exists) and
	 * updates the connected store.
	 * 
	 * @param model
	 *            the model
	 * @param consumedStoreConnection
	 *            filter of the connections to process, all if null
	 * @param replace
	 *            replace flag
	 * @throws MIRException
	 *             if failed
	 */
	public static void summarizeConnections(MIRModel model, Predicate<MIRStoreConnection> consumedStoreConnection, boolean replace) throws MIRException {
		int status = 0;
		MIRContent content = model.getContent();
		MIRDirectoryStructureModel iRoot = (MIRDirectoryStructureModel) content.getRootModel();
		// A linked set keeps the first-seen order and drops stores reached both by client
		// reference and by the model's own store list.
		Set<MIRStoreConnection> connections = new LinkedHashSet<>();
		// A reference with no matching store adds null; the loop skips null entries.
		content.getClientOfConnections().forEach(ref -> connections.add(model.getStoreConnection(ref.getName())));
		connections.addAll(model.getStoreConnections());
		for (final MIRStoreConnection connection : connections) {
			if (connection != null && (consumedStoreConnection == null || consumedStoreConnection.test(connection))) {
				String connName = MIRBridgeLib.getPhysicalName(connection);
				MIRConnection consumer = content.getClientOfConnection(connName);
				if (consumer == null) {
					consumer = new MIRConnection();
					consumer.setName(connName);
					consumer.addClientContent(content);
					// Usage is reset for each newly created connection; existing connections keep
					// their usage and matching rule.
					status = 0;
					// A store outside any mapping gets usage 2 only when its store type is 2; used
					// as both source and destination gives 2, destination only gives 1, source
					// only stays 0.
					if (connection.getSourceOfMappingModel() == null && connection.getDestinationOfMappingModel() == null) {
						if (connection.getStoreType() == 2) {
							status = 2;
						}
					} else if (connection.getSourceOfMappingModel() != null && connection.getDestinationOfMappingModel() != null) {
						status = 2;
					} else if (connection.getDestinationOfMappingModel() != null) {
						status = 1;
					}
					consumer.setUsage((byte) status);
					consumer.setMatchingRule(connection.getMatchingRule());
				}
				
				MIRStoreContent supplier = consumer.getSupplierStoreContent();
				
				boolean hasRelation = supplier != null
						&& supplier.getConnectionOfDirectoryStructureModel() != null;
				String relName = connName;
				// A supplier from another directory structure model whose name differs from the
				// connection name and whose store type is 0 is detached and replaced by a copy
				// named after the connection, reused if already present.
				if (hasRelation && !supplier.getName().equals(relName)
						&& (((MIRStoreModel) supplier.getModel()).getStoreType() == 0)) {
					consumer.removeSupplierStoreContent();
					MIRStoreContent oDirectoryStructureModel = iRoot.getConnectionStoreContent(relName);
					if (null == oDirectoryStructureModel) {
						oDirectoryStructureModel = new MIRStoreContent(supplier);
						oDirectoryStructureModel.setName(relName);
						MIRStoreModel oDirectoryStructureModel2 = new MIRStoreModel((MIRStoreModel) supplier.getModel());
						oDirectoryStructureModel2.setName(relName);
						// The copied model takes the connection name as physical name only when
						// the source model had one.
						if (!oDirectoryStructureModel2.getPhysicalName().isEmpty()) {
							oDirectoryStructureModel2.setPhysicalName(relName);
						}
						oDirectoryStructureModel2.addMetadataOrigin(new MIRMetadataOrigin(supplier.getModel().getMetadataOrigin()));
						oDirectoryStructureModel.addModel(oDirectoryStructureModel2);
						iRoot.addConnectionStoreContent(oDirectoryStructureModel);
					}
					supplier = oDirectoryStructureModel;
				} else if (supplier == null) {
					supplier = iRoot.getConnectionStoreContent(relName);
				}
				if (supplier == null) {
					supplier = new MIRStoreContent();
					supplier.setName(relName);
					iRoot.addConnectionStoreContent(supplier);
				}
				// Attaching only when unset keeps an already valid supplier and re-links after the
				// removal above.
				if (consumer.getSupplierStoreContent() == null) {
					consumer.addSupplierStoreContent(supplier);
				}

				// A supplier without a model gets a store model copying the connection's store and
				// system type and a metadata origin derived from the model, with empty source and
				// UTF-8 encoding.
				if (null == supplier.getModel()) {
					MIRStoreModel oDirectoryStructureModel = new MIRStoreModel();
					oDirectoryStructureModel.setStoreType(connection.getStoreType());
					oDirectoryStructureModel.setSystemType(connection.getSystemType());
					oDirectoryStructureModel.setName(supplier.getName());
					MIRMetadataOrigin oMetadataOrigin = new MIRMetadataOrigin(model.getMetadataOrigin());
					oMetadataOrigin.setProfileId(ProfileIds.META_INTEGRATION_ETL_SUMMARY__DATA_STORE);
					oMetadataOrigin.setSource("");
					oMetadataOrigin.setEncoding("UTF-8");
					oDirectoryStructureModel.addMetadataOrigin(oMetadataOrigin);
					supplier.addModel(oDirectoryStructureModel);
				}
				
				// Runs for every accepted connection, including ones linked on an earlier call, so
				// repeated calls refresh the connected store.
				MIRConnectionSummarizer.updateConnectedStore(
						connection,
						(MIRStoreModel) supplier.getModel(),
						false);
			}
		}
	}
}
