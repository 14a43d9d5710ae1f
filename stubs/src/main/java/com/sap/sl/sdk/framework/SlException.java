// Stand-in for com.sap.sl.sdk.framework.SlException of the SAP BusinessObjects Semantic Layer Java SDK: only the members the bridges call (no server here).
package com.sap.sl.sdk.framework;

public class SlException extends RuntimeException {
    public SlException(String message) { super(message); }
}
