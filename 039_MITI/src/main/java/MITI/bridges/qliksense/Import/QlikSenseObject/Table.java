package MITI.bridges.qliksense.Import.QlikSenseObject;

import java.util.ArrayList;
import java.util.List;

/** A table of the data model, with its fields in the order the engine lists them. */
public class Table extends BaseQlikSenseObject {
	/**
	 * Order follows the addField calls; nothing here removes or reorders fields.
	 */
	private List<Field> fields = new ArrayList<Field>();

	public List<Field> getFields() { return fields; }
	public void addField(Field field) { fields.add(field); }
}
