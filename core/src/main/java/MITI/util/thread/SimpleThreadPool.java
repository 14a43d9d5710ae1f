package MITI.util.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** A fixed number of named daemon worker threads with an unbounded queue. */
public class SimpleThreadPool extends ThreadPoolExecutor
{
	public SimpleThreadPool(String name, int threads)
	{
		// Core and maximum sizes are equal and at least one. With the unbounded queue no extra
		// thread is ever made, and no task is refused before shutdown.
		super(Math.max(1, threads), Math.max(1, threads), 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), new java.util.concurrent.ThreadFactory()
		{
			private final AtomicInteger count = new AtomicInteger();

			public Thread newThread(Runnable r)
			{
				// Threads are named "name 1", "name 2", and so on; as daemons they do not keep the
				// JVM running.
				Thread t = new Thread(r, name + " " + count.incrementAndGet());
				t.setDaemon(true);
				return t;
			}
		});
	}

	/** Lets the queued tasks finish, then ends the threads. */
	public void close()
	{
		shutdown();
		try
		{
			// In practice this waits without limit.
			awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
		}
		catch (InterruptedException e)
		{
			// On an interrupt, queued tasks are dropped and running ones are interrupted; the flag
			// is set again for the caller.
			shutdownNow();
			Thread.currentThread().interrupt();
		}
	}
}
