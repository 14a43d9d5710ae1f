package MITI.bridges.Tableau.Objects;

import MITI.sdk.MIRElementType;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A column (field) of a data source: its name in Tableau, its name in the database (remote name),
 * caption, role, type, data type, and for a calculated field its formula.
 */
public class TableauDataSourceColumn {

	/** The role of a field: a dimension or a measure. */
	public enum ColumnRole {
		/**
		 * The short is the model element type code that getMirId turns into a name. UNDEFINED has
		 * no Tableau id, so getValue reaches it only as the fallback.
		 */
		Dimension("dimension", (short) 88), Measure("measure", (short) 97), UNDEFINED(null, (short) 0);

		private final String tableauId;
		private final short elementType;

		ColumnRole(String tableauId, short elementType) {
			this.tableauId = tableauId;
			this.elementType = elementType;
		}

		/** The model element type name the role stands for, e.g. "Measure". */
		public String getMirId() {
			return MIRElementType.toString(elementType);
		}

		/**
		 * The match ignores case. A null or unknown role gives UNDEFINED.
		 */
		public static ColumnRole getValue(String role) {
			for (ColumnRole r : values())
				if (r.tableauId != null && r.tableauId.equalsIgnoreCase(role))
					return r;
			return UNDEFINED;
		}
	}

	/** The type of a field: quantitative (continuous), nominal or ordinal (discrete). */
	public enum ColumnType {
		Quantitative("quantitative"), Nominal("nominal"), Ordinal("ordinal"), UNDEFINED("");

		private final String tableauId;

		ColumnType(String tableauId) {
			this.tableauId = tableauId;
		}

		/** The suffix of the native type, e.g. " (quantitative)", empty when undefined. */
		public String getName() {
			return tableauId.isEmpty() ? "" : " (" + tableauId + ")";
		}

		/**
		 * UNDEFINED's id is empty, so the check keeps an empty type from matching it by id; null,
		 * empty or unknown input gives UNDEFINED through the fallback.
		 */
		public static ColumnType getValue(String type) {
			for (ColumnType t : values())
				if (t.tableauId.equalsIgnoreCase(type) && t != UNDEFINED)
					return t;
			return UNDEFINED;
		}
	}

	private String name;
	private String physicalName;
	private String caption;
	/**
	 * The role is kept as the raw string; ColumnRole.getValue maps it to the enum.
	 */
	private String role;
	/**
	 * Never null unless set so; an unknown type stays UNDEFINED.
	 */
	private ColumnType columnType = ColumnType.UNDEFINED;
	private String datatype;
	private String description;
	private String calculationFormula;
	private short position;
	/**
	 * Aliases stay in insertion order; a repeated member keeps the last value.
	 */
	private final Map<String, String> aliases = new LinkedHashMap<>();

	/**
	 * There is no name setter, so the key TableauDataSource.indexColumn stored a column under
	 * stays its name.
	 */
	public TableauDataSourceColumn(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The remote name of the column in the database, null for a field that is not in it. */
	public String getPhysicalName() {
		return physicalName;
	}

	public void setPhysicalName(String physicalName) {
		this.physicalName = physicalName;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public ColumnType getColumnType() {
		return columnType;
	}

	public void setColumnType(ColumnType columnType) {
		this.columnType = columnType;
	}

	public String getDatatype() {
		return datatype;
	}

	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCalculationFormula() {
		return calculationFormula;
	}

	public void setCalculationFormula(String calculationFormula) {
		this.calculationFormula = calculationFormula;
	}

	public short getPosition() {
		return position;
	}

	public void setPosition(short position) {
		this.position = position;
	}

	/** Display values by member, e.g. "[ds].[sum:amount:qk]" to "Total Amount" for Measure Names. */
	public Map<String, String> getAliases() {
		return aliases;
	}
}
