// Stand-in for com.crystaldecisions.sdk.occa.report.data.IParameterField of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.report.data;

public interface IParameterField extends IField {
    IField getBrowseField();
    ParameterFieldType getParameterType();
    Values getDefaultValues();
    boolean getAllowNullValue();
    boolean getAllowMultiValue();
}
