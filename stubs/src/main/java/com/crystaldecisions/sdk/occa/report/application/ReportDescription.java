// Stand-in for a report of the SAP BusinessObjects Crystal Reports Java SDK's report client, read from the plain XML
// description that ReportClientDocument's top comment documents: its database (tables, fields, links), data definition
// (formulas, parameters, running totals, summaries, groups, filters), layout (areas, sections, objects) and subreports,
// as the SDK's interfaces the bridges call. A subreport is one too (ISubreportClientDocument).
package com.crystaldecisions.sdk.occa.report.application;

import com.crystaldecisions.sdk.occa.report.data.*;
import com.crystaldecisions.sdk.occa.report.definition.*;
import com.crystaldecisions.sdk.occa.report.document.ISummaryInfo;
import com.crystaldecisions.sdk.occa.report.document.ReportDocument;
import com.crystaldecisions.sdk.occa.report.lib.IStrings;
import com.crystaldecisions.sdk.occa.report.lib.ReportObjectKind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import MITI.util.XmlUtil;

/**
 * Builds the whole report in memory when constructed from a report or subreport element, with no
 * report file format and no server behind it. Tables, commands, procedures, links, formulas,
 * parameters, running totals, summaries, filters and nested subreports are read first, in one
 * pass. Groups and layout areas are read afterwards and look fields up by formula form, so they
 * may name fields declared anywhere. A kind name that none of an SDK class's constants matches
 * throws IllegalArgumentException.
 */
class ReportDescription implements ISubreportClientDocument {
    final Database database = new Database();
    final Definition definition = new Definition();
    final ReportDefinition layout = new ReportDefinition();
    final SubreportController subreports;
    final ReportDocument document;

    /** Reads a report (or subreport) element; a table without a connection takes the report's, else the one inherited. */
    ReportDescription(Element root, Element inherited) {
        Element own = XmlUtil.getFirstElement(root, "connection");
        Element connection = own != null ? own : inherited;
        Map<String, ISubreportClientDocument> subs = new LinkedHashMap<>();
        for (Element e : XmlUtil.getChildElements(root)) {
            switch (e.getTagName()) {
                case "table": case "command": case "procedure": database.getTables().add(table(e, connection)); break;
                case "link": database.getTableLinks().add(new Link(e)); break;
                case "formula": {
                    FormulaSyntax syntax = kind(FormulaSyntax.class, attr(e, "syntax"), FormulaSyntax.crystal);
                    Field f = new Field(FieldKind.formulaField, e, (syntax == FormulaSyntax.SQL ? "{%" : "{@") + attr(e, "name") + "}");
                    f.syntax = syntax;
                    f.text = e.getTextContent().trim();
                    definition.formulas.add(f);
                    break;
                }
                case "parameter": {
                    Field f = new Field(FieldKind.parameterField, e, "{?" + attr(e, "name") + "}");
                    f.reference = attr(e, "browseField");
                    f.allowMulti = Boolean.parseBoolean(attr(e, "multiValue"));
                    f.allowNull = Boolean.parseBoolean(attr(e, "allowNull"));
                    for (Element d : XmlUtil.getChildElements(e, "default")) {
                        String value = d.getTextContent().trim();
                        f.defaults.add(() -> value);
                    }
                    definition.parameters.add(f);
                    break;
                }
                case "runningTotal": {
                    Field f = new Field(FieldKind.runningTotalField, e, "{#" + attr(e, "name") + "}");
                    f.reference = attr(e, "field");
                    f.operation = kind(SummaryOperation.class, attr(e, "operation"), SummaryOperation.sum);
                    definition.runningTotals.add(f);
                    break;
                }
                case "summary": {
                    String group = attr(e, "group");
                    String form = attr(e, "operation") + " (" + attr(e, "field") + (group.isEmpty() ? "" : ", " + group) + ")";
                    Field f = new Field(FieldKind.summaryField, e, form);
                    if (f.name.isEmpty())
                        f.name = form;
                    definition.summaries.add(f);
                    break;
                }
                case "filter": definition.filters.put(attr(e, "kind"), e.getTextContent().trim()); break;
                case "subreport": subs.put(attr(e, "name"), new ReportDescription(e, connection)); break;
            }
        }
        // groups and objects show fields declared anywhere in the description
        for (Element e : XmlUtil.getChildElements(root, "group")) {
            IField field = definition.field(attr(e, "field"));
            definition.groups.add(() -> field);
        }
        for (Element a : XmlUtil.getChildElements(root, "area"))
            layout.getAreas().add(new Area(a));
        subreports = new SubreportController(subs);
        document = new ReportDocument(new Summary(root));
    }

