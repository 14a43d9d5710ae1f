package MITI.providers.mimb;

import MITI.messages.MIMBWebServices.MBSP;
import MITI.messages.MIMBWebServices.SFCM;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.mimb.executable.MimbExecutable;
import MITI.mimb.executable.requests.Request;
import MITI.mimb.executable.responses.ErrorResponse;
import MITI.mimb.executable.responses.Response;
import MITI.providers.log.LogServiceProvider;
import MITI.sf.common.FileData;
import MITI.sf.common.MimbErrorResponseException;
import MITI.sf.common.ServiceFaultException;
import MITI.sf.common.ServiceProvider;
import MITI.sf.common.ServiceProviderEnvironment;
import MITI.sf.common.Uddi;
import MITI.util.XmlUtil;
import MITI.util.log.BufferedLogger;
import MITI.util.log.MIRLogger;
import MITI.util.text.BridgeSpecificationLiteral;
import MITI.util.xml.SoapUtil;
import MITI.web.common.config.MetaIntegrationConfiguration;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 *  This object composes, executes, logs and responds to all requests to the "mimb" EndPoint.
 * It works in two modes: 
 *      - synchronous request executions. MimbExecutable.executeRequest is called for this case.
 *      - asynchronous request executions. Here a request execution
 * is represented by a thread (MimbExecutionThread) taken from a limited thread pool.
    <p>The environment parameters used by this object:
     <li><code>miti.mimb.threads</code> -- size of the thread pool.
     <li><code>miti.mimb.monitor</code> -- size of the monitoring thread pool.
    </p>
    <p>The MIMB directory (<code>miti.mimb.dir</code>) is derived from the location of
    <code>conf.properties</code>.
    </p>
 */

public class MimbServiceProvider extends ServiceProvider {

	public static final String	SERVICE_PROVIDER_NAME						= "mimb";

	//~ Service names ..................................................................................................
	public static final String	SERVICE_NAME_GET_BRIDGES_LIST				= "GetBridgeListRequest";
	public static final String	SERVICE_NAME_GET_BRIDGE_INFO				= "GetBridgeInformationRequest";
	public static final String	SERVICE_NAME_GET_METAMODEL_MAPPING			= "GetMetamodelMappingRequest";
	public static final String	SERVICE_NAME_GET_SAVE_BRIDGE_PARAMETERS		= "SaveBridgeParametersRequest";

	public static final String	SERVICE_NAME_BROWSE							= "BrowseRequest";
	public static final String	SERVICE_NAME_RUN_MIMB						= "RunMimbRequest";
	public static final String	SERVICE_NAME_TEST_MIMB						= "TestMimbRequest";
	public static final String	SERVICE_NAME_RUN_MIMB_EXTENDED				= "RunMimbExtendedRequest";
	public static final String	SERVICE_NAME_RUN_MIMB_DATAPROFILING			= "RunMimbDataProfilingRequest";

	public static final String	CREATE_PROCESS_REQUEST						= "CreateProcessRequest";
	public static final String	START_BROWSE_REQUEST						= "StartBrowseRequest";
	public static final String	START_MIMB_REQUEST							= "StartMimbRequest";
	public static final String	START_MIMB_EXTENDED_REQUEST					= "StartMimbExtendedRequest";
	public static final String	START_TEST_REQUEST							= "StartTestRequest";
	public static final String	START_MIMB_RESPONSE							= "StartMimbResponse";
	public static final String	GET_MIMB_EXEC_STATUS_REQUEST				= "GetMimbExecutionStatusRequest";
	public static final String	GET_MIMB_EXEC_STATUS_RESPONSE				= "GetMimbExecutionStatusResponse";
	public static final String	STOP_MIMB_EXEC_REQUEST						= "StopMimbExecutionRequest";
	public static final String	STOP_MIMB_EXEC_RESPONSE						= "StopMimbExecutionResponse";
	public static final String	START_MIMB_DATAPROFILING_REQUEST			= "StartMimbDataProfilingRequest";

