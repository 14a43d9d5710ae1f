package MITI.bridges.filesystem;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.file.common.bridge.FileModelProcessor;
import MITI.bridges.file.common.format.FileFormatRecognizer;
import MITI.bridges.file.common.mimb.cache.MimbCacheObject;
import MITI.bridges.file.common.partitions.filter.PartitionsFilter;
import MITI.bridges.filesystem.mimb.cache.CacheManager;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRFileMetadataCommon.MBI_FILEMCOM;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;

import java.nio.file.PathMatcher;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Functionality to build Directory structure for bridge For instance for
 * fixedWidthFile single directory is build for multiple contents
 * 
 *
 */
public class DirectoryStructureBuilder {

	public static final String PartitionFolder = "Partition Folder";

	public static final String PARTITIONED_COLUMN_NAME = "partitioned_column_";

	// it is for creation of directory structure
	private MIRDirectoryStructureModel directory = null;

	// used to keep information on folders that contains contents belonging to
	// one partitioned folder
	private HashMap<MIRFolder, Short> partitionedFolders = new HashMap<MIRFolder, Short>();

	// used to keep relation between folder and content path
	private HashMap<MIRFolder, String> partitionedPaths = new HashMap<MIRFolder, String>();

	// used to keep relation between the content and it's path
	private HashMap<MIRContent, String> contentsPaths = new HashMap<MIRContent, String>();

	// used to keep tables which cannot be merged properly. They will be
	// presented
	// in the result directory structure
	private ArrayList<String> unmergerdFolders = new ArrayList<String>();

	private boolean isSamplingEnabled = false;

	private ImportOptions options;

	private boolean isRootPartitioned = false;

	// rename contents in case of many partitioned etl files model creating with the same root
	private HashMap<MIRFolderContent, String> partitionedContentsToRename = new HashMap<MIRFolderContent, String>();

	private ArrayList<MIRFolder> customApplicationPartitionFolders = new ArrayList<MIRFolder>();

	// loads the models of contents from persistent memory
	private CacheManager cacheManager;

	public DirectoryStructureBuilder(CacheManager cacheManager, MIRMetadataOrigin metaOrigin, String name, ImportOptions options) throws IllegalStateException {
		if (null == name || name.isEmpty()) {
			throw new IllegalStateException();
		}

		this.cacheManager = cacheManager;
		this.options = options;

		directory = new MIRDirectoryStructureModel();

		directory.setName(name);
		directory.setType((byte) 3);
		directory.setSystemType("Local File System");

		directory.setImportDate(MIRDate.getCurrentDate());
		directory.setCreationTime(MIRDate.getCurrentDate());
		directory.setModificationTime(MIRDate.getCurrentDate());

		directory.addMetadataOrigin(metaOrigin);

		metaOrigin.setProfileId(ProfileIds.FILE_SYSTEM__DIRECTORY);
	}

	public ArrayList<String> getUnmergedFolders() {
		return unmergerdFolders;
	}

	public HashMap<MIRFolder, Short> getPartitionedFolders() {
		return partitionedFolders;
	}

	public MIRDirectoryStructureModel getDirectory() {
		return directory;
	}

	/**
	 * Create Content For Store Model It can be nested inside any of folder
	 * level if needed
	 * 
	 */
	public MIRContent buildStoreModelContent(String path, MIRStoreModel model, short contentPartitionsCount) {
		synchronized (directory) {
			MIRContent xContent = null;

			try {
				xContent = buildStoreModelContent(path, model.getNativeType(), contentPartitionsCount);
				attachModelToDirectory(xContent, model);
			} catch (MIRException e) {
				BLIB.DBG_DEBUG.log(e, "Failed to attach model to directory.");
			}

			return xContent;
		}
	}

	private String getTruncatedPath(String path) {
		String withoutFile = path.replaceFirst("file:/", "");
		String withoutExtension = withoutFile.replaceAll("(?i)" + FileFormatRecognizer.SupportedExtensions.FIXED_WIDTH_FILE_DEFINITION.getExtension(), "");
		// A directory named "/" can only be matched when the path also starts with "/", so the
		// slash is added first.
		if (directory.getName().equals("/")
				&& !withoutExtension.startsWith("/")){
			withoutExtension = "/" + withoutExtension;
		}
		// The directory name is swapped for a marker and the path is split on it, so only the part
		// after the first occurrence of the name is kept; if the name does not occur, the whole
		// path is returned.
		String[] pathArray = withoutExtension.replaceFirst(directory.getName(), "@D@").split("@D@");
		String lastPart = pathArray[pathArray.length - 1];

		// remove first "/" character, since the path is relative to Path of the directory object
		if (lastPart.startsWith("/")) {
			lastPart = lastPart.substring(1);
		}

		return lastPart;
	}

