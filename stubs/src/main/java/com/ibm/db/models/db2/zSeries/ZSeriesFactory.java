package com.ibm.db.models.db2.zSeries;

import com.ibm.db.models.StandInPackage;
import com.ibm.db.models.db2.DB2ModelFactory;

import org.eclipse.datatools.modelbase.sql.datatypes.SQLDataTypesPackage;
import org.eclipse.datatools.modelbase.sql.datatypes.impl.DistinctUserDefinedTypeImpl;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.schema.impl.SQLObjectImpl;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesPackage;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.impl.TableImpl;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EcorePackage;

/** Stand-in for the factory of the IBM DB2 for z/OS data model (no registry serves it); it builds and registers the zSeries EMF package. */
public class ZSeriesFactory
{
	/**
	 * The real zSeries factory, as generated EMF code, is an interface whose eINSTANCE is fetched
	 * from the factory registered for the package's namespace URI. This stub is a plain class
	 * whose single instance builds the zSeries package itself when the class loads. The
	 * EPackageImpl constructor used by StandInPackage puts that package in the global registry.
	 */
	public static final ZSeriesFactory eINSTANCE = new ZSeriesFactory();

	public final StandInPackage ePackage = new StandInPackage("zSeries", "http:///com/ibm/db/models/db2/zSeries/zSeries.ecore");
	public final EClass zSeriesStorageGroup = ePackage.eClass("ZSeriesStorageGroup", ZSeriesStorageGroup.class, ZSeriesStorageGroupImpl::new, SQLSchemaPackage.Literals.SQL_OBJECT);
	public final EClass zSeriesPartition = ePackage.eClass("ZSeriesPartition", ZSeriesPartition.class, ZSeriesPartitionImpl::new, SQLSchemaPackage.Literals.SQL_OBJECT);
	public final EClass zSeriesTableSpace = ePackage.eClass("ZSeriesTableSpace", ZSeriesTableSpace.class, ZSeriesTableSpaceImpl::new, SQLSchemaPackage.Literals.SQL_OBJECT);
	public final EClass zSeriesDatabaseInstance = ePackage.eClass("ZSeriesDatabaseInstance", ZSeriesDatabaseInstance.class, ZSeriesDatabaseInstanceImpl::new, SQLSchemaPackage.Literals.SQL_OBJECT);
	public final EClass zSeriesDatabase = ePackage.eClass("ZSeriesDatabase", ZSeriesDatabase.class, ZSeriesDatabaseImpl::new, DB2ModelFactory.eINSTANCE.database);
	public final EClass zSeriesTable = ePackage.eClass("ZSeriesTable", ZSeriesTable.class, ZSeriesTableImpl::new, DB2ModelFactory.eINSTANCE.table);
	public final EClass zSeriesMaterializedQueryTable = ePackage.eClass("ZSeriesMaterializedQueryTable", ZSeriesMaterializedQueryTable.class, ZSeriesMaterializedQueryTableImpl::new, DB2ModelFactory.eINSTANCE.materializedQueryTable);
	public final EClass zSeriesSynonym = ePackage.eClass("ZSeriesSynonym", ZSeriesSynonym.class, ZSeriesSynonymImpl::new, SQLTablesPackage.Literals.TABLE);
	public final EClass zSeriesColumn = ePackage.eClass("ZSeriesColumn", ZSeriesColumn.class, ZSeriesColumnImpl::new, DB2ModelFactory.eINSTANCE.column);
	public final EClass zSeriesIndex = ePackage.eClass("ZSeriesIndex", ZSeriesIndex.class, ZSeriesIndexImpl::new, DB2ModelFactory.eINSTANCE.index);
	public final EClass zSeriesDistinctUserDefinedType = ePackage.eClass("ZSeriesDistinctUserDefinedType", ZSeriesDistinctUserDefinedType.class, ZSeriesDistinctUserDefinedTypeImpl::new, SQLDataTypesPackage.Literals.DISTINCT_USER_DEFINED_TYPE);

	private ZSeriesFactory()
	{
		ePackage.attribute(zSeriesPartition, "useStorageGroup", EcorePackage.Literals.EBOOLEAN);
		ePackage.reference(zSeriesPartition, "storageGroup", zSeriesStorageGroup, false, false);
		ePackage.reference(zSeriesTableSpace, "partitions", zSeriesPartition, true, true);
		ePackage.reference(zSeriesDatabaseInstance, "tablespaces", zSeriesTableSpace, true, false);
		ePackage.reference(zSeriesDatabaseInstance, "storageGroup", zSeriesStorageGroup, false, false);
		ePackage.reference(zSeriesDatabase, "databaseInstances", zSeriesDatabaseInstance, true, false);
		ePackage.reference(zSeriesDatabase, "storageGroups", zSeriesStorageGroup, true, false);
		ePackage.reference(zSeriesTable, "tableSpace", zSeriesTableSpace, false, false);
		ePackage.reference(zSeriesMaterializedQueryTable, "tableSpace", zSeriesTableSpace, false, false);
		ePackage.reference(zSeriesSynonym, "synonymedTable", SQLTablesPackage.Literals.TABLE, false, false);
	}

