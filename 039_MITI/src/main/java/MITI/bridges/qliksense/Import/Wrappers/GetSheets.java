package MITI.bridges.qliksense.Import.Wrappers;

/** A SheetList session object listing the sheets with title, description and cells (objects and grid positions). */
public class GetSheets extends SessionObjectRequest {
	/**
	 * cells comes back as the raw /cells array; GetSheetsLayout reads name, type, col and row from
	 * each.
	 */
	public GetSheets(long docHandle) {
		super(docHandle, "SheetList", "qAppObjectListDef", object("qType", "sheet",
				"qData", object("title", "/qMetaDef/title", "description", "/qMetaDef/description", "cells", "/cells")));
	}
}
