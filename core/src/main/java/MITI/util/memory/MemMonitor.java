/*
 * Polls heap usage from the memory MXBean on a daemon thread once per PERIOD_MS and keeps the
 * largest committed and used sizes. start() launches that thread, and stop() ends it and takes one
 * last sample. The peaks are shared between the polling thread and callers, so every read and
 * write of them goes through the object's lock.
 */
package MITI.util.memory;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;

/** Samples the heap every second while the run lasts and keeps the peaks. */
public class MemMonitor
{
	private static final long PERIOD_MS = 1000;

	private final Thread thread;
	/**
	 * Volatile so the loop sees stop()'s write without taking the lock; the interrupt wakes the
	 * sleep at once.
	 */
	private volatile boolean running = true;
	private long maxCommitted;
	private long maxUsed;
	private int samples;

	private MemMonitor()
	{
		thread = new Thread(() -> {
			while (running)
			{
				sample();
				try
				{
					Thread.sleep(PERIOD_MS);
				}
				catch (InterruptedException e)
				{
					return;
				}
			}
		}, "Memory monitor");
		// A daemon thread, so a monitor that is never stopped does not keep the JVM running.
		thread.setDaemon(true);
	}

	public static MemMonitor start()
	{
		MemMonitor monitor = new MemMonitor();
		monitor.thread.start();
		return monitor;
	}

	/**
	 * Synchronized because both the polling thread and stop()'s caller run it.
	 */
	private synchronized void sample()
	{
		MemoryUsage heap = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
		maxCommitted = Math.max(maxCommitted, heap.getCommitted());
		maxUsed = Math.max(maxUsed, heap.getUsed());
		samples++;
	}

	public void stop()
	{
		running = false;
		thread.interrupt();
		// Sampling on the caller's thread means hasData() is true after stop(), even if the
		// polling thread never got to run.
		sample();
	}

	public synchronized boolean hasData()
	{
		return samples > 0;
	}

	public synchronized long getMaxCommittedMemory()
	{
		return maxCommitted;
	}

	public synchronized long getMaxUsedMemory()
	{
		return maxUsed;
	}

	/** The peak use with half again as much room. */
	public synchronized long getRecommendedMemory()
	{
		// Integer division, e.g. a peak of 1000 MB gives 1000 + 500 = 1500 MB.
		return maxUsed + maxUsed / 2;
	}
}
