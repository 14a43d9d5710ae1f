// Stand-in for a Web Intelligence document opened by the report engine of the SAP BusinessObjects
// Enterprise Java SDK (no server here): LocalReportEngine reads it from an XML description, the file
// of the document in the local repository folder; the real document format is not read. The form:
//
//   <Document name="Sales" title=".." description=".." keywords=".." createdby=".." reporterversion="..">
//     <DataSource id="UnivCUID=AaUniv" name="eFashion" domain="0">   the id of a universe's holds its
//       <Class id="C1" name="Store" description="..">                CUID; domain -1: a data source
//         <Dimension id="O1" name="City" type="TEXT" lov="true">      used in place of a universe
//           <Detail id="O2" name="Address"/></Dimension>
//         <Measure id="O3" name="Revenue" type="NUMERIC"/>            types TEXT NUMERIC DATE BLOB
//         <Filter id="F1" name="Large stores"/>  <Class ...>...</Class></Class></DataSource>
//     <DataProvider id="DP0" name="Query 1" dataSource="eFashion" customSQL="false" duplicateRows="false">
//       <SQL operator="UNION"><Select>SELECT ...</Select>...</SQL>    a SQL data provider (optional)
//       <Query name="Query 1"><Result ref="O1"/><Scope ref="O2"/>
//         <Condition text="City = Paris"><Object ref="O1"/><Filter ref="F1"/><Or>...</Or></Condition></Query>
//       or combined queries: <Queries operator="UNION"><Query>..</Query><Queries>..</Queries></Queries>
//     </DataProvider>
//     <Dictionary>                                                    the report expressions
//       <Column id="DP0.O1" dataProvider="DP0" object="O1"/>           a data provider's object
//       <Variable id="V1" name="Margin" qualification="MEASURE" type="NUMERIC" formula="=[Revenue]-[Cost]"/>
//       <Link id="L1" name="City" qualification="DIMENSION"><Ref id="DP0.O1"/><Ref id="DP1.O1"/></Link>
//     </Dictionary>
//     <Report name="Report 1"><PageHeader>..</PageHeader><Body>..</Body><PageFooter>..</PageFooter></Report>
//   </Document>
//
// Report items: <Cell ref="V1"/> or <Cell formula="=Sum([Revenue])" qualification="MEASURE" type="NUMERIC"/>,
// <FreeCell value="text"/>, <Section ref="DP0.O1">items</Section> and
// <Block name="Block 1" type="VTABLE|HTABLE|XTABLE|FORM|GRAPH"><Axis name="HORIZONTAL|VERTICAL|CONTENT">
// <Expr ref=".."/></Axis><Cells zone="HEADER|BODY|FOOTER" (cross tables: "TOP LEFT" .. "BOTTOM RIGHT")>
// <Row><Cell ref=".."/></Row></Cells></Block>. A report or item may hold a <Filter text="..">
// with <Expr ref/formula> and <And>/<Or> in it, a cell <Alerter/>s. Qualifications: DIMENSION
// (when not given), DETAIL, MEASURE; a column takes its name, type and qualification from its object.
package com.businessobjects.rebean.wi;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Element;

import MITI.util.XmlUtil;

public class LocalDocument implements DocumentInstance, DataProviders, ReportDictionary {
    private final Properties properties = new Properties();
    private final Map<String, DSO> objects = new HashMap<String, DSO>();
    private final Map<String, DS> sources = new HashMap<String, DS>();
    private final List<DP> providers = new ArrayList<DP>();
    private final Map<String, Expr> dictionary = new LinkedHashMap<String, Expr>();
    private final List<ReportExpression> dictionaryValues;
    private final Item structure = new Structure();

