package com.ibm.db.models.teradata;

import com.ibm.db.models.StandInPackage;

import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsPackage;
import org.eclipse.datatools.modelbase.sql.constraints.impl.IndexImpl;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.schema.impl.DatabaseImpl;
import org.eclipse.datatools.modelbase.sql.schema.impl.SchemaImpl;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesPackage;
import org.eclipse.datatools.modelbase.sql.tables.impl.ColumnImpl;
import org.eclipse.datatools.modelbase.sql.tables.impl.PersistentTableImpl;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EcorePackage;

/** Stand-in for the factory of the IBM Teradata data model (no registry serves it); it builds and registers the teradata EMF package. */
public class TeradataModelFactory
{
	public static final TeradataModelFactory eINSTANCE = new TeradataModelFactory();

	public final StandInPackage ePackage = new StandInPackage("teradata", "http:///com/ibm/db/models/teradata/teradata.ecore");
	public final EClass teradataColumn = ePackage.eClass("TeradataColumn", TeradataColumn.class, TeradataColumnImpl::new, SQLTablesPackage.Literals.COLUMN);
	public final EClass teradataDatabase = ePackage.eClass("TeradataDatabase", TeradataDatabase.class, TeradataDatabaseImpl::new, SQLSchemaPackage.Literals.DATABASE);
	public final EClass teradataIndex = ePackage.eClass("TeradataIndex", TeradataIndex.class, TeradataIndexImpl::new, SQLConstraintsPackage.Literals.INDEX);
	public final EClass teradataSchema = ePackage.eClass("TeradataSchema", TeradataSchema.class, TeradataSchemaImpl::new, SQLSchemaPackage.Literals.SCHEMA);
	public final EClass teradataTable = ePackage.eClass("TeradataTable", TeradataTable.class, TeradataTableImpl::new, SQLTablesPackage.Literals.PERSISTENT_TABLE);

	private TeradataModelFactory()
	{
		EEnum tableKindType = ePackage.eEnum("TableKind", TableKind.values());
		ePackage.attribute(teradataColumn, "compress", EcorePackage.Literals.EBOOLEAN);
		ePackage.attribute(teradataColumn, "compressValues", EcorePackage.Literals.ESTRING);
		ePackage.attribute(teradataColumn, "caseSpecific", EcorePackage.Literals.EBOOLEAN);
		ePackage.attribute(teradataColumn, "uppercase", EcorePackage.Literals.EBOOLEAN);
		ePackage.attribute(teradataColumn, "format", EcorePackage.Literals.ESTRING);
		ePackage.attribute(teradataColumn, "title", EcorePackage.Literals.ESTRING);
		ePackage.attribute(teradataTable, "kind", tableKindType);
	}

	public TeradataColumn createTeradataColumn() { return (TeradataColumn) ePackage.create(teradataColumn); }
	public TeradataDatabase createTeradataDatabase() { return (TeradataDatabase) ePackage.create(teradataDatabase); }
	public TeradataIndex createTeradataIndex() { return (TeradataIndex) ePackage.create(teradataIndex); }
	public TeradataSchema createTeradataSchema() { return (TeradataSchema) ePackage.create(teradataSchema); }
	public TeradataTable createTeradataTable() { return (TeradataTable) ePackage.create(teradataTable); }

	static class TeradataColumnImpl extends ColumnImpl implements TeradataColumn
	{
		public boolean isCompress() { return StandInPackage.getBoolean(this, "compress"); }
		public void setCompress(boolean value) { StandInPackage.set(this, "compress", value); }
		public String getCompressValues() { return (String) StandInPackage.get(this, "compressValues"); }
		public void setCompressValues(String value) { StandInPackage.set(this, "compressValues", value); }
		public boolean isCaseSpecific() { return StandInPackage.getBoolean(this, "caseSpecific"); }
		public void setCaseSpecific(boolean value) { StandInPackage.set(this, "caseSpecific", value); }
		public boolean isUppercase() { return StandInPackage.getBoolean(this, "uppercase"); }
		public void setUppercase(boolean value) { StandInPackage.set(this, "uppercase", value); }
		public String getFormat() { return (String) StandInPackage.get(this, "format"); }
		public void setFormat(String value) { StandInPackage.set(this, "format", value); }
		public String getTitle() { return (String) StandInPackage.get(this, "title"); }
		public void setTitle(String value) { StandInPackage.set(this, "title", value); }
	}

	static class TeradataDatabaseImpl extends DatabaseImpl implements TeradataDatabase {}

	static class TeradataIndexImpl extends IndexImpl implements TeradataIndex {}

	static class TeradataSchemaImpl extends SchemaImpl implements TeradataSchema {}

	static class TeradataTableImpl extends PersistentTableImpl implements TeradataTable
	{
		/**
		 * This stub has only the setter for kind; the generated Teradata model pairs it with a
		 * getKind getter.
		 */
		public void setKind(TableKind value) { StandInPackage.setEnum(this, "kind", value); }
	}
}
