// Stand-in for com.crystaldecisions.sdk.framework.IClusterInfo of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.framework;

public interface IClusterInfo {
    String getProductVersion();
}
