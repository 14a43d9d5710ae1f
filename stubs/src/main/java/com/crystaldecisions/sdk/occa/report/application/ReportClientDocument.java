// Stand-in for com.crystaldecisions.sdk.occa.report.application.ReportClientDocument of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call.
// The report application runs in this process (no server): open("rassdk://FILE") reads FILE, a plain XML description of a
// report (the report file's binary format is not reproduced), into the controllers the bridge reads (ReportDescription):
//
// <report title=".." subject=".." author=".." keywords=".." comments="..">
//   <connection kind="CRQE">                        the connection of the tables that name none; kind: a ConnectionInfoKind
//     <property name="Database DLL">crdb_odbc.dll</property>           (default unknown); a property that holds
//     <property name="QE_LogonProperties"><property name="DSN">shop</property></property>    properties is a bag
//   </connection>
//   <table name="ORDERS" alias="Orders" qualifiedName="shop.dbo.ORDERS" description="..">   alias, qualifiedName: name
//     <connection ..>..</connection>  <field name="AMOUNT" type="number" length="8" description=".."/> ...
//   </table>                                        a database field's formula form is {alias.name}
//   <command alias="Big"><sql>SELECT ..</sql><field ../></command>     an SQL command
//   <procedure name="GET_SALES"><parameter name="@year" type="number"/><field ../></procedure>    a stored procedure
//   <link source="Orders" target="Customers" type="leftOuterJoin"><on source="CUST_ID" target="ID"/></link>
//                                                   source, target: table aliases; type: a TableJoinType (equalJoin)
//   <formula name="Total" syntax="crystal" type="number">{Orders.AMOUNT} * 2</formula>   {@Total}; syntax crystal, basic
//                                                   or SQL (an SQL expression, {%Total})
//   <parameter name="Region" type="string" browseField="{Customers.REGION}" multiValue="true" allowNull="true"
//              description="the prompt's question"><default>East</default></parameter>                   {?Region}
//   <runningTotal name="Acc" operation="sum" field="{Orders.AMOUNT}" type="number"/>     {#Acc}; a SummaryOperation
//   <summary name=".." operation="Sum" field="{Orders.AMOUNT}" group="{Customers.REGION}" type="number"/>
//                                                   Sum ({Orders.AMOUNT}, {Customers.REGION}); name: that form
//   <group field="{Customers.REGION}"/>             grouped by a field of the report
//   <filter kind="record">{Orders.AMOUNT} > 10</filter>    kind: record, group, savedData or viewTime
//   <area kind="groupHeader" name="GroupHeaderArea1">      kind: an AreaSectionKind
//     <section name="GroupHeaderSection1">          (of its area's kind)
//       <field name="Field1" source="{Orders.AMOUNT}" toolTip=".." hyperlink="..">
//         <formatFormula type="toolTipText">..</formatFormula></field>    type: hyperlink or toolTipText
//       <text name="Text1">Total of {Customers.REGION}</text>
//       the other objects by their ReportObjectKind: blobField (source: a field), fieldHeading (source: the name
//       of a field object), subreport (source: the subreport's name), chart (<condition source=".."/>,
//       <data source=".."/>: fields), box, line, picture, crosstab, map, olapGrid
//     </section>
//   </area>
//   <subreport name="Details"> tables, links, fields, groups, filters and areas as above </subreport>
// </report>
//
// Field types: number, currency, boolean, date, time, dateTime, string, blob (unknown when none is given). The formula
// forms are matched ignoring case. The result fields of a report are the fields its field objects and charts show.
package com.crystaldecisions.sdk.occa.report.application;

import com.crystaldecisions.sdk.occa.report.lib.ReportSDKException;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Element;
import org.xml.sax.helpers.DefaultHandler;

import MITI.util.XmlUtil;

public class ReportClientDocument implements com.crystaldecisions.xml.serialization.IXMLSerializable {
    private static final String LOCAL = "rassdk://";
    private String name;
    private ReportDescription report;

    /**
     * The server is ignored here, unlike the SDK, where a document is opened through that Report
     * Application Server.
     */
    public void setReportAppServer(String server) throws ReportSDKException { }

    /**
     * The options are ignored here; the SDK applies them as OpenReportOptions flags.
     */
    public void open(String path, int options) throws ReportSDKException {
        File file = new File(path.startsWith(LOCAL) ? path.substring(LOCAL.length()) : path);
        try {
            DocumentBuilder builder = XmlUtil.getDocumentBuilder();
            builder.setErrorHandler(new DefaultHandler());
            Element root = builder.parse(file).getDocumentElement();
            if (!root.getTagName().equals("report"))
                throw new IllegalArgumentException("it holds no <report> description");
            report = new ReportDescription(root, null);
            name = file.getName();
        } catch (Exception e) {
            throw new ReportSDKException("Cannot open the report " + file + ": " + e.getMessage());
        }
    }

    public void close() throws ReportSDKException { report = null; }

    private ReportDescription opened() throws ReportSDKException {
        if (report == null)
            throw new ReportSDKException("No report is open");
        return report;
    }

    public String displayName() throws ReportSDKException { opened(); return name; }
    public DatabaseController getDatabaseController() throws ReportSDKException { return opened().getDatabaseController(); }
    public DataDefController getDataDefController() throws ReportSDKException { return opened().getDataDefController(); }
    public ReportDefController getReportDefController() throws ReportSDKException { return opened().getReportDefController(); }
    public SubreportController getSubreportController() throws ReportSDKException { return opened().subreports; }
    public com.crystaldecisions.sdk.occa.report.document.IReportDocument getReportDocument() throws ReportSDKException { return opened().document; }
    /**
     * Writes nothing here, unlike the SDK, which serializes the document to the writer.
     */
    public void save(com.crystaldecisions.xml.serialization.XMLWriter writer, com.crystaldecisions.xml.serialization.XMLSerializationContext context) { }
}
