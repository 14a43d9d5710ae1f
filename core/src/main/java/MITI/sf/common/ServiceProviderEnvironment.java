package MITI.sf.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** What a service provider is configured with: its own parameters, and values all providers share. */
public abstract class ServiceProviderEnvironment
{
	/**
	 * Shared by all providers and threads, hence a concurrent map. A null name or value throws
	 * NullPointerException.
	 */
	private static final Map<String, String> globalValues = new ConcurrentHashMap<>();
	/**
	 * Volatile so every thread sees the latest time. It starts at class loading, before any
	 * request arrives.
	 */
	private static volatile long lastRequestTime = System.currentTimeMillis();

	public abstract String getParameter(String name);

	public static String getGlobalValue(String name)
	{
		return globalValues.get(name);
	}

	public static void setGlobalValue(String name, String value)
	{
		globalValues.put(name, value);
	}

	public static void updateLastRequestTime()
	{
		lastRequestTime = System.currentTimeMillis();
	}

	public static long getLastRequestTime()
	{
		return lastRequestTime;
	}
}
