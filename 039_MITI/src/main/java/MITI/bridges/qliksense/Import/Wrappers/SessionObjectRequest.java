package MITI.bridges.qliksense.Import.Wrappers;

import org.json.simple.JSONObject;

/** CreateSessionObject on the document: a list object (of dimensions, measures, fields, sheets, stories) whose layout lists the items. */
class SessionObjectRequest extends EngineRequest {
	private final JSONObject properties;

	SessionObjectRequest(long docHandle, String qType, String defName, JSONObject def) {
		super(docHandle, "CreateSessionObject");
		// The definition goes under its own key next to qInfo, e.g. qFieldListDef for a FieldList;
		// only the type is given in qInfo.
		properties = object("qInfo", object("qType", qType), defName, def);
	}

	@Override
	protected Object params() {
		return array(properties);
	}
}
