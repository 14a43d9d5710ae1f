package com.ibm.db.models;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.eclipse.datatools.modelbase.sql.schema.ObjectExtension;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.Enumerator;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.impl.EPackageImpl;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

/**
 * Stand-in support for the IBM data-model and data-notation EMF packages (com.ibm.db.models.*,
 * com.ibm.datatools.datanotation), which no registry serves. Each stand-in factory builds its
 * package here: classes that extend the Eclipse data-tools SQL model or GMF notation classes, with
 * their own attributes and references kept as EMF dynamic features. The package is registered
 * under its namespace URI, so a model built with the factories saves to XMI and loads back.
 */
public class StandInPackage extends EPackageImpl
{
	private final Map<EClass, Supplier<? extends EObject>> constructors = new HashMap<>();

	public StandInPackage(String name, String nsURI)
	{
		super(nsURI, new EFactoryImpl()
		{
			@Override
			public EObject create(EClass eClass)
			{
				return ((StandInPackage) getEPackage()).create(eClass);
			}
		});
		setName(name);
		setNsPrefix(name);
		setNsURI(nsURI);
	}

	/** A class of the package, created by the given constructor, extending the given classes. */
	public EClass eClass(String name, Class<?> instanceClass, Supplier<? extends EObject> constructor, EClass... superTypes)
	{
		EClass c = EcoreFactory.eINSTANCE.createEClass();
		c.setName(name);
		c.setInstanceClass(instanceClass);
		for (EClass s : superTypes)
		{
			c.getESuperTypes().add(s);
		}
		getEClassifiers().add(c);
		constructors.put(c, constructor);
		return c;
	}

	public EAttribute attribute(EClass c, String name, EClassifier type)
	{
		EAttribute a = EcoreFactory.eINSTANCE.createEAttribute();
		a.setName(name);
		a.setEType(type);
		c.getEStructuralFeatures().add(a);
		return a;
	}

	public EReference reference(EClass c, String name, EClass type, boolean many, boolean containment)
	{
		EReference r = EcoreFactory.eINSTANCE.createEReference();
		r.setName(name);
		r.setEType(type);
		r.setUpperBound(many ? -1 : 1);
		r.setContainment(containment);
		c.getEStructuralFeatures().add(r);
		return r;
	}

	/** An enumeration of the package with the literals of a Java enumeration, in order. */
	public EEnum eEnum(String name, Enumerator... values)
	{
		EEnum e = EcoreFactory.eINSTANCE.createEEnum();
		e.setName(name);
		for (Enumerator v : values)
		{
			EEnumLiteral l = EcoreFactory.eINSTANCE.createEEnumLiteral();
			l.setName(v.getName());
			l.setLiteral(v.getLiteral());
			l.setValue(v.getValue());
			e.getELiterals().add(l);
		}
		getEClassifiers().add(e);
		return e;
	}

	/** A new object of a class of the package. */
	public EObject create(EClass c)
	{
		Supplier<? extends EObject> constructor = constructors.get(c);
		if (constructor == null)
		{
			throw new IllegalArgumentException("The class '" + c.getName() + "' is not a valid classifier");
		}
		// The Impl classes inherit eStaticClass from their Eclipse data-tools superclass. Without
		// eSetClass, eClass() would name that superclass, and the features added here would not be
		// found. Generated IBM classes return their own class statically instead.
		EObject o = constructor.get();
		((InternalEObject) o).eSetClass(c);
		return o;
	}

	/** A literal of a stand-in enumeration: its value is its position, its literal its constant's name less "_LITERAL". */
	public interface Literal extends Enumerator
	{
		String name();

		int ordinal();

		default int getValue()
		{
			return ordinal();
		}

		default String getName()
		{
			return getLiteral();
		}

		default String getLiteral()
		{
			return name().substring(0, name().length() - "_LITERAL".length());
		}
	}

	/** An extension of an SQL object (the object that contains it). */
	public static class ExtensionImpl extends MinimalEObjectImpl.Container implements ObjectExtension
	{
		public SQLObject getSQLObject() { return (SQLObject) eContainer(); }
		public void setSQLObject(SQLObject value) { set(this, "SQLObject", value); }
	}

	public static Object get(EObject o, String feature)
	{
		return o.eGet(o.eClass().getEStructuralFeature(feature));
	}

	public static void set(EObject o, String feature, Object value)
	{
		o.eSet(o.eClass().getEStructuralFeature(feature), value);
	}

	@SuppressWarnings("unchecked")
	public static <T> EList<T> list(EObject o, String feature)
	{
		return (EList<T>) get(o, feature);
	}

	public static int getInt(EObject o, String feature)
	{
		return (Integer) get(o, feature);
	}

	public static boolean getBoolean(EObject o, String feature)
	{
		return (Boolean) get(o, feature);
	}

	/** The value of an enumeration feature, as the literal of that value. */
	public static int getEnumValue(EObject o, String feature)
	{
		return ((Enumerator) get(o, feature)).getValue();
	}

	public static void setEnum(EObject o, String feature, Enumerator value)
	{
		EEnum type = (EEnum) o.eClass().getEStructuralFeature(feature).getEType();
		set(o, feature, type.getEEnumLiteral(value.getValue()));
	}
}
