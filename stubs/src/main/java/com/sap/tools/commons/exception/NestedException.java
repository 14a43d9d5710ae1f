// Stand-in for com.sap.tools.commons.exception.NestedException of the SAP BusinessObjects Semantic Layer Java SDK: only the members the bridges call (no server here).
package com.sap.tools.commons.exception;

public class NestedException extends RuntimeException {
    public NestedException(String message) { super(message); }
}
