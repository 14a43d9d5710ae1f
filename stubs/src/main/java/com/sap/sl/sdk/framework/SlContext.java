// Stand-in for com.sap.sl.sdk.framework.SlContext of the SAP BusinessObjects Semantic Layer Java SDK: only the members the bridges call (no server here).
package com.sap.sl.sdk.framework;

public class SlContext {
    public static SlContext create() { return new SlContext(); }
    public <T> T getService(Class<T> service) { throw new SlException("the Semantic Layer SDK is not available in this stand-in: " + service.getName()); }
    public void close() {  }
}
