package MITI.bridges.concurrent;

import MITI.literals.BridgeLibLiterals;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.log.MIRLogger;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

/** Runs tasks on a pool of worker threads that share the logger given, and waits for all of them. */
public class MIRThreadPoolManager
{
	private static final MessageLiteral INVALID_WORKER_THREADS = new MessageLiteral("BLIB_W0101", BridgeLibLiterals.INVALID_WORKER_THREADS, MessageLevel.WARNING);
	private static final MessageLiteral NUM_WORKER_THREADS = new MessageLiteral("BLIB_I0102", BridgeLibLiterals.NUM_WORKER_THREADS, MessageLevel.INFO);
	private static final MessageLiteral AUTO_WORKER_THREADS = new MessageLiteral("BLIB_I0103", BridgeLibLiterals.AUTO_WORKER_THREADS, MessageLevel.INFO);

	private final String name;
	private final MIRLogger logger;
	private final ExecutorService executor;
	private boolean displayProgress;

	public MIRThreadPoolManager(String name, int threads, MIRLogger logger)
	{
		this.name = name;
		this.logger = logger;
		AtomicInteger count = new AtomicInteger();
		// At least one thread, even for a count of 0 or less.
		this.executor = Executors.newFixedThreadPool(Math.max(1, threads), r -> {
			Thread t = new Thread(() -> {
				// Each worker logs to the manager's logger; a Task sets its own logger again when
				// called.
				MIRLogger.setLogger(logger);
				r.run();
			}, name + "-" + count.incrementAndGet());
			// Daemon threads do not keep the JVM alive when close() is never called.
			t.setDaemon(true);
			return t;
		});
	}

	public void setDisplayProgress(boolean displayProgress)
	{
		this.displayProgress = displayProgress;
	}

	/** Runs the tasks and returns when all have ended; a task that throws counts as failed. */
	public void invokeTasks(Collection<? extends Callable<?>> tasks)
	{
		List<Future<?>> futures = new ArrayList<Future<?>>();
		for (Callable<?> task : tasks)
		{
			futures.add(executor.submit(task));
		}
		// Futures are awaited in submit order, so progress counts tasks in that order, not in the
		// order they finish.
		int done = 0;
		for (Future<?> future : futures)
		{
			try
			{
				future.get();
			}
			catch (Exception e)
			{
				// the task reports its own failure
			}
			if (displayProgress)
			{
				BLIB.DBG_DEBUG.log(logger, name + ": " + (++done) + " of " + futures.size() + " tasks done");
			}
		}
	}

	public void close()
	{
		// Tasks already submitted still run; no new ones are accepted.
		executor.shutdown();
	}

	/**
	 * The number of worker threads from the parameter value: a number of 1 or more as given; blank
	 * computes it from the processors (1 to 6, 1 on a 32 bit JVM); anything else warns and gives 1.
	 */
	public static int computeWorkerThreadsCount(String value, boolean log)
	{
		if (value == null || value.trim().isEmpty())
		{
			// A 32 bit JVM is assumed when os.arch does not contain "64".
			boolean is64 = System.getProperty("os.arch", "").contains("64");
			int n = is64 ? Math.max(1, Math.min(6, Runtime.getRuntime().availableProcessors())) : 1;
			if (log)
			{
				AUTO_WORKER_THREADS.log(n);
			}
			return n;
		}
		try
		{
			int n = Integer.parseInt(value.trim());
			if (n >= 1)
			{
				if (log)
				{
					NUM_WORKER_THREADS.log(n);
				}
				return n;
			}
		}
		catch (NumberFormatException e)
		{
			// reported below
		}
		// Reached by zero, negative and non-numeric values; the warning is logged even when log is
		// false.
		INVALID_WORKER_THREADS.log(value);
		return 1;
	}
}
