package com.tibco.spotfire.ws.pub._2013._03.faults_xsd;

/**
 * Stand-in for the fault bean of the Spotfire Library web service client (generated from the
 * vendor's WSDL, served by no registry); the library_xsd exception only carries it.
 */
public class LibraryServiceException implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
}
