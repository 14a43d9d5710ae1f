// Stand-in for com.crystaldecisions.sdk.occa.report.data.Fields of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.report.data;

public class Fields extends java.util.ArrayList<IField> {
    public IField getField(int index) { return get(index); }
}
