package MITI.sf.client.axis.gen;

/**
 * Remote interface for log files and log events; each call can throw RemoteException on transport
 * failure or MimbAgentFault from the service.
 */
public interface Log extends java.rmi.Remote {
    /**
     * Create a log file.
     */
    public CreateLogFileResponse createLogFile(CreateLogFileRequest pCreateLogFileRequest) throws java.rmi.RemoteException, MimbAgentFault;
    
    /**
     * Delete a log file.
     */
    public DeleteLogFileResponse deleteLogFile(DeleteLogFileRequest pDeleteLogFileRequest) throws java.rmi.RemoteException, MimbAgentFault;
    
    /**
     * Retrieve some or all of the logged lines from a log file.
     */
    public LogType getLogLines(GetLogLinesRequest pGetLogLinesRequest) throws java.rmi.RemoteException, MimbAgentFault;
    
    /**
     * Return count of log events in the specified log file.
     */
    public GetEventsCountResponse getEventsCount(GetEventsCountRequest pGetEventsCountRequest) throws java.rmi.RemoteException, MimbAgentFault;
    
    /**
     * Return a page of log events from the specified log file.
     */
    public GetEventsPageResponse getEventsPage(GetEventsPageRequest pGetEventsPageRequest) throws java.rmi.RemoteException, MimbAgentFault;
    
    /**
     * Return the position of a log event in the specified log file.
     */
    public GetEventPositionResponse getEventPosition(GetEventPositionRequest pGetEventPositionRequest) throws java.rmi.RemoteException, MimbAgentFault;
    
    /**
     * Return the status of an operation and the log events created since the specified event.
     */
    public GetOperationStatusResponse getOperationStatus(GetOperationStatusRequest pGetOperationStatusRequest) throws java.rmi.RemoteException, MimbAgentFault;
    
    /**
     * Return the log events created since the specified event.
     */
    public GetNextEventsResponse getNextEvents(GetNextEventsRequest pGetNextEventsRequest) throws java.rmi.RemoteException, MimbAgentFault;
    
    /**
     * Purges all log events from the specified log file.
     */
    public PurgeLogEventsResponse purgeLogEvents(PurgeLogEventsRequest pPurgeLogEventsRequest) throws java.rmi.RemoteException, MimbAgentFault;
    
    /**
     * Log the specified events to a log file.
     */
    public LogEventsResponse logEvents(LogEventsRequest pLogEvntRequest) throws java.rmi.RemoteException, MimbAgentFault;
}
