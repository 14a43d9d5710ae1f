package MITI.sf.client.mimb;

import MITI.MIRException;
import MITI.bridges.dataquality.DataQualityUtil;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.DataQualityObjectId;
import MITI.bridges.javabridgeinterface.DataQualityOptions;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.mimb.BridgeLibrary;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MimbAxis.SFCL;
import MITI.mimb.executable.MimbExecutable;
import MITI.mimb.executable.requests.BridgeRunRequest;
import MITI.mimb.executable.requests.BrowseRequest;
import MITI.mimb.executable.requests.DataQualityRequest;
import MITI.mimb.executable.requests.GetBridgeInformationRequest;
import MITI.mimb.executable.requests.GetBridgeListRequest;
import MITI.mimb.executable.requests.GetBridgeSpecsRequest;
import MITI.mimb.executable.requests.Request;
import MITI.mimb.executable.requests.RunMimbExtendedRequest;
import MITI.mimb.executable.requests.TestRequest;
import MITI.mimb.executable.responses.BridgeInformationResponse;
import MITI.mimb.executable.responses.BridgeListResponse;
import MITI.mimb.executable.responses.BridgeSpecsResponse;
import MITI.mimb.executable.responses.ErrorResponse;
import MITI.mimb.executable.responses.Response;
import MITI.mimb.executable.responses.RunMimbResponse;
import MITI.sdk.validation.MIRValidationLevel;
import MITI.server.services.common.LogEvent;
import MITI.sf.client.axis.Log;
import MITI.sf.client.axis.gen.BridgeParameterValue;
import MITI.sf.client.axis.gen.BridgeSpecificationType;
import MITI.sf.client.axis.gen.BridgeType;
import MITI.sf.client.axis.gen.BridgeTypeDisplayName;
import MITI.sf.client.axis.gen.DataProfilingObject;
import MITI.sf.client.axis.gen.DataProfilingOptions;
import MITI.sf.client.axis.gen.DirectionType;
import MITI.sf.client.axis.gen.GetBridgeInformationResponse;
import MITI.sf.client.axis.gen.GetBridgeInformationResponseBridgeParameter;
import MITI.sf.client.axis.gen.GetBridgeInformationResponseBridgeParameterPossibleValue;
import MITI.sf.client.axis.gen.GetBridgeListResponse;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponse;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponseModelBridge;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponseModelBridgeBridge;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponseModelBridgeMethodology;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverage;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcess;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcessDesign;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcessReport;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageDataIntegrationProcess;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageDataStore;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponseModelBridgeTool;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponseModelBridgeToolInterface;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponseModelBridgeVendor;
import MITI.sf.client.axis.gen.GetMimbExecutionStatusResponse;
import MITI.sf.client.axis.gen.LogType;
import MITI.sf.client.axis.gen.MessageLevel;
import MITI.sf.client.axis.gen.MessageType;
import MITI.sf.client.axis.gen.MimbAgentFault;
import MITI.sf.client.axis.gen.MimbErrorResponse;
import MITI.sf.client.axis.gen.OpenModeType;
import MITI.sf.client.axis.gen.ResetCacheType;
import MITI.sf.client.axis.gen.TypeType;
import MITI.sf.client.axis.gen.ValidationLevelType;
import MITI.util.log.BufferedLogEventHandler;
import MITI.util.log.LogEventHandler;
import MITI.util.log.MIRLogger;
import MITI.util.text.BridgeSpecificationLiteral;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXException;

/**
 * This class drives the locally/directly calling MIMB.
 * 
 */
public class LocalMimbDriver extends MimbDriver
{
  /** Error Response */
  public final static String MIMB_ERROR_RESPONSE = "MimbErrorResponse";

  

  /** OEM partner token. */
  private String oemPartnerToken = null;
  

  /** The user identify */
  private String userIdentity = null;
  

  /** To instantiate it that it points to MIMB's home directory */
  private File mimbHomeDir = null;

  

  /** Map that associates a MIMB identifier with a running MIMB thread */
  private HashMap<String, LocalMimbThread> mimbThreads = new HashMap<String, LocalMimbThread>();
  

  public LocalMimbDriver(String mimbHome, String oemPartnerToken)
  {
    this(mimbHome, oemPartnerToken, null);
  }

  

  public LocalMimbDriver(String mimbHome, String oemPartnerToken, String userIdentity)
  {
    super();
    
    this.oemPartnerToken = oemPartnerToken;
    this.userIdentity = userIdentity;
    this.mimbHomeDir = new File(mimbHome);
  }

  

  @Override
  public String toString()
  {
    return "Local MIMB at: " + mimbHomeDir.getPath();
  }
  

  /**
   * Start a MIMB import/export execution asynchronously (without vault options) and return its thread's name.
   */
  public String startImportExport(String importBridgeId, GetBridgeInformationResponse importBridgeInfo, Map<String, String> importUserOptions,
      boolean ignoreInvalidOptions, String exportBridgeId, GetBridgeInformationResponse exportBridgeInfo, Map<String, String> exportUserOptions,
      boolean ignoreInvalidExportOptions, ResetCacheType resetCache, ValidationLevelType validationLevel, Log adminLog, int logLevel)
      throws RemoteException, IOException, SAXException
  {
    // Vault options are passed as null for both bridges in this variant.
    return startMimb(importBridgeId, importBridgeInfo, null, importUserOptions, ignoreInvalidOptions, exportBridgeId, exportBridgeInfo, null,
        exportUserOptions, ignoreInvalidExportOptions, resetCache, validationLevel, adminLog, logLevel).getName();
  }
  

  /*
   * Start (the import-part) of a data profiling execution, executes it as an asynchronous process and return its thread's name.
   */
  public String startDataProfiling(String bridgeId, GetBridgeInformationResponse importBridgeInfo, Map<String, String> importVaultOptions,
      Map<String, String> importUserOptions, boolean ignoreInvalidOptions, DataProfilingOptions profilingOptions, File outputDirectory,
      Log adminLog, int logLevel) throws RemoteException, IOException
  {
    String importBridgeId = bridgeId;
    String importBridgeDisplayName = null;
    if (importBridgeInfo != null)
    {
      importBridgeDisplayName = importBridgeInfo.getBridgeDisplayName();
    }
    MimbOptions userOptions = prepareUserOptions(importBridgeId, DirectionType.IMPORT, importBridgeInfo, importUserOptions);
    // Prepare a DataProfiler options object
    DataQualityOptions options = new DataQualityOptions();
    // profilingOptions must not be null and its object list must not be null, since both are
    // dereferenced without checks.
    options.setDataProfilingEnabled(profilingOptions.isDataProfilingEnabled());
    options.setDataSamplingEnabled(profilingOptions.isDataSamplingEnabled());
    options.setOutputDirectory(outputDirectory);
    options.setProfilingRowLimit(profilingOptions.getProfilingRowLimit());
    options.setSamplingRowLimit(profilingOptions.getSamplingRowLimit());
    options.setOperationalMetadataEnabled(profilingOptions.isOperationalMetadataEnabled());
    // Convert list of objects
    List<DataQualityObjectId> dataQualityObjectIds = new ArrayList<DataQualityObjectId>();
    for (DataProfilingObject dataProfilingObject : profilingOptions.getObjects())
    {
      DataQualityObjectId objectId = new DataQualityObjectId();
      objectId.setLastUpdateTime(dataProfilingObject.getLastModifiedTime());
      objectId.setPattern(dataProfilingObject.getPattern());
      objectId.setQuery(dataProfilingObject.getQuery());
      objectId.setType(dataProfilingObject.getType());
      objectId.setMmObjectId(dataProfilingObject.getInternalId());
      // The external identifier is split on the Unicode line separator, so one string can carry a
      // multi-part object path; a null external identifier throws here.
      objectId.setMimbObjectId(dataProfilingObject.getExternalId().split("\u2028"));
      dataQualityObjectIds.add(objectId);
    }
    options.setObjectIds(dataQualityObjectIds);
    // Instantiate an import run request
    BridgeRunRequest importRequest = new BridgeRunRequest();
    importRequest.setBridgeId(importBridgeId);
    importRequest.setBridgeDisplayName(importBridgeDisplayName);
    importRequest.setDisableLog(false);
    importRequest.setLanguage(getLanguage());
    if (userIdentity != null)
    {
      importRequest.setUserIdentity(userIdentity);
    }
    importRequest.setUserOptions(userOptions);
    // Vault options pass through unchanged; only user options are merged against the bridge
    // parameters.
    importRequest.setVaultOptions(importVaultOptions);
    // Instantiate a request object (which contains the previous request object)
    DataQualityRequest request = new DataQualityRequest();
    request.setImportRequest(importRequest);
    request.setLanguage(getLanguage());
    request.setDataQualityOptions(options);
    if (userIdentity != null)
    {
      request.setUserIdentity(userIdentity);
    }
    // Start a thread that will execute the request
    LocalMimbThread mimbThread = new LocalMimbThread(request, new MimbAxisLogEventHandler(adminLog));
    mimbThread.start();

    return mimbThread.getName();
  }

  

