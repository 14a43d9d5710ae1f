package MITI.bridges.qliksense.Import.QlikSenseObject;

import java.util.ArrayList;
import java.util.List;

/** A sheet and the visual objects laid out on it. */
public class Sheet extends BaseQlikSenseObject {
	/**
	 * Filled in the order the sheet's cells are listed, each with its grid col and row.
	 */
	public List<SheetObject> sheetObjects = new ArrayList<SheetObject>();
}