	//~ Attributes .....................................................................................................
	public static final String	ATTR_LANGUAGE								= "language";
	public static final String	ATTR_BRIDGE_IDENTIFIER						= "bridgeIdentifier";
	public static final String	ATTR_DIRECTION								= "direction";

	public static final String	ATTR_MIMB_PROCESS_ID						= "mimbProcessId";
	public static final String	ATTR_REUSE_MIMB_PROCESS_ID					= "reuseMimbProcessId";

	public static final String	ATTR_LOG_FILE_HANDLE						= "logFileHandle";
	public static final String	ATTR_MAX_LOG_LINES							= "maxLogLines";
	public static final String	ATTR_IS_RUNNING								= "isRunning";
	public static final String	ATTR_IS_SUCCESSFUL							= "isSuccessful";

	public static final String	ATTR_WAIT_FOR_SECONDS_IF_RUNNING			= "waitForSecondsIfRunning";

	public static final String	ATTR_STATUS									= "status";
	public static final String	MIMB_STATUS_STOPPING						= "STOPPING";

	//~ Elements .......................................................................................................
	public static final String	ELM_LOG										= "Log";
	public static final String	ELM_IMPORT									= "Import";
	public static final String	ELM_EXPORT									= "Export";

	//~ Global variables ...............................................................................................
	public static final String	PROPERTY_MIMB_DIR							= "miti.mimb.dir";

	//~ Instance fields ................................................................................................

	private MimbThreadPool		threadPool									= null;

	/**
	  * This map links each used bridge id (key=specification id)
	  * to its synchronization name (value=bridge specification bridge_ProcessingSynchronization property).
	  * NOTE: safe to access only inside synchronized(bridgeSynchronizations){} block
	  */
	private HashMap<String, String>	bridgeSynchronizations						= new HashMap<String, String>();

	//~ Methods ........................................................................................................

	/** 
	 * Initializes the Mimb Path location and the thread pools from the environment parameters.
	 */
	@Override
	public void initProvider(ServiceProviderEnvironment environment) throws ServiceFaultException {
		String mimbPath = null;
		File confFile = MetaIntegrationConfiguration.getConfigurationFile("conf.properties");
		// The MIMB directory is two levels above conf.properties. For example,
		// /opt/mimb/conf/conf.properties gives /opt/mimb.
		mimbPath = confFile.getParentFile().getParentFile().getPath();

		if (mimbPath == null) {
			MBSP.MIMB_PATH_ISNT_DEFINED.log();
		}
		else {
			MBSP.MIMB_PATH.log(mimbPath);
		}

		if (mimbPath != null) {
			ServiceProviderEnvironment.setGlobalValue(PROPERTY_MIMB_DIR, mimbPath);
		}
		String sThreadCount = environment.getParameter("miti.mimb.threads");
		String sMonitorCount = environment.getParameter("miti.mimb.monitor");

		try {
			int threadCount = Integer.parseInt(sThreadCount);
			int monitorCount = Integer.parseInt(sMonitorCount);

			threadPool = new MimbThreadPool(environment, monitorCount, threadCount, 60 * 1000L);
			MBSP.THREAD_POOL_SIZE.log(threadCount);
			MBSP.MONITORING_POOL_SIZE.log(monitorCount);

		}
		catch (NumberFormatException ex) {
			MBSP.WRONG_POOL_PARAMS.log(MIRLogger.getLogger(), ex, ex.getMessage());
		}

	}

	/** 
	 * Terminates all working threads of the pool.
	 */
	@Override
	public void deinit() {
		super.deinit();

		// stop all execution threads
		if (threadPool != null) {
			threadPool.terminateAll();
		}
	}