  /*
   * Get the status for a running/finished MIMB that was submitted to be executed asynchronously. (non-Javadoc)
   * 
   * @see MITI.sf.client.mimb.MimbDriver#getMimbExecutionStatus(java.lang. String, int, int)
   */
  @Override
  public GetMimbExecutionStatusResponse getMimbExecutionStatus(String executionIdentifier, int timeout, int wait) throws RemoteException
  {
    LocalMimbThread mimbThread = null;
    synchronized (mimbThreads)
    {
      mimbThread = mimbThreads.get(executionIdentifier);
    }
    GetMimbExecutionStatusResponse status = new GetMimbExecutionStatusResponse();
    // There is no separate finished state: an identifier that was never registered and one whose
    // thread has ended both report not running.
    status.setIsRunning(mimbThread != null);
    return status;
  }

  

  /*
   * Stop a MIMB that was submitted to be executed asynchronously.
   */
  public void stopMimbExecution(String executionIdentifier)
  {
    LocalMimbThread mimbThread = null;
    synchronized (mimbThreads)
    {
      mimbThread = mimbThreads.get(executionIdentifier);
    }
    if (mimbThread != null)
    {
      // Stopping only interrupts the thread; the request must react to the interrupt for the
      // execution to end.
      stopMimb(mimbThread);
    }
  }

  

  /**
   * Executes the specified request within a LocalMimbThread.
   * 
   * @see MITI.sf.client.mimb.MimbDriver#executeImportExport(java.lang.String,
   *      MITI.sf.client.axis.gen.GetBridgeInformationResponse, java.util.Map, java.util.Map, boolean, java.lang.String,
   *      MITI.sf.client.axis.gen.GetBridgeInformationResponse, java.util.Map, java.util.Map, boolean, MITI.sf.client.axis.Log, int)
   */
  @Override
  public boolean executeImportExport(String importBridgeId, GetBridgeInformationResponse importBridgeInfo, Map<String, String> importVaultOptions,
      Map<String, String> importUserOptions, boolean ignoreInvalidOptions, String exportBridgeId, GetBridgeInformationResponse exportBridgeInfo,
      Map<String, String> exportVaultOptions, Map<String, String> exportUserOptions, boolean ignoreInvalidExportOptions, ResetCacheType resetCache,
      ValidationLevelType validationLevel, Log adminLog, int logLevel) throws RemoteException
  {
    LocalMimbThread mimbThread = startMimb(importBridgeId, importBridgeInfo, importVaultOptions, importUserOptions, ignoreInvalidOptions, exportBridgeId,
        exportBridgeInfo, exportVaultOptions, exportUserOptions, ignoreInvalidExportOptions, resetCache, validationLevel, adminLog, logLevel);
    // Returns true only for a RunMimbResponse; a timeout, an abort or an error response all yield
    // false.
    Response mimbResponse = waitForMimb(mimbThread, getWaitTimeout());
    if (mimbResponse instanceof RunMimbResponse)
    {
      return true;
    }
    return false;
  }

  

  /**
   * Thread executing a MIMB request.
   * 
   */
  private class LocalMimbThread extends Thread
  {
    /** MIMB Request */
    private Request request = null;

    

    /** MIMB Response */
    private Response response = null;

    

    /** LogEventHandler */
    private LogEventHandler handler = null;

    

    /**
     * Initialize a thread for the specified Request and handler, and register it under a unique name.
     * 
     * @param request Request
     */
    LocalMimbThread(Request request, LogEventHandler handler)
    {
      super();
      this.request = request;
      this.handler = handler;
      synchronized (LocalMimbDriver.this.mimbThreads)
      {
        // The name combines the current time in milliseconds with the current map size, e.g.
        // "MIMB-1700000000000-2" when two threads are registered; both are read under the map lock
        // so two threads started in the same millisecond still get different suffixes, unless a
        // thread finishes in between and the size repeats.
        setName("MIMB-" + String.valueOf(System.currentTimeMillis() + "-" + LocalMimbDriver.this.mimbThreads.size()));
        // Registration happens in the constructor, before start(), so a caller holding the
        // returned name can look the thread up even if it has not begun running yet.
        LocalMimbDriver.this.mimbThreads.put(getName(), this);
      }
    }

    

    /**
     * Get the MIMB Response.
     * 
     * @return MIMB Response
     */
    Response getResponse()
    {
      return this.response;
    }

    

    /**
     * Run the MIMB Request and store the MIMB Response.
     */
    @Override
    public void run()
    {
      // Events go both to the caller's handler and to a buffer, so callers such as handleMimbError
      // can read the events back after the run.
      MIRLogger mirLogger = MIRLogger.init(new LogEventHandler[] { this.handler, new BufferedLogEventHandler() });
      try
      {
        this.response = MimbExecutable.executeRequest(this.request, mirLogger, LocalMimbDriver.this.mimbHomeDir, LocalMimbDriver.this.oemPartnerToken);
      }
      catch (Throwable thr)
      {
        // Any failure, including Errors, is logged rather than rethrown, so response stays null
        // and callers treat the run as failed.
        SFCL.ERR_MIMB_REQUEST.log(thr, new Object[] { thr.getClass().getName() + (thr.getMessage() != null ? ": " + thr.getMessage() : "") });
      }
      finally
      {
        // Thread.interrupted() also clears the interrupt flag, so the abort is logged once and the
        // flag does not leak into MIRLogger.clear().
        if (Thread.interrupted())
        {
          SFCL.DBG_ABORT_REQUESTED.log(new Object[0]);
        }
        synchronized (LocalMimbDriver.this.mimbThreads)
        {
          // Removing the entry is what makes getMimbExecutionStatus report the execution as no
          // longer running; it sits in finally so a failed or interrupted request is still
          // deregistered.
          LocalMimbDriver.this.mimbThreads.remove(Thread.currentThread().getName());
        }
        // The logger was initialised per thread in run(); clearing it here keeps handlers from one
        // request attached to none other.
        MIRLogger.clear();
      }
    }
  }

  

