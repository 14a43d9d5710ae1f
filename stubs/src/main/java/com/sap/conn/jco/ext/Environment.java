package com.sap.conn.jco.ext;

/** Stand-in for SAP JCo 3 (vendor library): the one destination data provider of the process. */
public final class Environment {
	private static DestinationDataProvider provider;

	private Environment() {
	}

	public static synchronized void registerDestinationDataProvider(DestinationDataProvider p) {
		if (provider != null)
			throw new IllegalStateException("DestinationDataProvider already registered");
		provider = p;
	}

	public static synchronized boolean isDestinationDataProviderRegistered() {
		return provider != null;
	}

	public static synchronized DestinationDataProvider getDestinationDataProvider() {
		return provider;
	}
}
