package com.ibm.db.models.db2;

import com.ibm.db.models.StandInPackage;

import org.eclipse.datatools.modelbase.sql.routines.SQLRoutinesPackage;
import org.eclipse.datatools.modelbase.sql.routines.impl.ProcedureImpl;
import org.eclipse.datatools.modelbase.sql.routines.impl.UserDefinedFunctionImpl;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.schema.impl.DatabaseImpl;
import org.eclipse.datatools.modelbase.sql.schema.impl.IdentitySpecifierImpl;
import org.eclipse.datatools.modelbase.sql.schema.impl.SchemaImpl;
import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsPackage;
import org.eclipse.datatools.modelbase.sql.constraints.impl.IndexImpl;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesPackage;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.impl.ColumnImpl;
import org.eclipse.datatools.modelbase.sql.tables.impl.DerivedTableImpl;
import org.eclipse.datatools.modelbase.sql.tables.impl.PersistentTableImpl;
import org.eclipse.datatools.modelbase.sql.tables.impl.TableImpl;
import org.eclipse.datatools.modelbase.sql.tables.impl.TriggerImpl;
import org.eclipse.datatools.modelbase.sql.tables.impl.ViewTableImpl;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EcorePackage;

/** Stand-in for the factory of the IBM DB2 data model (no registry serves it); it builds and registers the db2 EMF package. */
public class DB2ModelFactory
{
	/**
	 * The real DB2 factory, as generated EMF code, is an interface whose eINSTANCE is fetched from
	 * the factory registered for the package's namespace URI. This stub is a plain class whose
	 * single instance builds the db2 package itself when the class loads. The EPackageImpl
	 * constructor used by StandInPackage puts that package in the global registry.
	 */
	public static final DB2ModelFactory eINSTANCE = new DB2ModelFactory();

	public final StandInPackage ePackage = new StandInPackage("db2", "http:///com/ibm/db/models/db2/db2.ecore");
	public final EClass database = ePackage.eClass("DB2Database", DB2Database.class, DB2DatabaseImpl::new, SQLSchemaPackage.Literals.DATABASE);
	public final EClass schema = ePackage.eClass("DB2Schema", DB2Schema.class, DB2SchemaImpl::new, SQLSchemaPackage.Literals.SCHEMA);
	public final EClass table = ePackage.eClass("DB2Table", DB2Table.class, DB2TableImpl::new, SQLTablesPackage.Literals.PERSISTENT_TABLE);
	public final EClass column = ePackage.eClass("DB2Column", DB2Column.class, DB2ColumnImpl::new, SQLTablesPackage.Literals.COLUMN);
	public final EClass identitySpecifier = ePackage.eClass("DB2IdentitySpecifier", DB2IdentitySpecifier.class, DB2IdentitySpecifierImpl::new,
		SQLSchemaPackage.Literals.IDENTITY_SPECIFIER);
	public final EClass index = ePackage.eClass("DB2Index", DB2Index.class, DB2IndexImpl::new, SQLConstraintsPackage.Literals.INDEX);
	public final EClass view = ePackage.eClass("DB2View", DB2View.class, DB2ViewImpl::new, SQLTablesPackage.Literals.VIEW_TABLE);
	public final EClass materializedQueryTable = ePackage.eClass("DB2MaterializedQueryTable", DB2MaterializedQueryTable.class,
		DB2MaterializedQueryTableImpl::new, SQLTablesPackage.Literals.DERIVED_TABLE);
	public final EClass procedure = ePackage.eClass("DB2Procedure", DB2Procedure.class, DB2ProcedureImpl::new, SQLRoutinesPackage.Literals.PROCEDURE);
	public final EClass userDefinedFunction = ePackage.eClass("DB2UserDefinedFunction", DB2UserDefinedFunction.class, DB2UserDefinedFunctionImpl::new,
		SQLRoutinesPackage.Literals.USER_DEFINED_FUNCTION);
	public final EClass trigger = ePackage.eClass("DB2Trigger", DB2Trigger.class, DB2TriggerImpl::new, SQLTablesPackage.Literals.TRIGGER);
	public final EClass alias = ePackage.eClass("DB2Alias", DB2Alias.class, DB2AliasImpl::new, SQLTablesPackage.Literals.TABLE);

	private DB2ModelFactory()
	{
		ePackage.attribute(identitySpecifier, "cache", EcorePackage.Literals.EINT);
		ePackage.reference(alias, "aliasedTable", SQLTablesPackage.Literals.TABLE, false, false);
	}

	public DB2Database createDB2Database() { return (DB2Database) ePackage.create(database); }
	public DB2Schema createDB2Schema() { return (DB2Schema) ePackage.create(schema); }
	public DB2Table createDB2Table() { return (DB2Table) ePackage.create(table); }
	public DB2Column createDB2Column() { return (DB2Column) ePackage.create(column); }
	public DB2IdentitySpecifier createDB2IdentitySpecifier() { return (DB2IdentitySpecifier) ePackage.create(identitySpecifier); }
	public DB2Index createDB2Index() { return (DB2Index) ePackage.create(index); }
	public DB2View createDB2View() { return (DB2View) ePackage.create(view); }
	public DB2Procedure createDB2Procedure() { return (DB2Procedure) ePackage.create(procedure); }
	public DB2UserDefinedFunction createDB2UserDefinedFunction() { return (DB2UserDefinedFunction) ePackage.create(userDefinedFunction); }
	public DB2Trigger createDB2Trigger() { return (DB2Trigger) ePackage.create(trigger); }
	public DB2Alias createDB2Alias() { return (DB2Alias) ePackage.create(alias); }

	public static class DB2DatabaseImpl extends DatabaseImpl implements DB2Database {}
	static class DB2SchemaImpl extends SchemaImpl implements DB2Schema {}
	public static class DB2TableImpl extends PersistentTableImpl implements DB2Table {}
	public static class DB2ColumnImpl extends ColumnImpl implements DB2Column {}
	public static class DB2IndexImpl extends IndexImpl implements DB2Index {}
	public static class DB2ViewImpl extends ViewTableImpl implements DB2View {}
	public static class DB2MaterializedQueryTableImpl extends DerivedTableImpl implements DB2MaterializedQueryTable {}
	static class DB2ProcedureImpl extends ProcedureImpl implements DB2Procedure {}
	static class DB2UserDefinedFunctionImpl extends UserDefinedFunctionImpl implements DB2UserDefinedFunction {}
	static class DB2TriggerImpl extends TriggerImpl implements DB2Trigger {}

	static class DB2IdentitySpecifierImpl extends IdentitySpecifierImpl implements DB2IdentitySpecifier
	{
		public int getCache() { return StandInPackage.getInt(this, "cache"); }
		public void setCache(int value) { StandInPackage.set(this, "cache", value); }
	}

	static class DB2AliasImpl extends TableImpl implements DB2Alias
	{
		public Table getAliasedTable() { return (Table) StandInPackage.get(this, "aliasedTable"); }
		public void setAliasedTable(Table value) { StandInPackage.set(this, "aliasedTable", value); }
	}
}
