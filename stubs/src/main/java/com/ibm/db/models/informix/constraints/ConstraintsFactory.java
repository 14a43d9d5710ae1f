/*
 * A plain class holding its own ePackage, unlike the generated EMF factory, which is an interface
 * extending EFactory and reaches its package through a separate EPackage type; every create method
 * builds through ePackage.create, and the Impl classes add nothing to their datatools base
 * classes.
 */
package com.ibm.db.models.informix.constraints;

import com.ibm.db.models.StandInPackage;

import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsPackage;
import org.eclipse.datatools.modelbase.sql.constraints.impl.CheckConstraintImpl;
import org.eclipse.datatools.modelbase.sql.constraints.impl.ForeignKeyImpl;
import org.eclipse.datatools.modelbase.sql.constraints.impl.IndexImpl;
import org.eclipse.datatools.modelbase.sql.constraints.impl.PrimaryKeyImpl;
import org.eclipse.datatools.modelbase.sql.constraints.impl.UniqueConstraintImpl;
import org.eclipse.emf.ecore.EClass;

/** Stand-in for the factory of the IBM Informix constraints model (no registry serves it); it builds and registers the constraints EMF package. */
public class ConstraintsFactory
{
	public static final ConstraintsFactory eINSTANCE = new ConstraintsFactory();

	public final StandInPackage ePackage = new StandInPackage("constraints", "http:///com/ibm/db/models/informix/constraints.ecore");
	public final EClass informixCheckConstraint = ePackage.eClass("InformixCheckConstraint", InformixCheckConstraint.class, InformixCheckConstraintImpl::new, SQLConstraintsPackage.Literals.CHECK_CONSTRAINT);
	public final EClass informixForeignKey = ePackage.eClass("InformixForeignKey", InformixForeignKey.class, InformixForeignKeyImpl::new, SQLConstraintsPackage.Literals.FOREIGN_KEY);
	public final EClass informixIndex = ePackage.eClass("InformixIndex", InformixIndex.class, InformixIndexImpl::new, SQLConstraintsPackage.Literals.INDEX);
	public final EClass informixPrimaryKey = ePackage.eClass("InformixPrimaryKey", InformixPrimaryKey.class, InformixPrimaryKeyImpl::new, SQLConstraintsPackage.Literals.PRIMARY_KEY);
	public final EClass informixUniqueConstraint = ePackage.eClass("InformixUniqueConstraint", InformixUniqueConstraint.class, InformixUniqueConstraintImpl::new, SQLConstraintsPackage.Literals.UNIQUE_CONSTRAINT);

	private ConstraintsFactory()
	{
	}

	public InformixCheckConstraint createInformixCheckConstraint() { return (InformixCheckConstraint) ePackage.create(informixCheckConstraint); }
	public InformixForeignKey createInformixForeignKey() { return (InformixForeignKey) ePackage.create(informixForeignKey); }
	public InformixIndex createInformixIndex() { return (InformixIndex) ePackage.create(informixIndex); }
	public InformixPrimaryKey createInformixPrimaryKey() { return (InformixPrimaryKey) ePackage.create(informixPrimaryKey); }
	public InformixUniqueConstraint createInformixUniqueConstraint() { return (InformixUniqueConstraint) ePackage.create(informixUniqueConstraint); }

	static class InformixCheckConstraintImpl extends CheckConstraintImpl implements InformixCheckConstraint {}

	static class InformixForeignKeyImpl extends ForeignKeyImpl implements InformixForeignKey {}

	static class InformixIndexImpl extends IndexImpl implements InformixIndex {}

	static class InformixPrimaryKeyImpl extends PrimaryKeyImpl implements InformixPrimaryKey {}

	static class InformixUniqueConstraintImpl extends UniqueConstraintImpl implements InformixUniqueConstraint {}
}
