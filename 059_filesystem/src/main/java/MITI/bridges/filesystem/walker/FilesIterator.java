/*
 * Walks a Hadoop file system from one start path, collects the files worth importing, and then
 * loads each into the bridge model in parallel. iterate drives the order of steps: init builds the
 * partition helpers, a pool of tasks lists folders, and waitForListingToFinish polls until no
 * listing task is left. Partition handling then runs over the collected list, and processFilesList
 * loads each entry under time and count limits. filePathsList is the shared state: listing threads
 * fill it, and the partition helpers get the same queue at init. ProgressNotifier instances call
 * back into updateLog to report progress for each phase.
 */
package MITI.bridges.filesystem.walker;

import MITI.MIRException;
import MITI.bridges.file.common.format.FileFormatRecognizer;
import MITI.bridges.file.common.metadata.FileSystemProcessorAbstract;
import MITI.bridges.file.common.metadata.MetadataReader;
import MITI.bridges.file.common.mimb.cache.MimbCacheObject;
import MITI.bridges.file.common.utils.NativePlatform;
import MITI.bridges.file.common.utils.ProgressNotifier;
import MITI.bridges.filesystem.DirectoryStructureBuilder;
import MITI.bridges.filesystem.ImportOptions;
import MITI.bridges.filesystem.partitioning.GenericPartitionsProcessor;
import MITI.bridges.filesystem.partitioning.JsonPartitionsProcessor;
import MITI.bridges.filesystem.partitioning.PartitionsDetector;
import MITI.messages.MIRFileMetadataCommon.MBI_FILEMCOM;
import MITI.messages.MIRFileSystem.MBI_FILESYSM;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;
import MITI.util.thread.SimpleTask;
import MITI.util.thread.SimpleThreadPool;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Acts as both the progress callback target and the decider that partition helpers consult through
 * canProcessFile.
 */
public class FilesIterator implements ProgressNotifier.IProgressNotifier, FileProcessingDecider {
  protected final FileSystemProcessorAbstract fileSystemProcessor;
  protected ImportOptions options = null;
  protected PartitionsDetector partitionsDetector = null;
  protected PartitionsIterator partitionsIterator = null;
  protected GenericPartitionsProcessor genericPartitionsProcessor = null;
  protected JsonPartitionsProcessor jsonPartitionsProcessor = null;
  protected FileSystem fileSystem;
  protected Configuration config = null;
  
  // Thread-safe queues, filled by several listing threads
  protected ConcurrentLinkedQueue<String> filePathsList = new ConcurrentLinkedQueue<String>();
  /**
   * Set by the two-argument iterate; when true, customer-defined partition folders are listed as
   * plain folders and processPartitions is skipped.
   */
  private boolean ignorePartitions = false;
  /**
   * Full path strings of data files described by a fixed-width definition; canProcessFile rejects
   * them even when listed later.
   */
  private ConcurrentLinkedQueue<String> filesToIgnore = new ConcurrentLinkedQueue<String>();
  
  protected DirectoryStructureBuilder directoryBuilder;
    
  /**
   * Matched against the bare file name, not the full path.
   */
  private static final Collection<String> PERMANENTLY_IGNORED_FILES = new HashSet<String>(Arrays.asList(new String[] {"_SUCCESS", "_temporary"}));
  /**
   * Handed to the ProgressNotifier of the processing phase, as LISTED_DIRS_NOTIFICATION_TIME is
   * for the listing phase.
   */
  private static final int PROCESSED_NOTIFICATION_TIME = 20;
  private static final int LISTED_DIRS_NOTIFICATION_TIME = 15;

  
  /**
   * The ids 1 and 2 are the notification types given to each ProgressNotifier and compared in
   * updateLog to pick which counters to log.
   */
  enum FileSystemObjects {
    Folders(1),
    Files(2);
    
    private int id;
    
    FileSystemObjects(int id) {
      this.id = id;
    }
    
    public int getInteger() {
      return this.id;
    }
  }
  
