package com.sap.conn.jco;

/** Stand-in for SAP JCo 3 (vendor library): a configured SAP system. */
public interface JCoDestination {
	void ping() throws JCoException;

	JCoRepository getRepository() throws JCoException;
}