	/**
	 * Dispatches a request to the matching handler by the request's local name.
	 * 
	 * @param mimbXmlRequest
	 * @param attachmentData
	 * @param responseDocument
	 * @param samlToken
	 * @throws ServiceFaultException
	 */
	@Override
	public void executeServiceCall(Element mimbXmlRequest, FileData attachmentData, Document responseDocument,
								   String samlToken) throws ServiceFaultException {
		// Dispatch uses the local name only, so a namespace prefix does not matter. Any name not
		// listed below, including the synchronous service names, falls through to runMimb.
		String serviceName = mimbXmlRequest.getLocalName();

		try {
			if (CREATE_PROCESS_REQUEST.equals(serviceName)) {
				createProcess(responseDocument);
			}
			else if (START_BROWSE_REQUEST.equals(serviceName)) {
				startMimb(mimbXmlRequest, serviceName, SERVICE_NAME_BROWSE, responseDocument, samlToken);
			}
			else if (START_MIMB_REQUEST.equals(serviceName)) {
				startMimb(mimbXmlRequest, serviceName, SERVICE_NAME_RUN_MIMB, responseDocument, samlToken);
			}
			else if (START_TEST_REQUEST.equals(serviceName)) {
				startMimb(mimbXmlRequest, serviceName, SERVICE_NAME_TEST_MIMB, responseDocument, samlToken);
			}
			else if (START_MIMB_EXTENDED_REQUEST.equals(serviceName)) {
				startMimb(mimbXmlRequest, serviceName, SERVICE_NAME_RUN_MIMB_EXTENDED, responseDocument, samlToken);
			}
			else if (START_MIMB_DATAPROFILING_REQUEST.equals(serviceName)) {
				startMimb(mimbXmlRequest, serviceName, SERVICE_NAME_RUN_MIMB_DATAPROFILING, responseDocument, samlToken);
			}
			else if (GET_MIMB_EXEC_STATUS_REQUEST.equals(serviceName)) {
				getMimbExecutionStatus(mimbXmlRequest, responseDocument, samlToken);
			}
			else if (STOP_MIMB_EXEC_REQUEST.equals(serviceName)) {
				stopMimbExecution(mimbXmlRequest, responseDocument, samlToken);
			}
			else {
				runMimb(mimbXmlRequest, responseDocument, samlToken);
			}
		}
		catch (ServiceFaultException e) {
			throw e;
		}
		catch (Exception e) {
			throw new ServiceFaultException(SFCM.INTERNAL_SERVICE_ERROR.getMessage(e.toString()), e);
		}
	}

	/**
	 * Executes a MIMB request synchronously and prints the response into the response document.
	 * 
	 * @param mimbRequest
	 * @param responseDocument
	 * @param samlToken
	 * @throws ServiceFaultException
	 */
	private void runMimb(Element mimbRequest, Document responseDocument, String samlToken) throws ServiceFaultException {
		Request request = Request.decodeXmlRequest(mimbRequest);
		// The global logger is swapped for a buffering one so the events of this execution can be
		// sent in the response. The finally block puts the previous logger back, even when the
		// execution fails.
		MIRLogger saveLogger = MIRLogger.getLogger();

		BufferedLogger doLogger = new BufferedLogger();
		MIRLogger.setLogger(doLogger);

		try {
			String mimbDirPath = ServiceProviderEnvironment.getGlobalValue(PROPERTY_MIMB_DIR);
			Response response = MimbExecutable.executeRequest(request, doLogger, new File(mimbDirPath), samlToken);
			Collection events = doLogger.getEvents();
			// An error response becomes a MimbErrorResponseException that carries the error XML,
			// the text and the return code. The catch below wraps it in a ServiceFaultException
			// with the same message.
			if (response instanceof ErrorResponse) {
				String errorText = ErrorResponse.getErrorMessage(events);
				String returnCode = response.getReturnCode().name();
				String errorXML = response.toXmlString(events);
				throw new MimbErrorResponseException(errorXML, errorText, returnCode);
			}

			response.printTo(responseDocument, events);

		}
		catch (Exception e) {
			throw new ServiceFaultException(e.getMessage(), e);
		}
		finally {
			MIRLogger.setLogger(saveLogger);
		}

	}

