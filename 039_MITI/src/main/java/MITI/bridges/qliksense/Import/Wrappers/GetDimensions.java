package MITI.bridges.qliksense.Import.Wrappers;

/** A DimensionList session object listing the master dimensions with title, description and field definitions. */
public class GetDimensions extends SessionObjectRequest {
	/**
	 * Each qData name maps to a property path; GetDimensionsLayout reads title, description and
	 * fieldDefs back by these names.
	 */
	public GetDimensions(long docHandle) {
		super(docHandle, "DimensionList", "qDimensionListDef", object("qType", "dimension",
				"qData", object("title", "/qMetaDef/title", "description", "/qMetaDef/description", "fieldDefs", "/qDim/qFieldDefs")));
	}
}
