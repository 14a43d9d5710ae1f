package MITI.bridges.qliksense.Import.Wrappers;

/** A MeasureList session object listing the master measures with title, description and expression. */
public class GetMeasures extends SessionObjectRequest {
	/**
	 * These qData names must match what GetMeasuresLayout reads: title, description, expression.
	 */
	public GetMeasures(long docHandle) {
		super(docHandle, "MeasureList", "qMeasureListDef", object("qType", "measure",
				"qData", object("title", "/qMetaDef/title", "description", "/qMetaDef/description", "expression", "/qMeasure/qDef")));
	}
}
