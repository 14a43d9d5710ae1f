/*
 * A plain class, not an EFactory as the generated EMF factory interface is; both create methods
 * build through ePackage.create.
 */
package com.ibm.db.models.informix.tables;

import com.ibm.db.models.StandInPackage;

import org.eclipse.datatools.modelbase.sql.tables.SQLTablesPackage;
import org.eclipse.datatools.modelbase.sql.tables.impl.PersistentTableImpl;
import org.eclipse.datatools.modelbase.sql.tables.impl.TriggerImpl;
import org.eclipse.emf.ecore.EClass;

/** Stand-in for the factory of the IBM Informix tables model (no registry serves it); it builds and registers the tables EMF package. */
public class TablesFactory
{
	public static final TablesFactory eINSTANCE = new TablesFactory();

	public final StandInPackage ePackage = new StandInPackage("tables", "http:///com/ibm/db/models/informix/tables.ecore");
	public final EClass informixTable = ePackage.eClass("InformixTable", InformixTable.class, InformixTableImpl::new, SQLTablesPackage.Literals.PERSISTENT_TABLE);
	public final EClass informixTrigger = ePackage.eClass("InformixTrigger", InformixTrigger.class, InformixTriggerImpl::new, SQLTablesPackage.Literals.TRIGGER);

	private TablesFactory()
	{
	}

	public InformixTable createInformixTable() { return (InformixTable) ePackage.create(informixTable); }
	public InformixTrigger createInformixTrigger() { return (InformixTrigger) ePackage.create(informixTrigger); }

	static class InformixTableImpl extends PersistentTableImpl implements InformixTable {}

	static class InformixTriggerImpl extends TriggerImpl implements InformixTrigger {}
}
