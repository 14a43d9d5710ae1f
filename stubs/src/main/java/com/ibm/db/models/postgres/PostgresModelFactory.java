package com.ibm.db.models.postgres;

import com.ibm.db.models.StandInPackage;

import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsPackage;
import org.eclipse.datatools.modelbase.sql.constraints.impl.CheckConstraintImpl;
import org.eclipse.datatools.modelbase.sql.constraints.impl.ForeignKeyImpl;
import org.eclipse.datatools.modelbase.sql.constraints.impl.IndexImpl;
import org.eclipse.datatools.modelbase.sql.constraints.impl.PrimaryKeyImpl;
import org.eclipse.datatools.modelbase.sql.constraints.impl.UniqueConstraintImpl;
import org.eclipse.datatools.modelbase.sql.datatypes.SQLDataTypesPackage;
import org.eclipse.datatools.modelbase.sql.datatypes.impl.DomainImpl;
import org.eclipse.datatools.modelbase.sql.routines.SQLRoutinesPackage;
import org.eclipse.datatools.modelbase.sql.routines.impl.UserDefinedFunctionImpl;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.schema.impl.DatabaseImpl;
import org.eclipse.datatools.modelbase.sql.schema.impl.IdentitySpecifierImpl;
import org.eclipse.datatools.modelbase.sql.schema.impl.SQLObjectImpl;
import org.eclipse.datatools.modelbase.sql.schema.impl.SchemaImpl;
import org.eclipse.datatools.modelbase.sql.schema.impl.SequenceImpl;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesPackage;
import org.eclipse.datatools.modelbase.sql.tables.impl.ColumnImpl;
import org.eclipse.datatools.modelbase.sql.tables.impl.PersistentTableImpl;
import org.eclipse.datatools.modelbase.sql.tables.impl.TriggerImpl;
import org.eclipse.datatools.modelbase.sql.tables.impl.ViewTableImpl;
import org.eclipse.emf.ecore.EClass;

/** Stand-in for the factory of the IBM PostgreSQL data model (no registry serves it); it builds and registers the postgres EMF package. */
public class PostgresModelFactory
{
	public static final PostgresModelFactory eINSTANCE = new PostgresModelFactory();

	public final StandInPackage ePackage = new StandInPackage("postgres", "http:///com/ibm/db/models/postgres/postgres.ecore");
	public final EClass postgresCheckConstraint = ePackage.eClass("PostgresCheckConstraint", PostgresCheckConstraint.class, PostgresCheckConstraintImpl::new, SQLConstraintsPackage.Literals.CHECK_CONSTRAINT);
	public final EClass postgresColumn = ePackage.eClass("PostgresColumn", PostgresColumn.class, PostgresColumnImpl::new, SQLTablesPackage.Literals.COLUMN);
	public final EClass postgresDatabase = ePackage.eClass("PostgresDatabase", PostgresDatabase.class, PostgresDatabaseImpl::new, SQLSchemaPackage.Literals.DATABASE);
	public final EClass postgresDomain = ePackage.eClass("PostgresDomain", PostgresDomain.class, PostgresDomainImpl::new, SQLDataTypesPackage.Literals.DOMAIN);
	public final EClass postgresForeignKey = ePackage.eClass("PostgresForeignKey", PostgresForeignKey.class, PostgresForeignKeyImpl::new, SQLConstraintsPackage.Literals.FOREIGN_KEY);
	public final EClass postgresIdentitySpecifier = ePackage.eClass("PostgresIdentitySpecifier", PostgresIdentitySpecifier.class, PostgresIdentitySpecifierImpl::new, SQLSchemaPackage.Literals.IDENTITY_SPECIFIER);
	public final EClass postgresIndex = ePackage.eClass("PostgresIndex", PostgresIndex.class, PostgresIndexImpl::new, SQLConstraintsPackage.Literals.INDEX);
	public final EClass postgresPrimaryKey = ePackage.eClass("PostgresPrimaryKey", PostgresPrimaryKey.class, PostgresPrimaryKeyImpl::new, SQLConstraintsPackage.Literals.PRIMARY_KEY);
	public final EClass postgresSchema = ePackage.eClass("PostgresSchema", PostgresSchema.class, PostgresSchemaImpl::new, SQLSchemaPackage.Literals.SCHEMA);
	public final EClass postgresSequence = ePackage.eClass("PostgresSequence", PostgresSequence.class, PostgresSequenceImpl::new, SQLSchemaPackage.Literals.SEQUENCE);
	public final EClass postgresTable = ePackage.eClass("PostgresTable", PostgresTable.class, PostgresTableImpl::new, SQLTablesPackage.Literals.PERSISTENT_TABLE);
	public final EClass postgresTablespace = ePackage.eClass("PostgresTablespace", PostgresTablespace.class, PostgresTablespaceImpl::new, SQLSchemaPackage.Literals.SQL_OBJECT);
	public final EClass postgresUniqueConstraint = ePackage.eClass("PostgresUniqueConstraint", PostgresUniqueConstraint.class, PostgresUniqueConstraintImpl::new, SQLConstraintsPackage.Literals.UNIQUE_CONSTRAINT);
	public final EClass postgresView = ePackage.eClass("PostgresView", PostgresView.class, PostgresViewImpl::new, SQLTablesPackage.Literals.VIEW_TABLE);
	public final EClass postgresqlTrigger = ePackage.eClass("PostgresqlTrigger", PostgresqlTrigger.class, PostgresqlTriggerImpl::new, SQLTablesPackage.Literals.TRIGGER);
	public final EClass postgresqlUserDefinedFunction = ePackage.eClass("PostgresqlUserDefinedFunction", PostgresqlUserDefinedFunction.class, PostgresqlUserDefinedFunctionImpl::new, SQLRoutinesPackage.Literals.USER_DEFINED_FUNCTION);

