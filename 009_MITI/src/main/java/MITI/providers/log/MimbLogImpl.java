package MITI.providers.log;

import MITI.providers.mimb.MimbServiceProvider;
import MITI.server.services.common.LogEvent;
import MITI.sf.common.ServiceFaultException;
import MITI.sf.common.Uddi;
import MITI.util.log.XmlLogEventHandler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/** The implementation of the MimbServiceProvider log operations. */
public class MimbLogImpl
{
	private LogServiceProvider logServiceProvider;

	/** Constructor */
	public MimbLogImpl(LogServiceProvider logServiceProvider)
	{
		this.logServiceProvider = logServiceProvider;
	}

	/**
	 * Gets the MimbServiceProvider from uddi.
	 *
	 * @return The MimbServiceProvider.
	 */
	private MimbServiceProvider getMimbService()
	{
		// Looks the provider up on every call and keeps no cached reference.
		return (MimbServiceProvider)Uddi.getServiceProvider("MimbServiceProvider");
	}

	/**
	 * See MimbService for description.
	 *
	 * @param mimbOperationId The mimb operation id.
	 * @param logEventsType The type of events to retrieve.
	 * @param startIdx The index of the first event to retrieve.
	 * @param numEvents The max number of events to retrieve.
	 * @return The retrieved log events.
	 *
	 * @throws ServiceFaultException for service specific errors
	 * @throws IOException for file i/o errors
	 */
	public LogEvent[] getEventsPage(int mimbOperationId, int logEventsType, int startIdx, int numEvents)
		throws ServiceFaultException, IOException
	{
		MimbServiceProvider mimbService = getMimbService();

		// The int operation id is passed as its decimal string, the key the MIMB provider uses for
		// every lookup in this class.
		String mimbLogHandle = mimbService.getLogHandle(Integer.toString(mimbOperationId));

		ArrayList logEvents = new ArrayList();
		// Index-based paging: startIdx picks the first event and the offset argument is fixed at
		// 0; getNextEvents does the reverse.
		logServiceProvider.getLogLines(
			 mimbLogHandle, startIdx, 0, numEvents, logEventsType, logEvents);

		// A presized array lets toArray fill it in place; zero matching lines give an empty array,
		// not null.
		LogEvent[] logEventsArray = new LogEvent[logEvents.size()];
		logEvents.toArray(logEventsArray);
		return logEventsArray;
	}

	/**
	 * See MimbService for description.
	 *
	 * @param mimbOperationId The mimb operation id.
	 * @param logEventsType The log events type
	 * @param offset The offset to start retrieving events.
	 * @param maxEvents The max number of events to retrieve.
	 * @return LogEvents
	 *
	 * @throws ServiceFaultException for service specific errors
	 * @throws IOException for file i/o errors
	 */

	public LogEvent[] getNextEvents(int mimbOperationId, int logEventsType, long offset, int maxEvents)
		throws ServiceFaultException, IOException
	{
		MimbServiceProvider mimbService = getMimbService();
		String mimbLogHandle = mimbService.getLogHandle(Integer.toString(mimbOperationId));
		ArrayList logEvents = new ArrayList();
		// Offset-based paging: the start index is fixed at 0 and offset picks where to resume.
		logServiceProvider.getLogLines(
			 mimbLogHandle, 0, offset, maxEvents, logEventsType, logEvents);

		LogEvent[] logEventsArray = new LogEvent[logEvents.size()];
		logEvents.toArray(logEventsArray);
		return logEventsArray;
	}

	/**
	 * See implementation in MimbService for description.
	 *
	 * @param mimbOperationId The mimb operation id.
	 * @param logEventsType The type of log events to check.
	 * @param mimbTransactionId The mimb transaction id to find the actual line for.
	 * @return The position of the event.
	 *
	 * @throws ServiceFaultException for service specific errors
	 * @throws IOException for file i/o errors
	 */

	public int getEventPosition(
		int mimbOperationId, int logEventsType, long mimbTransactionId)
		throws ServiceFaultException, IOException
	{
		MimbServiceProvider mimbService = getMimbService();
		String mimbLogHandle = mimbService.getLogHandle(Integer.toString(mimbOperationId));
		return logServiceProvider.getLogEventPosition(
			mimbLogHandle, mimbTransactionId, logEventsType);
	}