    LocalDocument(File file) {
        Element root;
        try {
            root = XmlUtil.getDocumentBuilder().parse(file).getDocumentElement();
        } catch (Exception e) {
            throw new ServerException("The document " + file.getPath() + " cannot be read: " + e.getMessage());
        }
        if (!root.getNodeName().equals("Document"))
            throw new ServerException(file.getPath() + " is not a Web Intelligence document description");
        for (int i = 0; i < root.getAttributes().getLength(); i++)
            properties.setProperty(root.getAttributes().item(i).getNodeName(), root.getAttributes().item(i).getNodeValue());
        for (Element e : XmlUtil.getChildElements(root, "DataSource"))
            sources.put(e.getAttribute("name"), new DS(e.getAttribute("id"), e.getAttribute("name"), e.getAttribute("domain"), dsos(e)));
        for (Element e : XmlUtil.getChildElements(root, "DataProvider"))
            providers.add(provider(e));
        for (Element d : XmlUtil.getChildElements(root, "Dictionary"))
            for (Element e : XmlUtil.getChildElements(d)) {
                Expr x = expression(e);
                if (x != null)
                    dictionary.put(e.getAttribute("id"), x);
            }
        for (Element e : XmlUtil.getChildElements(root, "Report"))
            structure.children.add(item(e));
        dictionaryValues = new ArrayList<ReportExpression>(dictionary.values());
    }

    private static ObjectQualification qualification(String name) {
        switch (name) {
        case "Class": return ObjectQualification.CLASS;
        case "Filter": case "PRE_CONDITION": return ObjectQualification.PRE_CONDITION;
        case "Measure": case "MEASURE": return ObjectQualification.MEASURE;
        case "Detail": case "DETAIL": return ObjectQualification.DETAIL;
        default: return ObjectQualification.DIMENSION;
        }
    }

    private static ObjectType type(String name) {
        switch (name) {
        case "TEXT": return ObjectType.TEXT;
        case "NUMERIC": return ObjectType.NUMERIC;
        case "DATE": return ObjectType.DATE;
        case "BLOB": return ObjectType.BLOB;
        default: return null;
        }
    }

    private List<DataSourceObject> dsos(Element parent) {
        List<DataSourceObject> list = new ArrayList<DataSourceObject>();
        for (Element e : XmlUtil.getChildElements(parent)) {
            DSO o = new DSO(e.getAttribute("id"), e.getAttribute("name"), e.getAttribute("description"), qualification(e.getNodeName()),
                    type(e.getAttribute("type")), Boolean.parseBoolean(e.getAttribute("lov")), dsos(e));
            objects.put(o.id, o);
            list.add(o);
        }
        return list;
    }

    private DSO object(String id) {
        DSO o = objects.get(id);
        if (o == null)
            throw new ServerException("No object of the document's data sources has the id '" + id + "'");
        return o;
    }

    private DP provider(Element e) {
        Element sql = XmlUtil.getFirstElement(e, "SQL");
        DP dp = sql == null ? new DP() : new SqlDP(sql(sql), Boolean.parseBoolean(e.getAttribute("customSQL")),
                Boolean.parseBoolean(e.getAttribute("duplicateRows")));
        dp.id = e.getAttribute("id");
        dp.name = e.getAttribute("name");
        dp.source = sources.get(e.getAttribute("dataSource"));
        if (dp.source == null)
            throw new ServerException("The data provider '" + dp.name + "' has no data source '" + e.getAttribute("dataSource") + "'");
        Element q = XmlUtil.getFirstElement(e, "Queries");
        dp.query = query(q != null ? q : XmlUtil.getFirstElement(e, "Query"), dp.name);
        return dp;
    }

    private SQLContainer sql(Element e) {
        Sql container = new Sql(e.getAttribute("operator").isEmpty() ? "UNION" : e.getAttribute("operator"));
        for (Element c : XmlUtil.getChildElements(e)) {
            String text = c.getTextContent().trim();
            container.children.add(c.getNodeName().equals("SQL") ? sql(c) : (SQLSelectStatement) () -> text);
        }
        return container;
    }