	private PostgresModelFactory()
	{
	}

	public PostgresCheckConstraint createPostgresCheckConstraint() { return (PostgresCheckConstraint) ePackage.create(postgresCheckConstraint); }
	public PostgresColumn createPostgresColumn() { return (PostgresColumn) ePackage.create(postgresColumn); }
	public PostgresDatabase createPostgresDatabase() { return (PostgresDatabase) ePackage.create(postgresDatabase); }
	public PostgresDomain createPostgresDomain() { return (PostgresDomain) ePackage.create(postgresDomain); }
	public PostgresForeignKey createPostgresForeignKey() { return (PostgresForeignKey) ePackage.create(postgresForeignKey); }
	public PostgresIdentitySpecifier createPostgresIdentitySpecifier() { return (PostgresIdentitySpecifier) ePackage.create(postgresIdentitySpecifier); }
	public PostgresIndex createPostgresIndex() { return (PostgresIndex) ePackage.create(postgresIndex); }
	public PostgresPrimaryKey createPostgresPrimaryKey() { return (PostgresPrimaryKey) ePackage.create(postgresPrimaryKey); }
	public PostgresSchema createPostgresSchema() { return (PostgresSchema) ePackage.create(postgresSchema); }
	public PostgresSequence createPostgresSequence() { return (PostgresSequence) ePackage.create(postgresSequence); }
	public PostgresTable createPostgresTable() { return (PostgresTable) ePackage.create(postgresTable); }
	public PostgresTablespace createPostgresTablespace() { return (PostgresTablespace) ePackage.create(postgresTablespace); }
	public PostgresUniqueConstraint createPostgresUniqueConstraint() { return (PostgresUniqueConstraint) ePackage.create(postgresUniqueConstraint); }
	public PostgresView createPostgresView() { return (PostgresView) ePackage.create(postgresView); }
	public PostgresqlTrigger createPostgresqlTrigger() { return (PostgresqlTrigger) ePackage.create(postgresqlTrigger); }
	public PostgresqlUserDefinedFunction createPostgresqlUserDefinedFunction() { return (PostgresqlUserDefinedFunction) ePackage.create(postgresqlUserDefinedFunction); }

	static class PostgresCheckConstraintImpl extends CheckConstraintImpl implements PostgresCheckConstraint {}

	static class PostgresColumnImpl extends ColumnImpl implements PostgresColumn {}

	static class PostgresDatabaseImpl extends DatabaseImpl implements PostgresDatabase {}

	static class PostgresDomainImpl extends DomainImpl implements PostgresDomain {}

	static class PostgresForeignKeyImpl extends ForeignKeyImpl implements PostgresForeignKey {}

	static class PostgresIdentitySpecifierImpl extends IdentitySpecifierImpl implements PostgresIdentitySpecifier {}

	static class PostgresIndexImpl extends IndexImpl implements PostgresIndex {}

	static class PostgresPrimaryKeyImpl extends PrimaryKeyImpl implements PostgresPrimaryKey {}

	static class PostgresSchemaImpl extends SchemaImpl implements PostgresSchema {}

	static class PostgresSequenceImpl extends SequenceImpl implements PostgresSequence {}

	static class PostgresTableImpl extends PersistentTableImpl implements PostgresTable {}

	static class PostgresTablespaceImpl extends SQLObjectImpl implements PostgresTablespace {}

	static class PostgresUniqueConstraintImpl extends UniqueConstraintImpl implements PostgresUniqueConstraint {}

	static class PostgresViewImpl extends ViewTableImpl implements PostgresView {}

	static class PostgresqlTriggerImpl extends TriggerImpl implements PostgresqlTrigger {}

	static class PostgresqlUserDefinedFunctionImpl extends UserDefinedFunctionImpl implements PostgresqlUserDefinedFunction {}
}