    public DatabaseController getDatabaseController() { return new DatabaseController(database); }
    public DataDefController getDataDefController() { return new DataDefController(definition); }
    public ReportDefController getReportDefController() { return new ReportDefController(layout); }

    private ITable table(Element e, Element connection) {
        Table t = e.getTagName().equals("command") ? new Command(XmlUtil.getFirstElement(e, "sql")) : e.getTagName().equals("procedure") ? new Procedure(e) : new Table();
        t.name = attr(e, "name").isEmpty() ? attr(e, "alias") : attr(e, "name");
        t.alias = attr(e, "alias").isEmpty() ? t.name : attr(e, "alias");
        t.qualifiedName = attr(e, "qualifiedName").isEmpty() ? t.name : attr(e, "qualifiedName");
        t.description = attr(e, "description");
        Element own = XmlUtil.getFirstElement(e, "connection");
        t.connection = own != null ? new Connection(own) : connection != null ? new Connection(connection) : null;
        for (Element f : XmlUtil.getChildElements(e, "field"))
            t.fields.add(new Field(FieldKind.DBField, f, "{" + t.alias + "." + attr(f, "name") + "}"));
        return t;
    }

    static String attr(Element e, String name) { return e.getAttribute(name).trim(); }

    /** The constant of an SDK kind class named name (ignoring case), otherwise when no name is given. */
    static <T> T kind(Class<T> type, String name, T otherwise) {
        if (name.isEmpty())
            return otherwise;
        for (java.lang.reflect.Field f : type.getFields())
            if (f.getType() == type && f.getName().equalsIgnoreCase(name)) {
                try {
                    return type.cast(f.get(null));
                } catch (IllegalAccessException x) {
                    throw new IllegalStateException(x);
                }
            }
        throw new IllegalArgumentException("unknown " + type.getSimpleName() + " " + name);
    }

    /** The data definition: its fields by kind, groups and filters, and the fields it finds by formula form. */
    final class Definition implements IDataDefinition {
        final Fields formulas = new Fields(), parameters = new Fields(), runningTotals = new Fields(), summaries = new Fields();
        final Groups groups = new Groups();
        final Map<String, String> filters = new HashMap<>();

        public Fields getFormulaFields() { return formulas; }
        public Fields getParameterFields() { return parameters; }
        public Fields getSummaryFields() { return summaries; }
        public Groups getGroups() { return groups; }

        /** The fields the report's field objects and charts show, once each. */
        public Fields getResultFields() {
            Fields results = new Fields();
            for (IArea area : layout.getAreas())
                for (ISection section : area.getSections())
                    for (IReportObject o : section.getReportObjects()) {
                        List<IField> shown = new ArrayList<>(((ReportObject) o).conditions);
                        shown.addAll(((ReportObject) o).data);
                        if (o.getKind() == ReportObjectKind.field || o.getKind() == ReportObjectKind.blobField)
                            shown.add(find(((ReportObject) o).source));
                        for (IField f : shown)
                            if (f != null && !results.contains(f))
                                results.add(f);
                    }
            return results;
        }

        /**
         * The record filter's whole formula text comes back as a single filter item. The SDK
         * splits a filter into field range and operator items instead.
         */
        public IFilter getRecordFilter() {
            String text = filters.get("record");
            if (text == null)
                return null;
            FilterItems items = new FilterItems();
            items.add(() -> text);
            return () -> items;
        }

        IField find(String formulaForm) {
            List<Fields> all = new ArrayList<>(List.of(formulas, parameters, runningTotals, summaries));
            for (ITable t : database.getTables())
                all.add(t.getDataFields());
            for (Fields fields : all)
                for (IField f : fields)
                    if (f.getFormulaForm().equalsIgnoreCase(formulaForm))
                        return f;
            return null;
        }

