package MITI.bridges.Tableau.Objects;

import MITI.bridges.Tableau.Objects.TableauView.TableauWorksheetColumn;

/** A field on the marks card of a worksheet, with the encoding it drives (color, size, label, ...). */
public class TableauMarkColumn extends TableauWorksheetColumn {

	public enum MarkType {
		/**
		 * The string is the name shown for the encoding, e.g. Lod as "Detail".
		 */
		Color("Color"), Size("Size"), Text("Label"), Tooltip("Tooltip"), Lod("Detail"), Shape("Shape"), Path("Path"), Angle("Angle"), Other("Other");

		private final String name;

		MarkType(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		/** The type of an encoding element, e.g. "color" or "lod". */
		public static MarkType getValue(String encoding) {
			// Matches the constant names, not the shown names, so "lod" gives Lod. No constant is
			// named Label, hence the separate "label" check; anything else, null included, gives
			// Other.
			for (MarkType t : values())
				if (t.name().equalsIgnoreCase(encoding))
					return t;
			return "label".equals(encoding) ? Text : Other;
		}
	}

	private final MarkType type;

	public TableauMarkColumn(TableauWorksheetColumn field, MarkType type) {
		// Copies the data source, name, instance name and derivation of the field it wraps.
		super(field.getDatasourceName(), field.getName(), field.getInstanceName(), field.getDerivation());
		this.type = type;
	}

	public MarkType getType() {
		return type;
	}
}
