package com.sap.conn.jco;

/** Stand-in for SAP JCo 3 (vendor library): the parameters of a function call. */
public interface JCoParameterList {
	void setValue(String name, String value);

	String getString(String name);

	JCoTable getTable(String name);
}
