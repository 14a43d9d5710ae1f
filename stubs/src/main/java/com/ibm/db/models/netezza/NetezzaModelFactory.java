/*
 * A plain class holding its own ePackage, unlike the generated EMF factory, which is an interface
 * extending EFactory and reaches its package through a separate EPackage type; every create method
 * builds through ePackage.create.
 */
package com.ibm.db.models.netezza;

import com.ibm.db.models.StandInPackage;

import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsPackage;
import org.eclipse.datatools.modelbase.sql.constraints.impl.ForeignKeyImpl;
import org.eclipse.datatools.modelbase.sql.constraints.impl.PrimaryKeyImpl;
import org.eclipse.datatools.modelbase.sql.constraints.impl.UniqueConstraintImpl;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.schema.impl.DatabaseImpl;
import org.eclipse.datatools.modelbase.sql.schema.impl.SQLObjectImpl;
import org.eclipse.datatools.modelbase.sql.schema.impl.SchemaImpl;
import org.eclipse.datatools.modelbase.sql.schema.impl.SequenceImpl;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesPackage;
import org.eclipse.datatools.modelbase.sql.tables.impl.ColumnImpl;
import org.eclipse.datatools.modelbase.sql.tables.impl.DerivedTableImpl;
import org.eclipse.datatools.modelbase.sql.tables.impl.PersistentTableImpl;
import org.eclipse.datatools.modelbase.sql.tables.impl.ViewTableImpl;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;

/** Stand-in for the factory of the IBM Netezza data model (no registry serves it); it builds and registers the netezza EMF package. */
public class NetezzaModelFactory
{
	public static final NetezzaModelFactory eINSTANCE = new NetezzaModelFactory();

	public final StandInPackage ePackage = new StandInPackage("netezza", "http:///com/ibm/db/models/netezza/netezza.ecore");
	public final EClass netezzaColumn = ePackage.eClass("NetezzaColumn", NetezzaColumn.class, NetezzaColumnImpl::new, SQLTablesPackage.Literals.COLUMN);
	public final EClass netezzaDatabase = ePackage.eClass("NetezzaDatabase", NetezzaDatabase.class, NetezzaDatabaseImpl::new, SQLSchemaPackage.Literals.DATABASE);
	public final EClass netezzaDistributionKey = ePackage.eClass("NetezzaDistributionKey", NetezzaDistributionKey.class, NetezzaDistributionKeyImpl::new, SQLSchemaPackage.Literals.SQL_OBJECT);
	public final EClass netezzaForeignKey = ePackage.eClass("NetezzaForeignKey", NetezzaForeignKey.class, NetezzaForeignKeyImpl::new, SQLConstraintsPackage.Literals.FOREIGN_KEY);
	public final EClass netezzaMaterializedView = ePackage.eClass("NetezzaMaterializedView", NetezzaMaterializedView.class, NetezzaMaterializedViewImpl::new, SQLTablesPackage.Literals.DERIVED_TABLE);
	public final EClass netezzaPrimaryKey = ePackage.eClass("NetezzaPrimaryKey", NetezzaPrimaryKey.class, NetezzaPrimaryKeyImpl::new, SQLConstraintsPackage.Literals.PRIMARY_KEY);
	public final EClass netezzaSynonym = ePackage.eClass("NetezzaSynonym", NetezzaSynonym.class, NetezzaSynonymImpl::new, SQLSchemaPackage.Literals.SQL_OBJECT);
	public final EClass netezzaSchema = ePackage.eClass("NetezzaSchema", NetezzaSchema.class, NetezzaSchemaImpl::new, SQLSchemaPackage.Literals.SCHEMA);
	public final EClass netezzaSequence = ePackage.eClass("NetezzaSequence", NetezzaSequence.class, NetezzaSequenceImpl::new, SQLSchemaPackage.Literals.SEQUENCE);
	public final EClass netezzaTable = ePackage.eClass("NetezzaTable", NetezzaTable.class, NetezzaTableImpl::new, SQLTablesPackage.Literals.PERSISTENT_TABLE);
	public final EClass netezzaUniqueConstraint = ePackage.eClass("NetezzaUniqueConstraint", NetezzaUniqueConstraint.class, NetezzaUniqueConstraintImpl::new, SQLConstraintsPackage.Literals.UNIQUE_CONSTRAINT);
	public final EClass netezzaView = ePackage.eClass("NetezzaView", NetezzaView.class, NetezzaViewImpl::new, SQLTablesPackage.Literals.VIEW_TABLE);

