// Stand-in for com.crystaldecisions.sdk.occa.report.lib.IStrings of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.report.lib;

public interface IStrings extends java.util.List<String> {
    String getString(int index);
}
