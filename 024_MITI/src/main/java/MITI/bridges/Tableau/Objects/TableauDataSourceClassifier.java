package MITI.bridges.Tableau.Objects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/** A relation of a data source (table, custom SQL, union, pivot, stored procedure) and its columns. */
public class TableauDataSourceClassifier {
	private String name;
	private String physicalName;
	private String caption;
	private String objectId;
	private String connection;
	/**
	 * Columns stay in the order added; duplicates are allowed.
	 */
	private final List<TableauDataSourceColumn> columns = new ArrayList<>();

	public TableauDataSourceClassifier(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * The name can change; while no physical name is set, getPhysicalName follows it.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/** The name in the database, the name when none was given. */
	public String getPhysicalName() {
		// Setting the physical name back to null makes the name show through again.
		return physicalName != null ? physicalName : name;
	}

	public void setPhysicalName(String physicalName) {
		this.physicalName = physicalName;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	/** The named connection of a federated data source the relation reads. */
	public String getConnection() {
		return connection;
	}

	public void setConnection(String connection) {
		this.connection = connection;
	}

	public Collection<TableauDataSourceColumn> getColumns() {
		return columns;
	}

	/**
	 * The iterator runs over the live list, so its remove takes the column out of the classifier.
	 */
	public Iterator<TableauDataSourceColumn> getColumnsIterator() {
		return columns.iterator();
	}

	public void addColumn(TableauDataSourceColumn column) {
		columns.add(column);
	}
}
