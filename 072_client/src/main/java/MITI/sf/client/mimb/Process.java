package MITI.sf.client.mimb;

import MITI.sf.client.axis.AbstractMimbClient;
import MITI.sf.client.axis.Log;
import MITI.sf.client.axis.gen.GetMimbExecutionStatusRequest;
import MITI.sf.client.axis.gen.GetMimbExecutionStatusResponse;
import MITI.sf.client.axis.gen.MimbAgentFault;
import MITI.sf.client.axis.gen.OEMLicenseToken;
import MITI.sf.client.axis.gen.StopMimbExecutionRequest;

import java.rmi.RemoteException;

/**
 * INTERNAL CLASS. abstract super class of mimb processes.
 * Control retrieving of mimb batch process log
 */
public abstract class Process<E> {
	// local client stub factory
    protected AbstractMimbClient mimbClient;
    // mimb license token
    protected OEMLicenseToken oemLicenseToken;
    // mimb process id
    protected String mimbProcessId;
    // true, if the mimb process is running
    protected boolean isMimbRunning;
    // true, if the mimb process was finished without errors
    protected boolean mimbResult;

    /**
     * Create a new process handle for the mimb server
     * @param mimbClient remote mimb client
     * @param oemLicenseToken mimb license token
     */
    protected Process( AbstractMimbClient mimbClient, OEMLicenseToken oemLicenseToken) {
        this.mimbClient = mimbClient;
        this.oemLicenseToken = oemLicenseToken;
    }

    /**
     * @return mimb process result
     */
    protected abstract E getResult();
    
    /**
     * INTERNAL method. called from subclasses  to update mimb process id and status
     * after a new mimb process was started
     * @param mimbProcessId mimb process id
     */
    protected void start( String mimbProcessId) {
        this.mimbProcessId = mimbProcessId;
        isMimbRunning = true;
    }

    /**
     * Retrieve next results from mimb process.
     * The mimb process status will be updated
     * @param log progress messages from mimb will be written to this log
     * @param logID log id passed to the status request
     * @throws MimbAgentFault if the mimb agent reports an error
     * @throws RemoteException if the remote call fails
     */
    protected void check( Log log, int logID) throws MimbAgentFault, RemoteException {
        // Before start() or after the process ends, check() makes no remote call and leaves the
        // log untouched.
        if (isMimbRunning) {
            // get service response ...
        	GetMimbExecutionStatusRequest request = new GetMimbExecutionStatusRequest( mimbProcessId, Integer.valueOf( 1000), Integer.valueOf( logID));
            GetMimbExecutionStatusResponse mimbExecutionStatus = mimbClient.getMimb().getMimbExecutionStatus( request, oemLicenseToken);
            // Polling continues until the server reports the process finished and no log lines are
            // pending, so a caller looping on isRunning() still drains the tail of the log after
            // the process ends.
            isMimbRunning = mimbExecutionStatus.isIsRunning() || mimbExecutionStatus.getLog().isHasMoreLines(); // keep polling while log lines are pending
            // Copied on every poll, so it only reflects the final outcome once isRunning() has
            // returned false.
            mimbResult = mimbExecutionStatus.isIsSuccessful();
            // ... write to log
            log.printMimbLog( mimbExecutionStatus.getLog());
        }
    }
    
    /**
     * @return true, if the mimb process is still running
     */
    protected boolean isRunning(){
        return isMimbRunning;
    }
    
    /**
     * Abort this mimb process
     */
    protected void stop() throws MimbAgentFault, RemoteException {
        // Stopping a process that never started or already finished sends nothing to the server.
        if ( isMimbRunning) {
            mimbClient.getMimb().stopMimbExecution( new StopMimbExecutionRequest( mimbProcessId), oemLicenseToken);
            // Cleared only after the stop call returns; if it throws, the process still counts as
            // running and stop() can be called again.
            isMimbRunning = false;
        }
    }
    
    protected String getMimbProcessId(){
    	return mimbProcessId;
    }
}