	/**
	 * Creates a new log file and an execution thread, and responds with their identifiers.
	 * 
	 * @param responseDocument
	 * @throws ServiceFaultException
	 */
	private void createProcess(Document responseDocument) throws ServiceFaultException, ParserConfigurationException {
		LogServiceProvider loggingProvider = (LogServiceProvider) Uddi.getServiceProvider("LogServiceProvider");

		File logFile = loggingProvider.createLogFile("mimb");
		if (logFile == null) {
			throw new ServiceFaultException(MBSP.WRONG_LOG_RESPONSE.getMessage());
		}

		String processId = null;
		try {
			// No request is passed, so this only reserves a thread and its log file. A later start
			// request can reuse it through reuseMimbProcessId.
			processId = threadPool.createNewThread(logFile, null);
		}
		catch (InterruptedException ex) {
			throw new ServiceFaultException(MBSP.MIMB_START_TIMED_OUT.getMessage());
		}

		// The thread is looked up again by the returned id. A missing thread here is reported as
		// an internal state error rather than as a client fault.
		MimbExecutionThread thread = threadPool.getThread(processId);
		if (thread == null) {
			throw new IllegalStateException(MBSP.MIMB_THREADE_IS_LOST.getMessage(processId));
		}

		Element mimbResponse = XmlUtil.appendNewElement(responseDocument, SoapUtil.NS_MIMB, START_MIMB_RESPONSE);
		XmlUtil.addNamespaceAttribute(mimbResponse, SoapUtil.NS_MIMB);
		mimbResponse.setAttribute(ATTR_MIMB_PROCESS_ID, processId);
		mimbResponse.setAttribute(ATTR_LOG_FILE_HANDLE, logFile.getName());

	}

