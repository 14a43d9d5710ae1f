// Stand-in for com.crystaldecisions.sdk.occa.report.data.IField of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.report.data;

public interface IField {
    String getName();
    String getDescription();
    String getFormulaForm();
    FieldKind getKind();
    FieldValueType getType();
    int getLength();
}