	/**
	 * See MimbService for description.
	 *
	 * @param mimbOperationId The mimb operation id.
	 * @param logEventsType The type of log events to count
	 * @return log events count
	 *
	 * @throws ServiceFaultException for service specific errors
	 * @throws IOException for file i/o errors
	 */
	public int getEventsCount(int mimbOperationId, int logEventsType)
		throws ServiceFaultException, IOException
	{
		MimbServiceProvider mimbService = getMimbService();
		String mimbLogHandle = mimbService.getLogHandle(Integer.toString(mimbOperationId));
		return logServiceProvider.getLogLinesCount(mimbLogHandle, logEventsType);
	}

	/**
	 *  See MimbService for description
	 *
	 * @param mimbOperationId The mimb operation id.
	 * @param logEventsType The type of log events to retrieve.
	 * @param mimbTransactionId The offset to start retrieving events.
	 * @param maxEvents The max number of events to retrieve.
	 * @param breakInterval Passed on to the process completion check.
	 * @return OperationStatus
	 *
	 * @throws ServiceFaultException for service specific errors
	 * @throws IOException for file i/o errors
	 */
	public OperationStatus getOperationStatus(
		int mimbOperationId, int logEventsType, long mimbTransactionId, int maxEvents,
		int breakInterval)
		throws ServiceFaultException, IOException
	{
		MimbServiceProvider mimbService = getMimbService();

		String mimbLogHandle =  mimbService.getLogHandle(Integer.toString(mimbOperationId));
		// Completion and success are read before the log lines, so the status code and the events
		// returned come from two separate reads rather than one snapshot.
		boolean isStatusFile =
			 mimbService.isMimbProcessCompleted(Integer.toString(mimbOperationId), breakInterval);
		boolean isSuccessful =
			mimbService.isMimbProcessSuccessful(Integer.toString(mimbOperationId));

		ArrayList logEvents = new ArrayList();
		// The index argument is 0 and the transaction id goes in the offset slot, so this status
		// read pages by offset, the same way getNextEvents does.
		boolean thereMoreLogEvents = logServiceProvider.getLogLines(
			mimbLogHandle, 0, mimbTransactionId, maxEvents, logEventsType,
			logEvents);

		OperationStatus statusInfo = new OperationStatus();
		LogEvent[] logEventsArray = new LogEvent[logEvents.size()];
		logEvents.toArray(logEventsArray);
		statusInfo.setLogEvents(logEventsArray);
		statusInfo.setOperationId(mimbOperationId);
		statusInfo.setThereMoreLogEvents(thereMoreLogEvents);

		// status codes: 1 = running, 2 = failed, 3 = succeeded
		if (isStatusFile)
		{
			if (isSuccessful)
			{
				statusInfo.setStatusCode((short) 3);
			}
			else
			{
				statusInfo.setStatusCode((short) 2);
			}
		}
		else
		{
			statusInfo.setStatusCode((short) 1);
		}

		return statusInfo;
	}

	/**
	 * See MimbService for description.
	 *
	 * @param mimbOperationId The mimb operation id.
	 * @param logEvents The log events to append.
	 *
	 * @throws ServiceFaultException for service specific errors
	 * @throws IOException for file i/o errors
	 */
	public void logEvents(int mimbOperationId, LogEvent[] logEvents)
		throws ServiceFaultException, IOException
	{
		MimbServiceProvider mimbService = getMimbService();
		File mimbLog = mimbService.getLogFile(Integer.toString(mimbOperationId));

		// The true flag opens the file in append mode, so earlier events stay; an empty array
		// still opens the file and creates it if it is absent, but writes nothing.
		OutputStream mimbLogOut = new BufferedOutputStream(new FileOutputStream(mimbLog, true));
		try
		{
			for (int u=0; u<logEvents.length; u++)
			{
				XmlLogEventHandler.writeLogEventXml(logEvents[u], mimbLogOut);
			}
			// Pushes buffered bytes to the file before close, so every event written in the loop
			// reaches the file on the normal path.
			mimbLogOut.flush();
		}
		finally
		{
			// Closing in finally releases the file handle even when writing an event fails
			// partway, so events written before the failure remain in the file.
			mimbLogOut.close();
		}
	}

	/**
	 * See MimbService for description.
	 *
	 * @param mimbOperationId The mimb operation id.
	 *
	 * @throws ServiceFaultException for service specific errors
	 * @throws IOException for file i/o errors
	 */
	public void purgeLogEvents(int mimbOperationId)
		throws ServiceFaultException, IOException
	{
		MimbServiceProvider mimbService = getMimbService();
		String mimbLogHandle =
			 mimbService.getLogHandle(Integer.toString(mimbOperationId));
		// Removes the whole log file behind the handle rather than single events.
		logServiceProvider.deleteLogFile(mimbLogHandle);
	}

}
