package MITI.sf.client.axis.gen;

/**
 * Remote interface to the bridge service. Every call except exportSemanticTypes also takes an
 * OEMLicenseToken. Most calls can throw MimbErrorResponse in addition to MimbAgentFault.
 */
public interface MIMB extends java.rmi.Remote {

    /**
     * Return a list of Bridges available in the current MIMB installation
     */
    public GetBridgeListResponse getBridgeList(BridgeListType listType, OEMLicenseToken licenseToken) throws java.rmi.RemoteException, MimbAgentFault, MimbErrorResponse;

    /**
     * Returns a detailed description of the Bridge(s).
     */
    public GetBridgeSpecsResponse getBridgeSpecs(GetBridgeSpecsRequest pGetBridgeSpecsRequest, OEMLicenseToken licenseToken) throws java.rmi.RemoteException, MimbAgentFault, MimbErrorResponse;

    /**
     * Returns the Bridge information for the given request.
     */
    public GetBridgeInformationResponse getBridgeInformation(GetBridgeInformationRequest pGetBridgeInformationRequest, OEMLicenseToken licenseToken) throws java.rmi.RemoteException, MimbAgentFault, MimbErrorResponse;

    /**
     * Saves Bridge parameters.
     */
    public SaveBridgeParametersResponse saveBridgeParameters(SaveBridgeParametersRequestType pGetBridgeExportRequestType, OEMLicenseToken licenseToken) throws java.rmi.RemoteException, MimbAgentFault, MimbErrorResponse;

    /**
     * Use to run a Browser that extracts metadata from a data source. The Bridge status code and log entries are returned.
     */
    public RunMimbResponse browse(BrowseType pTestRequestType, OEMLicenseToken licenseToken) throws java.rmi.RemoteException, MimbAgentFault, MimbErrorResponse;

    /**
     * Use to test a Bridge. Return the Bridge status code and log entries.
     */
    public RunMimbResponse test(TestType pTestRequestType, OEMLicenseToken licenseToken) throws java.rmi.RemoteException, MimbAgentFault, MimbErrorResponse;

    /**
     * Use to execute a saved mimb file and return the Bridge status code and log entries.
     */
    public RunMimbResponse runMimb(RunMimbType pRunMimbType, OEMLicenseToken licenseToken) throws java.rmi.RemoteException, MimbAgentFault, MimbErrorResponse;

    /**
     * RunMimbExtended executes the given mimb file and returns the bridge status code and log events.
     */
    public RunMimbResponse runMimbExtended(RunMimbExtendedRequest pRunMimbExtendedRequest, OEMLicenseToken licenseToken) throws java.rmi.RemoteException, MimbAgentFault, MimbErrorResponse;

    /**
     * Unlike the other start calls, this one declares no MimbErrorResponse, so only MimbAgentFault
     * and RemoteException reach the caller.
     */
    public StartMimbResponse createProcess(CreateProcessRequest pCreateProcessRequest, OEMLicenseToken licenseToken) throws java.rmi.RemoteException, MimbAgentFault;

    /**
     * The start methods return a StartMimbResponse right away, in contrast to the run methods,
     * which return a RunMimbResponse holding the result.
     */
    public StartMimbResponse startTest(StartTestRequest pTestRequest, OEMLicenseToken licenseToken) throws java.rmi.RemoteException, MimbAgentFault, MimbErrorResponse;

    public StartMimbResponse startBrowse(StartBrowseRequest pStartBrowseRequestType, OEMLicenseToken licenseToken) throws java.rmi.RemoteException, MimbAgentFault, MimbErrorResponse;

    public StartMimbResponse startMimb(StartMimbRequest pStartRequest, OEMLicenseToken licenseToken) throws java.rmi.RemoteException, MimbAgentFault, MimbErrorResponse;

    /**
     * Starts an asynchronous extended mimb run; use GetOperationStatusRequest to get the log events.
     */
    public StartMimbResponse startMimbExtended(StartMimbExtendedRequest pStartMimbExtendedRequest, OEMLicenseToken licenseToken) throws java.rmi.RemoteException, MimbAgentFault, MimbErrorResponse;

    /**
     * Declares no MimbErrorResponse; the status query pairs with the StartMimbResponse from a
     * start call.
     */
    public GetMimbExecutionStatusResponse getMimbExecutionStatus(GetMimbExecutionStatusRequest pGetMimbExecutionStatusRequest, OEMLicenseToken licenseToken) throws java.rmi.RemoteException, MimbAgentFault;

    /**
     * Declares no MimbErrorResponse either, like getMimbExecutionStatus.
     */
    public StopMimbExecutionResponse stopMimbExecution(StopMimbExecutionRequest pStopMimbExecutionRequest, OEMLicenseToken licenseToken) throws java.rmi.RemoteException, MimbAgentFault;

    /**
     * Return the current semantic types and match templates as the semantic metamodel.
     */
    public ExportSemanticTypesResponse exportSemanticTypes(ExportSemanticTypesRequest pExportSemanticTypes) throws java.rmi.RemoteException, MimbAgentFault;
    
    /*
     * Use to start data profiling.
     */
    public StartMimbResponse startMimbDataProfiling(StartMimbDataProfilingRequest pStartMimbDataProfilingType, OEMLicenseToken licenseToken) throws java.rmi.RemoteException, MimbAgentFault, MimbErrorResponse;
}
