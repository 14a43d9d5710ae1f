// Stand-in for com.sap.sl.sdk.authoring.datafoundation.SQLJoin of the SAP BusinessObjects Semantic Layer Java SDK: only the members the bridges call (no server here).
package com.sap.sl.sdk.authoring.datafoundation;

public interface SQLJoin extends Join {
    String getExpression();
    Cardinality getCardinality();
    void setCardinality(Cardinality cardinality);
    OuterType getOuterType();
    void setOuterType(OuterType type);
    boolean isShortcut();
    Table getLeftTable();
    Table getRightTable();
}
