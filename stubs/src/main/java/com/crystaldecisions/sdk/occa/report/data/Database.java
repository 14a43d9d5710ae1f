// Stand-in for com.crystaldecisions.sdk.occa.report.data.Database of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.report.data;

public class Database implements IDatabase, com.crystaldecisions.xml.serialization.IXMLSerializable {
    private final Tables tables = new Tables();
    private final TableLinks tableLinks = new TableLinks();
    public Tables getTables() { return tables; }
    public TableLinks getTableLinks() { return tableLinks; }
    /**
     * Empty here; the SDK's writes XML.
     */
    public void save(com.crystaldecisions.xml.serialization.XMLWriter writer, com.crystaldecisions.xml.serialization.XMLSerializationContext context) { }
}