    private QueryNode query(Element e, String name) {
        if (e != null && e.getNodeName().equals("Queries")) {
            QC qc = new QC(e.getAttribute("operator"));
            for (Element c : XmlUtil.getChildElements(e))
                qc.children.add(query(c, name));
            return qc;
        }
        Q q = new Q(e == null || e.getAttribute("name").isEmpty() ? name : e.getAttribute("name"));
        if (e != null) {
            for (Element r : XmlUtil.getChildElements(e, "Result"))
                q.result.add(object(r.getAttribute("ref")));
            for (Element r : XmlUtil.getChildElements(e, "Scope"))
                q.scope.add(object(r.getAttribute("ref")));
            Element c = XmlUtil.getFirstElement(e, "Condition");
            q.condition = c == null ? null : condition(c, true);
        }
        return q;
    }

    private Cond condition(Element e, boolean query) {
        String operator = e.getNodeName().equals("Or") ? "OR" : "AND";
        Cond c = new Cond(e.getAttribute("text"), operator);
        for (Element child : XmlUtil.getChildElements(e))
            if (child.getNodeName().equals("And") || child.getNodeName().equals("Or"))
                c.children.add(condition(child, query));
            else if (query)
                c.children.add(new CondObj(object(child.getAttribute("ref")), child.getAttribute("text")));
            else
                c.children.add(new FiltObj(expression(child)));
        return c;
    }

    private Expr expression(Element e) {
        String ref = e.getAttribute("ref");
        if (!ref.isEmpty()) {
            Expr x = dictionary.get(ref);
            if (x == null)
                throw new ServerException("No report expression of the document has the id '" + ref + "'");
            return x;
        }
        String name = e.getAttribute("name"), formula = e.getAttribute("formula");
        ObjectType type = type(e.getAttribute("type"));
        ObjectQualification q = qualification(e.getAttribute("qualification"));
        switch (e.getNodeName()) {
        case "Column":
            DSO o = object(e.getAttribute("object"));
            DP dp = null;
            for (DP p : providers)
                if (p.id.equals(e.getAttribute("dataProvider")))
                    dp = p;
            if (dp == null)
                throw new ServerException("The column '" + e.getAttribute("id") + "' has no data provider '" + e.getAttribute("dataProvider") + "'");
            return new Column(e.getAttribute("id"), name.isEmpty() ? o.name : name, type == null ? o.type : type,
                    e.getAttribute("qualification").isEmpty() ? o.qualification : q, dp);
        case "Variable":
            return new Variable(e.getAttribute("id"), name, type, q, formula.isEmpty() ? null : new Formula(formula, type, q));
        case "Link":
            List<String> refs = new ArrayList<String>();
            for (Element r : XmlUtil.getChildElements(e, "Ref"))
                refs.add(r.getAttribute("id"));
            return new Merged(e.getAttribute("id"), name, type, q, refs);
        default:
            return formula.isEmpty() ? null : new Formula(formula, type, q);
        }
    }

    private Item item(Element e) {
        Item item;
        String name = e.getAttribute("name");
        switch (e.getNodeName()) {
        case "Report": item = new Report(); break;
        case "PageHeader": case "PageFooter": item = new HeaderFooter(e.getNodeName().equals("PageHeader")); break;
        case "Body": item = new Body(); break;
        case "Section":
            Expr x = expression(e);
            if (x == null)
                throw new ServerException("A section needs the ref or formula of its expression");
            item = new Section(new Axis(x));
            name = name.isEmpty() ? x.name : name;
            break;
        case "Block": item = block(e); break;
        case "Cell": item = new RCell(expression(e)); break;
        case "FreeCell": item = new Free(e.getAttribute("value")); break;
        default: return null;
        }
        item.name = name;
        item.alerters = XmlUtil.getChildElements(e, "Alerter").size();
        Element filter = XmlUtil.getFirstElement(e, "Filter");
        item.filter = filter == null ? null : condition(filter, false);
        if (!(item instanceof Block))
            for (Element c : XmlUtil.getChildElements(e)) {
                Item child = item(c);
                if (child != null)
                    item.children.add(child);
            }
        return item;
    }

