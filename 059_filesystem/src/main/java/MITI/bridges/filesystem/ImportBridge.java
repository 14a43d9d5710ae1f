/*
 * Imports a file system location into a directory structure model. createOptions turns the bridge
 * parameters into the ImportOptions that every later step reads. run initializes the bridge and
 * opens a cache keyed by the file system id and cache version. It then makes the
 * DirectoryStructureBuilder, walks the files through loadMetadata and returns the builder's
 * directory. browse builds a folder-only model under the same root, and testConnection only checks
 * that the root path exists.
 */
package MITI.bridges.filesystem;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.file.common.utils.NativePlatform;
import MITI.bridges.filesystem.mimb.cache.CacheManager;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.messages.MIRFileMetadataCommon.MBI_FILEMCOM;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.mix.MIRMixManager;

import java.io.IOException;

import org.apache.hadoop.fs.Path;

/**
 * The file system import bridge: imports the folder (or file) named by the File parameter into a
 * directory structure model, a model per file or partitioned data set.
 */
public class ImportBridge extends FileSystemImportBridgeCommon {
	private ImportOptions importOptions;

	@Override
	protected void createOptions(BridgeOptions options) throws MIRException {
		importOptions = new ImportOptions();
		importOptions.setMiscellaneous(options.getValue(MBI_FILEMCOM.BP_MISCELLANEOUS, false));
		importOptions.setFolderRootPath(options.getValue(MBI_FILEMCOM.BP_FILE_PATH, false));
		// Substitutes are calculated once the miscellaneous options and root path are set, and
		// before the filters and sample size are read.
		importOptions.calculateSubstitutes();
		importOptions.setPartitionsFilter(options.getValue(MBI_FILEMCOM.BP_PARTITION_FILTER, false));
		importOptions.setIncludeFilter(options.getValue(MBI_FILEMCOM.BP_INCLUDE_FILTER, false));
		importOptions.setExcludeFilter(options.getValue(MBI_FILEMCOM.BP_EXCLUDE_FILTER, false));
		importOptions.setSampleSize(extractSampleSize(options));
		// The Hadoop configuration is set from the miscellaneous options last, when importOptions
		// already holds every parameter.
		setHadoopConfigFromMisc(importOptions);
	}

	@Override
	protected ImportOptions getOptions() {
		return importOptions;
	}

	@Override
	protected boolean testConnection() {
		try {
			// An IOException from getting the file system or checking the path counts as a failed
			// connection instead of propagating.
			return NativePlatform.getFileSystem(config).exists(new Path(getOptions().getRootFolderPath()));
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager manager) throws MIRException {
		MBI_FILEMCOM.MSG_STARTING_IMPORT.log();
		init(options);
		// The model manager and the cache are kept in inherited fields, both set here before the
		// directory builder is made and loadMetadata runs.
		this.manager = manager;
		cache = new MIMBCache("FileSystemImport", fileSystemUniqueId, mirCacheFilesVersion, 0);
		directoryBuilder = new DirectoryStructureBuilder(getCacheManager(), generateMetadataOrigin(), importOptions.getRootElementName(), importOptions);
		loadMetadata();
		// The save and load counts are always logged; the per-content listing appears only in
		// incremental debug mode, since a null directory skips it.
		CacheManager.printStatistic(importOptions.isIncementalDebugMode() ? directoryBuilder.getDirectory() : null);
		return directoryBuilder.getDirectory();
	}

	/**
	 * Walks the root, merges the partitioned folders found, then walks the additional roots.
	 */
	@Override
	protected void loadMetadata() throws MIRException {
		// The root walk runs first so that mergePartitions works on the partitioned folders it
		// found; the additional roots are walked only after the merge.
		super.loadMetadata();
		mergePartitions();
		iterateAdditionalPaths();
		// The iterator's statistics are printed once all three steps have finished.
		filesIterator.printStatistic();
	}

	/**
	 * The root's folders, three levels deep.
	 */
	@Override
	public MIRDirectoryStructureModel browse(String uniqueId, BridgeOptions options) throws MIRException {
		init(options);
		MIRDirectoryStructureModel model = new MIRDirectoryStructureModel();
		model.setName(importOptions.getRootFolderPath());
		model.setImportDate(MIRDate.getCurrentDate());
		MIRMetadataOrigin origin = generateMetadataOrigin();
		origin.setProfileId(getDirectoryProfileId());
		model.addMetadataOrigin(origin);
		// Listing starts at level 0 with no parent folder, directly under the model.
		listBrowsePath(new Path(importOptions.getRootFolderPath()), null, model, 0);
		return model;
	}

	/**
	 * The browse folder of path, made with the folders above it up to the top one named rootName.
	 */
	protected MIRFolder processBrowsingPathRecursively(Path path, String rootName, MIRDirectoryStructureModel model) {
		// A path with no parent ends the recursion; the top folder is looked up by rootName, so
		// later calls reuse the same one.
		if (path.getParent() == null) {
			MIRFolder root = (MIRFolder) model.getFolderContent(rootName);
			if (root == null) {
				root = processBrowseFolder(path);
				// The top folder is named rootName rather than by its own path.
				root.setName(rootName);
				model.addFolderContent(root);
			}
			return root;
		}
		// Folders are resolved from the top down and each is found by name in its parent before a
		// new one is made; e.g. /a/b/c then /a/b/d reuse /a and /a/b and add only d.
		MIRFolder parent = processBrowsingPathRecursively(path.getParent(), rootName, model);
		MIRFolder folder = (MIRFolder) parent.getFolderContent(path.getName());
		if (folder == null) {
			folder = processBrowseFolder(path);
			parent.addFolderContent(folder);
		}
		return folder;
	}
}