	/**
	 * Starts an asynchronous MIMB execution, optionally reusing a completed process and its log file.
	 * 
	 * @param startMimbRequest
	 * @param restName
	 * @param serviceName
	 * @param responseDocument
	 * @param samlToken
	 * @throws ServiceFaultException
	 */
	private void startMimb(Element startMimbRequest, String restName, String serviceName, Document responseDocument, String samlToken)
			throws ServiceFaultException, ParserConfigurationException, MalformedURLException, IOException, TransformerException,
			SAXException {

		// DOM getAttribute returns an empty string for an absent attribute, so empty means "start
		// a new process".
		String mimbProcessId = startMimbRequest.getAttribute(ATTR_REUSE_MIMB_PROCESS_ID);
		if (mimbProcessId.length() == 0) {
			mimbProcessId = null;
		}

		String logFileHandle = null;
		String logFile = null;

		if (mimbProcessId != null) {
			MimbExecutionThread oldThread = threadPool.getThread(mimbProcessId);
			if (oldThread == null) {
				throw new ServiceFaultException(MBSP.MIMB_THREADE_IS_LOST.getMessage(mimbProcessId));
			}

			// Only a completed process may be reused. The new run keeps the old log file handle
			// and path, so the client keeps reading the same log.
			if (oldThread.isCompleted()) {
				logFileHandle = oldThread.getLogFileHandle();
				logFile = oldThread.getLogFile().getAbsolutePath();
			}
			else {
				throw new ServiceFaultException(MBSP.ERR_MIMB_THREAD_IS_STILL_RUNNING.getMessage());
			}

		}
		else { // create a new log file
			LogServiceProvider loggingProvider = (LogServiceProvider) Uddi.getServiceProvider("LogServiceProvider");

			File logFileObject = loggingProvider.createLogFile("mimb");

			if (logFileObject == null) {
				throw new ServiceFaultException(MBSP.WRONG_LOG_RESPONSE.getMessage());
			}

			logFileHandle = logFileObject.getName();
			logFile = logFileObject.getAbsolutePath();
		}

		// The start element wraps the actual MIMB request as its first child element.
		Element mimbRequest = XmlUtil.getFirstElement(startMimbRequest);

		if (mimbRequest == null) {
			throw new ServiceFaultException(MBSP.CANT_FIND_MIMB_REQUEST_ELEMENT.getMessage());
		}

		// The language attribute is read from the inner request, not from the start element.
		String language = mimbRequest.getAttribute(ATTR_LANGUAGE);

		// Compile synchronization ids for each bridge id
		ArrayList<String> bridgeIds = new ArrayList<String>();
		ArrayList<String> syncIds = new ArrayList<String>();
		// This runs before serialization. Both lists are filled in document order for the whole
		// request tree.
		findBridgeSyncIds(mimbRequest, bridgeIds, syncIds);

		StringBuffer buffer = new StringBuffer();
		// The request is serialized as a standalone UTF-8 XML string because the execution thread
		// receives text, not a DOM element.
		buffer.append("<?xml version='1.0' encoding='UTF-8'?>\n");
		XmlUtil.printXml(mimbRequest, buffer, "", false);
		String mimbRequestAsXml = buffer.toString();
		mimbRequestAsXml = mimbRequestAsXml.replaceFirst("<" + restName, "<" + serviceName);
		mimbRequestAsXml = mimbRequestAsXml.replaceFirst("</" + restName, "</" + serviceName);

		String startedProcessId = null;
		try{
			// Bridge ids are passed as their list text. For example, ids OracleImport and Foo give
			// "[OracleImport, Foo]". The sync ids are passed as a list.
			startedProcessId = threadPool.startNewThread(mimbProcessId, mimbRequestAsXml, language, logFile, logFileHandle,
															  bridgeIds.toString(), syncIds, samlToken);
		}
		catch (InterruptedException ex) {
			throw new ServiceFaultException(MBSP.MIMB_START_TIMED_OUT.getMessage());
		}

		MimbExecutionThread thread = threadPool.getThread(startedProcessId);
		if (thread == null) {
			throw new IllegalStateException(MBSP.MIMB_THREADE_IS_LOST.getMessage(startedProcessId));
		}

		Element mimbResponse = XmlUtil.appendNewElement(responseDocument, SoapUtil.NS_MIMB, START_MIMB_RESPONSE);
		XmlUtil.addNamespaceAttribute(mimbResponse, SoapUtil.NS_MIMB);
		mimbResponse.setAttribute(ATTR_MIMB_PROCESS_ID, startedProcessId);
		mimbResponse.setAttribute(ATTR_LOG_FILE_HANDLE, logFileHandle);

	}

