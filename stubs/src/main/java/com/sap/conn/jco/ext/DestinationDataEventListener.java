package com.sap.conn.jco.ext;

/** Stand-in for SAP JCo 3 (vendor library): told when destination settings change. */
public interface DestinationDataEventListener {
}