        IField field(String formulaForm) {
            IField f = find(formulaForm);
            if (f == null)
                throw new IllegalArgumentException("no field " + formulaForm + " in the report");
            return f;
        }
    }

    /** A field of any kind: database field, formula, parameter, running total or summary. */
    final class Field implements IDBField, IFormulaField, IParameterField, IRunningTotalField {
        final FieldKind kind;
        final String formulaForm, description;
        final FieldValueType type;
        final int length;
        final Values defaults = new Values();
        String name, text, reference;
        FormulaSyntax syntax;
        SummaryOperation operation;
        boolean allowNull, allowMulti;

        Field(FieldKind kind, Element e, String formulaForm) {
            this.kind = kind;
            this.formulaForm = formulaForm;
            name = attr(e, "name");
            description = attr(e, "description");
            type = kind(FieldValueType.class, attr(e, "type").isEmpty() ? "" : attr(e, "type") + "Field", FieldValueType.unknownField);
            length = attr(e, "length").isEmpty() ? 0 : Integer.parseInt(attr(e, "length"));
        }

        public String getName() { return name; }
        public String getDescription() { return description; }
        public String getFormulaForm() { return formulaForm; }
        public FieldKind getKind() { return kind; }
        public FieldValueType getType() { return type; }
        public int getLength() { return length; }
        public String getText() { return text; }
        public FormulaSyntax getSyntax() { return syntax; }
        public IField getBrowseField() { return definition.find(reference); }
        /**
         * Every parameter answers reportParameter here, including a stored procedure's. The SDK
         * gives stored procedure parameters their own ParameterFieldType.
         */
        public ParameterFieldType getParameterType() { return ParameterFieldType.reportParameter; }
        public Values getDefaultValues() { return defaults; }
        public boolean getAllowNullValue() { return allowNull; }
        public boolean getAllowMultiValue() { return allowMulti; }
        public IField getSummarizedField() { return definition.find(reference); }
        public SummaryOperation getOperation() { return operation; }
    }

    static class Table implements ITable {
        final Fields fields = new Fields();
        String name, alias, description, qualifiedName;
        IConnectionInfo connection;

        public String getName() { return name; }
        public String getAlias() { return alias; }
        public String getDescription() { return description; }
        public String getQualifiedName() { return qualifiedName; }
        public Fields getDataFields() { return fields; }
        public IConnectionInfo getConnectionInfo() { return connection; }
    }

    static final class Command extends Table implements ICommandTable {
        final String sql;
        Command(Element sql) { this.sql = sql == null ? "" : sql.getTextContent().trim(); }
        public String getCommandText() { return sql; }
    }

    final class Procedure extends Table implements IProcedure {
        final Fields parameters = new Fields();
        Procedure(Element e) {
            for (Element p : XmlUtil.getChildElements(e, "parameter"))
                parameters.add(new Field(FieldKind.parameterField, p, "{?" + attr(p, "name") + "}"));
        }
        public Fields getParameters() { return parameters; }
    }

    static final class Connection implements IConnectionInfo {
        final ConnectionInfoKind kind;
        final Map<String, Object> attributes;
        Connection(Element e) {
            kind = kind(ConnectionInfoKind.class, attr(e, "kind"), ConnectionInfoKind.unknown);
            attributes = bag(e);
        }
        private static Map<String, Object> bag(Element e) {
            Map<String, Object> bag = new LinkedHashMap<>();
            for (Element p : XmlUtil.getChildElements(e, "property"))
                bag.put(attr(p, "name"), XmlUtil.getChildElements(p, "property").isEmpty() ? p.getTextContent().trim() : bag(p));
            return bag;
        }
        public ConnectionInfoKind getKind() { return kind; }
        public Map<String, Object> getAttributes() { return attributes; }
    }

