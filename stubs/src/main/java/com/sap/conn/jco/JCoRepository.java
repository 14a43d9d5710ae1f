package com.sap.conn.jco;

/** Stand-in for SAP JCo 3 (vendor library): the function metadata of a system. */
public interface JCoRepository {
	JCoFunction getFunction(String name) throws JCoException;
}