  /**
   * Start a MIMB import/export execution asynchronously and return its thread.
   * 
   * @param importBridgeId Import Bridge identifier
   * @param importBridgeInfo Import Bridge information
   * @param importVaultOptions Import Vault options
   * @param importUserOptions Import User options
   * @param ignoreInvalidOptions Ignore invalid import user options
   * @param exportBridgeId Export Bridge identifier
   * @param exportBridgeInfo Export Bridge information
   * @param exportVaultOptions Export Vault options
   * @param exportUserOptions Export User options
   * @param ignoreInvalidExportOptions Ignore invalid export user options
   * @param resetCache Reset cache type
   * @param validationLevel Validation Level type
   * @param adminLog Admin Log
   * @param logLevel Log Level
   * @return MIMB thread
   * @throws RemoteException
   */
  private LocalMimbThread startMimb(String importBridgeId, GetBridgeInformationResponse importBridgeInfo, Map<String, String> importVaultOptions,
      Map<String, String> importUserOptions, boolean ignoreInvalidOptions, String exportBridgeId, GetBridgeInformationResponse exportBridgeInfo,
      Map<String, String> exportVaultOptions, Map<String, String> exportUserOptions, boolean ignoreInvalidExportOptions, ResetCacheType resetCache,
      ValidationLevelType validationLevel, Log adminLog, int logLevel) throws RemoteException
  {
    MimbOptions importOptions = prepareUserOptions(importBridgeId, DirectionType.IMPORT, importBridgeInfo, importUserOptions);
    BridgeRunRequest importRequest = new BridgeRunRequest();
    importRequest.setBridgeId(importBridgeId);
    if (importBridgeInfo != null && importBridgeInfo.getBridgeDisplayName() != null)
    {
      importRequest.setBridgeDisplayName(importBridgeInfo.getBridgeDisplayName());
      // Logging is disabled only for the bridge whose display name is exactly "MIMB Intermediate
      // Step"; without a display name logging stays on.
      importRequest.setDisableLog("MIMB Intermediate Step".equals(importBridgeInfo.getBridgeDisplayName()));
    }
    else
    {
      importRequest.setDisableLog(false);
    }
    importRequest.setVaultOptions(importVaultOptions);
    importRequest.setUserOptions(importOptions);

    MimbOptions exportOptions = prepareUserOptions(exportBridgeId, DirectionType.EXPORT, exportBridgeInfo, exportUserOptions);
    BridgeRunRequest exportRequest = new BridgeRunRequest();
    exportRequest.setBridgeId(exportBridgeId);
    if (exportBridgeInfo != null && exportBridgeInfo.getBridgeDisplayName() != null)
    {
      exportRequest.setBridgeDisplayName(exportBridgeInfo.getBridgeDisplayName());
      exportRequest.setDisableLog("MIMB Intermediate Step".equals(exportBridgeInfo.getBridgeDisplayName()));
    }
    else
    {
      exportRequest.setDisableLog(false);
    }
    exportRequest.setVaultOptions(exportVaultOptions);
    exportRequest.setUserOptions(exportOptions);
    // Prepare the request
    RunMimbExtendedRequest request = new RunMimbExtendedRequest();
    request.setImportRequest(importRequest);
    request.setExportRequest(exportRequest);
    if (userIdentity != null)
    {
      request.setUserIdentity(userIdentity);
    }
    // A null reset-cache value is sent as an empty string rather than null.
    request.setResetCache(resetCache != null ? resetCache.toString() : "");
    request.setLanguage(getLanguage());
    // BASIC is the fallback for null or any level other than ADVANCED and NONE.
    MIRValidationLevel.Enum miblibValidationLevel = MIRValidationLevel.BASIC;
    if (validationLevel == ValidationLevelType.ADVANCED)
    {
      miblibValidationLevel = MIRValidationLevel.ADVANCED;
    }
    else if (validationLevel == ValidationLevelType.NONE)
    {
      miblibValidationLevel = MIRValidationLevel.NONE;
    }
    request.setValidationLevel(miblibValidationLevel);
    request.setLogLevel(new Integer(logLevel).toString());
    // Start a thread that will execute the request
    LocalMimbThread mimbThread = new LocalMimbThread(request, new MimbAxisLogEventHandler(adminLog));
    mimbThread.start();
    return mimbThread;
  }

  

  /**
   * Wait for a MIMB execution thread for timeout (in seconds)
   * 
   * @param mimbThread MIMB execution thread
   * @param timeOutInSeconds timeout in seconds, no timeout if not positive
   * @return the MIMB response, or null if aborted or timed out
   */
  private Response waitForMimb(LocalMimbThread mimbThread, int timeOutInSeconds)
  {
    // The deadline is measured from this start time, so a thread already running before the call
    // is not credited with earlier time.
    long now = System.currentTimeMillis();
    while (mimbThread.isAlive())
    {
      // An abort request from the environment is checked once per polling cycle, so it is noticed
      // within about one second.
      if (getEnvironment() != null && getEnvironment().isAbortRequested())
      {
        stopMimb(mimbThread);
        // Give the MIMB a change to stop running
        try
        {
          // A short grace period lets the interrupted thread wind down; null is returned whether
          // or not it has actually stopped.
          Thread.sleep(500);
        }
        catch (InterruptedException e)
        {
          // Interrupted is expected
        }
        return null;
      }
      // A timeout of zero or less disables the deadline; 1000L keeps the product in long, e.g.
      // 3000 seconds gives 3,000,000 ms without int overflow.
      if (timeOutInSeconds > 0 && System.currentTimeMillis() > now + timeOutInSeconds * 1000L)
      {
        stopMimb(mimbThread);
        return null;
      }
      try
      {
        // Polling at one-second steps means the timeout can be exceeded by up to about a second.
        Thread.sleep(1000);
      }
      catch (InterruptedException e)
      {
        // Interrupted is expected
      }
    }
    // The response is read only after the thread has ended, so it is the final value set by run();
    // it is null if the request threw.
    return mimbThread.getResponse();
  }

  

  /**
   * Stop a MIMB execution thread.
   * 
   * @param mimbThread MIMB execution thread
   */
  private void stopMimb(LocalMimbThread mimbThread)
  {
    mimbThread.interrupt();
  }

  

  /**
   * Based on the user options specified by the Admin, prepare the MimbOptions which contain user options
   * 
   * @param bridgeId The bridge identifier
   * @param direction Bridge direction
   * @param bridgeInfo Bridge information, retrieved if null
   * @param userOptions User options
   * @return Prepared user options
   */
  private MimbOptions prepareUserOptions(String bridgeId, DirectionType direction, GetBridgeInformationResponse bridgeInfo, Map<String, String> userOptions)
      throws MimbAgentFault, MimbErrorResponse, RemoteException
  {
    // This method needs to return list of options with appropriate override/exclusions
    MimbOptions options = new MimbOptions();
    // Get a list of existing parameter identifiers
    if (bridgeInfo == null)
    {
      // When no bridge information is supplied it is fetched first, which runs a separate MIMB
      // request and can throw MimbErrorResponse.
      bridgeInfo = getBridgeInfo(bridgeId, direction);
    }
    GetBridgeInformationResponseBridgeParameter[] bridgeParameters = bridgeInfo.getBridgeParameter();
    // Now process bridge parameters and check against override list and prepare options
    Set<String> allParameterNames = new HashSet<String>();
    if (bridgeParameters != null)
    {
      for (GetBridgeInformationResponseBridgeParameter parameter : bridgeParameters)
      {
        String name = parameter.getBridgeParameterIdentifier();
        // userOptions must not be null; known parameters are added first in the bridge's parameter
        // order and only when the user supplied a value.
        String value = userOptions.get(name);
        allParameterNames.add(name);
        if (value != null)
        {
          options.addOption(name, value, "");
        }
      }
    }
    // Include all the submitted options that are not part of bridge parameters
    for (String name : userOptions.keySet())
    {
      if (!allParameterNames.contains(name))
      {
        options.addOption(name, userOptions.get(name), "");
      }
    }
    return options;
  }

  