    static final class Link implements ITableLink {
        final Strings sourceFields = new Strings(), targetFields = new Strings();
        final String source, target;
        final TableJoinType type;
        Link(Element e) {
            source = attr(e, "source");
            target = attr(e, "target");
            type = kind(TableJoinType.class, attr(e, "type"), TableJoinType.equalJoin);
            for (Element on : XmlUtil.getChildElements(e, "on")) {
                sourceFields.add(attr(on, "source"));
                targetFields.add(attr(on, "target"));
            }
        }
        public IStrings getSourceFieldNames() { return sourceFields; }
        public IStrings getTargetFieldNames() { return targetFields; }
        public String getSourceTableAlias() { return source; }
        public String getTargetTableAlias() { return target; }
        public TableJoinType getJoinType() { return type; }
    }

    static final class Strings extends ArrayList<String> implements IStrings {
        public String getString(int index) { return get(index); }
    }

    final class Area implements IArea {
        final String name;
        final AreaSectionKind kind;
        final Sections sections = new Sections();
        Area(Element e) {
            name = attr(e, "name");
            kind = kind(AreaSectionKind.class, attr(e, "kind"), AreaSectionKind.invalid);
            for (Element s : XmlUtil.getChildElements(e, "section"))
                sections.add(new Section(s, kind));
        }
        public String getName() { return name; }
        public AreaSectionKind getKind() { return kind; }
        public Sections getSections() { return sections; }
    }

    final class Section implements ISection {
        final String name;
        final AreaSectionKind kind;
        final ReportObjects objects = new ReportObjects();
        Section(Element e, AreaSectionKind kind) {
            name = attr(e, "name");
            this.kind = kind;
            for (Element o : XmlUtil.getChildElements(e))
                objects.add(new ReportObject(o));
        }
        public String getName() { return name; }
        public AreaSectionKind getKind() { return kind; }
        public ReportObjects getReportObjects() { return objects; }
    }

    /** A report object of any kind, its chart definition and its format. */
    final class ReportObject implements IFieldObject, IBlobFieldObject, ITextObject, IFieldHeadingObject, ISubreportObject,
            IChartObject, IChartDefinition, IObjectFormat {
        final String name, source, toolTip, hyperlink;
        final ReportObjectKind kind;
        final Fields conditions = new Fields(), data = new Fields();
        final ObjectFormatConditionFormulas formulas = new ObjectFormatConditionFormulas();
        ReportObject(Element e) {
            name = attr(e, "name");
            kind = kind(ReportObjectKind.class, e.getTagName(), ReportObjectKind.invalid);
            source = kind == ReportObjectKind.text ? e.getTextContent().trim() : attr(e, "source");
            toolTip = attr(e, "toolTip");
            hyperlink = attr(e, "hyperlink");
            for (Element c : XmlUtil.getChildElements(e, "condition"))
                conditions.add(definition.field(attr(c, "source")));
            for (Element d : XmlUtil.getChildElements(e, "data"))
                data.add(definition.field(attr(d, "source")));
            for (Element f : XmlUtil.getChildElements(e, "formatFormula")) {
                String text = f.getTextContent().trim();
                formulas.setFormula(kind(ObjectFormatConditionFormulaType.class, attr(f, "type"), null), () -> text);
            }
        }
        public String getName() { return name; }
        public ReportObjectKind getKind() { return kind; }
        public IObjectFormat getFormat() { return this; }
        public String getDataSourceName() { return source; }
        public String getText() { return source; }
        public String getFieldObjectName() { return source; }
        public String getSubreportName() { return source; }
        public IChartDefinition getChartDefinition() { return this; }
        public Fields getConditionFields() { return conditions; }
        public Fields getDataFields() { return data; }
        public ObjectFormatConditionFormulas getConditionFormulas() { return formulas; }
        public String getToolTipText() { return toolTip; }
        public String getHyperlinkText() { return hyperlink; }
    }

    static final class Summary implements ISummaryInfo {
        final Element report;
        Summary(Element report) { this.report = report; }
        public String getTitle() { return attr(report, "title"); }
        public String getSubject() { return attr(report, "subject"); }
        public String getAuthor() { return attr(report, "author"); }
        public String getKeywords() { return attr(report, "keywords"); }
        public String getComments() { return attr(report, "comments"); }
    }
}