    private Block block(Element e) {
        String t = e.getAttribute("type");
        BlockType type = t.equals("HTABLE") ? BlockType.HTABLE : t.equals("XTABLE") ? BlockType.XTABLE : t.equals("FORM") ? BlockType.FORM
                : t.equals("GRAPH") ? BlockType.GRAPH : BlockType.VTABLE;
        Rep rep = type == BlockType.GRAPH ? new Chart() : type == BlockType.XTABLE ? new Cross() : type == BlockType.FORM ? new FormRep() : new Simple();
        rep.type = type;
        for (Element cells : XmlUtil.getChildElements(e, "Cells")) {
            Matrix m = new Matrix();
            for (Element row : XmlUtil.getChildElements(cells, "Row")) {
                List<TableCell> list = new ArrayList<TableCell>();
                for (Element c : XmlUtil.getChildElements(row, "Cell")) {
                    RCell cell = new RCell(expression(c));
                    cell.alerters = XmlUtil.getChildElements(c, "Alerter").size();
                    list.add(cell);
                }
                m.rows.add(list);
            }
            rep.zones.put(cells.getAttribute("zone").trim().toUpperCase(), m);
        }
        Block block = new Block(rep);
        for (Element a : XmlUtil.getChildElements(e, "Axis")) {
            Axis axis = new Axis();
            for (Element x : XmlUtil.getChildElements(a, "Expr"))
                axis.expressions.add(expression(x));
            block.axes.put(a.getAttribute("name").toUpperCase(), axis);
        }
        return block;
    }

    /**
     * The body is empty, so this stub releases nothing and the document stays usable after the
     * call, while the SDK's closeDocument closes the document instance on the report server.
     */
    public void closeDocument() { }
    public Properties getProperties() { return properties; }
    public DataProviders getDataProviders() { return this; }
    public ReportDictionary getDictionary() { return this; }
    public ReportStructure getStructure() { return (ReportStructure) structure; }
    public int getCount() { return providers.size(); }
    public DataProvider getItem(int index) { return providers.get(index); }
    public int getChildCount() { return dictionary.size(); }
    public ReportExpression getChildAt(int index) { return dictionaryValues.get(index); }

    private static class DSO implements DataSourceObject {
        final String id, name, description;
        final ObjectQualification qualification;
        final ObjectType type;
        final boolean lov;
        final List<DataSourceObject> children;
        DSO(String id, String name, String description, ObjectQualification qualification, ObjectType type, boolean lov, List<DataSourceObject> children) {
            this.id = id; this.name = name; this.description = description; this.qualification = qualification; this.type = type; this.lov = lov; this.children = children;
        }
        public String getID() { return id; }
        public String getName() { return name; }
        public String getDescription() { return description; }
        public ObjectQualification getQualification() { return qualification; }
        public ObjectType getType() { return type; }
        public boolean hasLOV() { return lov; }
        public int getChildCount() { return children.size(); }
        public DataSourceObject getChildAt(int index) { return children.get(index); }
    }

    private static class Objects implements DataSourceObjects, Scope {
        final List<DataSourceObject> list;
        Objects(List<DataSourceObject> list) { this.list = list; }
        public int getChildCount() { return list.size(); }
        public DataSourceObject getChildAt(int index) { return list.get(index); }
        public int getScopeObjectCount() { return list.size(); }
        public DataSourceObject getScopeObject(int index) { return list.get(index); }
    }

    private static class DS implements DataSource {
        final String id, name, domain;
        final Objects classes;
        DS(String id, String name, String domain, List<DataSourceObject> classes) {
            this.id = id; this.name = name; this.domain = domain; this.classes = new Objects(classes);
        }
        public String getName() { return name; }
        public String getID() { return id; }
        public String getDomainID() { return domain; }
        public DataSourceObjects getClasses() { return classes; }
    }

    private static class DP implements DataProvider {
        String id, name;
        DS source;
        QueryNode query;
        public String getName() { return name; }
        public String getID() { return id; }
        public boolean hasCombinedQueries() { return query instanceof QueryContainer; }
        public QueryContainer getCombinedQueries() { return (QueryContainer) query; }
        public Query getQuery() { return (Query) query; }
        public DataSource getDataSource() { return source; }
    }