	public MIRContent buildStoreModelContent(String path, String nativeType, short contentPartitionsCount) {
		synchronized (directory) {

			path = options.substituteRoot(path);

			if (options.gegtSubstRootName() != null) {
				directory.setName(options.gegtSubstRootName());
			}

			String truncatedPath = getTruncatedPath(path);

			MIRFolder lastFolder = null;
			MIRContent xContent = null;

			String[] pathArray = truncatedPath.split("/");

			// find last Content Name
			String contentName = pathArray[pathArray.length - 1];

			lastFolder = buildFoldersPath(pathArray);

			// a non-zero partitions count marks the content as part of a
			// partitioned folder
			if (contentPartitionsCount != 0) {
				String partitionedFolderPath = path;

				String[] partitionedFolderPathArray = pathArray;

				// Keeps the leading segments up to the partition root: with 5 segments (4 folders
				// plus the file) and a count of 3, 3 entries remain, so buildFoldersPath builds
				// the first 2 folders and returns the second as the partitioned folder.
				partitionedFolderPathArray = Arrays.copyOf(partitionedFolderPathArray, partitionedFolderPathArray.length - contentPartitionsCount + 1);

				MIRFolder partitionedFolder = buildFoldersPath(partitionedFolderPathArray);
				if (null != partitionedFolder) {

					partitionedPaths.put(partitionedFolder, partitionedFolderPath);

					partitionedFolder.setNativeType(PartitionFolder);
					partitionedFolder.setNativeId(partitionedFolder.getPath(false));

					partitionedFolders.put(partitionedFolder, contentPartitionsCount);
				} else {
					// A null result means the partition root is the directory itself, which has no
					// MIRFolder to register; mergePartitionedModels handles this case separately
					// after the registered folders.
					isRootPartitioned = true;
				}
			}

			// build Content Name
			xContent = createContent(contentName, directory.getCreationTime(), directory.getModificationTime(), nativeType);

			if (lastFolder == null) {
				directory.addFolderContent(xContent);
			} else {
				lastFolder.addFolderContentUniqueName(xContent);
			}

			xContent.setNativeId(xContent.getPath(false));

			contentsPaths.put(xContent, path);

			return xContent;
		}

	}

	/**
	 * Create new Content Element
	 * 
	 */
	private MIRContent createContent(String name, MIRDate creationTime, MIRDate modificationTime, String nativeType) {
		MIRStoreContent content = new MIRStoreContent();
		content.setName(name);
		content.setCreationTime(creationTime);
		content.setLastModificationTime(modificationTime);
		content.setNativeType(nativeType);

		return content;
	}

	/**
	 * Create Folders Path It does nothing if path is invalid It throws if
	 * Directory structure was corrupted
	 * 
	 */
	private MIRFolder buildFoldersPath(String[] pathArray) {
		synchronized (directory) {

			// Holds the existing top-level folder for the first segment, or null when it must be
			// created in the loop.
			MIRFolder lastFolder = (MIRFolder) directory.getFolderContent(getFolderDispalyName(pathArray[0], 0));
			MIRFolder lastFolderContent = null;

			// The last array entry is the content name, so only the entries before it become
			// folders; an array of length 1 builds no folder and returns the top-level folder
			// named after that entry, or null.
			for (int i = 0; i < pathArray.length - 1; i++) {
				String folderName = getFolderDispalyName(pathArray[i], i);
				lastFolderContent = null;

				// When no folder exists at this level, a new one is always attached at the
				// directory's top level, not under a previous folder.
				if (lastFolder == null) {
					lastFolderContent = createFolder(folderName, i);
					// if lastFolder from this folder is a root so we will add
					// new content as root folder
					directory.addFolderContent(lastFolderContent);

				}
				// other wise we add last folder into Content of previous one
				// and return parent for future traversing
				else {
					// skip adding root folder
					if (i == 0) {
						continue;
					}

					lastFolderContent = (MIRFolder) lastFolder.getFolderContent(folderName);
					// if the folder does not exits we create it
					if (lastFolderContent == null) {
						lastFolderContent = createFolder(folderName, i);
						lastFolder.addFolderContent(lastFolderContent);
					}

				}

				lastFolder = lastFolderContent;
			}

			return lastFolder;
		}
	}