	public ZSeriesStorageGroup createZSeriesStorageGroup() { return (ZSeriesStorageGroup) ePackage.create(zSeriesStorageGroup); }
	public ZSeriesPartition createZSeriesPartition() { return (ZSeriesPartition) ePackage.create(zSeriesPartition); }
	public ZSeriesTableSpace createZSeriesTableSpace() { return (ZSeriesTableSpace) ePackage.create(zSeriesTableSpace); }
	public ZSeriesDatabaseInstance createZSeriesDatabaseInstance() { return (ZSeriesDatabaseInstance) ePackage.create(zSeriesDatabaseInstance); }
	public ZSeriesDatabase createZSeriesDatabase() { return (ZSeriesDatabase) ePackage.create(zSeriesDatabase); }
	public ZSeriesTable createZSeriesTable() { return (ZSeriesTable) ePackage.create(zSeriesTable); }
	public ZSeriesMaterializedQueryTable createZSeriesMaterializedQueryTable() { return (ZSeriesMaterializedQueryTable) ePackage.create(zSeriesMaterializedQueryTable); }
	public ZSeriesSynonym createZSeriesSynonym() { return (ZSeriesSynonym) ePackage.create(zSeriesSynonym); }
	public ZSeriesColumn createZSeriesColumn() { return (ZSeriesColumn) ePackage.create(zSeriesColumn); }
	public ZSeriesIndex createZSeriesIndex() { return (ZSeriesIndex) ePackage.create(zSeriesIndex); }
	public ZSeriesDistinctUserDefinedType createZSeriesDistinctUserDefinedType() { return (ZSeriesDistinctUserDefinedType) ePackage.create(zSeriesDistinctUserDefinedType); }

	static class ZSeriesStorageGroupImpl extends SQLObjectImpl implements ZSeriesStorageGroup {}

	static class ZSeriesPartitionImpl extends SQLObjectImpl implements ZSeriesPartition
	{
		public void setUseStorageGroup(boolean value) { StandInPackage.set(this, "useStorageGroup", value); }
		public void setStorageGroup(ZSeriesStorageGroup value) { StandInPackage.set(this, "storageGroup", value); }
	}

	static class ZSeriesTableSpaceImpl extends SQLObjectImpl implements ZSeriesTableSpace
	{
		public EList<ZSeriesPartition> getPartitions() { return StandInPackage.list(this, "partitions"); }
	}

	static class ZSeriesDatabaseInstanceImpl extends SQLObjectImpl implements ZSeriesDatabaseInstance
	{
		public EList getTablespaces() { return StandInPackage.list(this, "tablespaces"); }
		public void setStorageGroup(ZSeriesStorageGroup value) { StandInPackage.set(this, "storageGroup", value); }
	}

	static class ZSeriesDatabaseImpl extends DB2ModelFactory.DB2DatabaseImpl implements ZSeriesDatabase
	{
		public EList<ZSeriesDatabaseInstance> getDatabaseInstances() { return StandInPackage.list(this, "databaseInstances"); }
		public EList<ZSeriesStorageGroup> getStorageGroups() { return StandInPackage.list(this, "storageGroups"); }
	}

	static class ZSeriesTableImpl extends DB2ModelFactory.DB2TableImpl implements ZSeriesTable
	{
		public void setTableSpace(ZSeriesTableSpace value) { StandInPackage.set(this, "tableSpace", value); }
	}

	static class ZSeriesMaterializedQueryTableImpl extends DB2ModelFactory.DB2MaterializedQueryTableImpl implements ZSeriesMaterializedQueryTable
	{
		public void setTableSpace(ZSeriesTableSpace value) { StandInPackage.set(this, "tableSpace", value); }
	}

	static class ZSeriesSynonymImpl extends TableImpl implements ZSeriesSynonym
	{
		public Table getSynonymedTable() { return (Table) StandInPackage.get(this, "synonymedTable"); }
		public void setSynonymedTable(Table value) { StandInPackage.set(this, "synonymedTable", value); }
	}

	static class ZSeriesColumnImpl extends DB2ModelFactory.DB2ColumnImpl implements ZSeriesColumn {}

	static class ZSeriesIndexImpl extends DB2ModelFactory.DB2IndexImpl implements ZSeriesIndex {}

	static class ZSeriesDistinctUserDefinedTypeImpl extends DistinctUserDefinedTypeImpl implements ZSeriesDistinctUserDefinedType {}
}
