/*
 * Holds the merged shape of one JSON object or array, keyed by child name. Every occurrence of the
 * same name adds to one entry, so repeated documents build a single tree. Child containers and
 * properties are built by reflection from the class names passed to the constructor, so subclasses
 * need public constructors taking (String, boolean) and (String, FieldType). A container's own
 * sample values come from JsonField.
 */
package MITI.bridges.json.Import.model;

import MITI.bridges.json.Import.metadata.DbType.FieldType;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An object or array of a JSON document, with the fields met in all its occurrences merged:
 * child containers and properties by name. Children are made of the concrete classes named.
 */
public abstract class Container<C extends Container<C, P>, P extends JsonProperty> extends JsonField {
	/**
	 * True when this container was made by createArray.
	 */
	private final boolean isCollection;
	private final String containerClassName;
	private final String propertyClassName;
	/**
	 * Set only in child(), so a container not made through a parent has a null parent.
	 */
	private C parent;
	private final Map<String, C> containers = new LinkedHashMap<String, C>();
	private final Map<String, P> properties = new LinkedHashMap<String, P>();

	protected Container(String name, boolean isCollection, String containerClassName, String propertyClassName) {
		super(name);
		this.isCollection = isCollection;
		this.containerClassName = containerClassName;
		this.propertyClassName = propertyClassName;
	}

	public C getParent() {
		return parent;
	}

	public boolean isArray() {
		return isCollection;
	}

	public Map<String, C> getContainers() {
		return containers;
	}

	public Map<String, P> getProperties() {
		return properties;
	}

	/**
	 * Counts the inherited sample values too, so a container holding only values is not empty.
	 */
	public boolean isEmpty() {
		return containers.isEmpty() && properties.isEmpty() && getValues().isEmpty();
	}

	public C getOrCreateObject(String name) {
		return child(name, false);
	}

	public C createArray(String name) {
		return child(name, true);
	}

	@SuppressWarnings("unchecked")
	private C child(String name, boolean array) {
		// An existing child is returned as it is, so a name keeps the kind it was first created
		// with even if later asked for as the other kind.
		C c = containers.get(name);
		if (c == null) {
			c = (C) create(containerClassName, new Class<?>[] { String.class, boolean.class }, name, array);
			((Container<C, P>) c).parent = (C) this;
			containers.put(name, c);
		}
		return c;
	}

	@SuppressWarnings("unchecked")
	public P createProperty(String name, FieldType type) {
		P p = properties.get(name);
		if (p == null) {
			properties.put(name, p = (P) create(propertyClassName, new Class<?>[] { String.class, FieldType.class }, name, type));
		} else {
			// A property first seen as NULL takes the next kind it is met with; one met with two
			// different non-null kinds becomes STRING.
			p.mergeType(type);
		}
		return p;
	}

	/** The kind of the child of that name, or null when there is none. */
	public FieldType getType(String name) {
		// Containers are looked up first, so a name found in both maps reports the container kind.
		C c = containers.get(name);
		if (c != null) {
			return c.isArray() ? FieldType.ARRAY : FieldType.EMBEDDED_DOCUMENT;
		}
		P p = properties.get(name);
		return p == null ? null : p.getType();
	}

	private static Object create(String className, Class<?>[] types, Object... args) {
		try {
			// A missing class, a missing constructor or a constructor that throws all end up here
			// as an IllegalStateException.
			return Class.forName(className).getConstructor(types).newInstance(args);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
