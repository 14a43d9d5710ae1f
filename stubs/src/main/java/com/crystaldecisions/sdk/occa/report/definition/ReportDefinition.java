// Stand-in for com.crystaldecisions.sdk.occa.report.definition.ReportDefinition of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.report.definition;

public class ReportDefinition implements IReportDefinition, com.crystaldecisions.xml.serialization.IXMLSerializable {
    private final Areas areas = new Areas();
    public Areas getAreas() { return areas; }
    /**
     * Writes nothing here, unlike the SDK.
     */
    public void save(com.crystaldecisions.xml.serialization.XMLWriter writer, com.crystaldecisions.xml.serialization.XMLSerializationContext context) { }
}
