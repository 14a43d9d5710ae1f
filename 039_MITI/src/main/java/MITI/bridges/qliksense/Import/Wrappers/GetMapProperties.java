package MITI.bridges.qliksense.Import.Wrappers;

import MITI.bridges.qliksense.Import.QlikSenseObject.SheetObject;

import org.json.simple.JSONObject;

/** GetProperties of a map: each layer has its own hypercube, read into the same SheetObject. */
public class GetMapProperties extends GetSheetObjectProperties {
	public GetMapProperties(long handle, SheetObject sheetObject) {
		super(handle, sheetObject);
	}

	@Override
	protected long parseResponse(JSONObject resultObj) {
		// The base reads the title and main hypercube first; layer dimensions and measures are
		// appended to the same lists. With no qProp, no layers are read.
		long handle = super.parseResponse(resultObj);
		for (Object layer : list(child(resultObj, "qProp"), "layers"))
			readHyperCube(child((JSONObject) layer, "qHyperCubeDef"));
		return handle;
	}
}
