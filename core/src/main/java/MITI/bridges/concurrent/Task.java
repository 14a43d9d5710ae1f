package MITI.bridges.concurrent;

import MITI.util.log.MIRLogger;

import java.util.concurrent.Callable;

/**
 * A unit of work a bridge runs, alone or in a MIRThreadPoolManager: call() runs internalCall() with
 * the logger of the thread that made the task, and records whether it succeeded.
 */
public abstract class Task implements Callable<Boolean>
{
	/**
	 * Captured when the task is made, in the making thread, so the work logs where its maker does.
	 */
	private final MIRLogger logger = MIRLogger.getLogger();
	/**
	 * Volatile, since it is written in a worker and read by other threads.
	 */
	private volatile boolean successful;

	/** The work itself: true when it succeeded. */
	public abstract Boolean internalCall();

	@Override
	public Boolean call()
	{
		MIRLogger.setLogger(logger);
		// A null result counts as failed.
		successful = Boolean.TRUE.equals(internalCall());
		return successful;
	}

	public boolean isSuccessful()
	{
		return successful;
	}

	protected MIRLogger getLogger()
	{
		return logger;
	}
}