    private static class SqlDP extends DP implements SQLDataProvider {
        final SQLContainer sql;
        final boolean custom, duplicates;
        SqlDP(SQLContainer sql, boolean custom, boolean duplicates) { this.sql = sql; this.custom = custom; this.duplicates = duplicates; }
        public boolean isCustomSQL() { return custom; }
        public boolean getDuplicatedRows() { return duplicates; }
        public SQLContainer getSQLContainer() { return sql; }
    }

    private static class Sql implements SQLContainer {
        final String operator;
        final List<SQLNode> children = new ArrayList<SQLNode>();
        Sql(String operator) { this.operator = operator; }
        public String getOperator() { return operator; }
        public int getChildCount() { return children.size(); }
        public SQLNode getChildAt(int index) { return children.get(index); }
    }

    private static class QC implements QueryContainer {
        final String operator;
        final List<QueryNode> children = new ArrayList<QueryNode>();
        QC(String operator) { this.operator = operator; }
        public int getChildCount() { return children.size(); }
        public QueryNode getChildAt(int index) { return children.get(index); }
        public String toString() { return operator; }
    }

    private static class Q implements Query {
        final String name;
        final List<DataSourceObject> result = new ArrayList<DataSourceObject>(), scope = new ArrayList<DataSourceObject>();
        Cond condition;
        Q(String name) { this.name = name; }
        public int getResultObjectCount() { return result.size(); }
        public DataSourceObject getResultObject(int index) { return result.get(index); }
        public Scope getScope() { return new Objects(scope); }
        public boolean hasCondition() { return condition != null; }
        public ConditionContainer getCondition() { return condition; }
        public String toString() { return name; }
    }

    private static class Cond implements ConditionContainer, FilterContainer {
        final String text, operator;
        final List<FilterConditionNode> children = new ArrayList<FilterConditionNode>();
        Cond(String text, String operator) { this.text = text; this.operator = operator; }
        public int getChildCount() { return children.size(); }
        public FilterConditionNode getChildAt(int index) { return children.get(index); }
        public String toString() {
            if (!text.isEmpty())
                return text;
            StringBuilder s = new StringBuilder();
            for (FilterConditionNode c : children)
                s.append(s.length() == 0 ? "" : " " + operator + " ").append(c instanceof Cond ? "(" + c + ")" : c.toString());
            return s.toString();
        }
    }

    private static class CondObj implements ConditionObject {
        final DSO object;
        final String text;
        CondObj(DSO object, String text) { this.object = object; this.text = text; }
        public DataSourceObject getDataSourceObject() { return object; }
        public int getChildCount() { return 0; }
        public FilterConditionNode getChildAt(int index) { throw new IndexOutOfBoundsException(index); }
        public String toString() { return text.isEmpty() ? "[" + object.name + "]" : text; }
    }

    private static class FiltObj implements FilterObject {
        final Expr expression;
        FiltObj(Expr expression) { this.expression = expression; }
        public ReportExpression getExpr() { return expression; }
        public int getChildCount() { return 0; }
        public FilterConditionNode getChildAt(int index) { throw new IndexOutOfBoundsException(index); }
        public String toString() { return expression == null ? "" : "[" + expression.name + "]"; }
    }

    private static class Expr implements ReportExpression {
        final String id, name;
        final ObjectType type;
        final ObjectQualification qualification;
        Expr(String id, String name, ObjectType type, ObjectQualification qualification) {
            this.id = id; this.name = name; this.type = type; this.qualification = qualification;
        }
        public String getID() { return id; }
        public String getName() { return name; }
        public ObjectType getType() { return type; }
        public ObjectQualification getQualification() { return qualification; }
    }

    private static class Column extends Expr implements DPExpression {
        final DP dp;
        Column(String id, String name, ObjectType type, ObjectQualification q, DP dp) { super(id, name, type, q); this.dp = dp; }
        public DataProvider getDP() { return dp; }
    }

    private static class Formula extends Expr implements FormulaExpression {
        Formula(String formula, ObjectType type, ObjectQualification q) { super("", formula, type, q); }
        public String toString() { return name; }
    }