  /**
   * Browse properties for a specific bridge parameter
   * 
   * @see MITI.sf.client.mimb.MimbDriver#browse(java.lang.String, DirectionType, MITI.sf.client.axis.gen.GetBridgeInformationResponse,
   * java.util.Map, java.lang.String, boolean, java.lang.String, MITI.sf.client.axis.Log, int)
   */
  @Override
  public boolean browse(String bridgeId, DirectionType direction, GetBridgeInformationResponse bridgeInfo, Map<String, String> userOptions,
      String bridgeParameterId, boolean ignoreInvalidOptions, String browseFile, Log adminLog, int logLevel) throws RemoteException
  {
    // Get user options
    MimbOptions options = prepareUserOptions(bridgeId, direction, bridgeInfo, userOptions);
    // Instantiate a browse request
    BrowseRequest request = new BrowseRequest();
    request.setBridgeId(bridgeId);
    request.setBridgeDisplayName("");
    request.setUserOptions(options);
    request.setIsExport(DirectionType.EXPORT.equals(direction));
    request.setBowseParameterIdentifier(bridgeParameterId);
    request.setBrowseFile(browseFile);
    request.setDisableLog(false);
    request.setLogLevel(new Integer(logLevel).toString());
    request.setLanguage(getLanguage());
    if (userIdentity != null)
    {
      request.setUserIdentity(userIdentity);
    }
    // currently use the default value
    request.setValidationLevel(MIRValidationLevel.BASIC);
    // Run the request
    if (executeMimbRequest(request, new MimbAxisLogEventHandler(adminLog)) instanceof RunMimbResponse)
    {
      return true;
    }
    return false;
  }

  /**
   * {@inheritDoc}
   * 
   * @see MITI.sf.client.mimb.MimbDriver#browse(java.lang.String, DirectionType , MITI.sf.client.axis.gen.GetBridgeInformationResponse,
   *      java.util.Map, java.util.Map, java.lang.String, boolean, java.io.File, MITI.sf.client.axis.Log, int)
   */
  @Override
  public boolean browse(String bridgeId, DirectionType direction, GetBridgeInformationResponse bridgeInfo, Map<String, String> vaultOptions,
      Map<String, String> userOptions, String bridgeParameterId, boolean ignoreInvalidOptions, File browseFile, Log adminLog, int logLevel)
      throws RemoteException
  {
    // Get user options
    MimbOptions options = prepareUserOptions(bridgeId, direction, bridgeInfo, userOptions);
    // Instantiate a browse request
    BrowseRequest request = new BrowseRequest();
    request.setBridgeId(bridgeId);
    request.setBridgeDisplayName("");
    request.setVaultOptions(vaultOptions);
    request.setUserOptions(options);
    request.setIsExport(DirectionType.EXPORT.equals(direction));
    request.setBowseParameterIdentifier(bridgeParameterId);
    // browseFile must not be null; its absolute path is sent so the result does not depend on the
    // MIMB working directory.
    request.setBrowseFile(browseFile.getAbsolutePath());
    request.setDisableLog(false);
    request.setLogLevel(new Integer(logLevel).toString());
    request.setLanguage(getLanguage());
    if (userIdentity != null)
    {
      request.setUserIdentity(userIdentity);
    }
    // currently use the default value
    request.setValidationLevel(MIRValidationLevel.BASIC);
    // Run the request
    if (executeMimbRequest(request, new MimbAxisLogEventHandler(adminLog)) instanceof RunMimbResponse)
    {
      return true;
    }
    return false;
  }

  /*
   * Test a bridge's configuration.
   * 
   * @see MITI.sf.client.mimb.MimbDriver#test(java.lang.String, DirectionType, MITI .sf.client.axis.gen.GetBridgeInformationResponse, java.util.Map,
   * java.util.Map, boolean, MITI .sf.client.axis.Log, int)
   */
  @Override
  public boolean test(String bridgeId, DirectionType direction, GetBridgeInformationResponse bridgeInfo, Map<String, String> vaultOptions,
      Map<String, String> userOptions, boolean ignoreInvalidOptions, Log adminLog, int logLevel) throws RemoteException
  {
    // Get user options
    MimbOptions options = prepareUserOptions(bridgeId, direction, bridgeInfo, userOptions);
    // Instantiate a test request
    TestRequest request = new TestRequest();
    request.setBridgeId(bridgeId);
    request.setBridgeDisplayName("");
    request.setVaultOptions(vaultOptions);
    request.setUserOptions(options);
    request.setDisableLog(false);
    request.setLogLevel(new Integer(logLevel).toString());
    request.setIsExport(DirectionType.EXPORT.equals(direction));
    request.setLanguage(getLanguage());
    if (userIdentity != null)
    {
      request.setUserIdentity(userIdentity);
    }
    // Run the request
    if (executeMimbRequest(request, new MimbAxisLogEventHandler(adminLog)) instanceof RunMimbResponse)
    {
      return true;
    }
    return false;
  }

  

  /**
   * Get the bridge information for a particular bridge.
   * 
   * @param bridgeId MIMB Bridge identifier
   * @param direction {@link DirectionType}
   * @return {@link GetBridgeInformationResponse} with the bridge information
   * @throws MimbAgentFault
   * @throws MimbErrorResponse
   * @throws RemoteException
   */
  @Override
  public GetBridgeInformationResponse getBridgeInfo(String bridgeId, DirectionType direction) throws MimbAgentFault, MimbErrorResponse, RemoteException
  {
    // Instantiate a GetBridgeInformationRequest request
    GetBridgeInformationRequest request = new GetBridgeInformationRequest();
    request.setBridgeId(bridgeId);
    request.setIsExport(DirectionType.EXPORT.equals(direction));
    request.setLanguage(getLanguage());
    if (userIdentity != null)
    {
      request.setUserIdentity(userIdentity);
    }
    // Run the request
    BufferedLogEventHandler handler = new BufferedLogEventHandler();
    Response mimbResponse = executeMimbRequest(request, handler);
    if (mimbResponse instanceof BridgeInformationResponse)
    {
      return convertToAxis((BridgeInformationResponse) mimbResponse);
    }
    else
    {
      // handleMimbError always throws, so the null return is never reached.
      handleMimbError(mimbResponse, handler);
      return null;
    }
  }

  

