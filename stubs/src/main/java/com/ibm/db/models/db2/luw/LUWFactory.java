package com.ibm.db.models.db2.luw;

import com.ibm.db.models.StandInPackage;
import com.ibm.db.models.db2.DB2ModelFactory;

import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.schema.impl.SQLObjectImpl;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EcorePackage;

/** Stand-in for the factory of the IBM DB2 LUW data model (no registry serves it); it builds and registers the luw EMF package. */
public class LUWFactory
{
	/**
	 * Unlike the generated EMF factory of the real model, which is an interface whose eINSTANCE
	 * comes from the package registry, this stub is a plain class that builds and registers the
	 * luw package when it loads.
	 */
	public static final LUWFactory eINSTANCE = new LUWFactory();

	public final StandInPackage ePackage = new StandInPackage("luw", "http:///com/ibm/db/models/db2/luw/luw.ecore");
	public final EClass luwTableSpace = ePackage.eClass("LUWTableSpace", LUWTableSpace.class, LUWTableSpaceImpl::new, SQLSchemaPackage.Literals.SQL_OBJECT);
	public final EClass luwDatabase = ePackage.eClass("LUWDatabase", LUWDatabase.class, LUWDatabaseImpl::new, DB2ModelFactory.eINSTANCE.database);
	public final EClass luwTable = ePackage.eClass("LUWTable", LUWTable.class, LUWTableImpl::new, DB2ModelFactory.eINSTANCE.table);
	public final EClass luwColumn = ePackage.eClass("LUWColumn", LUWColumn.class, LUWColumnImpl::new, DB2ModelFactory.eINSTANCE.column);
	public final EClass luwIndex = ePackage.eClass("LUWIndex", LUWIndex.class, LUWIndexImpl::new, DB2ModelFactory.eINSTANCE.index);
	public final EClass luwView = ePackage.eClass("LUWView", LUWView.class, LUWViewImpl::new, DB2ModelFactory.eINSTANCE.view);
	public final EClass luwMaterializedQueryTable = ePackage.eClass("LUWMaterializedQueryTable", LUWMaterializedQueryTable.class, LUWMaterializedQueryTableImpl::new, DB2ModelFactory.eINSTANCE.materializedQueryTable);

	private LUWFactory()
	{
		ePackage.reference(luwDatabase, "tablespaces", luwTableSpace, true, false);
		ePackage.attribute(luwIndex, "fillFactor", EcorePackage.Literals.EINT);
	}

	public LUWTableSpace createLUWTableSpace() { return (LUWTableSpace) ePackage.create(luwTableSpace); }
	public LUWDatabase createLUWDatabase() { return (LUWDatabase) ePackage.create(luwDatabase); }
	public LUWTable createLUWTable() { return (LUWTable) ePackage.create(luwTable); }
	public LUWColumn createLUWColumn() { return (LUWColumn) ePackage.create(luwColumn); }
	public LUWIndex createLUWIndex() { return (LUWIndex) ePackage.create(luwIndex); }
	public LUWView createLUWView() { return (LUWView) ePackage.create(luwView); }
	public LUWMaterializedQueryTable createLUWMaterializedQueryTable() { return (LUWMaterializedQueryTable) ePackage.create(luwMaterializedQueryTable); }

	static class LUWTableSpaceImpl extends SQLObjectImpl implements LUWTableSpace {}

	static class LUWDatabaseImpl extends DB2ModelFactory.DB2DatabaseImpl implements LUWDatabase
	{
		public EList<LUWTableSpace> getTablespaces() { return StandInPackage.list(this, "tablespaces"); }
	}

	static class LUWTableImpl extends DB2ModelFactory.DB2TableImpl implements LUWTable {}

	static class LUWColumnImpl extends DB2ModelFactory.DB2ColumnImpl implements LUWColumn {}

	static class LUWIndexImpl extends DB2ModelFactory.DB2IndexImpl implements LUWIndex
	{
		public void setFillFactor(int value) { StandInPackage.set(this, "fillFactor", value); }
	}

	static class LUWViewImpl extends DB2ModelFactory.DB2ViewImpl implements LUWView {}

	static class LUWMaterializedQueryTableImpl extends DB2ModelFactory.DB2MaterializedQueryTableImpl implements LUWMaterializedQueryTable {}
}
