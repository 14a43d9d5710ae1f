// The stand-in's own in-memory universe objects (no such class in the SAP BusinessObjects Semantic Layer Java SDK):
// the connections, data foundations and business layers that LocalServices builds, loads and saves, with only the
// members the bridges call.
package com.sap.sl.sdk.authoring.local;

import com.sap.sl.sdk.authoring.businesslayer.BlItem;
import com.sap.sl.sdk.authoring.businesslayer.BusinessLayer;
import com.sap.sl.sdk.authoring.businesslayer.BusinessLayerView;
import com.sap.sl.sdk.authoring.businesslayer.BusinessObject;
import com.sap.sl.sdk.authoring.businesslayer.DataType;
import com.sap.sl.sdk.authoring.businesslayer.Dimension;
import com.sap.sl.sdk.authoring.businesslayer.Folder;
import com.sap.sl.sdk.authoring.businesslayer.ItemState;
import com.sap.sl.sdk.authoring.businesslayer.Measure;
import com.sap.sl.sdk.authoring.businesslayer.NavigationPath;
import com.sap.sl.sdk.authoring.businesslayer.ProjectionFunction;
import com.sap.sl.sdk.authoring.businesslayer.RelationalBinding;
import com.sap.sl.sdk.authoring.businesslayer.RelationalBusinessLayer;
import com.sap.sl.sdk.authoring.businesslayer.RootFolder;
import com.sap.sl.sdk.authoring.commons.CustomProperty;
import com.sap.sl.sdk.authoring.commons.Customizable;
import com.sap.sl.sdk.authoring.commons.Inheritable;
import com.sap.sl.sdk.authoring.commons.InheritedData;
import com.sap.sl.sdk.authoring.commons.NamedItem;
import com.sap.sl.sdk.authoring.commons.UniverseReference;
import com.sap.sl.sdk.authoring.connection.ConnectionParameter;
import com.sap.sl.sdk.authoring.connection.DatabaseConnection;
import com.sap.sl.sdk.authoring.datafoundation.Cardinality;
import com.sap.sl.sdk.authoring.datafoundation.Column;
import com.sap.sl.sdk.authoring.datafoundation.Context;
import com.sap.sl.sdk.authoring.datafoundation.DataFoundationView;
import com.sap.sl.sdk.authoring.datafoundation.DatabaseColumn;
import com.sap.sl.sdk.authoring.datafoundation.DatabaseTable;
import com.sap.sl.sdk.authoring.datafoundation.Join;
import com.sap.sl.sdk.authoring.datafoundation.MonoSourceDataFoundation;
import com.sap.sl.sdk.authoring.datafoundation.OuterType;
import com.sap.sl.sdk.authoring.datafoundation.Parameter;
import com.sap.sl.sdk.authoring.datafoundation.PrimaryKey;
import com.sap.sl.sdk.authoring.datafoundation.SQLDataType;
import com.sap.sl.sdk.authoring.datafoundation.SQLJoin;
import com.sap.sl.sdk.authoring.datafoundation.Table;
import com.sap.sl.sdk.authoring.datafoundation.TableState;
import com.sap.sl.sdk.authoring.datafoundation.TableView;
import com.sap.sl.sdk.framework.IStatus;
import com.sap.sl.sdk.framework.Severity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Each SDK interface is backed by a plain mutable object that keeps its state in fields and lists,
 * and package code links these objects into a universe. Some list getters return the object's own
 * list, so adding to it changes the universe; others build a new empty list on every call.
 */
final class LocalUniverse
{
	private LocalUniverse() { }

	/** A named item; a new one gets a unique identifier. Custom properties and inherited data are not kept. */
	static class Item implements NamedItem, Customizable, Inheritable
	{
		final String name;
		String description = "", identifier = UUID.randomUUID().toString();

