// Stand-in for com.sap.sl.sdk.authoring.datafoundation.Parameter of the SAP BusinessObjects Semantic Layer Java SDK: only the members the bridges call (no server here).
package com.sap.sl.sdk.authoring.datafoundation;

public interface Parameter extends com.sap.sl.sdk.authoring.commons.NamedItem, com.sap.sl.sdk.authoring.commons.Customizable, com.sap.sl.sdk.authoring.commons.Inheritable {
    String getPromptText();
    boolean isMultipleValuesAllowed();
    Object getAssociatedLov();
    LovParameterDataType getDataType();
    Answer getDefaultAnswer();
}
