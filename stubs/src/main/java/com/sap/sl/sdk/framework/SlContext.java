// Stand-in for com.sap.sl.sdk.framework.SlContext of the SAP BusinessObjects Semantic Layer Java SDK: only the members the bridges call.
// It gives the local services (LocalServices: files in a plain XML form, tables read over JDBC) and the CMS session and resource
// services, which LocalServices runs on the local repository folder of the session; another service fails, as with no server.
package com.sap.sl.sdk.framework;

import com.sap.sl.sdk.authoring.local.LocalServices;

public class SlContext {
    private final LocalServices local = new LocalServices();

    public static SlContext create() { return new SlContext(); }
    public <T> T getService(Class<T> service) {
        if (service.isInstance(local)) return service.cast(local);
        throw new SlException("no server for " + service.getName() + " in this stand-in: only the local and CMS session and resource services run");
    }
    /**
     * This stub releases nothing on close, unlike the SDK's SlContext, whose close ends the
     * context and its services.
     */
    public void close() {  }
}
