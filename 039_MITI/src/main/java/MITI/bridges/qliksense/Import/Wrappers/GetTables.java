package MITI.bridges.qliksense.Import.Wrappers;

/** A FieldList session object listing the fields with their source tables and tags. */
public class GetTables extends SessionObjectRequest {
	public GetTables(long docHandle) {
		// Only fields the user sees are listed (no system, hidden or derived ones), each with its
		// source tables and semantic tags.
		super(docHandle, "FieldList", "qFieldListDef", object("qShowSystem", false, "qShowHidden", false,
				"qShowSrcTables", true, "qShowSemantic", true, "qShowDerivedFields", false));
	}
}
