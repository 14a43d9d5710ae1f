package MITI.bridges.bridgelib.session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Sessions (connections) shared by worker threads: each thread keeps the one it got until the sessions are unbound. */
public class SessionPool<T>
{
	private final List<T> sessions = new ArrayList<T>();
	private final Map<Thread, T> bound = new HashMap<Thread, T>();

	public synchronized void addSession(T session)
	{
		sessions.add(session);
	}

	/** The session of the current thread, else a free one bound to it; null when all are in use. */
	public synchronized T getSession()
	{
		T session = bound.get(Thread.currentThread());
		if (session == null)
		{
			for (T s : sessions)
			{
				// A session bound to any thread is busy; with none free the thread gets null and
				// stays unbound, so a later call may still find one.
				if (!bound.containsValue(s))
				{
					bound.put(Thread.currentThread(), s);
					return s;
				}
			}
		}
		return session;
	}

	public synchronized void unbindSessions()
	{
		// The sessions stay in the pool; every thread must bind one again.
		bound.clear();
	}

	/** Closes the sessions that can be closed and empties the pool. */
	public synchronized void CloseAll()
	{
		for (T s : sessions)
		{
			if (s instanceof AutoCloseable)
			{
				try
				{
					((AutoCloseable) s).close();
				}
				catch (Exception e)
				{
					// a session that fails to close is dropped all the same
				}
			}
		}
		sessions.clear();
		bound.clear();
	}
}