  public FilesIterator(FileSystemProcessorAbstract fileSystemProcessor, DirectoryStructureBuilder directoryBuilder, ImportOptions options, Configuration config) {
    this.fileSystemProcessor = fileSystemProcessor;
    this.options = options;
    // Passes the value of the -path.substitute misc parameter to the processor before any file is
    // handled.
    fileSystemProcessor.setSubstitute(options.getMiscParams().getValue("-path.substitute"));
    this.config = config;
    this.directoryBuilder = directoryBuilder;
  }  
  
  /**
   * Must run before listing, since the helpers built here need the file system and the shared
   * queue. Clearing the aliases, the queue and the processed count keeps a second iterate call
   * from reusing the previous run's listing.
   */
  protected void init() throws IOException {
    // Turns off all log4j output through the root logger.
    Logger.getRootLogger().setLevel(Level.OFF);
    fileSystem = getFileSystem();
    
    partitionsDetector = new PartitionsDetector(options, filePathsList);
    jsonPartitionsProcessor = new JsonPartitionsProcessor(filePathsList, partitionsDetector, fileSystem, options);
    
    jsonPartitionsProcessor.getPartitionedJSONFilePathAliases().clear();
    filePathsList.clear();
    processedFilesCount.set(0);
    partitionsIterator = new PartitionsIterator(this, options, fileSystem, 0L);
    genericPartitionsProcessor = new GenericPartitionsProcessor(this, options, partitionsIterator, jsonPartitionsProcessor, partitionsDetector);
  }
  
  protected FileSystem getFileSystem() throws IOException {
    return NativePlatform.getFileSystem(config);
  }
  
  protected Path getPath(String pathString) {
    return NativePlatform.getPath(pathString);
  }
  
  /**
   * Merged JSON partitions are loaded with the partition depth of their alias path, a zero
   * timestamp and a zero size. Other empty files return without loading. A file gets its
   * modification time as timestamp unless the options say to ignore it, in which case the
   * timestamp stays at zero.
   */
  public void processFile(Path path) throws IOException, MIRException {
    String pathString = path.toString();
    short partitionDepth = this.partitionsDetector.getFilePartitionDepth(path);
    
    MIRDate timestamp = new MIRDate(0L);
    	
	if (jsonPartitionsProcessor.isMergedJsonPartititon(path.toString())) {
		
		short aliasPartitionDepth = partitionsDetector.getFilePartitionDepth(
				getPath(getPartitionedJSONFilePathAliases().get(
						path.toString())));

		MimbCacheObject cacheObject = new MimbCacheObject(pathString,
				timestamp, 0L);

		this.fileSystemProcessor.loadBridgeModel(new Configuration(true),
				new MetadataReader(FileSystem.get(new Configuration()), path),
				cacheObject, aliasPartitionDepth);

		return;
	}

    FileStatus status = fileSystem.getFileStatus(path);
    if (status.getLen() == 0L) return;
  
    if (!options.ignoreModificationDate())
      timestamp = new MIRDate(status.getModificationTime());
    
    MimbCacheObject cacheObject = new MimbCacheObject(pathString, timestamp, status.getLen());
   
    fileSystemProcessor.loadBridgeModel(config, new MetadataReader(fileSystem, path), cacheObject, partitionDepth);
  }
  
  /**
   * Rejects _SUCCESS and _temporary, any name starting with a dot, and any empty file; a file
   * named .part-0.crc, for instance, is rejected for its leading dot.
   */
  public static boolean isIgnoredFile(FileStatus status) {
    return FilesIterator.PERMANENTLY_IGNORED_FILES.contains(status.getPath().getName()) ||
           status.getPath().getName().startsWith(".") ||
           status.getLen() == 0L;
  } 
  
  @Override
  public boolean canProcessFile(Path path) throws IOException, MIRException {
    FileStatus status = null;
    status = this.fileSystem.getFileStatus(path);
    
    if (filesToIgnore.contains(status.getPath().toString()) || isIgnoredFile(status)) 
       return false;
    
    if (options.isPathExcluded(path)) return false;
    if (!options.isPathIncluded(path)) {
        return false;
    }
    
    return true;
  }
  
  /**
   * A path already in the queue is not added a second time.
   */
  public void iterateOverFile(Path path) throws IOException, MIRException {
    if (this.canProcessFile(path))
      if (!filePathsList.contains(path.toString())) {     
         filePathsList.add(path.toString());
      }
  }
 
