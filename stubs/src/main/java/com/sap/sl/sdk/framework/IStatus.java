// Stand-in for com.sap.sl.sdk.framework.IStatus of the SAP BusinessObjects Semantic Layer Java SDK: only the members the bridges call (no server here).
package com.sap.sl.sdk.framework;

public interface IStatus {
    Severity getSeverity();
    int getCode();
    String getMessage();
    boolean hasChildren();
    IStatus[] getChildren();
}
