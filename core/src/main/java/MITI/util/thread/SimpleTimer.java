package MITI.util.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** Runs tasks on one named daemon thread: repeated every so many seconds, or once. */
public class SimpleTimer
{
	private final ScheduledExecutorService executor;

	public SimpleTimer(String name)
	{
		executor = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread thread = new Thread(r, name);
			thread.setDaemon(true);
			return thread;
		});
	}

	/** Runs the task every period seconds, the first time after one period. */
	public void schedule(SimpleTask task, int periodSeconds)
	{
		// The delay counts from the end of each run, so runs never overlap. A period of 0 or less
		// throws IllegalArgumentException.
		executor.scheduleWithFixedDelay(() -> run(task), periodSeconds, periodSeconds, TimeUnit.SECONDS);
	}

	public void scheduleOnce(SimpleTask task)
	{
		executor.execute(() -> run(task));
	}

	private static void run(SimpleTask task)
	{
		try
		{
			// An exception escaping a periodic task would cancel all of its later runs; catching
			// it keeps the schedule. Errors are not caught.
			task.call();
		}
		catch (Exception e)
		{
			// a failed run is retried at the next period
		}
	}

	/** Lets the tasks already started end, and starts no more. */
	public void shutdown()
	{
		executor.shutdown();
	}

	public boolean isShutdown()
	{
		return executor.isShutdown();
	}

	public boolean isTerminated()
	{
		return executor.isTerminated();
	}

	/** Stops the timer and the task running now. */
	public void close()
	{
		// The running task is interrupted and ends only if it responds to the interrupt.
		executor.shutdownNow();
	}
}
