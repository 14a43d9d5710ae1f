// Stand-in for the local services of the SAP BusinessObjects Semantic Layer Java SDK (the local resource, data
// foundation, business layer and connection services and factories, and the CMS session and resource services), with
// only the members the bridges call.
// The real file formats are not reproduced: connections, data foundations and business layers are files in the
// plain XML form below (any name; the root element tells what the file holds). A path a file names is relative to
// that file's folder. Identifiers ("id") are optional; a table that a view shows needs one.
//
//   <connection name="pg" description="">                        a .cnx: its parameters, as the bridges read them
//     <parameter name="DBMS" value="PostgreSQL"/>                 (DBMS, NETWORK_LAYER, DATASOURCE ...); URL, USER and
//     <parameter name="URL" value="jdbc:postgresql://localhost:5432/db"/>   PASSWORD open the database over JDBC: a
//     <parameter name="USER" value="u"/> <parameter name="PASSWORD" value="p"/>   table made by the data foundation
//   </connection>                                                 factory takes its columns from there
//
//   <dataFoundation name="U" description="" connection="pg.cnx">  a .dfx
//     <table id="t1" name="orders" owner="public" qualifier="" description="">
//       <column name="id" type="NUMERIC" nullable="false" description=""/>   type: STRING, NUMERIC, DATE, DATE_TIME, UNKNOWN
//       <key column="id"/>                                        a column of the primary key
//     </table>
//     <join name="" expression='"public"."orders".customer_id = "public"."customer".id' cardinality="CN_1"
//           outer="OUTER_NONE" shortcut="false"/>                 its tables are the first two the expression names
//     <view name="" master="true"> <tableView table="t1" x="0" y="0" width="120" state="EXPANDED"/> </view>
//   </dataFoundation>
//
//   <businessLayer name="U" description="" dataFoundation="U.dfx">   a .blx: the items of its root folder
//     <folder name="orders" state="ACTIVE">                       state: ACTIVE, HIDDEN, DEPRECATED
//       <dimension name="id" type="STRING" select='"public"."orders".id' where=""/>   type: a DataType
//       <measure name="amount" type="NUMERIC" function="SUM" select='sum("public"."orders".amount)'/>
//     </folder>
//   </businessLayer>
//
// A .unx (retrieve) is a zip archive of such files, one of them a .blx; it is unpacked into a new folder.
//
// The CMS services run on the local repository folder of the BusinessObjects Enterprise stand-in that the session
// (setSession) logged on to (LocalInfoStore): a CMS path is "/" and the titles of an object's enclosing folders and
// its own, joined by "/" (e.g. /Universes/Retail/Sales.unx, its folders of the AppObjects); retrieveUniverse unpacks
// the .unx that the file of the universe of that path is, as retrieve does, and gives its .blx; loadConnection loads a
// connection object's file (a .cnx) as load does.
package com.sap.sl.sdk.authoring.local;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.LocalInfoStore;
import com.crystaldecisions.sdk.properties.IProperties;
import com.sap.sl.sdk.authoring.businesslayer.BlContainer;
import com.sap.sl.sdk.authoring.businesslayer.BlItem;
import com.sap.sl.sdk.authoring.businesslayer.BusinessLayerFactory;
import com.sap.sl.sdk.authoring.businesslayer.DataType;
import com.sap.sl.sdk.authoring.businesslayer.Dimension;
import com.sap.sl.sdk.authoring.businesslayer.Folder;
import com.sap.sl.sdk.authoring.businesslayer.ItemState;
import com.sap.sl.sdk.authoring.businesslayer.Measure;
import com.sap.sl.sdk.authoring.businesslayer.ProjectionFunction;
import com.sap.sl.sdk.authoring.businesslayer.RelationalBusinessLayer;
import com.sap.sl.sdk.authoring.cms.CmsResourceService;
import com.sap.sl.sdk.authoring.commons.SlResource;
import com.sap.sl.sdk.authoring.connection.Connection;
import com.sap.sl.sdk.authoring.connection.ConnectionParameter;
import com.sap.sl.sdk.authoring.connection.ConnectionService;
import com.sap.sl.sdk.authoring.connection.DatabaseConnection;
import com.sap.sl.sdk.authoring.datafoundation.Cardinality;
import com.sap.sl.sdk.authoring.datafoundation.Column;
import com.sap.sl.sdk.authoring.datafoundation.DataFoundationFactory;
import com.sap.sl.sdk.authoring.datafoundation.DataFoundationService;
import com.sap.sl.sdk.authoring.datafoundation.DataFoundationView;
import com.sap.sl.sdk.authoring.datafoundation.DatabaseTable;
import com.sap.sl.sdk.authoring.datafoundation.Join;
import com.sap.sl.sdk.authoring.datafoundation.MonoSourceDataFoundation;
import com.sap.sl.sdk.authoring.datafoundation.OuterType;
import com.sap.sl.sdk.authoring.datafoundation.PrimaryKey;
import com.sap.sl.sdk.authoring.datafoundation.SQLDataType;
import com.sap.sl.sdk.authoring.datafoundation.SQLJoin;
import com.sap.sl.sdk.authoring.datafoundation.Table;
import com.sap.sl.sdk.authoring.datafoundation.TableState;
import com.sap.sl.sdk.authoring.datafoundation.TableView;
import com.sap.sl.sdk.authoring.local.LocalUniverse.*;
import com.sap.sl.sdk.framework.IStatus;
import com.sap.sl.sdk.framework.Severity;
import com.sap.sl.sdk.framework.SlException;
import com.sap.sl.sdk.framework.cms.CmsSessionService;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import MITI.util.XmlUtil;