  /**
   * Convert a MimbAgent bridge information response to a MimbDriver one.
   * 
   * @param response MimbAgent's GetBridgeInformationResponse
   * @return MimbDriver's GetBridgeInformationResponse
   */
  private GetBridgeInformationResponse convertToAxis(BridgeInformationResponse response)
  {
    GetBridgeInformationResponse getBridgeInformationResponse = new GetBridgeInformationResponse();
    getBridgeInformationResponse.setBridgeDisplayName(response.getBridgeDisplayName());
    getBridgeInformationResponse.setBridgeIdentifier(response.getBridgeId());
    getBridgeInformationResponse.setDescription(response.getBridgeDescription());
    getBridgeInformationResponse.setDirection(response.isExport() ? DirectionType.EXPORT : DirectionType.IMPORT);
    getBridgeInformationResponse.setLanguage(response.getLanguage());
    Parameters parameters = response.getParameters();
    int p = 0;
    // The array is sized from getCount(), so the iterator is expected to yield exactly that many
    // parameters.
    GetBridgeInformationResponseBridgeParameter[] bridgeParameters = new GetBridgeInformationResponseBridgeParameter[parameters.getCount()];
    for (Iterator<?> i = parameters.iterator(); i.hasNext();)
    {
      Parameter parameter = (Parameter) i.next();
      GetBridgeInformationResponseBridgeParameter bridgeParameter = convertToAxis(parameter);
      bridgeParameters[p++] = bridgeParameter;
    }
    getBridgeInformationResponse.setBridgeParameter(bridgeParameters);
    getBridgeInformationResponse.setSpecification(convertToAxis(response.getSpecification()));
    return getBridgeInformationResponse;
  }

  /**
   * <p>
   * <b>Helper method to convert Admin {@link LogEvent} list to {@link LogType}.</b>
   * </p>
   * 
   * @param logEvents Admin {@link LogEvent}s in {@link List} format
   * @return {@link LogType} converted from Admin {@link LogEvent} list
   */
  private LogType convertToAxis(List<LogEvent> logEvents)
  {
    LogType log = new LogType();

    MessageType[] messages = new MessageType[logEvents.size()];

    int eventIndex = 0;
    for (LogEvent event : logEvents)
    {
      // Convert to MessageType and store in list
      MessageType message = MimbAxisLogEventHandler.convertLogEventToAxis(event);
      messages[eventIndex++] = message;
    }

    log.setMessage(messages);

    return log;
  }

  

  /**
   * Convert a Parameter MIMB instance to a GetBridgeInformationResponseBridgeParameter one.
   * 
   * @param parameter Parameter MIMB instance
   * @return GetBridgeInformationResponseBridgeParameter instance
   */
  private GetBridgeInformationResponseBridgeParameter convertToAxis(Parameter parameter)
  {
    GetBridgeInformationResponseBridgeParameter bridgeParameter = new GetBridgeInformationResponseBridgeParameter();
    bridgeParameter.setBridgeParameterIdentifier(parameter.getName());
    bridgeParameter.setDisplayName(parameter.getDisplayName());
    bridgeParameter.setDescription(parameter.getDescription());
    BridgeParameterValue bridgeParameterValue = new BridgeParameterValue();
    bridgeParameterValue.set_value(parameter.getDefaultValue());
    bridgeParameter.setDefaultValue(bridgeParameterValue);
    bridgeParameter.setMandatory(parameter.isMandatory());
    // The raw List casts assume the library returns strings; any other element type fails with
    // ClassCastException here.
    String[] fileExtensions = new String[parameter.getFileExtensions().size()];
    int e = 0;
    for (String fileExtension : (List<String>) (List) parameter.getFileExtensions())
    {
      fileExtensions[e++] = fileExtension;
    }
    bridgeParameter.setFileExtension(fileExtensions);
    BridgeParameterValue[] bridgeParameterValues = new BridgeParameterValue[parameter.getHistoricalValues().size()];
    int v = 0;
    for (String historicalValue : (List<String>) (List) parameter.getHistoricalValues())
    {
      BridgeParameterValue historicalParameterValue = new BridgeParameterValue();
      historicalParameterValue.set_value(historicalValue);
      bridgeParameterValues[v++] = historicalParameterValue;
    }
    bridgeParameter.setHistoricalValue(bridgeParameterValues);
    OpenModeType openModeType = OpenModeType.DEFAULT;
    if (parameter.getOpenMode() == Parameter.OpenMode.READ)
    {
      openModeType = OpenModeType.READ;
    }
    else if (parameter.getOpenMode() == Parameter.OpenMode.WRITE)
    {
      openModeType = OpenModeType.WRITE;
    }
    else if (parameter.getOpenMode() == Parameter.OpenMode.READWRITE)
    {
      openModeType = OpenModeType.READWRITE;
    }
    bridgeParameter.setOpenMode(openModeType);
    BridgeParameterValue savedParameterValue = new BridgeParameterValue();
    savedParameterValue.set_value(parameter.getSavedValue());
    bridgeParameter.setSavedValue(savedParameterValue);
    Map<String, String> parameterPossibleValues = parameter.getPossibleValues();
    // Possible values are copied in the map's key order, which depends on the map implementation
    // supplied.
    GetBridgeInformationResponseBridgeParameterPossibleValue[] possibleBridgeParameterValues = new GetBridgeInformationResponseBridgeParameterPossibleValue[parameterPossibleValues
        .values().size()];
    int pv = 0;
    for (String possibleValueIdentifier : parameterPossibleValues.keySet())
    {
      GetBridgeInformationResponseBridgeParameterPossibleValue possibleBridgeParameterValue = new GetBridgeInformationResponseBridgeParameterPossibleValue();
      possibleBridgeParameterValue.setIdentifier(possibleValueIdentifier);
      possibleBridgeParameterValue.set_value(parameterPossibleValues.get(possibleValueIdentifier));
      possibleBridgeParameterValues[pv++] = possibleBridgeParameterValue;
    }
    bridgeParameter.setPossibleValue(possibleBridgeParameterValues);
    bridgeParameter.setTransferable(parameter.isTransferable());
    TypeType typeType = TypeType.STRING;
    if (parameter.getType() == Parameter.Type.BOOLEAN)
    {
      typeType = TypeType.BOOLEAN;
    }
    else if (parameter.getType() == Parameter.Type.DATE)
    {
      typeType = TypeType.DATE;
    }
    else if (parameter.getType() == Parameter.Type.DIRECTORY)
    {
      typeType = TypeType.DIRECTORY;
    }
    else if (parameter.getType() == Parameter.Type.ENUMERATED)
    {
      typeType = TypeType.ENUMERATED;
    }
    else if (parameter.getType() == Parameter.Type.FILE)
    {
      typeType = TypeType.FILE;
    }
    else if (parameter.getType() == Parameter.Type.NUMERIC)
    {
      typeType = TypeType.NUMERIC;
    }
    else if (parameter.getType() == Parameter.Type.PASSWORD)
    {
      typeType = TypeType.PASSWORD;
    }
    else if (parameter.getType() == Parameter.Type.REPOSITORY_MODEL)
    {
      typeType = TypeType.REPOSITORY_MODEL;
    }
    else if (parameter.getType() == Parameter.Type.REPOSITORY_SUBSET)
    {
      typeType = TypeType.REPOSITORY_SUBSET;
    }
    bridgeParameter.setType(typeType);
    return bridgeParameter;
  }

  /**
   * {@inheritDoc}
   * 
   * @see MITI.sf.client.mimb.MimbDriver#getBridgeList(DirectionType)
   */
  @Override
  public GetBridgeListResponse getBridgeList(DirectionType direction) throws MimbErrorResponse
  {
    // Instantiate a GetBridgeListRequest request
    GetBridgeListRequest request = new GetBridgeListRequest();
    request.setIsExport(DirectionType.EXPORT.equals(direction));
    request.setLanguage(getLanguage());
    if (userIdentity != null)
    {
      request.setUserIdentity(userIdentity);
    }
    request.setWithSpecification(false);
    // Run the request
    BufferedLogEventHandler handler = new BufferedLogEventHandler();
    Response mimbResponse = executeMimbRequest(request, handler);
    if (mimbResponse instanceof BridgeListResponse)
    {
      return convertToAxis((BridgeListResponse) mimbResponse);
    }
    else
    {
      handleMimbError(mimbResponse, handler);
      return null;
    }
  }