	protected MIRFolder createFolder(String folderName, int i) {

		MIRFolder rootFolder;
		rootFolder = new MIRFolder();
		rootFolder.setName(folderName);
		return rootFolder;
	}

	protected String getFolderDispalyName(String folderName, int i) {
		return folderName;
	}

	/**
	 * Attach model to Content
	 * 
	 */
	private void attachModelToDirectory(MIRContent xContent, MIRStoreModel model) throws MIRException {
		xContent.addModel(model);
	}

	/**
	 * Removed Unused Contents in that list
	 * 
	 */
	private void removeUnusedContents(Set<MIRFolderContent> iterator) {
		for (MIRFolderContent content : iterator) {
			content.delete();
		}
	}

	private boolean processPartitionedFolder(Map.Entry<MIRFolder, Short> folderPair) throws MIRException {
		MIRFolder folder = null;

		MIRFolderContent firstContent = null;
		SortedSet<MIRFolderContent> contents = null;

		if (folderPair != null) {
			folder = folderPair.getKey();
			BLIB.DBG_DEBUG.log(String.format("Processing partitioned folder[%s] '%s'", folderPair.getValue(), folder.getPath(false)));

			if (folder.getFolderContentCount() == 0) {
				return false;
			}

			contents = folder.getFolderContents();

			firstContent = getFirstContentMatchesPattern(contents, null);
		} else // root is partitioned, set first content and (set of) all folder contents
		{
			contents = directory.getFolderContents();
			firstContent = getFirstContentMatchesPattern(contents, null);
		}

		// customer defined partition patterns take precedence
		if (processCustomerDefinedPartitions(folder) > 0) {
			removeFolders(folder);
			return true;
		}

		// load related folder content model from persistent memory
		MIRStoreModel firstModel = (MIRStoreModel) cacheManager.loadModel((MIRContent) firstContent);

		Set<MIRFolderContent> contentsToRemove = new HashSet<MIRFolderContent>();

		// All contents must match the first model in both directions; one mismatch stops the merge
		// and nothing is removed.
		if (processFolderContentsRecursively(contents, firstModel, contentsToRemove)) {
			removeUnusedContents(contentsToRemove);
			saveMainPartitionedModel(firstModel, firstContent, folder, null);
			return true;

		}

		else {

			// Artifacts are deleted only when sampling is enabled; without sampling the unmerged
			// contents stay in the tree.
			if (isSamplingEnabled){
				// remove created artifacts
				if (folder != null){
					folder.delete();
				}
				firstContent.delete();
			}
			// remove model from memory
			firstModel.delete();
			return false;
		}
	}

	private int processCustomerDefinedPartitions(MIRFolder folder) throws MIRException {
		String path;
		String folderPath;
		if (folder != null) {
			folderPath = partitionedPaths.get(folder);
			path = folder.getPath(false);
		} else{
			path = directory.getName();
			folderPath = path;
		}

		// if there are partitions filters configured, try to create partitioned
		// model based on pattern
		String customerDefinedPattern = options.getFileRelatedCustomerDefinedPartitionedPattern(folderPath);

		if (PartitionsFilter.isFilesBasedPartitionPattern(customerDefinedPattern)) {
			ArrayList<String> directoryRelatedPatterns = options.getDirectoryRelatedCustomerDefinedPartitionedPattern(options.getNormalizedPath(path));
			// With several directory patterns, the counts from all patterns are added up.
			if (directoryRelatedPatterns!=null){
				int partitionsCreated = 0;
				for (String pat : directoryRelatedPatterns) {
					partitionsCreated += createPartitionForCustomerDefinedPattern(pat, folder);
				}
				return partitionsCreated;
			}else{
				return 0;
			}
		}

		// A null pattern yields 0 in the called method, so the automatic merge runs next.
		return createPartitionForCustomerDefinedPattern(customerDefinedPattern, folder);

	}

	private int createPartitionForCustomerDefinedPattern(String partitionPattern, MIRFolder folder) throws MIRException {
		if (partitionPattern == null) {
			return 0;
		}

		// if there are partitions filters configured, try to create
		// partitioned model based on pattern

		MIRFolderContent firstContent = getFirstContentMatchesPattern(folder.getFolderContents(), options.createFilesMatcherFromCustomerDefinedPattern(partitionPattern));

		// partition is not created in current dir
		if (firstContent == null) {
			return 0;
		}

		MIRStoreModel firstModel = (MIRStoreModel) cacheManager.loadModel((MIRContent) firstContent);

		saveMainPartitionedModel(firstModel, firstContent, folder, partitionPattern);

		return 1;
	}