  private AtomicInteger listedDirectoriesCount = new AtomicInteger(); 
  /**
   * Each call counts one listed directory. A folder matching a customer-defined partition pattern
   * is handed whole, with its statuses and the pool, to the generic partition processor instead of
   * being walked here.
   */
  private void iterateOverFoldersRecursive(final Path path, final SimpleThreadPool pool) throws IOException, IllegalArgumentException, MIRException {
    listedDirectoriesCount.incrementAndGet();
    BLIB.DBG_DEBUG.log("Listing files in " + path);
    FileStatus[] statuses = fileSystem.listStatus(path);
    ArrayList parts = options.getDirectoryRelatedCustomerDefinedPartitionedPattern(path);
    
    if (!this.ignorePartitions && parts != null) {
      BLIB.DBG_DEBUG.log("Found customer defined partitioned folder " + path.toString());
      this.genericPartitionsProcessor.processCustomerDefinedPartitionFolder(parts, path, statuses, pool);
    }
    else {
      iterateOverFolderContent(statuses, pool);
    }
  }
  
  public void iterateOverFolderContent(FileStatus[] statuses, final SimpleThreadPool pool) throws IOException, MIRException {
    for (final FileStatus status : statuses) {
      final Path file = status.getPath();
      if (status.isFile()) {
        if (FileFormatRecognizer.SupportedExtensions.FIXED_WIDTH_FILE_DEFINITION.isExtensionOf(file.toString())) {
          // The data file described by a fixed width definition is not processed on its own
          String fileToIgnore = file.toString().replaceAll("(?i)" + FileFormatRecognizer.SupportedExtensions.FIXED_WIDTH_FILE_DEFINITION.getExtension(), "");
          filesToIgnore.add(fileToIgnore);
          filePathsList.remove(fileToIgnore);
        } 
        iterateOverFile(file);
      }
      else if (status.isDirectory() && options.isDirectoryIncluded(file) && !options.isDirectoryExcluded(file)) {
        // Subfolders are listed as separate pool tasks, which may submit further tasks. A failure
        // is logged and the task returns false, so one unreadable folder does not stop the rest of
        // the walk.
        pool.submit(new SimpleTask () {
          @Override
          public Boolean internalCall() {
            try {
              iterateOverFoldersRecursive(file, pool);
              return true;
            } catch (IllegalArgumentException | IOException | MIRException e) {
              BLIB.DBG_DEBUG.log(e, "Failed to list folder content " + file);
              return false;
            }
          }
        });
      }
    }
  }
  
