// Stand-in for com.crystaldecisions.sdk.occa.report.definition.Areas of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.report.definition;

public class Areas extends java.util.ArrayList<IArea> {
    public IArea getArea(int index) { return get(index); }
}