	private void removeFolders(MIRFolder folder) {
		// Detach the sub-folders of a merged partitioned folder, keeping the
		// folders that were turned into custom application partition columns
		SortedSet<MIRFolderContent> contents = folder.getFolderContents();
		ArrayList<MIRFolderContent> folderContentsToDelete = new ArrayList<MIRFolderContent>();
		for (MIRFolderContent content : contents) {
			// Element type 157 marks a sub-folder here; only sub-folders are detached, and the
			// dataset content stays.
			if (content.getElementType() == 157) {
				if (customApplicationPartitionFolders.contains(content)) {
					continue;
				} else {
					folderContentsToDelete.add(content);
				}
			}
		}
		for (MIRFolderContent content : folderContentsToDelete) {
			content.removeFolder();
		}
	}

	/**
	 * Do Comparing Contents from folder and return if there is content results
	 * file/folder and the content will be removed
	 * 
	 */
	private boolean processFolderContentsRecursively(SortedSet<MIRFolderContent> contents, MIRStoreModel firstModel, Set<MIRFolderContent> xContent) throws MIRException {
		boolean success = true;

		MIRStoreModel model = null;

		for (MIRFolderContent content : contents) {
			// Type 157 is a folder and is searched recursively; type 295 is a store content and is
			// compared against the first model.
			if (content.getElementType() == 157) {
				MIRFolder subFolder = (MIRFolder) content;

				SortedSet<MIRFolderContent> subContents = subFolder.getFolderContents();

				success = processFolderContentsRecursively(subContents, firstModel, xContent);
				if (!success) {
					return false;
				}
			}

			if (content.getElementType() == 295) {
				// The first model's own content is skipped, so it is never compared with itself or
				// queued for removal.
				if (!content.equals(firstModel.getContent())) {
					//	load model from persistent storage
					model = (MIRStoreModel) cacheManager.loadModel((MIRContent) content);
					// The comparison is done both ways because compareClassifiersRecursive only
					// checks that the first classifier's features exist in the second one.
					success = compareModels(firstModel, model);
					if (success) {
						success = compareModels(model, firstModel);
					}
					// dispose model from memory after used
					model.delete();
					if (!success) {
						BLIB.DBG_DEBUG.log("Found unequal model " + content.getName());
						// exit if content cannot be merged
						return false;
					}
					// Merged contents are only collected here and are deleted after every
					// comparison has passed.
					xContent.add(content);
				}
			}
		}

		return success;
	}

	/**
	 * Get First Content that matches given pattern, or the first if pattern is
	 * not provided
	 * 
	 */
	private MIRFolderContent getFirstContentMatchesPattern(SortedSet<MIRFolderContent> contents, PathMatcher pattern) throws MIRException {
		MIRFolderContent firstContent = null;

		for (MIRFolderContent content : contents) {
			if (content.getElementType() == 295 &&
					options.matchesGlob(contentsPaths.get(content), pattern)) {

				return content;

			}
			if (content.getElementType() == 157) {
				MIRFolder folder = (MIRFolder) content;
				firstContent = getFirstContentMatchesPattern(folder.getFolderContents(), pattern);
				if (firstContent != null) {
					return firstContent;
				}
			}
		}
		return null;

	}

	/**
	 * Insert Content with saved model into first Content Insert Content into
	 * prev folder parent if exist
	 * 
	 */
	private void saveMainPartitionedModel(MIRStoreModel model, MIRFolderContent xcontent, MIRFolder folder, String partitionedPattern) throws MIRException {
		PartitionsFilter pattern=null;
		 if (partitionedPattern != null) {
				pattern = new PartitionsFilter(xcontent.getPath(false), partitionedPattern);
				BLIB.DBG_DEBUG.log(xcontent.getPath(false)+" :: "+folder.getName()+" :: "+pattern.getDatasetPath());
			}
		 
		  setPartitionedNamespaceElementName(folder, model);
		  createPartitionedFeatures(folder, model, pattern);
        
		  // mark the content as partitioned
		  MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(directory, (short) 295, "Partition", (byte) 0, "FILE", "", "SQL_BOOLEAN", true), "true", xcontent);

		  xcontent.setNativeType(xcontent.getNativeType() + " DataSet"); 
		  
		  // Naming happens before the content is moved, so the duplicate check in
		  // putPartitionedContentInTree sees the final name.
		  setPartitionedDataSetName(folder, xcontent, pattern);   