public class LocalServices implements LocalResourceService, DataFoundationFactory, BusinessLayerFactory, DataFoundationService, ConnectionService,
	CmsSessionService, CmsResourceService
{
	/** A qualified name of an expression: names, plain or in double quotes, joined by dots. */
	private static final String NAME = "(?:\"[^\"]*\"|[A-Za-z_][\\w$#]*)";
	private static final Pattern QUALIFIED = Pattern.compile(NAME + "(?:\\s*\\.\\s*" + NAME + ")+");
	private static final Pattern PART = Pattern.compile("\"([^\"]*)\"|([A-Za-z_][\\w$#]*)");

	private IEnterpriseSession session;

	// ---- local resources

	public String retrieve(String file, String directory)
	{
		try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(Paths.get(file))))
		{
			Path folder = Files.createTempDirectory(Paths.get(directory), "universe");
			String businessLayer = null;
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null;)
			{
				if (entry.isDirectory())
					continue;
				Path out = folder.resolve(Paths.get(entry.getName()).getFileName().toString());
				Files.copy(zip, out);
				if (out.toString().toLowerCase().endsWith(".blx"))
					businessLayer = out.toString();
			}
			if (businessLayer == null)
				throw new SlException(file + " holds no business layer (.blx)");
			return businessLayer;
		}
		catch (java.io.IOException e)
		{
			throw new SlException(file + ": " + e);
		}
	}

	public SlResource load(String file)
	{
		Element root;
		try (InputStream in = Files.newInputStream(Paths.get(file)))
		{
			root = XmlUtil.getDocumentBuilder().parse(in).getDocumentElement();
		}
		catch (Exception e)
		{
			throw new SlException(file + ": " + e);
		}
		Path folder = Paths.get(file).toAbsolutePath().getParent();
		switch (root.getTagName())
		{
			case "connection": return readConnection(root);
			case "dataFoundation": return readDataFoundation(root, folder);
			case "businessLayer": return readBusinessLayer(root, folder);
			default: throw new SlException(file + " is no connection, data foundation or business layer");
		}
	}

	public IStatus save(SlResource resource, String file, boolean overwrite)
	{
		File out = new File(file);
		if (out.exists() && !overwrite)
			throw new SlException(file + " exists");
		Path folder = out.getAbsoluteFile().toPath().getParent();
		try
		{
			Document doc = XmlUtil.getDocumentBuilder().newDocument();
			if (resource instanceof ConnectionImpl)
				writeConnection(doc, (ConnectionImpl) resource);
			else if (resource instanceof DataFoundationImpl)
				writeDataFoundation(doc, (DataFoundationImpl) resource, folder);
			else if (resource instanceof BusinessLayerImpl)
				writeBusinessLayer(doc, (BusinessLayerImpl) resource, folder);
			else
				throw new SlException("cannot save " + resource);
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			t.transform(new DOMSource(doc), new StreamResult(out));
		}
		catch (SlException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new SlException(file + ": " + e);
		}
		return new Status(Severity.OK, "saved " + file);
	}

	/**
	 * Closing does nothing in this stub, while the SDK's close releases the resource loaded or
	 * created in the local session.
	 */
	public void close(SlResource resource)
	{
	}

	// ---- CMS services

	public void setSession(IEnterpriseSession session)
	{
		this.session = session;
	}

	/**
	 * saveForAllUsers is ignored here; in the SDK it decides whether the retrieved universe is
	 * saved for all users or only for the retrieving one.
	 */
	public String retrieveUniverse(String cmsPath, String directory, boolean saveForAllUsers)
	{
		return retrieve(cmsFile(cmsPath).getPath(), directory);
	}

	public DatabaseConnection loadConnection(String cmsPath)
	{
		return (DatabaseConnection) load(cmsFile(cmsPath).getPath());
	}

	/** The file of the repository object of the CMS path. */
	private File cmsFile(String cmsPath)
	{
		try
		{
			LocalInfoStore store = (LocalInfoStore) session.getService("InfoStore");
			for (Object o : store.query("SELECT * FROM CI_APPOBJECTS"))
			{
				IInfoObject object = (IInfoObject) o;
				IProperties folders = (IProperties) object.properties().getProperty("SI_PATH").getValue();
				String path = "/" + object.getTitle();
				for (int i = 1; i <= (Integer) folders.getProperty("SI_NUM_FOLDERS").getValue(); i++)
					path = "/" + folders.getProperty("SI_FOLDER_NAME" + i).getValue() + path;
				File file = path.equals(cmsPath) ? store.getFile(object.getID()) : null;
				if (file != null)
					return file;
			}
		}
		catch (SDKException e)
		{
			throw new SlException(e.getMessage());
		}
		throw new SlException("no object with a file at " + cmsPath + " in the repository");
	}

	// ---- factories and services

	public MonoSourceDataFoundation createMonoSourceDataFoundation(String name, String connectionPath)
	{
		return new DataFoundationImpl(name, connectionPath);
	}

	/** A table of the data foundation's database, with its columns as the database gives them. */
	public DatabaseTable createDatabaseTable(String qualifier, String owner, String name, MonoSourceDataFoundation dataFoundation)
	{
		TableImpl table = new TableImpl(name, qualifier, owner);
		ConnectionImpl connection = (ConnectionImpl) load(dataFoundation.getConnectionPath());
		try (java.sql.Connection db = open(connection);
			ResultSet rs = db.getMetaData().getColumns(table.qualifier.isEmpty() ? null : table.qualifier, table.owner.isEmpty() ? null : table.owner, name, "%"))
		{
			while (rs.next())
			{
				if (!name.equals(rs.getString("TABLE_NAME")) || !table.owner.isEmpty() && !table.owner.equals(rs.getString("TABLE_SCHEM")))
					continue;
				ColumnImpl column = new ColumnImpl(rs.getString("COLUMN_NAME"), type(rs.getInt("DATA_TYPE")), rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls);
				column.setDescription(rs.getString("REMARKS"));
				table.columns.add(column);
			}
		}
		catch (SQLException e)
		{
			throw new SlException(connection.getName() + ": " + e.getMessage());
		}
		if (table.columns.isEmpty())
			throw new SlException("no table " + getTableFullName(table) + " in the database of " + connection.getName());
		((DataFoundationImpl) dataFoundation).tables.add(table);
		return table;
	}

	public PrimaryKey createPrimaryKey(DatabaseTable table)
	{
		return ((TableImpl) table).key = new KeyImpl();
	}

	public SQLJoin createSqlJoin(String expression, MonoSourceDataFoundation dataFoundation)
	{
		JoinImpl join = new JoinImpl("", expression);
		bind(join, dataFoundation.getTables());
		dataFoundation.getJoins().add(join);
		return join;
	}

	public DataFoundationView createDataFoundationView(String name, MonoSourceDataFoundation dataFoundation)
	{
		ViewImpl view = new ViewImpl(name);
		dataFoundation.getDataFoundationViews().add(view);
		return view;
	}

	public TableView createTableView(DatabaseTable table, DataFoundationView view)
	{
		TableViewImpl shape = new TableViewImpl(table);
		view.getTableViews().add(shape);
		return shape;
	}

	/** The name of a table in expressions: its qualifier, owner and name in double quotes, joined by dots. */
	public String getTableFullName(Table table)
	{
		StringBuilder name = new StringBuilder();
		if (table instanceof DatabaseTable)
			for (String part : new String[] { ((DatabaseTable) table).getQualifier(), ((DatabaseTable) table).getOwner() })
				if (!part.isEmpty())
					name.append('"').append(part).append("\".");
		return name.append('"').append(table.getName()).append('"').toString();
	}

	public RelationalBusinessLayer createRelationalBusinessLayer(String name, String dataFoundationPath)
	{
		return new BusinessLayerImpl(name, dataFoundationPath);
	}

	/**
	 * Only Folder, Dimension and Measure can be made in this stub; any other item type throws
	 * SlException, though the SDK creates further business layer item types.
	 */
	public <T extends BlItem> T createBlItem(Class<T> type, String name, BlContainer parent)
	{
		BlItemImpl item = type == Folder.class ? new FolderImpl(name) : type == Dimension.class ? new DimensionImpl(name)
			: type == Measure.class ? new MeasureImpl(name) : null;
		if (item == null)
			throw new SlException("no " + type.getSimpleName() + " in this stand-in");
		parent.getChildren().add(item);
		return type.cast(item);
	}

	/**
	 * retrievePassword is ignored here: the stub always opens the database with the URL, USER and
	 * PASSWORD parameters of the connection file, and reports a failure as an ERROR status rather
	 * than throwing.
	 */
	public IStatus testConnection(Connection connection, boolean retrievePassword)
	{
		try (java.sql.Connection db = open((ConnectionImpl) connection))
		{
			return new Status(Severity.OK, "connected to " + db.getMetaData().getDatabaseProductName());
		}
		catch (SQLException | SlException e)
		{
			return new Status(Severity.ERROR, e.getMessage());
		}
	}

	private static java.sql.Connection open(ConnectionImpl connection) throws SQLException
	{
		if (connection.get("URL") == null)
			throw new SlException("the connection " + connection.getName() + " has no URL parameter");
		return DriverManager.getConnection(connection.get("URL"), connection.get("USER"), connection.get("PASSWORD"));
	}

	private static SQLDataType type(int jdbcType)
	{
		switch (jdbcType)
		{
			case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR: case Types.NCHAR: case Types.NVARCHAR:
			case Types.LONGNVARCHAR: case Types.CLOB: case Types.NCLOB:
				return SQLDataType.STRING;
			case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT: case Types.REAL: case Types.FLOAT:
			case Types.DOUBLE: case Types.NUMERIC: case Types.DECIMAL: case Types.BIT: case Types.BOOLEAN:
				return SQLDataType.NUMERIC;
			case Types.DATE:
				return SQLDataType.DATE;
			case Types.TIME: case Types.TIMESTAMP: case Types.TIME_WITH_TIMEZONE: case Types.TIMESTAMP_WITH_TIMEZONE:
				return SQLDataType.DATE_TIME;
			default:
				return SQLDataType.UNKNOWN;
		}
	}

	/** The join's tables: the first two tables the qualified names of its expression name. */
	private static void bind(JoinImpl join, List<Table> tables)
	{
		Matcher m = QUALIFIED.matcher(join.expression);
		while (join.right == null && m.find())
		{
			List<String> parts = new ArrayList<String>();
			for (Matcher p = PART.matcher(m.group()); p.find();)
				parts.add(p.group(1) != null ? p.group(1) : p.group(2));
			Table table = find(tables, parts.subList(0, parts.size() - 1));
			if (join.left == null)
				join.left = table;
			else if (table != join.left)
				join.right = table;
		}
	}

	/** The table named by [[qualifier.]owner.]name (case ignored), or null. */
	private static Table find(List<Table> tables, List<String> name)
	{
		int n = name.size();
		for (Table t : tables)
		{
			TableImpl table = (TableImpl) t;
			if (n <= 3 && table.name.equalsIgnoreCase(name.get(n - 1)) && (n < 2 || table.owner.equalsIgnoreCase(name.get(n - 2)))
				&& (n < 3 || table.qualifier.equalsIgnoreCase(name.get(0))))
				return table;
		}
		return null;
	}

	// ---- the XML form

	private static ConnectionImpl readConnection(Element root)
	{
		ConnectionImpl connection = item(new ConnectionImpl(root.getAttribute("name")), root);
		for (Element p : XmlUtil.getChildElements(root, "parameter"))
			connection.parameters.add(new Param(p.getAttribute("name"), p.getAttribute("value")));
		return connection;
	}

	private static void writeConnection(Document doc, ConnectionImpl connection)
	{
		Element root = element(doc, "connection", connection);
		for (ConnectionParameter p : connection.parameters)
			element(root, "parameter", null, "name", p.getName(), "value", p.getValue());
	}

	private static DataFoundationImpl readDataFoundation(Element root, Path folder)
	{
		DataFoundationImpl df = item(new DataFoundationImpl(root.getAttribute("name"), folder.resolve(root.getAttribute("connection")).toString()), root);
		Map<String, Table> byId = new HashMap<String, Table>();
		for (Element t : XmlUtil.getChildElements(root, "table"))
		{
			TableImpl table = item(new TableImpl(t.getAttribute("name"), t.getAttribute("qualifier"), t.getAttribute("owner")), t);
			for (Element c : XmlUtil.getChildElements(t, "column"))
				table.columns.add(item(new ColumnImpl(c.getAttribute("name"), SQLDataType.valueOf(value(c, "type", "UNKNOWN")), !"false".equals(c.getAttribute("nullable"))), c));
			for (Element k : XmlUtil.getChildElements(t, "key"))
				for (Column column : table.columns)
					if (column.getName().equals(k.getAttribute("column")))
						(table.key == null ? table.key = new KeyImpl() : table.key).columns.add(column);
			df.tables.add(table);
			byId.put(table.identifier, table);
		}
		for (Element j : XmlUtil.getChildElements(root, "join"))
		{
			JoinImpl join = item(new JoinImpl(j.getAttribute("name"), j.getAttribute("expression")), j);
			join.cardinality = Cardinality.valueOf(value(j, "cardinality", "CUNKNOWN"));
			join.outerType = OuterType.valueOf(value(j, "outer", "OUTER_NONE"));
			join.shortcut = "true".equals(j.getAttribute("shortcut"));
			bind(join, df.tables);
			df.joins.add(join);
		}
		for (Element v : XmlUtil.getChildElements(root, "view"))
		{
			ViewImpl view = "true".equals(v.getAttribute("master")) ? df.master : new ViewImpl(v.getAttribute("name"));
			item(view, v);
			if (view != df.master)
				df.views.add(view);
			for (Element s : XmlUtil.getChildElements(v, "tableView"))
			{
				Table table = byId.get(s.getAttribute("table"));
				if (table == null)
					throw new SlException("no table " + s.getAttribute("table") + " for a view of " + df.name);
				TableViewImpl shape = new TableViewImpl(table);
				shape.state = TableState.valueOf(value(s, "state", "EXPANDED"));
				shape.x = Integer.parseInt(value(s, "x", "0"));
				shape.y = Integer.parseInt(value(s, "y", "0"));
				shape.width = Integer.parseInt(value(s, "width", "0"));
				view.tableViews.add(shape);
			}
		}
		return df;
	}

	private static void writeDataFoundation(Document doc, DataFoundationImpl df, Path folder)
	{
		Element root = element(doc, "dataFoundation", df, "connection", relative(folder, df.connectionPath));
		for (Table t : df.tables)
		{
			TableImpl table = (TableImpl) t;
			Element e = element(root, "table", table, "owner", table.owner, "qualifier", table.qualifier);
			for (Column c : table.columns)
				element(e, "column", (ColumnImpl) c, "type", c.getDataType().name(), "nullable", String.valueOf(c.isNullable()));
			if (table.key != null)
				for (Column c : table.key.columns)
					element(e, "key", null, "column", c.getName());
		}
		for (Join j : df.joins)
		{
			JoinImpl join = (JoinImpl) j;
			element(root, "join", join, "expression", join.expression, "cardinality", join.cardinality.name(), "outer", join.outerType.name(),
				"shortcut", String.valueOf(join.shortcut));
		}
		List<DataFoundationView> views = new ArrayList<DataFoundationView>(df.views);
		views.add(0, df.master);
		for (DataFoundationView v : views)
		{
			Element e = element(root, "view", (ViewImpl) v, "master", String.valueOf(v == df.master));
			for (TableView s : v.getTableViews())
				element(e, "tableView", null, "table", s.getTable().getIdentifier(), "x", "" + s.getX(), "y", "" + s.getY(), "width", "" + s.getWidth(),
					"state", s.getTableState().name());
		}
	}

	private static BusinessLayerImpl readBusinessLayer(Element root, Path folder)
	{
		BusinessLayerImpl bl = item(new BusinessLayerImpl(root.getAttribute("name"), folder.resolve(root.getAttribute("dataFoundation")).toString()), root);
		readItems(root, bl.root);
		return bl;
	}

	private static void readItems(Element parent, FolderImpl folder)
	{
		for (Element e : XmlUtil.getChildElements(parent))
		{
			BlItemImpl item;
			switch (e.getTagName())
			{
				case "folder": item = new FolderImpl(e.getAttribute("name")); readItems(e, (FolderImpl) item); break;
				case "dimension": item = new DimensionImpl(e.getAttribute("name")); break;
				case "measure": item = new MeasureImpl(e.getAttribute("name"));
					((MeasureImpl) item).function = ProjectionFunction.valueOf(value(e, "function", "NONE")); break;
				default: throw new SlException("no " + e.getTagName() + " in a business layer");
			}
			item(item, e).state = ItemState.valueOf(value(e, "state", "ACTIVE"));
			if (item instanceof BusinessObjectImpl)
			{
				BusinessObjectImpl object = (BusinessObjectImpl) item;
				object.type = e.hasAttribute("type") ? DataType.valueOf(e.getAttribute("type")) : null;
				object.select = e.getAttribute("select");
				object.where = e.getAttribute("where");
			}
			folder.children.add(item);
		}
	}

	private static void writeBusinessLayer(Document doc, BusinessLayerImpl bl, Path folder)
	{
		writeItems(element(doc, "businessLayer", bl, "dataFoundation", relative(folder, bl.dataFoundationPath)), bl.root);
	}

	private static void writeItems(Element parent, FolderImpl folder)
	{
		for (BlItem i : folder.children)
		{
			BlItemImpl item = (BlItemImpl) i;
			if (item instanceof FolderImpl)
				writeItems(element(parent, "folder", item, "state", item.state.name()), (FolderImpl) item);
			else
			{
				BusinessObjectImpl object = (BusinessObjectImpl) item;
				Element e = element(parent, item instanceof MeasureImpl ? "measure" : "dimension", item, "state", item.state.name(),
					"select", object.select, "where", object.where);
				if (object.type != null)
					e.setAttribute("type", object.type.name());
				if (item instanceof MeasureImpl)
					e.setAttribute("function", ((MeasureImpl) item).function.name());
			}
		}
	}

	/** A new element holding the item's name, identifier and description, then the given attributes. */
	private static Element element(Node parent, String tag, Item item, String... attributes)
	{
		Element e = XmlUtil.appendNewElement(parent, tag);
		if (item != null)
		{
			e.setAttribute("name", item.name);
			e.setAttribute("id", item.identifier);
			e.setAttribute("description", item.description);
		}
		for (int i = 0; i < attributes.length; i += 2)
			e.setAttribute(attributes[i], attributes[i + 1] == null ? "" : attributes[i + 1]);
		return e;
	}

	/** The item with the identifier and description of its element. */
	private static <T extends Item> T item(T item, Element e)
	{
		if (e.hasAttribute("id"))
			item.identifier = e.getAttribute("id");
		item.setDescription(e.getAttribute("description"));
		return item;
	}

	private static String value(Element e, String attribute, String otherwise)
	{
		return e.hasAttribute(attribute) ? e.getAttribute(attribute) : otherwise;
	}

	private static String relative(Path folder, String path)
	{
		return folder.relativize(Paths.get(path).toAbsolutePath()).toString();
	}
}