    private static class Variable extends Expr implements VariableExpression {
        final Formula formula;
        Variable(String id, String name, ObjectType type, ObjectQualification q, Formula formula) { super(id, name, type, q); this.formula = formula; }
        public FormulaExpression getFormula() { return formula; }
    }

    private class Merged extends Expr implements Link {
        final List<String> refs;
        Merged(String id, String name, ObjectType type, ObjectQualification q, List<String> refs) { super(id, name, type, q); this.refs = refs; }
        public int getExpressionCount() { return refs.size(); }
        public ReportExpression getExpression(int index) { return dictionary.get(refs.get(index)); }
    }

    private static class Axis implements BlockAxis {
        final List<ReportExpression> expressions = new ArrayList<ReportExpression>();
        Axis(ReportExpression... expressions) { this.expressions.addAll(List.of(expressions)); }
        public int getCount() { return expressions.size(); }
        public ReportExpression getExpr(int index) { return expressions.get(index); }
    }

    private static class Matrix implements CellMatrix {
        final List<List<TableCell>> rows = new ArrayList<List<TableCell>>();
        public int getColumnCount() { return rows.stream().mapToInt(List::size).max().orElse(0); }
        public int getRowCount() { return rows.size(); }
        public TableCell getCell(int row, int column) { return column < rows.get(row).size() ? rows.get(row).get(column) : new RCell(null); }
    }

    private abstract static class Rep implements Representation {
        BlockType type;
        final Map<String, Matrix> zones = new HashMap<String, Matrix>();
        public BlockType getType() { return type; }
        CellMatrix zone(String name) { return zones.containsKey(name) ? zones.get(name) : new Matrix(); }
    }

    private static class Chart extends Rep implements Graph { }

    private static class FormRep extends Rep implements Form {
        public CellMatrix getCells() { return zone("BODY"); }
    }

    private static class Cross extends Rep implements CrossTable {
        public CellMatrix getCellMatrix(VZoneType vertical, HZoneType horizontal) { return zone(vertical + " " + horizontal); }
    }

    private static class Simple extends Rep implements SimpleTable {
        public CellMatrix getHeader(Object breakAxis) { return zone("HEADER"); }
        public CellMatrix getBody() { return zone("BODY"); }
        public CellMatrix getFooter(Object breakAxis) { return zone("FOOTER"); }
    }

    private static class Item implements ReportElement {
        final List<Item> children = new ArrayList<Item>();
        Cond filter;
        String name;
        int alerters;
        public int getReportElementCount() { return children.size(); }
        public ReportElement getReportElement(int index) { return children.get(index); }
        public boolean hasFilter() { return filter != null; }
        public FilterContainer getFilter() { return filter; }
        public String getName() { return name; }
        public Alerters getAlerters() { return () -> alerters; }
        public String toString() { return name; }
    }

    private static class Structure extends Item implements ReportStructure { }
    private static class Body extends Item implements ReportBody { }
    private static class Report extends Item implements ReportContainer { }

    private static class HeaderFooter extends Item implements PageHeaderFooter {
        final boolean header;
        HeaderFooter(boolean header) { this.header = header; }
        public boolean isHeader() { return header; }
    }

    private static class Section extends Item implements SectionContainer {
        final Axis axis;
        Section(Axis axis) { this.axis = axis; }
        public BlockAxis getAxis() { return axis; }
    }

    private static class Block extends Item implements ReportBlock {
        final Rep representation;
        final Map<String, Axis> axes = new HashMap<String, Axis>();
        Block(Rep representation) { this.representation = representation; }
        public Representation getRepresentation() { return representation; }
        public BlockAxis getAxis(TableAxis axis) { return axes.containsKey(axis.toString()) ? axes.get(axis.toString()) : new Axis(); }
    }

    private static class RCell extends Item implements ReportCell, TableCell {
        final Expr expression;
        RCell(Expr expression) { this.expression = expression; }
        public ReportExpression getExpr() { return expression; }
        public ReportExpression getNestedExpr() { return null; }
    }

    private static class Free extends Item implements FreeCell {
        final String value;
        Free(String value) { this.value = value; }
        public String getValue() { return value; }
    }
}