  /**
   * <p>
   * <b>Convert the given <i>response</i> to the corresponding {@link GetBridgeListResponse} instance.</b>
   * </p>
   * 
   * @param response the {@link BridgeListResponse} to convert
   * @return {@link GetBridgeListResponse} that corresponds to the given <i>response</i>
   */
  private GetBridgeListResponse convertToAxis(BridgeListResponse response)
  {
    GetBridgeListResponse axisResponse = new GetBridgeListResponse();

    axisResponse.setDirection(response.isExport() ? DirectionType.EXPORT : DirectionType.IMPORT);
    axisResponse.setLanguage(response.getLanguage());
    axisResponse.setSpecification(response.getWithSpecification());
    axisResponse.setUserIdentity(response.getUserIdentity());
    // Iterate through all the bridges
    BridgeType[] bridgeTypes = new BridgeType[response.getBridges().size()];
    int i = 0;
    for (BridgeLibrary bridge : (Collection<BridgeLibrary>) (Collection) response.getBridges())
    {
      // Check whether the bridge is the last used bridge
      boolean isMostRecentlyUsed = response.lastBridge().equals(bridge.getDisplayName());
      // Convert Bridge to BridgeType
      BridgeType bridgeTypeObj = convertToAxis(bridge, response.getBridgeSpec(bridge), isMostRecentlyUsed, axisResponse.getDirection());
      // Store converted BridgeType to list
      bridgeTypes[i++] = bridgeTypeObj;
    }
    // Set resulting list to response
    axisResponse.setBridge(bridgeTypes);

    return axisResponse;
  }

  /**
   * <p>
   * <b>Convert the given <i>bridge</i> to the corresponding {@link BridgeType} instance.</b>
   * </p>
   * 
   * @param bridge the {@link BridgeLibrary} to convert
   * @param spec The corresponding {@link BridgeSpecificationLiteral} or <code>null</code> if not available
   * @param isLastUsed Whether or not the <i>bridge</i> was the last used one
   * @param direction the direction of the resulting bridge instance
   * @return {@link BridgeType} that corresponds to the given <i>bridge</i>
   */
  private BridgeType convertToAxis(BridgeLibrary bridge, BridgeSpecificationLiteral spec, boolean isLastUsed, DirectionType direction)
  {
    BridgeType bridgeType = new BridgeType();

    bridgeType.setBridgeIdentifier(bridge.getBridgeId());
    BridgeTypeDisplayName bridgeDisplayName = new BridgeTypeDisplayName();
    bridgeDisplayName.setBridgeDisplayName(bridge.getDisplayName());
    bridgeDisplayName.setLastUsed(isLastUsed);
    bridgeType.setDisplayName(bridgeDisplayName);
    bridgeType.setDirection(direction);
    bridgeType.setSpecification(convertToAxis(spec));

    return bridgeType;
  }

  /**
   * <p>
   * <b>Convert the given <i>specification</i> to the corresponding {@link BridgeSpecificationType} instance.</b>
   * </p>
   * 
   * @param specification the {@link BridgeSpecificationLiteral} or <code>null</code> that needs to be converted
   * @return the {@link BridgeSpecificationType} that corresponds to the given <i>specification</i>
   */
  private BridgeSpecificationType convertToAxis(BridgeSpecificationLiteral specification)
  {
    BridgeSpecificationType specType = new BridgeSpecificationType();

    if (specification != null)
    {
      // Both version and product version are filled from the tool versions, since this literal has
      // no separate bridge version here.
      specType.setVersion(specification.getTool_Versions());
      specType.setMethodology(specification.getMethodology_Summary());
      specType.setProductName(specification.getTool_Name());
      specType.setProductVersion(specification.getTool_Versions());
      specType.setProductCompany(specification.getVendor_Name());
      specType.setProductWeb(specification.getTool_Web());
      specType.setIsMultiModel(specification.isBridge_IsRepositoryMultiModel());
    }
    else
    {
      // Without a specification every field becomes "UNDEFINED" and the web field a placeholder
      // URL, so consumers never see nulls.
      specType.setVersion("UNDEFINED");
      specType.setMethodology("UNDEFINED");
      specType.setProductName("UNDEFINED");
      specType.setProductVersion("UNDEFINED");
      specType.setProductCompany("UNDEFINED");
      specType.setProductWeb("http://UNDEFINED");
      specType.setIsMultiModel(false);
    }

    return specType;
  }

  /**
   * <p>
   * <b>Convert the given <i>specification</i> to the corresponding {@link BridgeSpecificationType} instance.</b>
   * </p>
   * 
   * @param specification the {@link BridgeSpecification} or <code>null</code> that needs to be converted
   * @return the {@link BridgeSpecificationType} that corresponds to the given <i>specification</i>
   */
  private BridgeSpecificationType convertToAxis(BridgeSpecification specification)
  {
    BridgeSpecificationType specType = new BridgeSpecificationType();

    if (specification != null)
    {
      specType.setIsMultiModel(specification.getMultiModel());
      specType.setMethodology(specification.getProductMethodology());
      specType.setProductCompany(specification.getProductCompany());
      specType.setProductName(specification.getProductName());
      specType.setProductVersion(specification.getProductVersion());
      specType.setVersion(specification.getBridgeVersion());
      specType.setProductWeb(specification.getProductWeb());
    }
    else
    {
      specType.setVersion("UNDEFINED");
      specType.setMethodology("UNDEFINED");
      specType.setProductName("UNDEFINED");
      specType.setProductVersion("UNDEFINED");
      specType.setProductCompany("UNDEFINED");
      specType.setProductWeb("http://UNDEFINED");
      specType.setIsMultiModel(false);
    }

    return specType;
  }

  

  /**
   * Retrieve all bridge specs
   * 
   * @return {@link GetBridgeSpecsResponse} response
   * @throws MimbErrorResponse Mimb error response
   */
  @Override
  public GetBridgeSpecsResponse getBridgeSpecs() throws MimbErrorResponse
  {
    // Instantiate a GetBridgeSpecsRequest request
    GetBridgeSpecsRequest request = new GetBridgeSpecsRequest();
    if (userIdentity != null)
    {
      request.setUserIdentity(userIdentity);
    }
    request.setLanguage(getLanguage());

    // Run the request
    BufferedLogEventHandler handler = new BufferedLogEventHandler();
    Response mimbResponse = executeMimbRequest(request, handler);
    if (mimbResponse instanceof BridgeSpecsResponse)
    {
      return convertToAxis((BridgeSpecsResponse) mimbResponse);
    }
    else
    {
      handleMimbError(mimbResponse, handler);
      return null;
    }
  }

  

