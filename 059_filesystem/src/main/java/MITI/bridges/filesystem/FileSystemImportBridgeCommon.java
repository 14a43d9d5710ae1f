/*
 * Base of the file-system import bridges, shared by import, browse, connection test and data
 * profiling. init must run first: it sets up logging, lets the subclass build options and derives
 * a unique id from host, root folder and profiling settings. loadMetadata walks the root folder
 * through a FilesIterator feeding a FileSystemProcessor and the directory builder,
 * iterateAdditionalPaths repeats the walk for each extra root, and mergePartitions merges
 * partitioned folders, walking unmerged ones again when sampling. Browsing lists folders a few
 * levels deep, and profile hands MIRDataQualityManager a factory of FileSystemDataQualityImport
 * objects. All of these share one Hadoop Configuration that option loading and additional roots
 * change.
 */
package MITI.bridges.filesystem;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.file.common.metadata.FileSystemProcessorAbstract;
import MITI.bridges.file.common.utils.NativePlatform;
import MITI.bridges.filesystem.mimb.cache.CacheManager;
import MITI.bridges.filesystem.processor.FileSystemProcessor;
import MITI.bridges.filesystem.processor.IFileBridgeCallBack;
import MITI.bridges.filesystem.walker.FilesIterator;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.DataProfiler;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.javabridgeinterface.DataQualityOptions;
import MITI.bridges.profiles.ProfileIds;
import MITI.dataquality.MIRDataQualityManager;
import MITI.messages.MIRFileMetadataCommon.MBI_FILEMCOM;
import MITI.messages.MIRFileSystem.MBI_FILESYSM;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.MiscParams;
import MITI.util.log.MIRLogger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public abstract class FileSystemImportBridgeCommon
		extends JavaBridge implements MultiModelImport, Browse, ModelTest, IFileBridgeCallBack, DataProfiler {

	protected final int mirCacheFilesVersion = 8;
	/**
	 * Host, root folder and profiling settings joined into one string, built in init.
	 */
	protected String fileSystemUniqueId = null;
	protected MIRLogger logger = null;
	protected MIRMixManager manager = null;
	protected MIMBCache cache = null;
	/**
	 * Shared by every walker and profiler; iterateAdditionalPaths rewrites its default file system
	 * for each extra root.
	 */
	protected Configuration config = new Configuration();
	protected FilesIterator filesIterator = null;
	protected FileSystemProcessorAbstract fileSystemProcessor = null;

	/**
	 * Not assigned in this class, yet mergePartitions and createStoreContent call it, so a
	 * subclass must set it before those run.
	 */
	protected DirectoryStructureBuilder directoryBuilder = null;

	public FileSystemImportBridgeCommon() {
		super();
	}

	/**
	 * Copies each user Hadoop option into the shared configuration, replacing any value already
	 * set for that key, and logs each one.
	 */
	protected void setHadoopConfigFromMisc(ImportOptions options) {
		Map<String, String> hadoopOptions = options.getHadoopOptions();
		for (Map.Entry<String, String> entry : hadoopOptions.entrySet()) {
			config.set(entry.getKey(), entry.getValue());
			BLIB.DBG_DEBUG.log("Set customer defined hadoop configuration option: " + entry.getKey() + " = "
					+ entry.getValue());
		}
	}

	/**
	 * Raises the log4j root to INFO and adds an appender that forwards to the bridge's MIRLogger,
	 * which must already be set.
	 */
	private void configureLog4j() {
		Logger rootLogger = Logger.getRootLogger();
		rootLogger.setLevel(Level.INFO);
		Log4jAppender appender = new Log4jAppender(logger);
		rootLogger.addAppender(appender);
	}

	/**
	 * The logger must exist before configureLog4j wraps it, and createOptions must run before any
	 * getOptions call.
	 */
	protected void init(BridgeOptions bridgeOptions) throws MIRException {
		logger = MIRLogger.getLogger();
		configureLog4j();
		createOptions(bridgeOptions);
		if (getOptions().isCacheClearSet()) {
			MIMBCache.setResetXmiCache(true);
			BLIB.DBG_DEBUG.log("Cleared bridge cache");
		}
		try {
			// E.g. host "node1", root "C:\data" and profiling off give "node1.C:\data.no-dp",
			// which becomes "node1.C__data.no-dp" once backslashes, colons and slashes become
			// underscores.
			fileSystemUniqueId = String
					.format("%s.%s.%s", InetAddress.getLocalHost().getHostName(), getOptions().getRootFolderPath(),
							getOptions().isDataProfilingEnabled() ? "dp-yes" + getOptions().getProfileOptionsHash()
									: "no-dp")
					.replaceAll("[\\\\:/]", "_");
		} catch (UnknownHostException e) {
			throw new MIRException(e.getMessage());
		}
	}

	protected abstract void createOptions(BridgeOptions bridgeOptions) throws MIRException;

	protected Configuration getHadoopConfiguration() {
		return config;
	}

	protected abstract ImportOptions getOptions();

	protected FilesIterator getFilesIterator() {
		return filesIterator;
	}

	/**
	 * Needs manager and cache set; if the host name can't be resolved, the error is logged and no
	 * walk happens.
	 */
	protected void loadMetadata() throws MIRException {
		if (manager == null || cache == null) {
			throw new IllegalStateException();
		}
		try {
			fileSystemProcessor = new FileSystemProcessor(InetAddress.getLocalHost().getHostName(), getOptions().getMisc(), logger, this);
			filesIterator = new FilesIterator(fileSystemProcessor, directoryBuilder, getOptions(), config);
			filesIterator.iterate(getOptions().getRootFolderPath());
		} catch (UnknownHostException e) {
			BLIB.DBG_DEBUG.log(e, "Unknown host.");
		}
	}

	/**
	 * For each extra root, the default file system, the root path in the options and the filters
	 * all switch to it before the walk, and partitions are merged after each root.
	 */
	protected void iterateAdditionalPaths() throws MIRException {
		for (String string : getOptions().getAdditionalRootFolderPaths()) {
			config.set("fs.defaultFS", string.replaceAll(" ", ""));
			getOptions().setFolderRootPath(string);
			getOptions().refreshFilters();
			filesIterator.iterate(string, false);
			mergePartitions();
		}

	}

	protected void mergePartitions() throws MIRException {
		// A sample size of zero turns sampling off, and then failed merges are not followed up.
		boolean isSamplingEnabled = getOptions().getSampleSize() != 0;
		MBI_FILEMCOM.MSG_STARTED_PARTITION_DETECTION_ANALYSIS.log();
		if (!directoryBuilder.mergePartitionedModels(isSamplingEnabled)) {
			if (isSamplingEnabled) {
				BLIB.DBG_DEBUG.log("Found unmerged partitioned directories after analyzing samples. Reinitializing iterator...");
				// The processor's folder list is cleared before each unmerged folder is walked
				// again.
				for (String unmergedPartition : directoryBuilder.getUnmergedFolders()) {
					fileSystemProcessor.setFolders(new ArrayList<String>());
					filesIterator.iterate(unmergedPartition, true);
				}
			}
		}
	}

	/**
	 * Starts the listing without a file system, so one is created from a copy of the
	 * configuration.
	 */
	protected void listBrowsePath(Path path, MIRFolder model, MIRDirectoryStructureModel info, int level) {
		listBrowsePath(path, model, info, level, null);
	}

	/**
	 * Lists only folders; top-level ones go into info when model is null, nested ones go into
	 * their parent folder. Starting at level 0 recursion stops after level 2, so three levels are
	 * listed. An IOException ends only the listing of that one folder.
	 */
	protected void listBrowsePath(Path path, MIRFolder model, MIRDirectoryStructureModel info, int level,
			FileSystem fs) {
		try {
			if (fs == null) {
				fs = NativePlatform.getFileSystem(new Configuration(config));
			}

			FileStatus[] fileStatus = fs.listStatus(path);
			for (FileStatus fileStatuse : fileStatus) {
				Path childItem = fileStatuse.getPath();
				if (fileStatuse.isDirectory()) {
					MIRFolder folderModel = processBrowseFolder(childItem);
					if (model != null) {
						model.addFolderContent(folderModel);
					} else {
						info.addFolderContent(folderModel);
					}
					if (level < 2) {
						listBrowsePath(childItem, folderModel, info, level + 1, fs);
					}
				}
			}
		} catch (IOException e) {
			// log and go next
			BLIB.DBG_DEBUG.log(e, e.getMessage());
		}
	}

	protected MIRFolder processBrowseFolder(Path path) {
		MIRFolder model = new MIRFolder();
		model.setName(path.getName());
		model.setNativeId(path.toString());
		return model;
	}

	/**
	 * A path already present in the model is skipped, so calling twice adds one entry; the path is
	 * stored as the name and name as the native id.
	 */
	protected void createContent(String path, String name, String type, MIRDirectoryStructureModel model) {
		if (model.getFolderContent(path) != null) {
			return;
		}
		MIRStoreContent content = new MIRStoreContent();
		content.setName(path);
		content.setNativeId(name);
		content.setNativeType(type);
		model.addFolderContent(content);
	}

	CacheManager cacheManager = null;

	/**
	 * Built on first use from the manager, cache and options current at that moment, then reused.
	 */
	@Override
	public CacheManager getCacheManager() {
		if (cacheManager == null) {
			cacheManager = new CacheManager(manager, cache, getOptions());
		}
		return cacheManager;
	}

	@Override
	public MIRContent createStoreContent(String path, MIRStoreModel model, short partitionDepth) {
		return directoryBuilder.buildStoreModelContent(path, model, partitionDepth);
	}

	protected int getDirectoryProfileId() {
		return ProfileIds.FILE_SYSTEM__DIRECTORY;
	}

	/**
	 * Reads "-partitions.file.number" from the miscellaneous options; a missing or empty value
	 * gives 0, and a value that can't be parsed logs an error and also gives 0.
	 */
	protected int extractSampleSize(BridgeOptions options) {
		try {
			String misc = options.getValue(MBI_FILEMCOM.BP_MISCELLANEOUS, false);
			MiscParams miscParams = MiscParams.parse(misc);
			String sizeStr = miscParams.getValue("-partitions.file.number");
			if (sizeStr != null && !sizeStr.equals("")) {
				return Integer.valueOf(sizeStr);
			}
		} catch (Exception e) {
			MBI_FILEMCOM.ERR_INVALID_PARAMETER_FORMAT.log(MBI_FILESYSM.BP_PARTITIONING_SAMPLE_SAIZE.getText());
		}
		return 0;
	}

	@Override
	public boolean test(BridgeOptions options) throws MIRException {
		Logger.getRootLogger().setLevel(Level.OFF);
		MBI_FILEMCOM.MSG_TEST_EXECUTED.log();
		init(options);
		if (testConnection()) {
			MBI_FILEMCOM.MSG_CONNECTION_TEST_SUCCESSED.log();
			return true;
		} else {
			MBI_FILEMCOM.MSG_CONNECTION_TEST_FAILED.log();
			return false;
		}
	}

	protected abstract boolean testConnection();

	/**
	 * The default returns null, which makes each FileSystemDataQualityImport join object paths
	 * itself.
	 */
	protected Map<String[], String> preProfileHook(DataQualityOptions dataQualityOptions) throws MIRException {
		return null;
	}

	protected void postProfileHook(DataQualityOptions dataQualityOptions) throws MIRException {
	}

	@Override
	public void profile(BridgeOptions options, DataQualityOptions dataQualityOptions) throws MIRException {

		init(options);
		Logger.getRootLogger().setLevel(Level.OFF);
		Map<String[], String> remappedObjectsMap = this.preProfileHook(dataQualityOptions);
		// The factory builds a new FileSystemDataQualityImport on each call, all sharing this
		// bridge, its options and the remapping map, so per-object state isn't shared between
		// them.
		MIRDataQualityManager.profile(dataQualityOptions, getOptions().getThreadsCount(),
				() -> new FileSystemDataQualityImport(this, getOptions(), remappedObjectsMap));
		this.postProfileHook(dataQualityOptions);

	}

}
