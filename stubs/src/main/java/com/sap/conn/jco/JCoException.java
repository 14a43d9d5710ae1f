package com.sap.conn.jco;

/** Stand-in for SAP Java Connector (JCo 3, a vendor library served by no registry): a failed call or connection. */
public class JCoException extends Exception {
	private static final long serialVersionUID = 1L;

	public JCoException(String message) {
		super(message);
	}
}
