package com.sap.conn.jco;

/** Stand-in for SAP JCo 3 (vendor library): one call of a remote function module. */
public interface JCoFunction {
	JCoParameterList getImportParameterList();

	JCoParameterList getExportParameterList();

	JCoParameterList getTableParameterList();

	void execute(JCoDestination destination) throws JCoException;
}
