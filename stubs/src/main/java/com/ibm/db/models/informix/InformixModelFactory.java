/*
 * A plain class, unlike the generated EMF factory interface, which extends EFactory; here
 * createInformixSynonym builds through ePackage.create.
 */
package com.ibm.db.models.informix;

import com.ibm.db.models.StandInPackage;

import org.eclipse.datatools.modelbase.sql.tables.SQLTablesPackage;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.impl.TableImpl;
import org.eclipse.emf.ecore.EClass;

/** Stand-in for the factory of the IBM Informix data model (no registry serves it); it builds and registers the informix EMF package. */
public class InformixModelFactory
{
	public static final InformixModelFactory eINSTANCE = new InformixModelFactory();

	public final StandInPackage ePackage = new StandInPackage("informix", "http:///com/ibm/db/models/informix/informix.ecore");
	public final EClass informixSynonym = ePackage.eClass("InformixSynonym", InformixSynonym.class, InformixSynonymImpl::new, SQLTablesPackage.Literals.TABLE);

	private InformixModelFactory()
	{
		ePackage.reference(informixSynonym, "table", SQLTablesPackage.Literals.TABLE, false, false);
	}

	public InformixSynonym createInformixSynonym() { return (InformixSynonym) ePackage.create(informixSynonym); }

	static class InformixSynonymImpl extends TableImpl implements InformixSynonym
	{
		public Table getTable() { return (Table) StandInPackage.get(this, "table"); }
		public void setTable(Table value) { StandInPackage.set(this, "table", value); }
	}
}
