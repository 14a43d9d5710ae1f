// Stand-in for com.sap.sl.sdk.framework.Severity of the SAP BusinessObjects Semantic Layer Java SDK: only the members the bridges call (no server here).
package com.sap.sl.sdk.framework;

public enum Severity {
    OK, INFO, WARNING, ERROR;
}