		Item(String name) { this.name = name == null ? "" : name; }
		public String getName() { return name; }
		public String getDescription() { return description; }
		public void setDescription(String description) { this.description = description == null ? "" : description; }
		public String getIdentifier() { return identifier; }
		public List<CustomProperty> getCustomProperties() { return new ArrayList<CustomProperty>(); }
		public InheritedData getInheritedData() { return null; }
	}

	static class ConnectionImpl extends Item implements DatabaseConnection
	{
		final List<ConnectionParameter> parameters = new ArrayList<ConnectionParameter>();

		ConnectionImpl(String name) { super(name); }
		public List<ConnectionParameter> getParameters() { return parameters; }

		String get(String name)
		{
			for (ConnectionParameter p : parameters)
				if (p.getName().equals(name))
					return p.getValue();
			return null;
		}
	}

	record Param(String name, String value) implements ConnectionParameter
	{
		public String getName() { return name; }
		public String getValue() { return value; }
	}

	static class DataFoundationImpl extends Item implements MonoSourceDataFoundation
	{
		final String connectionPath;
		final List<Table> tables = new ArrayList<Table>();
		final List<Join> joins = new ArrayList<Join>();
		final List<DataFoundationView> views = new ArrayList<DataFoundationView>();
		final ViewImpl master = new ViewImpl("");

		DataFoundationImpl(String name, String connectionPath) { super(name); this.connectionPath = connectionPath; }
		public String getConnectionPath() { return connectionPath; }
		public List<Table> getTables() { return tables; }
		public List<Join> getJoins() { return joins; }
		/**
		 * A new empty list on each call, so contexts added to it are lost; in the SDK this list
		 * holds the data foundation's contexts.
		 */
		public List<Context> getContexts() { return new ArrayList<Context>(); }
		public List<DataFoundationView> getDataFoundationViews() { return views; }
		public DataFoundationView getMasterView() { return master; }
		/**
		 * Also a new empty list per call, so parameters added here are not kept in the data
		 * foundation.
		 */
		public List<Parameter> getParameters() { return new ArrayList<Parameter>(); }
	}

	static class TableImpl extends Item implements DatabaseTable
	{
		final String qualifier, owner;
		final List<Column> columns = new ArrayList<Column>();
		KeyImpl key;

		TableImpl(String name, String qualifier, String owner)
		{
			super(name);
			this.qualifier = qualifier == null ? "" : qualifier;
			this.owner = owner == null ? "" : owner;
		}

		public String getQualifier() { return qualifier; }
		public String getOwner() { return owner; }
		public PrimaryKey getPrimaryKey() { return key; }
		public List<Column> getColumns() { return columns; }
	}

	static class ColumnImpl extends Item implements DatabaseColumn
	{
		final SQLDataType type;
		final boolean nullable;

		ColumnImpl(String name, SQLDataType type, boolean nullable) { super(name); this.type = type; this.nullable = nullable; }
		public SQLDataType getDataType() { return type; }
		public boolean isNullable() { return nullable; }
	}

	static class KeyImpl implements PrimaryKey
	{
		final List<Column> columns = new ArrayList<Column>();

		public List<Column> getColumns() { return columns; }
	}

	/** A join of two tables: the first and the second table its expression names. */
	static class JoinImpl extends Item implements SQLJoin
	{
		final String expression;
		Cardinality cardinality = Cardinality.CUNKNOWN;
		OuterType outerType = OuterType.OUTER_NONE;
		boolean shortcut;
		Table left, right;

		JoinImpl(String name, String expression) { super(name); this.expression = expression; }
		public String getExpression() { return expression; }
		public Cardinality getCardinality() { return cardinality; }
		public void setCardinality(Cardinality cardinality) { this.cardinality = cardinality; }
		public OuterType getOuterType() { return outerType; }
		public void setOuterType(OuterType type) { outerType = type; }
		public boolean isShortcut() { return shortcut; }
		public Table getLeftTable() { return left; }
		public Table getRightTable() { return right; }
	}

	static class ViewImpl extends Item implements DataFoundationView
	{
		final List<TableView> tableViews = new ArrayList<TableView>();

