/*
 * Reads a visual object's GetProperties response into the given SheetObject. For a normal object
 * it takes the title, the master item it extends and the markdown text, then reads the hypercube's
 * condition, dimensions and measures. A filter pane child reads only its list object's dimension
 * into the pane's SheetObject. Library items are recorded by id with their own calculation
 * condition, and inline ones by their field expressions and labels. readHyperCube adds to what is
 * already there, so a subclass can call it once per extra cube.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import MITI.bridges.qliksense.Import.QlikSenseObject.SheetObject;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * GetProperties of a visual object: fills the SheetObject with its title (or title expression),
 * master item it extends, calculation condition, text, and the dimensions and measures of its
 * hypercube (library items by id with their condition, others by field expressions and labels).
 * A filter pane child's list object adds its field to the pane.
 */
public class GetSheetObjectProperties extends EngineRequest {
	protected final SheetObject sheetObject;
	private final boolean filterPaneChild;

	public GetSheetObjectProperties(long handle, SheetObject sheetObject) {
		this(handle, sheetObject, false);
	}

	public GetSheetObjectProperties(long handle, SheetObject sheetObject, boolean filterPaneChild) {
		super(handle, "GetProperties");
		this.sheetObject = sheetObject;
		this.filterPaneChild = filterPaneChild;
	}

	@Override
	protected Object params() {
		return array();
	}

	@Override
	protected long parseResponse(JSONObject resultObj) {
		JSONObject qProp = child(resultObj, "qProp");
		// Without qProp, -1 is returned and the SheetObject is left unchanged.
		if (qProp == null)
			return -1;
		// A child's title and other properties are ignored; only its field is added to the pane's
		// dimensions.
		if (filterPaneChild) {
			JSONObject listDef = child(qProp, "qListObjectDef");
			if (listDef != null)
				readDimension(listDef);
			return qHandleId;
		}
		// The title is either a plain string or an object holding a qStringExpression.qExpr
		// expression; an empty string keeps the current name.
		Object title = qProp.get("title");
		if (title instanceof JSONObject)
			sheetObject.setNameExpression(text(child((JSONObject) title, "qStringExpression"), "qExpr"));
		else if (title != null && !title.toString().isEmpty())
			sheetObject.setName(title.toString());
		// extendsId and text are replaced only by non-empty values, so absent members keep what
		// the SheetObject already has.
		if (!text(qProp, "qExtendsId").isEmpty())
			sheetObject.extendsId = text(qProp, "qExtendsId");
		if (!text(qProp, "markdown").isEmpty())
			sheetObject.text = text(qProp, "markdown");
		readHyperCube(child(qProp, "qHyperCubeDef"));
		return qHandleId;
	}

	/**
	 * A null cube is ignored. A non-empty cube condition replaces the current one, so with several
	 * cubes the last non-empty condition wins.
	 */
	protected void readHyperCube(JSONObject cube) {
		if (cube == null)
			return;
		String condition = condition(cube.get("qCalcCondition"));
		if (!condition.isEmpty())
			sheetObject.calcCondition = condition;
		for (Object d : list(cube, "qDimensions"))
			readDimension((JSONObject) d);
		for (Object m : list(cube, "qMeasures")) {
			JSONObject measure = (JSONObject) m;
			String libraryId = text(measure, "qLibraryId");
			if (!libraryId.isEmpty()) {
				// Each library measure keeps its own condition, "" when it has none.
				sheetObject.measureIds.put(libraryId, condition(measure.get("qCalcCondition")));
			} else {
				JSONObject def = child(measure, "qDef");
				// Every inline measure is added, even with no qDef, in which case its expression
				// list stays empty and its label may be "".
				SheetObject.MeasureFieldExpression me = new SheetObject.MeasureFieldExpression();
				me.label = text(def, "qLabel");
				if (!text(def, "qDef").isEmpty())
					me.measureFieldExpressions.add(text(def, "qDef"));
				sheetObject.measureFieldExpressions.add(me);
			}
		}
	}

	/**
	 * A library dimension is recorded only by id, and its field definitions and labels are not
	 * read. Otherwise each field definition is added with the same text in both arguments, and
	 * only non-empty labels are added.
	 */
	private void readDimension(JSONObject dimension) {
		String libraryId = text(dimension, "qLibraryId");
		if (!libraryId.isEmpty()) {
			sheetObject.dimensionIds.put(libraryId, condition(dimension.get("qCalcCondition")));
			return;
		}
		JSONObject def = child(dimension, "qDef");
		for (Object f : list(def, "qFieldDefs"))
			sheetObject.dimensionFieldExpresions.add(new SheetObject.DimensionFieldExpression(f.toString(), f.toString()));
		for (Object l : list(def, "qFieldLabels"))
			if (!l.toString().isEmpty())
				sheetObject.dimensionFieldLables.add(l.toString());
	}

	/** A calculation condition given as text, as {qCond: text} or as {qCond: {qv: text}}. */
	private static String condition(Object value) {
		// Examples: {"qCond":{"qv":"x>1"}} and {"qCond":"x>1"} both give "x>1", a plain "x>1"
		// gives itself, and null gives "".
		if (value instanceof JSONObject) {
			Object cond = ((JSONObject) value).get("qCond");
			return cond instanceof JSONObject ? text((JSONObject) cond, "qv") : cond == null ? "" : cond.toString();
		}
		return value == null ? "" : value.toString();
	}

	@Override
	protected String getRequestName() {
		return "get Sheet Object Properties";
	}
}
