package com.ibm.db.models.biginsights;

import com.ibm.db.models.StandInPackage;

import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.schema.impl.DatabaseImpl;
import org.eclipse.datatools.modelbase.sql.schema.impl.SchemaImpl;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesPackage;
import org.eclipse.datatools.modelbase.sql.tables.impl.ColumnImpl;
import org.eclipse.datatools.modelbase.sql.tables.impl.PersistentTableImpl;
import org.eclipse.emf.ecore.EClass;

/** Stand-in for the factory of the IBM BigInsights (Big SQL) data model (no registry serves it); it builds and registers the biginsights EMF package. */
public class BigInsightsDataModelFactory
{
	/**
	 * Unlike the generated EMF factory of the real model, an interface whose eINSTANCE is taken
	 * from the package registry, this stub is a plain class that builds its own package when first
	 * loaded.
	 */
	public static final BigInsightsDataModelFactory eINSTANCE = new BigInsightsDataModelFactory();

	public final StandInPackage ePackage = new StandInPackage("biginsights", "http:///com/ibm/db/models/biginsights/biginsights.ecore");
	public final EClass bigSQLColumn = ePackage.eClass("BigSQLColumn", BigSQLColumn.class, BigSQLColumnImpl::new, SQLTablesPackage.Literals.COLUMN);
	public final EClass bigSQLDatabase = ePackage.eClass("BigSQLDatabase", BigSQLDatabase.class, BigSQLDatabaseImpl::new, SQLSchemaPackage.Literals.DATABASE);
	public final EClass bigSQLHiveTable = ePackage.eClass("BigSQLHiveTable", BigSQLHiveTable.class, BigSQLHiveTableImpl::new, SQLTablesPackage.Literals.PERSISTENT_TABLE);
	public final EClass bigSQLSchema = ePackage.eClass("BigSQLSchema", BigSQLSchema.class, BigSQLSchemaImpl::new, SQLSchemaPackage.Literals.SCHEMA);

	private BigInsightsDataModelFactory()
	{
	}

	public BigSQLColumn createBigSQLColumn() { return (BigSQLColumn) ePackage.create(bigSQLColumn); }
	public BigSQLDatabase createBigSQLDatabase() { return (BigSQLDatabase) ePackage.create(bigSQLDatabase); }
	public BigSQLHiveTable createBigSQLHiveTable() { return (BigSQLHiveTable) ePackage.create(bigSQLHiveTable); }
	public BigSQLSchema createBigSQLSchema() { return (BigSQLSchema) ePackage.create(bigSQLSchema); }

	static class BigSQLColumnImpl extends ColumnImpl implements BigSQLColumn {}

	static class BigSQLDatabaseImpl extends DatabaseImpl implements BigSQLDatabase {}

	static class BigSQLHiveTableImpl extends PersistentTableImpl implements BigSQLHiveTable {}

	static class BigSQLSchemaImpl extends SchemaImpl implements BigSQLSchema {}
}
