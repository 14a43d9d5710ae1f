// Stand-in for com.sap.sl.sdk.authoring.datafoundation.Cardinality of the SAP BusinessObjects Semantic Layer Java SDK: only the members the bridges call (no server here).
package com.sap.sl.sdk.authoring.datafoundation;

public enum Cardinality {
    C1_1, C1_N, CN_1, CN_N, CUNKNOWN;
}