	private NetezzaModelFactory()
	{
		ePackage.reference(netezzaDistributionKey, "columns", netezzaColumn, true, false);
		ePackage.reference(netezzaSynonym, "synonymedObject", SQLSchemaPackage.Literals.SQL_OBJECT, false, false);
		ePackage.reference(netezzaSchema, "synonyms", netezzaSynonym, true, false);
		ePackage.reference(netezzaTable, "distributionKey", netezzaDistributionKey, false, true);
	}

	public NetezzaColumn createNetezzaColumn() { return (NetezzaColumn) ePackage.create(netezzaColumn); }
	public NetezzaDatabase createNetezzaDatabase() { return (NetezzaDatabase) ePackage.create(netezzaDatabase); }
	public NetezzaDistributionKey createNetezzaDistributionKey() { return (NetezzaDistributionKey) ePackage.create(netezzaDistributionKey); }
	public NetezzaForeignKey createNetezzaForeignKey() { return (NetezzaForeignKey) ePackage.create(netezzaForeignKey); }
	public NetezzaMaterializedView createNetezzaMaterializedView() { return (NetezzaMaterializedView) ePackage.create(netezzaMaterializedView); }
	public NetezzaPrimaryKey createNetezzaPrimaryKey() { return (NetezzaPrimaryKey) ePackage.create(netezzaPrimaryKey); }
	public NetezzaSynonym createNetezzaSynonym() { return (NetezzaSynonym) ePackage.create(netezzaSynonym); }
	public NetezzaSchema createNetezzaSchema() { return (NetezzaSchema) ePackage.create(netezzaSchema); }
	public NetezzaSequence createNetezzaSequence() { return (NetezzaSequence) ePackage.create(netezzaSequence); }
	public NetezzaTable createNetezzaTable() { return (NetezzaTable) ePackage.create(netezzaTable); }
	public NetezzaUniqueConstraint createNetezzaUniqueConstraint() { return (NetezzaUniqueConstraint) ePackage.create(netezzaUniqueConstraint); }
	public NetezzaView createNetezzaView() { return (NetezzaView) ePackage.create(netezzaView); }

	static class NetezzaColumnImpl extends ColumnImpl implements NetezzaColumn {}

	static class NetezzaDatabaseImpl extends DatabaseImpl implements NetezzaDatabase {}

	static class NetezzaDistributionKeyImpl extends SQLObjectImpl implements NetezzaDistributionKey
	{
		/**
		 * The extra features are read and written by name through StandInPackage, where generated
		 * EMF code keeps each in its own Java field.
		 */
		public EList<NetezzaColumn> getColumns() { return StandInPackage.list(this, "columns"); }
	}

	static class NetezzaForeignKeyImpl extends ForeignKeyImpl implements NetezzaForeignKey {}

	static class NetezzaMaterializedViewImpl extends DerivedTableImpl implements NetezzaMaterializedView {}

	static class NetezzaPrimaryKeyImpl extends PrimaryKeyImpl implements NetezzaPrimaryKey {}

	static class NetezzaSynonymImpl extends SQLObjectImpl implements NetezzaSynonym
	{
		public SQLObject getSynonymedObject() { return (SQLObject) StandInPackage.get(this, "synonymedObject"); }
		public void setSynonymedObject(SQLObject value) { StandInPackage.set(this, "synonymedObject", value); }
	}

	static class NetezzaSchemaImpl extends SchemaImpl implements NetezzaSchema
	{
		public EList<NetezzaSynonym> getSynonyms() { return StandInPackage.list(this, "synonyms"); }
	}

	static class NetezzaSequenceImpl extends SequenceImpl implements NetezzaSequence {}

	static class NetezzaTableImpl extends PersistentTableImpl implements NetezzaTable
	{
		public NetezzaDistributionKey getDistributionKey() { return (NetezzaDistributionKey) StandInPackage.get(this, "distributionKey"); }
		public void setDistributionKey(NetezzaDistributionKey value) { StandInPackage.set(this, "distributionKey", value); }
	}

	static class NetezzaUniqueConstraintImpl extends UniqueConstraintImpl implements NetezzaUniqueConstraint {}

	static class NetezzaViewImpl extends ViewTableImpl implements NetezzaView {}
}