  private AtomicInteger processedFilesCount = new AtomicInteger();
  /**
   * Uses a pool separate from the listing one. The latch is sized to the queue length at entry,
   * and each task counts down in finally, so await returns even when a file fails or is skipped.
   */
  protected void processFilesList() throws FileNotFoundException, IOException {
    final long startTime = System.currentTimeMillis(); 
    SimpleThreadPool pool = new SimpleThreadPool("File System Bridge Workers", options.getThreadsCount());
     
    final CountDownLatch latch = new CountDownLatch(filePathsList.size());
    for (String filePathString : filePathsList) {
      final Path file = getPath(filePathString);
      if (options.getMiscParams().contains("-detailed.log")) BLIB.DBG_DEBUG.log("Processing " + file);
      pool.submit(new SimpleTask() {
        @Override
        protected Boolean internalCall() throws Exception {
          try {
             // Once a limit is reached, the remaining tasks skip loading but still count and
             // release the latch.
             if (!isProcessingLimitReached(startTime))
               processFile(file);
          } catch (Throwable e) {
            BLIB.DBG_DEBUG.log(e, "Failed to process " + file);
            MBI_FILESYSM.FILED_TO_PROCESS_FILE.log(file);
          } finally {
            processedFilesCount.getAndIncrement();
            latch.countDown();
          }
          
          return success;
        }
      });
    } // end for
    
    // Wait until all files have been processed
    try {
      latch.await();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    pool.shutdown();
  }

  /**
   * Elapsed time is in whole seconds, and a limit of zero or less disables that check. With a time
   * limit of 60, for example, 61000 ms gives 61, so the check returns true and the interruption
   * message is logged. The message is logged on each call that hits the limit.
   */
  private boolean isProcessingLimitReached(long startTime) {
    long processingTime = (System.currentTimeMillis() - startTime)/1000;
    if (options.getTimeLimit() > 0 && (processingTime >= options.getTimeLimit()) ||
        options.getFilesCountLimit() > 0 && (processedFilesCount.get() >= options.getFilesCountLimit())
       ) {
      
      MBI_FILEMCOM.MSG_PROCESS_INTERRUPTED.log();
      return true;
    }
    
    return false;
  }
  
  public void iterate(String pathString, boolean ignorePartitions) throws MIRException {
    this.ignorePartitions = ignorePartitions;
    iterate(pathString);
  }
  
  /**
   * Any exception is logged and rethrown wrapped in MIRException.
   */
  public void iterate(String pathString) throws MIRException {
    try {
      init();
	  MBI_FILEMCOM.MSG_LISTING_FILES.log(pathString);
      Path startPath = null;
      startPath = getPath(pathString);
      
      FileStatus startPathStatus = fileSystem.getFileStatus(startPath);
      
      //Creates a thread pool
      SimpleThreadPool pool = new SimpleThreadPool("Directory listing", options.getThreadsCount());
      ProgressNotifier dirListingNotifier = new ProgressNotifier(FileSystemObjects.Folders.getInteger(), LISTED_DIRS_NOTIFICATION_TIME, this); 
      dirListingNotifier.start();
      
      // A start path that is a file is checked and queued directly, and no listing task is
      // submitted.
      if (startPathStatus.isFile())
        iterateOverFile(startPath);
      else 
        iterateOverFoldersRecursive(startPath, pool);
      
      waitForListingToFinish(pool);
      dirListingNotifier.stop();
      
      // Runs only after listing has finished, so partition detection sees the complete list.
      if (! this.ignorePartitions) genericPartitionsProcessor.processPartitions(filePathsList);
      MBI_FILEMCOM.MSG_STARTED_FILES_PROCESSING.log();
      
      ProgressNotifier processFilesNotifier = new ProgressNotifier(FileSystemObjects.Files.getInteger(), PROCESSED_NOTIFICATION_TIME, this);
      processFilesNotifier.start();
      processFilesList();
      processFilesNotifier.stop();
      // Runs only when every step succeeds; an exception skips it.
      FileSystem.closeAll();
    } catch (Exception e) {
      MBI_FILEMCOM.ERR_EXCEPTION.log(e.getMessage());
      BLIB.DBG_DEBUG.log(e, e.getMessage());
      throw new MIRException(e);
    } 
  }
  
  /**
   * Listing tasks submit more tasks, so no fixed count is known beforehand. The loop polls every
   * 100 ms until the pool has no active or queued task. Interrupts are swallowed and polling
   * continues.
   */
  public static void waitForListingToFinish(SimpleThreadPool pool) {
    // have to wait till all threads finished their work
    do {
      try {
        Thread.sleep(100);
      } catch (InterruptedException e1) {
      }
    } while (pool.getActiveCount() + pool.getQueue().size() != 0);
    pool.close();
  }

  public void printStatistic() {
    MBI_FILEMCOM.MSG_TOTALLY_LISTED_DIRS.log(listedDirectoriesCount.get());
    MBI_FILEMCOM.MSG_TOTALLY_PROCESSED_FILES.log(processedFilesCount.get());
  }

  /**
   * Folders reports the queued file count with the listed directory count; Files reports processed
   * against queued.
   */
  public void updateLog(int notificationType) {
    if (notificationType == FileSystemObjects.Folders.getInteger()) 
      MBI_FILEMCOM.MSG_LISTED_DIRS.log(filePathsList.size(), listedDirectoriesCount.get());
    if (notificationType == FileSystemObjects.Files.getInteger()) 
      MBI_FILEMCOM.MSG_PROCESSED_FILES.log(processedFilesCount.get(), filePathsList.size());    
  }

  /**
   * Returns the JSON processor's map by reference, and init clears it; processFile looks up the
   * alias of a merged JSON partition in it.
   */
  public Map<String, String> getPartitionedJSONFilePathAliases() {
    return this.jsonPartitionsProcessor.getPartitionedJSONFilePathAliases();
  }
}
