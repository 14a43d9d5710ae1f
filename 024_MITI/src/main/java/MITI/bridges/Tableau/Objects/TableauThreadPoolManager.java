package MITI.bridges.Tableau.Objects;

import MITI.bridges.concurrent.MIRThreadPoolManager;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/** Runs tasks (downloads, imports) on a pool of threads and returns when they have all ended. */
public class TableauThreadPoolManager {
	private final MIRThreadPoolManager pool;

	public TableauThreadPoolManager(String name, int threads, MIRLogger logger) {
		pool = new MIRThreadPoolManager(name, threads, logger);
	}

	public void invokeTasks(Collection<Runnable> tasks) {
		List<Callable<Object>> callables = new ArrayList<>();
		// Executors.callable wraps each Runnable so it returns null.
		for (Runnable task : tasks)
			callables.add(Executors.callable(task));
		try {
			pool.invokeTasks(callables);
		} finally {
			// The pool is closed after every call, also when invokeTasks throws.
			pool.close();
		}
	}
}