		ViewImpl(String name) { super(name); }
		public List<TableView> getTableViews() { return tableViews; }
	}

	static class TableViewImpl implements TableView
	{
		final Table table;
		TableState state = TableState.EXPANDED;
		int x, y, width;

		TableViewImpl(Table table) { this.table = table; }
		public Table getTable() { return table; }
		public TableState getTableState() { return state; }
		public void setTableState(TableState state) { this.state = state; }
		public int getX() { return x; }
		public int getY() { return y; }
		public int getWidth() { return width; }
		public void setX(int x) { this.x = x; }
		public void setY(int y) { this.y = y; }
		public void setWidth(int width) { this.width = width; }
	}

	static class BusinessLayerImpl extends Item implements RelationalBusinessLayer
	{
		final String dataFoundationPath;
		final RootImpl root;

		BusinessLayerImpl(String name, String dataFoundationPath)
		{
			super(name);
			this.dataFoundationPath = dataFoundationPath;
			root = new RootImpl(this);
		}

		public String getDataFoundationPath() { return dataFoundationPath; }
		public RootFolder getRootFolder() { return root; }
		/**
		 * Each of these four getters returns a new empty list, so views, core references,
		 * navigation paths and parameters added to it are dropped; in the SDK these lists belong
		 * to the business layer.
		 */
		public List<BusinessLayerView> getBusinessLayerViews() { return new ArrayList<BusinessLayerView>(); }
		public List<UniverseReference> getCoreUniverseReferences() { return new ArrayList<UniverseReference>(); }
		public List<NavigationPath> getCustomNavigationPaths() { return new ArrayList<NavigationPath>(); }
		public List<Parameter> getParameters() { return new ArrayList<Parameter>(); }
	}

	static class BlItemImpl extends Item implements BlItem
	{
		ItemState state = ItemState.ACTIVE;

		BlItemImpl(String name) { super(name); }
		public ItemState getState() { return state; }
		public void setState(ItemState state) { this.state = state; }
	}

	static class FolderImpl extends BlItemImpl implements Folder
	{
		final List<BlItem> children = new ArrayList<BlItem>();

		FolderImpl(String name) { super(name); }
		public List<BlItem> getChildren() { return children; }
	}

	static class RootImpl extends FolderImpl implements RootFolder
	{
		final BusinessLayer layer;

		RootImpl(BusinessLayer layer) { super(layer.getName()); this.layer = layer; }
		public BusinessLayer getBusinessLayer() { return layer; }
	}

	/** A business object bound to SQL: its select and where clauses. */
	static class BusinessObjectImpl extends BlItemImpl implements BusinessObject, RelationalBinding
	{
		DataType type;
		String select = "", where = "";

		BusinessObjectImpl(String name) { super(name); }
		public RelationalBinding getBinding() { return this; }
		public DataType getDataType() { return type; }
		public void setDataType(DataType type) { this.type = type; }
		public String getSelect() { return select; }
		public void setSelect(String select) { this.select = select == null ? "" : select; }
		public String getWhere() { return where; }
	}

	static class DimensionImpl extends BusinessObjectImpl implements Dimension
	{
		DimensionImpl(String name) { super(name); }
	}

	static class MeasureImpl extends BusinessObjectImpl implements Measure
	{
		ProjectionFunction function = ProjectionFunction.NONE;

		MeasureImpl(String name) { super(name); }
		public ProjectionFunction getProjectionFunction() { return function; }
		public void setProjectionFunction(ProjectionFunction function) { this.function = function; }
	}

	record Status(Severity severity, String message) implements IStatus
	{
		public Severity getSeverity() { return severity; }
		public int getCode() { return severity == Severity.OK ? 0 : 1; }
		public String getMessage() { return message; }
		public boolean hasChildren() { return false; }
		/**
		 * Statuses here never nest, with no children and an empty array, whereas the SDK's IStatus
		 * can carry child statuses.
		 */
		public IStatus[] getChildren() { return new IStatus[0]; }
	}
}
