// Stand-in for com.crystaldecisions.sdk.occa.infostore.CePropertyID of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.infostore;

public class CePropertyID {
    /**
     * Always null here, where the SDK gives the name of a known property id.
     */
    public static String idToName(Integer id) { return null; }
}
