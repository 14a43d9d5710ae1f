package com.ibm.db.models.informix.schema;

import com.ibm.db.models.StandInPackage;

import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.schema.impl.DatabaseImpl;
import org.eclipse.emf.ecore.EClass;

/** Stand-in for the factory of the IBM Informix schema model (no registry serves it); it builds and registers the schema EMF package. */
public class SchemaFactory
{
	public static final SchemaFactory eINSTANCE = new SchemaFactory();

	public final StandInPackage ePackage = new StandInPackage("schema", "http:///com/ibm/db/models/informix/schema.ecore");
	public final EClass informixDatabase = ePackage.eClass("InformixDatabase", InformixDatabase.class, InformixDatabaseImpl::new, SQLSchemaPackage.Literals.DATABASE);

	private SchemaFactory()
	{
	}

	public InformixDatabase createInformixDatabase() { return (InformixDatabase) ePackage.create(informixDatabase); }

	static class InformixDatabaseImpl extends DatabaseImpl implements InformixDatabase {}
}