	/**
	 * This function collects the imported or exported bridges and their synchronization ids into lists.
	 * @param root - the xml root element of the Mimb request
	 * @param bridgeIds - a collector for the bridge ids
	 * @param syncIds - a collector for the synchronization id of each bridge id
	 */
	private void findBridgeSyncIds(Element root, List<String> bridgeIds, List<String> syncIds) {

		String tag = null;
		String direction = null;

		// getLocalName returns null for nodes built without namespace awareness, so the plain node
		// name is used instead.
		tag = root.getLocalName();
		if (tag == null) {
			tag = root.getNodeName();
		}

		if (ELM_IMPORT.equals(tag)) {
			direction = "Import";
		}
		else if (ELM_EXPORT.equals(tag)) {
			direction = "Export";
		}
		else if (SERVICE_NAME_TEST_MIMB.equals(tag) || SERVICE_NAME_BROWSE.equals(tag)) {
			// Only the test and browse requests carry the direction as an attribute. It is
			// normalized to capitalized form. For example, "IMPORT" and "import" both become
			// "Import".
			direction = root.getAttribute(ATTR_DIRECTION);
			if ((direction != null) && (direction.length() == 0)) {
				direction = null;
			}
			if (direction != null) {
				direction = direction.substring(0, 1).toUpperCase()
							+ direction.substring(1).toLowerCase();

			}
		}

		// Get the bridge id and create a synchronization id
		String bridgeIdentifier = root.getAttribute(ATTR_BRIDGE_IDENTIFIER);
		// An element counts as a bridge only when it has a non-empty identifier and a resolved
		// direction. Otherwise only its children are searched.
		if ((bridgeIdentifier != null) && (bridgeIdentifier.length() > 0) && (direction != null)) {
			// a dotted identifier keeps its prefix as bridge id, otherwise the direction is appended
			String bridgeId;
			// dotIndex must be greater than 0, so a leading dot does not count as a separator. For
			// example, "Abc.v2" gives "Abc", and "Abc" under Import gives "AbcImport".
			int dotIndex = bridgeIdentifier.indexOf(".");
			if (dotIndex > 0) {
				bridgeId = bridgeIdentifier.substring(0, dotIndex);
			}
			else {
				bridgeId = bridgeIdentifier + direction;
			}

			bridgeIds.add(bridgeId);

			// Next find the synchronization string
			synchronized (bridgeSynchronizations) {
				// The map is filled lazily on first use, under the lock, from all bridge
				// specifications. Only specifications with a non-empty synchronization name are
				// stored. If none have one, the map stays empty and the specifications are listed
				// again on every call.
				if (bridgeSynchronizations.size() == 0) {
					for (BridgeSpecificationLiteral spec : (Collection<BridgeSpecificationLiteral>) (Collection) MBLST.listAllSpecifications()) {
						String specId = spec.getId();
						String synchronization = spec.getBridge_ProcessingSynchronization();
						if ((synchronization != null) && (synchronization.length() > 0)) {
							bridgeSynchronizations.put(specId, synchronization);
						}
					}
				}

				// A bridge without a synchronization name adds nothing here. syncIds can therefore
				// be shorter than bridgeIds, and its entries do not line up with bridgeIds by
				// index. Duplicate names are added again each time they occur.
				String syncId = bridgeSynchronizations.get(bridgeId);
				if (syncId != null) {
					syncIds.add(syncId);
				}

			}
		}

		// process all child nodes
		NodeList children = root.getChildNodes();
		// Recursion visits only element children, depth first. Text and comment nodes are skipped.
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				findBridgeSyncIds((Element) node, bridgeIds, syncIds);
			}
		}
	}

	/**
	 * Reports the execution status of a MIMB process with its new log lines.
	 * 
	 * @param getMimbExecStatusRequest
	 * @param responseDocument
	 * @param samlToken
	 * @throws ServiceFaultException
	 */
	private void getMimbExecutionStatus(Element getMimbExecStatusRequest, Document responseDocument, String samlToken)
			throws ServiceFaultException, ParserConfigurationException, MalformedURLException, IOException, TransformerException,
			SAXException {

		String mimbProcessId = getMimbExecStatusRequest.getAttribute(ATTR_MIMB_PROCESS_ID);
		// Both values come from request attributes. With a waiting time of 0 or less, the status
		// is returned at once.
		int maxLogLines = SoapUtil.getInt(getMimbExecStatusRequest.getAttribute(ATTR_MAX_LOG_LINES));
		int requestedWaitTime = SoapUtil.getInt(getMimbExecStatusRequest.getAttribute(ATTR_WAIT_FOR_SECONDS_IF_RUNNING));

		MimbExecutionThread thread = threadPool.getThread(mimbProcessId);

		if (thread == null) {
			throw new ServiceFaultException(MBSP.MIMB_THREADE_IS_LOST.getMessage(mimbProcessId));
		}

		// wait for conversion completion
		for (int waitTime = 0; (waitTime < requestedWaitTime) && !thread.isCompleted(); waitTime++) {
			try {
				Thread.sleep(1000L);
			}
			catch (InterruptedException iex) {
			}
		}

		// query the process status and if log messages are available, add them to the response
		String isRunning = Boolean.toString(!thread.isCompleted());
		// The thread keeps a cursor of the log lines already sent. Each status call returns only
		// the lines after it, at most maxLogLines of them.
		int startingLine = thread.getCountLogLinesRetrieved();

		// create a data object to pass to the logging provider
		DocumentBuilder builder = XmlUtil.getDocumentBuilder();
		Element logFileHandleRequest = XmlUtil.appendNewElement(builder.newDocument(), SoapUtil.NS_LOG,
																"GetLogLinesRequest");
		// The log provider is called in-process with a request built like its own service call, so
		// it applies its usual paging of startLine and maxLines.
		logFileHandleRequest.setAttribute("fileHandle", thread.getLogFileHandle());
		logFileHandleRequest.setAttribute("startLine", String.valueOf(startingLine));
		logFileHandleRequest.setAttribute("maxLines", String.valueOf(maxLogLines));

		ServiceProvider provider = Uddi.getServiceProvider("LogServiceProvider");

		Document loggingProviderResponseDocument = builder.newDocument();
		provider.executeServiceCall(logFileHandleRequest, (FileData) null, loggingProviderResponseDocument, null);
		Element mimbLogLines = loggingProviderResponseDocument.getDocumentElement();

		// create Mimb response (for this request)
		Element mimbResponse = XmlUtil.appendNewElement(responseDocument, SoapUtil.NS_MIMB, GET_MIMB_EXEC_STATUS_RESPONSE);
		XmlUtil.addNamespaceAttribute(mimbResponse, SoapUtil.NS_MIMB);
		mimbResponse.setAttribute(ATTR_IS_RUNNING, isRunning);
		// isSuccessful is reported even while the process is running. Clients should read it
		// together with isRunning.
		mimbResponse.setAttribute(ATTR_IS_SUCCESSFUL, Boolean.toString(thread.isSuccessful()));

		// add the Log statements
		Element mimbLogEntry = XmlUtil.appendNewElement(mimbResponse, SoapUtil.NS_MIMB, ELM_LOG);
		SoapUtil.copyElementToElement(mimbLogLines, mimbLogEntry, null);
		// The cursor advances by the number of Message elements actually copied, not by
		// maxLogLines. For example, starting at line 40 with 10 messages returned, the next call
		// starts at 50.
		int messageCount = mimbLogEntry.getElementsByTagNameNS(SoapUtil.NS_COMMON, "Message").getLength();
		thread.setCountLogLinesRetrieved(startingLine + messageCount);
	}

	/**
	 * Checks if MIMB process is completed
	 * @param mimbProcessId				-- Mimb process ID
	 * @param waitTime					-- maximum number of seconds to wait for completion
	 * @return							-- <code>true</code>(<code>false</code>) if the process is(is not) completed
	 * @throws ServiceFaultException	-- if <code>mimbProcessId</code> is not linked to a MIMB execution process
	 */
	public boolean isMimbProcessCompleted(String mimbProcessId, int waitTime) throws ServiceFaultException{
		
		MimbExecutionThread thread = threadPool.getThread(mimbProcessId);
		
		if (thread == null) {
			throw new ServiceFaultException(MBSP.MIMB_THREADE_IS_LOST.getMessage(mimbProcessId));
		}

		// wait for conversion termination
		for (int seconds = 0; (seconds < waitTime) && !thread.isCompleted(); seconds++) {
			try {
				Thread.sleep(1000L);
			}
			catch (InterruptedException iex) {
			}
		}

		return thread.isCompleted();
	}
	
	/**
	 * Checks if MIMB process was successfully completed
	 * @param mimbProcessId				-- Mimb process ID
	 * @return							-- <code>true</code>(<code>false</code>) if the process is(is not) successful
	 * @throws ServiceFaultException	-- if <code>mimbProcessId</code> is not linked to a MIMB execution process
	 */
	public boolean isMimbProcessSuccessful(String mimbProcessId) throws ServiceFaultException{
		MimbExecutionThread thread = threadPool.getThread(mimbProcessId);
		
		if (thread == null) {
			throw new ServiceFaultException(MBSP.MIMB_THREADE_IS_LOST.getMessage(mimbProcessId));
		}

		return thread.isSuccessful();

	}
	
	/**
	 * Returns log file handle associated with a MIMB process
	 * @param mimbProcessId		-- Mimb process ID
	 * @return					-- log handle
	 * @throws ServiceFaultException	-- if <code>mimbProcessId</code> is not linked to a MIMB execution process
	 */
	public String getLogHandle(String mimbProcessId) throws ServiceFaultException{
		MimbExecutionThread thread = threadPool.getThread(mimbProcessId);
		
		if (thread == null) {
			throw new ServiceFaultException(MBSP.MIMB_THREADE_IS_LOST.getMessage(mimbProcessId));
		}

		return thread.getLogFileHandle();
	}
	
	/**
	 * Returns log file  associated with a MIMB process
	 * @param mimbProcessId		-- Mimb process ID
	 * @return					-- log file
	 * @throws ServiceFaultException	-- if <code>mimbProcessId</code> is not linked to a MIMB execution process
	 */
	public File getLogFile(String mimbProcessId) throws ServiceFaultException{
		MimbExecutionThread thread = threadPool.getThread(mimbProcessId);
		
		if (thread == null) {
			throw new ServiceFaultException(MBSP.MIMB_THREADE_IS_LOST.getMessage(mimbProcessId));
		}

		return thread.getLogFile();
	}
	
	/**
	 * Asks a MIMB process to stop and responds with the STOPPING status.
	 * 
	 * @param mimbStopExecutionRequest
	 * @param responseDocument
	 * @param samlToken
	 * @throws ServiceFaultException
	 */
	private void stopMimbExecution(Element mimbStopExecutionRequest, Document responseDocument, String samlToken)
			throws ServiceFaultException {

		String mimbProcessId = mimbStopExecutionRequest.getAttribute(ATTR_MIMB_PROCESS_ID);
		MimbExecutionThread thread = threadPool.getThread(mimbProcessId);

		if (thread == null) {
			throw new ServiceFaultException(MBSP.MIMB_THREADE_IS_LOST.getMessage(mimbProcessId));
		}

		// The stop is only requested. The response reports STOPPING without waiting for the thread
		// to end, and clients should poll the status to see completion.
		thread.stopMimbExecution();

		Element mimbResponse = XmlUtil.appendNewElement(responseDocument, SoapUtil.NS_MIMB, STOP_MIMB_EXEC_RESPONSE);
		XmlUtil.addNamespaceAttribute(mimbResponse, SoapUtil.NS_MIMB);
		mimbResponse.setAttribute(ATTR_STATUS, MIMB_STATUS_STOPPING);

	}

	protected ServiceProvider getServiceProvider() {
		return this;
	}

	/**
	 * @see MITI.sf.common.ServiceProvider#getName()
	 */
	@Override
	public String getName() {
		return SERVICE_PROVIDER_NAME;
	}

	//~ Instance methods ...............................................................................................

	/**
	 * Prints the thread pool statistics as HTML.
	 * @param out
	 */
	public void printHtmlStatistics(PrintWriter out) {
		if (threadPool != null) {
			threadPool.printHtmlStatistics(out);
		}
	}

	/**
	 * @return <code>true</code> if any thread of the pool is running
	 */
	public boolean isBusy() {
		if (threadPool != null) {
			// Without a pool, for example after bad pool parameters, the provider is never
			// reported as busy.
			return threadPool.getRunningThreadCount() > 0;
		}
		return false;
	}

}
