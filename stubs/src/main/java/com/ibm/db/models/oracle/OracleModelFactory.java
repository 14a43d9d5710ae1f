/*
 * A plain class holding its own ePackage, unlike the generated EMF factory, which is an interface
 * extending EFactory and reaches its package through a separate EPackage type; every create method
 * builds through ePackage.create.
 */
package com.ibm.db.models.oracle;

import com.ibm.db.models.StandInPackage;
import com.ibm.db.models.StandInPackage.ExtensionImpl;

import java.math.BigInteger;

import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsPackage;
import org.eclipse.datatools.modelbase.sql.constraints.impl.IndexImpl;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.schema.impl.DatabaseImpl;
import org.eclipse.datatools.modelbase.sql.schema.impl.SQLObjectImpl;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesPackage;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.impl.DerivedTableImpl;
import org.eclipse.datatools.modelbase.sql.tables.impl.PersistentTableImpl;
import org.eclipse.datatools.modelbase.sql.tables.impl.TableImpl;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EcorePackage;

/** Stand-in for the factory of the IBM Oracle data model (no registry serves it); it builds and registers the oracle EMF package. */
public class OracleModelFactory
{
	public static final OracleModelFactory eINSTANCE = new OracleModelFactory();

	public final StandInPackage ePackage = new StandInPackage("oracle", "http:///com/ibm/db/models/oracle/oracle.ecore");
	public final EClass materializedView = ePackage.eClass("MaterializedView", MaterializedView.class, MaterializedViewImpl::new, SQLTablesPackage.Literals.DERIVED_TABLE);
	public final EClass oracleDirectory = ePackage.eClass("OracleDirectory", OracleDirectory.class, OracleDirectoryImpl::new, SQLSchemaPackage.Literals.SQL_OBJECT);
	public final EClass oracleDatabase = ePackage.eClass("OracleDatabase", OracleDatabase.class, OracleDatabaseImpl::new, SQLSchemaPackage.Literals.DATABASE);
	public final EClass oracleExternalTable = ePackage.eClass("OracleExternalTable", OracleExternalTable.class, OracleExternalTableImpl::new, SQLTablesPackage.Literals.TABLE);
	public final EClass oracleIdentitySpecifierExtension = ePackage.eClass("OracleIdentitySpecifierExtension", OracleIdentitySpecifierExtension.class, OracleIdentitySpecifierExtensionImpl::new, SQLSchemaPackage.Literals.OBJECT_EXTENSION);
	public final EClass oracleIndex = ePackage.eClass("OracleIndex", OracleIndex.class, OracleIndexImpl::new, SQLConstraintsPackage.Literals.INDEX);
	public final EClass oracleTable = ePackage.eClass("OracleTable", OracleTable.class, OracleTableImpl::new, SQLTablesPackage.Literals.PERSISTENT_TABLE);
	public final EClass synonym = ePackage.eClass("Synonym", Synonym.class, SynonymImpl::new, SQLTablesPackage.Literals.TABLE);

	private OracleModelFactory()
	{
		ePackage.attribute(oracleDirectory, "datafile", EcorePackage.Literals.ESTRING);
		ePackage.reference(oracleDatabase, "directories", oracleDirectory, true, false);
		ePackage.attribute(oracleExternalTable, "location", EcorePackage.Literals.ESTRING);
		ePackage.reference(oracleExternalTable, "defaultDirectory", oracleDirectory, false, false);
		ePackage.attribute(oracleIdentitySpecifierExtension, "cacheValue", EcorePackage.Literals.EBIG_INTEGER);
		ePackage.reference(synonym, "table", SQLTablesPackage.Literals.TABLE, false, false);
		ePackage.reference(synonym, "object", SQLSchemaPackage.Literals.SQL_OBJECT, false, false);
	}

	public MaterializedView createMaterializedView() { return (MaterializedView) ePackage.create(materializedView); }
	public OracleDirectory createOracleDirectory() { return (OracleDirectory) ePackage.create(oracleDirectory); }
	public OracleDatabase createOracleDatabase() { return (OracleDatabase) ePackage.create(oracleDatabase); }
	public OracleExternalTable createOracleExternalTable() { return (OracleExternalTable) ePackage.create(oracleExternalTable); }
	public OracleIdentitySpecifierExtension createOracleIdentitySpecifierExtension() { return (OracleIdentitySpecifierExtension) ePackage.create(oracleIdentitySpecifierExtension); }
	public OracleIndex createOracleIndex() { return (OracleIndex) ePackage.create(oracleIndex); }
	public OracleTable createOracleTable() { return (OracleTable) ePackage.create(oracleTable); }
	public Synonym createSynonym() { return (Synonym) ePackage.create(synonym); }

	static class MaterializedViewImpl extends DerivedTableImpl implements MaterializedView {}

	static class OracleDirectoryImpl extends SQLObjectImpl implements OracleDirectory
	{
		/**
		 * The extra features are read and written by name through StandInPackage, where generated
		 * EMF code keeps each in its own Java field.
		 */
		public String getDatafile() { return (String) StandInPackage.get(this, "datafile"); }
		public void setDatafile(String value) { StandInPackage.set(this, "datafile", value); }
	}

	static class OracleDatabaseImpl extends DatabaseImpl implements OracleDatabase
	{
		public EList<OracleDirectory> getDirectories() { return StandInPackage.list(this, "directories"); }
	}

	static class OracleExternalTableImpl extends TableImpl implements OracleExternalTable
	{
		public String getLocation() { return (String) StandInPackage.get(this, "location"); }
		public void setLocation(String value) { StandInPackage.set(this, "location", value); }
		public OracleDirectory getDefaultDirectory() { return (OracleDirectory) StandInPackage.get(this, "defaultDirectory"); }
		public void setDefaultDirectory(OracleDirectory value) { StandInPackage.set(this, "defaultDirectory", value); }
	}

	static class OracleIdentitySpecifierExtensionImpl extends ExtensionImpl implements OracleIdentitySpecifierExtension
	{
		public BigInteger getCacheValue() { return (BigInteger) StandInPackage.get(this, "cacheValue"); }
		public void setCacheValue(BigInteger value) { StandInPackage.set(this, "cacheValue", value); }
	}

	static class OracleIndexImpl extends IndexImpl implements OracleIndex {}

	static class OracleTableImpl extends PersistentTableImpl implements OracleTable {}

	static class SynonymImpl extends TableImpl implements Synonym
	{
		public Table getTable() { return (Table) StandInPackage.get(this, "table"); }
		public SQLObject getObject() { return (SQLObject) StandInPackage.get(this, "object"); }
		public void setObject(SQLObject value) { StandInPackage.set(this, "object", value); }
	}
}