		  // Moves the content out before its native id is recomputed, so the id reflects its final
		  // path.
		  putPartitionedContentInTree(folder, xcontent, pattern);
		  
		  xcontent.setNativeId(xcontent.getPath(false));
		  
		  addPartittionPatternUdp(model, partitionedPattern); 

		  model.setName(xcontent.getName());
		 
		// reset modification date and file size of the merged model
		MIRDate latestLastModDate = new MIRDate(0L);
		long latestLastModSizeValue = 0L;
		MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, (short) 2, "File size", (byte) 0, "", "", "SQL_VARCHAR", true), String.valueOf(latestLastModSizeValue), model);

		// Without a pattern, the cache key is the folder's native id, set to its path when it was
		// registered, or the directory name for a partitioned root; with a pattern, the key is
		// "pattern:folderName".
		String modelBridgeContentId = partitionedPattern == null ? (folder != null ? folder.getNativeId() : directory.getName()) :
				partitionedPattern + ":" + folder.getName();
		MimbCacheObject cacheObject = new MimbCacheObject(modelBridgeContentId, latestLastModDate, latestLastModSizeValue);

		model.getContent().setLastModificationTime(latestLastModDate);
		// refresh CacheManager object
		cacheManager.refreshCache(model.getContent(), cacheObject);
}

	  private void addPartittionPatternUdp(MIRStoreModel model, String partitionedPattern) {

			if (partitionedPattern == null) {
				return;
			}

			MIRUdpLib.setPropertyValue(
					MIRUdpLib.fetchPropertyType(model, (short) 2, "Partition pattern",
							(byte) 0, "", "", "SQL_VARCHAR", true),
					options.getRelativeToRootDirPath(partitionedPattern), model);
		}



	/**
	 * Insert Partitioned Content under Parent Folder
	 * 
	 */
	private void putPartitionedContentInTree(MIRFolder folder, MIRFolderContent content) throws MIRException {
		// The content is detached before its folder is deleted, so that delete does not take the
		// content with it.
		content.removeFolder();

		MIRFolder parent = folder.getFolder();
		folder.delete();

		if (parent != null) {
			content.addFolder(parent);
		} else {
			directory.addFolderContent(content);
		}
	}

	/**
	 * place datasets in right directory in case of custom partitions
	 */
	private void putPartitionedContentInTree(MIRFolder folder, MIRFolderContent content, PartitionsFilter pattern) throws MIRException {
		// With a partitioned root there is no folder to collapse, so the content stays where it
		// is.
		if (folder == null) {
			return;
		}

		if (pattern == null) {
			putPartitionedContentInTree(folder, content);
			return;
		}

		if (pattern.isCustomApplicationPartitionPattern()) {
			List<String> cols = pattern.getColumnsNames();
			// reverse order for name structure
			Collections.reverse((cols));

			// start from the parent of the folder holding the content;
			// fofo is the folder that is currently being renamed to a column name
			MIRFolder fofo = content.getFolder().getFolder();
			for (String column : cols) {
				MIRFolderContent fofoSub = fofo.getFolder().getFolderContent(column);
				// if a sibling folder already has the column name, move the contents into it and stop
				if (fofoSub != null && fofoSub instanceof MIRFolder) {
					moveContents(fofo, (MIRFolder) fofoSub);
					break;
				} else {
					fofo.setName(column);
					MIRUdpLib.setPropertyValue(
							MIRUdpLib.fetchPropertyType(directory, (short) 157, "Partition Column Directory",
									(byte) 0, "FILE", "", "SQL_BOOLEAN", true), "true", fofo);
					// Folders recorded here are kept by removeFolders after a customer-defined
					// merge.
					this.customApplicationPartitionFolders.add(fofo);
					// fofo is transferred into it's superfolder
					fofo = fofo.getFolder();
				}
			}
			// Afterwards the content replaces its original folder, which is deleted.
			putPartitionedContentInTree(folder, content);
			return;
		}

		if (pattern.isEtlFilesOnlyPartitionPattern() || pattern.isFilesBasedPartitionPattern()) {

			content.removeFolder();

			// A clash with an existing name is recorded so the original name can be restored
			// later, once the clash is gone.
			if (folder.getFolderContent(content.getName()) != null) {
				this.partitionedContentsToRename.put(content, content.getName());
			}

			// The unique-name add may rename the content to avoid the clash.
			folder.addFolderContentUniqueName(content);
			return;
		}

		putPartitionedContentInTree(folder, content);
	}

	/**
	 * Move FolderContents inside target folder.
	 */
	private void moveContents(MIRFolder folder, MIRFolder target) {
		SortedSet<MIRFolderContent> folderContents = folder.getFolderContents();
		
		ArrayList<MIRFolderContent> folderContentsToDelete = new ArrayList<MIRFolderContent>();
		// Items are copied into a list first because removeFolder changes the set being iterated.
		for (MIRFolderContent folderContent: folderContents) {
			folderContentsToDelete.add(folderContent);
		}
		for (MIRFolderContent folderContent: folderContentsToDelete) {
			folderContent.removeFolder();
			target.addFolderContentUniqueName(folderContent);
		}
	}

	private void setPartitionedDataSetName(MIRFolder folder, MIRFolderContent content, PartitionsFilter pattern)
			throws MIRException {
		if (pattern!=null){
			String name= pattern.getDatasetName();
			// A dataset name of "*" means the folder name is used instead.
			if ("*".equals(name)){
				name=folder.getName();
			}
			
			if (name!=null){
				content.setName(name);
				BLIB.DBG_DEBUG.log("Renamed partitioned dataset to '"+name+"'");
				return ; 
			}
		}
		// Without a pattern or a usable name, the dataset takes the folder's name, or "Partitioned
		// root" when the root is partitioned.
		content.setName(folder != null ? folder.getName() : "Partitioned root");
	}

	/**
	 * Set Name To Partitioned Element Folder To The right In Main Model
	 * 
	 */
	private void setPartitionedNamespaceElementName(MIRFolder folder, MIRStoreModel model) {
		MIRDataPackage dataPackage = (MIRDataPackage) model.getDataPackages().first();
		MIRDesignPackage designPackage = (MIRDesignPackage) model.getDesignPackages().first();
		if (dataPackage == null || designPackage == null) {
			BLIB.DBG_DEBUG.log("Main partitioned model is corrupted. No Data Package is present.");
			return;
		}
		// for root partitioned we replace name with root folder name
		String name = folder == null ? directory.getName() : folder.getName();

		MIRMetadataOrigin metadataOrigin = model.getMetadataOrigin();
		metadataOrigin.setSource(name);

		dataPackage.setName(name);
		designPackage.setName(name);

		MIRNamespaceElement namespaceElem = (MIRNamespaceElement) dataPackage.getImportedNamespaceElements().first();
		// Excel sheet elements keep their own name.
		if (namespaceElem != null && !"ExcelSheet".equals(namespaceElem.getNativeType())) {
			namespaceElem.setName(name);
		}
	}

	/**
	 * Create Partitioned Features
	 * 
	 */
	private void createPartitionedFeatures(MIRFolder folder, MIRStoreModel model, PartitionsFilter pattern) throws MIRException {
		if (folder == null || partitionedFolders == null) {
			return;
		}

		// Pattern columns take priority, and one feature is created per named column.
		if (pattern != null && pattern.getColumnsNames() != null) {
			int i = 0;
			for (String filedName : (List<String>) pattern.getColumnsNames()) {
				createPartitionedFeature(model, i, pattern.getColumnsNames().size(), filedName);
				i++;
			}
			return;
		}

		// create features for partitoned columns

		// if there are no partitoned columns then return
		if (partitionedFolders.get(folder) == null) {
			return;
		}

		// The stored count includes the file level, so count - 1 partition-column features are
		// created.
		for (int i = 0; i < partitionedFolders.get(folder) - 1; i++) {
			try {
				createPartitionedFeature(model, i, partitionedFolders.get(folder) - 1, null);
			} catch (Exception ex) {
				BLIB.DBG_DEBUG.log("Can't create partitioned feature for " + folder.getPath(false));
			}
		}

	}

	/**
	 * Start Merging Partitioned Models. If sampling is enabled, the created
	 * artifacts of partitions that cannot be merged are removed
	 * 
	 */
	public boolean mergePartitionedModels(boolean isSamplingEnabled) throws MIRException {
		this.isSamplingEnabled = isSamplingEnabled;
		return mergePartitionedModels();
	}

	/**
	 * Do Merging Models for all partitioned folders
	 * 
	 */
    public boolean mergePartitionedModels() throws MIRException {
        BLIB.DBG_DEBUG.log("================================================================================================");
        BLIB.DBG_DEBUG.log(String.format("Merging partitioned folders ..."));

	// The root path is rewritten and the partition filter reset before any folder is processed, so
	// customer patterns resolve against the substituted root.
	if ((null!=options.getSubstSeekFor())&&(null!=options.getSubstReplacement())){
		String seekForDirectoryName=options.getSubstSeekFor();
		// seekForDirectoryName can be "/"
		if (seekForDirectoryName.startsWith("/")) {
			seekForDirectoryName = seekForDirectoryName.substring(1);
		}

		BLIB.DBG_DEBUG.log("Subsituting root: "+options.getRootFolderPath()+" for " + seekForDirectoryName+ " with "+ options.getSubstReplacement());
		options.setFolderRootPath(options.getRootFolderPath().replaceFirst(Pattern.quote(seekForDirectoryName), Matcher.quoteReplacement(options.getSubstReplacement())));
		options.resetPartitoinsFilter();
	}
        	unmergerdFolders.clear();

		Set<Map.Entry<MIRFolder, Short>> folders = partitionedFolders.entrySet();
		for (Map.Entry<MIRFolder, Short> entry : folders) {
			// Folders that fail to merge are reported by native id, and the result is false if any
			// folder fails.
			if (!processPartitionedFolder(entry)) {
				unmergerdFolders.add(entry.getKey().getNativeId());
			} else {
				MBI_FILEMCOM.MSG_FOUND_PARTITONED_DIRECTORY.log(entry.getKey().getNativeId());
			}
		}

		// The partitioned root's result is not added to the unmerged list.
		if (isRootPartitioned) {
			processPartitionedFolder(null);
		}

        // Registrations are cleared, so a second merge call does nothing for these folders.
        partitionedFolders.clear();
        renameDuplicatePartitionedContents();

        if (unmergerdFolders.size() == 0) {
            return true;
        }
        return false;
    }

	private void renameDuplicatePartitionedContents() {
		for (Map.Entry<MIRFolderContent, String> entry : this.partitionedContentsToRename.entrySet()) {
			// A clashing content gets its original name back only if that name is now free in its
			// parent folder.
			if (entry.getKey().getFolder().getFolderContent(entry.getValue()) == null) {
				entry.getKey().setName(entry.getValue());
			}
		}
	}

	/**
	 * Create new Partitioned Featrue Elements for namespace element
	 * 
	 */
	public static MIRFeature createPartitionedFeature(int index, short position, MIRStoreModel model) {
		MIRFeature xFeature = new MIRAttribute();

		xFeature.addType(FileModelProcessor.getUndefinedDataType(model));

		xFeature.setNativeType("PARTITION");
		xFeature.setPosition(position);
		// Sets the lineage option flag to 8192 on every partition column.
		xFeature.setLineageOption(8192);

		// The generic name "partitioned_column_N" may be renamed later by the caller.
		xFeature.setName(PARTITIONED_COLUMN_NAME + index);

		return xFeature;
	}

	/**
	 * Create Partitioned Feature Element Into Featrure Folders
	 * 
	 */
	private void createPartitionedFeature(MIRStoreModel model, int index, int pathSize, String feature) {
		MIRDesignPackage designPackage = (MIRDesignPackage) model.getDesignPackages().first();
		if (designPackage == null) {
			return;
		}

		String[] pathArray = model.getContent().getPath(false).split("/");

		String namePostfixValue = "";
		try {
			// Picks the path segment for this column counting back from the content path; an index
			// out of range leaves the postfix empty.
			namePostfixValue = pathArray[pathArray.length - pathSize + index - 1];
		} catch (Exception ex) {
			// Do nothing
		}

		// Class
		MIRClass xClass = null;

		Iterator<MIRNamespaceElement> nmspElements = designPackage.getNamespaceElements().iterator();
		while (nmspElements.hasNext()) {
			MIRNamespaceElement namespaceElement = nmspElements.next();
			if (namespaceElement.getElementType() == 13) {
				xClass = (MIRClass) namespaceElement;
				break;
			}
		}

		if (xClass == null) {
			return;
		}

		// Feature
		String featureName = PARTITIONED_COLUMN_NAME + index;
		String name = featureName;

		MIRFeature xFeature = xClass.getFeature(featureName);
		if (xFeature == null) {
			// A new feature is appended after the existing features, at position count + 1.
			xFeature = createPartitionedFeature(index, (short) (xClass.getFeatureCount() + 1), model);
			xClass.addFeature(xFeature);
		}

		// update with correct name
		if (feature == null || feature.equals("*")) {
			if (namePostfixValue.contains("=")) {
				// A "key=value" folder segment gives its key as the column name.
				name = namePostfixValue.split("=")[0];
			}
		} else {
			name = feature;
		}

		MIRFeature existingFeature = (MIRFeature) xClass.getFeature(name);

		// A different feature that already has the target name is deleted so the names stay
		// unique.
		if (existingFeature != null && !existingFeature.equals(xFeature)) {
			existingFeature.delete();
		}

		xFeature.setName(name);
	}

	/**
	 * Compare models in both directions in order to detect inconsistent models
	 * which can appear if in one folder are a:int b:int or a:int b:strnig file
	 * and so on
	 * 
	 */
	private boolean compareModels(MIRStoreModel model1, MIRStoreModel model2) {
		boolean result = true;

		MIRClassifier rootNamespaceElement1 = loadRootClassifier((MIRDesignPackage) model1.getDesignPackages().first());
		MIRClassifier rootNamespaceElement2 = loadRootClassifier((MIRDesignPackage) model2.getDesignPackages().first());

		if (rootNamespaceElement1 == null || rootNamespaceElement2 == null) {
			return false;
		} else if (rootNamespaceElement1.getFeatureCount() == 0 || rootNamespaceElement2.getFeatureCount() == 0) {
			return false;
		}

		result = compareClassifiersRecursive(rootNamespaceElement1, rootNamespaceElement2);

		return result;
	}

	private boolean compareClassifiersRecursive(MIRClassifier class1, MIRClassifier class2) {
		boolean result = true;

		for (MIRFeature feature : (SortedSet<MIRFeature>) class1.getFeatures()) {
			MIRFeature secondFeature = (MIRFeature) class2.getFeature(feature.getName());

			if (secondFeature == null) {
				return false;
			}

			// check if model has nested models
			MIRClassifier classifier1 = getNestedClass(feature);
			MIRClassifier classifier2 = getNestedClass(secondFeature);

			if (classifier1 != null && classifier2 != null) {
				// A nested mismatch stops the comparison.
				if (!compareClassifiersRecursive(classifier1, classifier2)) {
					return false;
				}
			}

			if ((classifier1 != null && classifier2 == null) || (classifier1 == null && classifier2 != null)) {
				// features with the same order have unequal types
				return false;
			}
		}

		return result;
	}

	private MIRClassifier getNestedClass(MIRFeature xFeature) {

		if (xFeature.getType() == null) {
			return null;
		}

		// if type is declared directly
		if (xFeature.getType().getElementType() == 66) {
			return ((MIRClassType) xFeature.getType()).getAssociatedClass();
		}
		// if type is within array
		else if (xFeature.getType().getElementType() == 5) {
			if (((MIRDerivedType) xFeature.getType()).getArrayOfType() != null && ((MIRDerivedType) xFeature.getType()).getArrayOfType().getElementType() == 66) {
				return ((MIRClassType) ((MIRDerivedType) xFeature.getType()).getArrayOfType()).getAssociatedClass();
			}
		}
		return null;
	}

	// returns the first class of the design package
	MIRClassifier loadRootClassifier(MIRDesignPackage oCdmPack) {
		if (oCdmPack == null) {
			return null;
		}

		for (MIRNamespaceElement childElement : (SortedSet<MIRNamespaceElement>) oCdmPack.getNamespaceElements()) {
			if (childElement.getElementType() == 13) {
				return (MIRClass) childElement;
			}
		}

		return null;
	}

	final String FAKE_ROOT_FOLDER_NAME = "Fake Root"; 
	
	
	public MIRFolder buildFakeRootFolder() {
		
		// Reuses an existing fake root, so repeated calls do not nest one fake root inside
		// another.
		MIRFolder fakeFolder = (MIRFolder) directory.getFolderContent(FAKE_ROOT_FOLDER_NAME);
		if (fakeFolder == null) {
			fakeFolder = new MIRFolder();
			fakeFolder.setName(FAKE_ROOT_FOLDER_NAME);
			fakeFolder.setNativeType(FAKE_ROOT_FOLDER_NAME);			
		}

		//Move all directory folder content to the fake folder.
		
		Iterator<MIRFolderContent> iterator = directory.getFolderContentIterator();		
		while (iterator.hasNext()) {
			MIRFolderContent folderContent = iterator.next();	
			if (!folderContent.getName().equals(FAKE_ROOT_FOLDER_NAME)) {
				folderContent.removeFolder();			
				fakeFolder.addFolderContent(folderContent);
			}
		}
		// Clears the directory's list after the loop so all items are moved out first; the fake
		// root is then attached again if it is missing.
		directory.removeFolderContents();	
		
		if (directory.getFolderContent(FAKE_ROOT_FOLDER_NAME) == null) {
			directory.addFolderContent(fakeFolder);
		}

		return fakeFolder;
	}

}
