package MITI.bridges.json.Import.model;

import MITI.bridges.json.Import.JsonModeller;
import MITI.bridges.json.Import.metadata.DbType.FieldType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * One container of the document tree and the model element built for it. Populating it adds its
 * properties and child containers to the element, in document order, and gives the levels of the
 * children.
 */
public abstract class Level<C extends Container<C, P>, P extends JsonProperty, L extends Level<C, P, L>> {
	/**
	 * Name under which items of an array are recorded, as they carry no field name.
	 */
	static final String NAMELESS = "$nameless_array_item";

	protected final C container;
	protected final JsonModeller.JsonElementContainer element;

	public Level(C container, JsonModeller.JsonElementContainer element) {
		this.container = container;
		this.element = element;
	}

	protected abstract L createLevel(C container, JsonModeller.JsonElementObject element);

	@SuppressWarnings("unchecked")
	public List<L> populateProperties(JsonModeller modeller) {
		// Properties and containers live in separate maps, so they are merged here and sorted by
		// id to restore the order the fields were first met.
		List<JsonField> children = new ArrayList<JsonField>(container.getProperties().values());
		children.addAll(container.getContainers().values());
		children.sort(Comparator.comparing(JsonField::getId));
		List<L> levels = new ArrayList<L>();
		for (JsonField child : children) {
			// an item of an array has no name of its own: an object item takes the array's name,
			// a value item the name of its kind
			boolean nameless = NAMELESS.equals(child.getName());
			if (child instanceof Container) {
				C c = (C) child;
				String name = nameless ? container.getName() : c.getName();
				// Each child container becomes a model array or object with an empty description,
				// and its own level is returned for populating next.
				JsonModeller.JsonElementObject o = c.isArray() ? modeller.newArray(name, "") : modeller.newObject(name, "");
				element.addChild(o);
				levels.add(createLevel(c, o));
			} else {
				FieldType type = ((P) child).getType();
				// A nameless value item is named after its kind, its enum constant name.
				element.addPrimitive(nameless ? type.name() : child.getName(), type, "");
			}
		}
		return levels;
	}
}
