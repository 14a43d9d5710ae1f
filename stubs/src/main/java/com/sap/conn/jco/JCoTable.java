package com.sap.conn.jco;

/** Stand-in for SAP JCo 3 (vendor library): a table parameter, read row by row through a row cursor. */
public interface JCoTable {
	int getNumRows();

	void setRow(int row);

	String getString(String field);
}
