// Stand-in for com.crystaldecisions.sdk.occa.report.definition.Sections of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.report.definition;

public class Sections extends java.util.ArrayList<ISection> {
    public ISection getSection(int index) { return get(index); }
}