  /**
   * Retrieve the bridge spec of a given bridge
   * 
   * @param bridgeId Bridge Id
   * @param direction Export/Import, if no direction is passed, by default Import is chosen
   * @return {@link GetBridgeSpecsResponse} response
   * @throws MimbErrorResponse Mimb error response
   */
  @Override
  public GetBridgeSpecsResponse getBridgeSpecs(String bridgeId, DirectionType direction) throws MimbErrorResponse
  {
    // Instantiate a GetBridgeSpecsRequest request
    GetBridgeSpecsRequest request = new GetBridgeSpecsRequest(bridgeId, DirectionType.EXPORT.equals(direction));
    if (userIdentity != null)
    {
      request.setUserIdentity(userIdentity);
    }
    request.setLanguage(getLanguage());

    // Run the request
    BufferedLogEventHandler handler = new BufferedLogEventHandler();
    Response mimbResponse = executeMimbRequest(request, handler);
    if (mimbResponse instanceof BridgeSpecsResponse)
    {
      return convertToAxis((BridgeSpecsResponse) mimbResponse);
    }
    else
    {
      handleMimbError(mimbResponse, handler);
      return null;
    }
  }

  

  /**
   * Convert the Response object returned by MIMB design to GetBridgeSpecsType object.
   * 
   * @param response Response object by MIMB design
   * @return GetBridgeSpecsType object
   */
  private GetBridgeSpecsResponse convertToAxis(BridgeSpecsResponse response)
  {
    GetBridgeSpecsResponse bridgeSpecsResponse = new GetBridgeSpecsResponse();

    Map<BridgeSpecificationLiteral, BridgeLibrary> specs = response.getSpecs();
    if (specs != null && !specs.keySet().isEmpty())
    {
      // Left unset when there are no specs, so the model bridge array is null rather than empty.
      GetBridgeSpecsResponseModelBridge[] modelBridges = new GetBridgeSpecsResponseModelBridge[specs.keySet().size()];
      int index = 0;
      for (Map.Entry<BridgeSpecificationLiteral, BridgeLibrary> entry : specs.entrySet())
      {
        GetBridgeSpecsResponseModelBridge responseModelBridge = convertToAxis(entry.getKey(), entry.getValue());
        modelBridges[index++] = responseModelBridge;
      }
      bridgeSpecsResponse.setModelBridge(modelBridges);
    }

    return bridgeSpecsResponse;
  }

  

  /**
   * Convert the BridgeSpecification and BridgeLibrary to a GetBridgeSpecsResponseModelBridge object.
   * 
   * @param bridgeSpecification The BridgeSpecification containing attributes of the bridge
   * @param bridgeLibrary The BridgeLibrary containing attributes of the bridge
   * @return The GetBridgeSpecsResponseModelBridge object
   */
  private GetBridgeSpecsResponseModelBridge convertToAxis(BridgeSpecificationLiteral bridgeSpecification, BridgeLibrary bridgeLibrary)
  {
    GetBridgeSpecsResponseModelBridge modelBridge = new GetBridgeSpecsResponseModelBridge();

    GetBridgeSpecsResponseModelBridgeBridge bridge = new GetBridgeSpecsResponseModelBridgeBridge();
    bridge.setDisplayName(bridgeLibrary != null ? bridgeLibrary.getDisplayName() : "");
    // Any direction other than "Export", ignoring case, maps to IMPORT.
    bridge.setDirection(bridgeSpecification.getBridge_Direction().equalsIgnoreCase("Export") ? DirectionType.EXPORT : DirectionType.IMPORT);
    bridge.setId(bridgeSpecification.getBridge_Id());
    // A spec without a library entry is still listed but marked disabled with an empty display
    // name.
    bridge.setIsEnabled(bridgeLibrary != null);
    bridge.setIsAlias(bridgeSpecification.isBridge_IsAlias());
    bridge.setIsWindowsOnly(bridgeSpecification.isBridge_IsWindowsOnly());
    bridge.setIsToolRequired(bridgeSpecification.isBridge_IsToolRequired());
    bridge.setIsRepositoryBrowsable(bridgeSpecification.isBridge_IsRepositoryBrowsable());
    bridge.setIsIncrementallyHarvestable(bridgeSpecification.isBridge_IsIncrementallyHarvestable());
    bridge.setIsDataProfile(bridgeSpecification.isBridge_IsDataProfile());
    bridge.setIsRepositoryMultiModel(bridgeSpecification.isBridge_IsRepositoryMultiModel());
    bridge.setIsMimbOemEnabled(bridgeSpecification.isBridge_IsMimbOemEnabled());
    bridge.setPartnershipLevel(bridgeSpecification.getBridge_PartnershipLevel());
    modelBridge.setBridge(bridge);

    GetBridgeSpecsResponseModelBridgeVendor vendor = new GetBridgeSpecsResponseModelBridgeVendor();
    vendor.setName(bridgeSpecification.getVendor_Name());
    vendor.setId(bridgeSpecification.getVendor_Id());
    vendor.setWeb(bridgeSpecification.getVendor_Web());
    modelBridge.setVendor(vendor);

    GetBridgeSpecsResponseModelBridgeTool tool = new GetBridgeSpecsResponseModelBridgeTool();
    tool.setName(bridgeSpecification.getTool_Name());
    tool.setPreviousName(bridgeSpecification.getTool_PreviousName());
    tool.setVersions(bridgeSpecification.getTool_Versions());
    tool.setWeb(bridgeSpecification.getTool_Web());
    modelBridge.setTool(tool);

    GetBridgeSpecsResponseModelBridgeMethodology methodology = new GetBridgeSpecsResponseModelBridgeMethodology();
    methodology.setSummary(bridgeSpecification.getMethodology_Summary());
    methodology.setToolCategory(bridgeSpecification.getMethodology_ToolCategory());
    modelBridge.setMethodology(methodology);

    GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverage metadataCoverage = new GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverage();
    metadataCoverage.setSummary(bridgeSpecification.getMethodology_MetadataCoverage_Summary());
    // Coverage flags are sent as the strings "1" and "0" rather than booleans.
    metadataCoverage.setRepository(bridgeSpecification.isMethodology_MetadataCoverage_Repository() ? "1" : "0");
    GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageDataStore dataStore = new GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageDataStore();
    dataStore.setRecordModel(bridgeSpecification.isMethodology_MetadataCoverage_DataStore_RecordModel() ? "1" : "0");
    dataStore.setHierarchicalModel(bridgeSpecification.isMethodology_MetadataCoverage_DataStore_HierarchicalModel() ? "1" : "0");
    dataStore.setXmlSchemas(bridgeSpecification.isMethodology_MetadataCoverage_DataStore_XmlSchemas() ? "1" : "0");
    dataStore.setObjectModel(bridgeSpecification.isMethodology_MetadataCoverage_DataStore_ObjectModel() ? "1" : "0");
    dataStore.setPhysicalDataModel(bridgeSpecification.isMethodology_MetadataCoverage_DataStore_PhysicalDataModel() ? "1" : "0");
    dataStore.setLogicalDataModel(bridgeSpecification.isMethodology_MetadataCoverage_DataStore_LogicalDataModel() ? "1" : "0");
    dataStore.setDimensionalModel(bridgeSpecification.isMethodology_MetadataCoverage_DataStore_DimensionalModel() ? "1" : "0");
    dataStore.setExpressionParsing(bridgeSpecification.isMethodology_MetadataCoverage_DataStore_ViewExpressionParsing() ? "1" : "0");
    metadataCoverage.setDataStore(dataStore);
    GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageDataIntegrationProcess dataIntegrationProcess = new GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageDataIntegrationProcess();
    dataIntegrationProcess.setType(bridgeSpecification.getMethodology_MetadataCoverage_DataIntegrationProcess_Type());
    dataIntegrationProcess.setSourceTargetDataStore(bridgeSpecification.isMethodology_MetadataCoverage_DataIntegrationProcess_SourceTargetDataStore() ? "1"
        : "0");
    dataIntegrationProcess.setTransformationLineage(bridgeSpecification.isMethodology_MetadataCoverage_DataIntegrationProcess_TransformationLineage() ? "1"
        : "0");
    dataIntegrationProcess.setExpressionParsing(bridgeSpecification.isMethodology_MetadataCoverage_DataIntegrationProcess_ExpressionParsing() ? "1" : "0");
    dataIntegrationProcess.setExpressionConversion(bridgeSpecification.isMethodology_MetadataCoverage_DataIntegrationProcess_ExpressionConversion() ? "1"
        : "0");
    metadataCoverage.setDataIntegrationProcess(dataIntegrationProcess);
    GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcess businessIntelligenceProcess = new GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcess();
    businessIntelligenceProcess.setType(bridgeSpecification.getMethodology_MetadataCoverage_BusinessIntelligenceProcess_Type());
    businessIntelligenceProcess.setModelGraphicalLayout(bridgeSpecification.isMethodology_MetadataCoverage_ModelGraphicalLayout() ? "1" : "0");
    GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcessDesign businessIntelligenceProcessDesign = new GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcessDesign();
    businessIntelligenceProcessDesign
        .setRdbmsSource(bridgeSpecification.isMethodology_MetadataCoverage_BusinessIntelligenceProcess_Design_RdbmsSource() ? "1" : "0");
    businessIntelligenceProcessDesign
        .setOlapSource(bridgeSpecification.isMethodology_MetadataCoverage_BusinessIntelligenceProcess_Design_OlapSource() ? "1" : "0");
    businessIntelligenceProcessDesign
        .setDimensionalTarget(bridgeSpecification.isMethodology_MetadataCoverage_BusinessIntelligenceProcess_Design_DimensionalTarget() ? "1" : "0");
    businessIntelligenceProcessDesign
        .setTransformationLineage(bridgeSpecification.isMethodology_MetadataCoverage_BusinessIntelligenceProcess_Design_TransformationLineage() ? "1" : "0");
    businessIntelligenceProcessDesign
        .setExpressionParsing(bridgeSpecification.isMethodology_MetadataCoverage_BusinessIntelligenceProcess_Design_ExpressionParsing() ? "1" : "0");
    businessIntelligenceProcessDesign
        .setExpressionConversion(bridgeSpecification.isMethodology_MetadataCoverage_BusinessIntelligenceProcess_Design_ExpressionConversion() ? "1" : "0");
    businessIntelligenceProcess.setDesign(businessIntelligenceProcessDesign);
    GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcessReport businessIntelligenceProcessReport = new GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcessReport();
    businessIntelligenceProcessReport.setRelationalSource(bridgeSpecification.isMethodology_MetadataCoverage_BusinessIntelligenceProcess_Report_RelationalSource() ? "1"
        : "0");
    businessIntelligenceProcessReport.setDimensionalSource(bridgeSpecification.isMethodology_MetadataCoverage_BusinessIntelligenceProcess_Report_DimensionalSource() ? "1"
        : "0");
    businessIntelligenceProcessReport
        .setExpressionParsing(bridgeSpecification.isMethodology_MetadataCoverage_BusinessIntelligenceProcess_Report_ExpressionParsing() ? "1" : "0");
    businessIntelligenceProcessReport.setReportStructure(bridgeSpecification.isMethodology_MetadataCoverage_BusinessIntelligenceProcess_Report_ReportStructure() ? "1"
        : "0");
    businessIntelligenceProcess.setReport(businessIntelligenceProcessReport);
    metadataCoverage.setBusinessIntelligenceProcess(businessIntelligenceProcess);
    methodology.setMetadataCoverage(metadataCoverage);

    GetBridgeSpecsResponseModelBridgeToolInterface toolInterface = new GetBridgeSpecsResponseModelBridgeToolInterface();
    toolInterface.setSummary(bridgeSpecification.getToolInterface_Summary());
    toolInterface.setApi(bridgeSpecification.getToolInterface_Api());
    toolInterface.setFile(bridgeSpecification.getToolInterface_File());
    modelBridge.setToolInterface(toolInterface);

    return modelBridge;
  }

  

