package com.sap.conn.jco;

import com.sap.conn.jco.ext.DestinationDataProvider;
import com.sap.conn.jco.ext.Environment;

import java.util.Properties;

/**
 * Stand-in for SAP JCo 3 (vendor library served by no registry). A destination is built from the
 * registered DestinationDataProvider; no SAP system can be reached from this stand-in, so a ping
 * or a repository request fails with a JCoException naming the host.
 */
public final class JCoDestinationManager {
	private JCoDestinationManager() {
	}

	public static JCoDestination getDestination(String name) throws JCoException {
		DestinationDataProvider provider = Environment.getDestinationDataProvider();
		Properties props = provider == null ? null : provider.getDestinationProperties(name);
		if (props == null)
			throw new JCoException("Destination " + name + " does not exist");
		String host = props.getProperty(DestinationDataProvider.JCO_ASHOST, "");
		return new JCoDestination() {
			// This always throws, unlike JCo, where ping connects to the configured SAP system.
			public void ping() throws JCoException {
				throw new JCoException("Connection to " + host + " failed: the SAP Java Connector is not installed (stand-in)");
			}

			public JCoRepository getRepository() throws JCoException {
				ping();
				return null;
			}
		};
	}
}
