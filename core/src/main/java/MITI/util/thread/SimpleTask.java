package MITI.util.thread;

import java.util.concurrent.Callable;

import MITI.util.log.MIRLogger;

/** A task for a SimpleThreadPool: runs internalCall with the logger of the thread that made it. */
public abstract class SimpleTask implements Callable<Boolean>
{
	/**
	 * Taken in the thread that creates the task, not in the worker that runs it.
	 */
	private final MIRLogger logger = MIRLogger.getLogger();
	/** What a task that ran to its end returns by default. */
	protected Boolean success = true;
	/** The error a task that failed keeps for the one who reads its result. */
	protected Exception exception;

	public boolean isSuccessful()
	{
		// A null success counts as a failure.
		return Boolean.TRUE.equals(success);
	}

	protected abstract Boolean internalCall() throws Exception;

	@Override
	public Boolean call() throws Exception
	{
		MIRLogger.setLogger(logger);
		try
		{
			return internalCall();
		}
		finally
		{
			// Cleared so the pooled worker keeps no logger from this task.
			MIRLogger.clear();
		}
	}
}
