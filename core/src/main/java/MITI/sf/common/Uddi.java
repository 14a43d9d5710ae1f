package MITI.sf.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The registry of the service providers running in this process, by name and by class name. */
public class Uddi
{
	private static final Map<String, ServiceProvider> providers = new ConcurrentHashMap<>();

	public static void registerProvider(ServiceProvider provider)
	{
		providers.put(provider.getName(), provider);
		// Also stored under the simple class name, so either key finds it; a later provider with
		// the same key replaces the earlier one.
		providers.put(provider.getClass().getSimpleName(), provider);
	}

	public static ServiceProvider getServiceProvider(String name)
	{
		return providers.get(name);
	}
}