  /**
   * Execute the specified request using the specified LogEventHandler.
   * 
   * @param request Request
   * @param handler LogEventHandler
   */
  private Response executeMimbRequest(Request request, LogEventHandler handler)
  {
    // Synchronous requests reuse the thread machinery, so they are also registered and subject to
    // the timeout and abort checks.
    LocalMimbThread mimbThread = new LocalMimbThread(request, handler);
    mimbThread.start();
    return waitForMimb(mimbThread, getWaitTimeout());
  }

  

  /**
   * Handle a MIMB error.
   * 
   * @param mimbResponse {@link Response}
   * @param handler {@link BufferedLogEventHandler}
   * @throws MimbErrorResponse
   */
  private void handleMimbError(Response mimbResponse, BufferedLogEventHandler handler) throws MimbErrorResponse
  {
    // With no response (timeout, abort or exception) the message comes from the buffered log
    // events; otherwise it is the return code name.
    String faultMessage = mimbResponse != null ? mimbResponse.getReturnCode().name() : ErrorResponse.getErrorMessage(handler.getEvents());
    LogType logType = convertToAxis(handler.getEvents());
    throw new MimbErrorResponse(faultMessage, logType);
  }

  

  @Override
  public void deinit()
  {
    // nothing to do locally speaking
  }

  

  @Override
  public void setWaitTimeout(int timeout)
  {
    // nothing to do locally speaking
  }

  /**
   * <p>
   * <b>Update the semantic types path that is used with the implicit local MIMB instance.</b>
   * </p>
   *
   * @param log the log to which status is reproduced
   * @param semanticsPath the semantic types path to set
   * @return <code>true</code> iff update was successful
   */
  public boolean updateSemanticTypes(Log log, String semanticsPath)
  {
    boolean success = true;

    List<MessageType> messages = new LinkedList<MessageType>();

    try (ByteArrayOutputStream stdout = new ByteArrayOutputStream(); ByteArrayOutputStream stderr = new ByteArrayOutputStream())
    {
      // A non-zero exit code marks failure; captured output is reported only in that case, and
      // only streams that received text.
      int code = DataQualityUtil.exportSemanticTypes(semanticsPath, new PrintStream(stdout), new PrintStream(stderr));
      if (code != 0)
      {
        success = false;
        if (stdout.size() > 0)
        {
          MessageType message = new MessageType(stdout.toString());
          message.setCode(BLIB.MSG_PROCESS_STDOUT.getId());
          message.setType(MessageLevel.ERROR);
          messages.add(message);
        }
        if (stderr.size() > 0)
        {
          MessageType message = new MessageType(stderr.toString());
          message.setCode(BLIB.MSG_PROCESS_STDERR.getId());
          message.setType(MessageLevel.ERROR);
          messages.add(message);
        }

      }
    }
    catch (IOException | MIRException e)
    {
      MessageType message = new MessageType(BLIB.ERR_OPERATION_FAILED.getMessage(new Object[] { e.getClass().getName() + (e.getMessage() != null ? ": " + e.getMessage() : "") }));
      message.setCode(BLIB.ERR_OPERATION_FAILED.getId());
      message.setType(MessageLevel.ERROR);
      messages.add(message);
      success = false;
    }

    // Nothing is written to the log on success with no messages.
    if (messages.size() > 0)
    {
      log.printMimbLog(new LogType(messages.toArray(new MessageType[messages.size()]), false));
    }

    return success;
  }

}
