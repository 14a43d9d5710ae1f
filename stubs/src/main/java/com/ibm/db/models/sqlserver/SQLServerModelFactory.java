package com.ibm.db.models.sqlserver;

import com.ibm.db.models.StandInPackage;

import org.eclipse.datatools.modelbase.sql.datatypes.SQLDataTypesPackage;
import org.eclipse.datatools.modelbase.sql.datatypes.impl.DistinctUserDefinedTypeImpl;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesPackage;
import org.eclipse.datatools.modelbase.sql.tables.impl.ViewTableImpl;
import org.eclipse.emf.ecore.EClass;

/** Stand-in for the factory of the IBM SQL Server data model (no registry serves it); it builds and registers the sqlserver EMF package. */
public class SQLServerModelFactory
{
	public static final SQLServerModelFactory eINSTANCE = new SQLServerModelFactory();

	public final StandInPackage ePackage = new StandInPackage("sqlserver", "http:///com/ibm/db/models/sqlserver/sqlserver.ecore");
	public final EClass sqlServerDistinctUserDefinedType = ePackage.eClass("SQLServerDistinctUserDefinedType", SQLServerDistinctUserDefinedType.class, SQLServerDistinctUserDefinedTypeImpl::new, SQLDataTypesPackage.Literals.DISTINCT_USER_DEFINED_TYPE);
	public final EClass sqlServerView = ePackage.eClass("SQLServerView", SQLServerView.class, SQLServerViewImpl::new, SQLTablesPackage.Literals.VIEW_TABLE);

	private SQLServerModelFactory()
	{
	}

	public SQLServerDistinctUserDefinedType createSQLServerDistinctUserDefinedType() { return (SQLServerDistinctUserDefinedType) ePackage.create(sqlServerDistinctUserDefinedType); }
	public SQLServerView createSQLServerView() { return (SQLServerView) ePackage.create(sqlServerView); }

	static class SQLServerDistinctUserDefinedTypeImpl extends DistinctUserDefinedTypeImpl implements SQLServerDistinctUserDefinedType {}

	static class SQLServerViewImpl extends ViewTableImpl implements SQLServerView {}
}
