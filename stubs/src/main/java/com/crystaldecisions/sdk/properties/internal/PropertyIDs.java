// Stand-in for com.crystaldecisions.sdk.properties.internal.PropertyIDs of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.properties.internal;

public class PropertyIDs {
    /**
     * Always gives null here, unlike the SDK, which names known IDs.
     */
    public static String idToName(Integer id) { return null; }
}
