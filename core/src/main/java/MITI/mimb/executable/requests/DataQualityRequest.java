/*
 * Pairs the import bridge run to be profiled with the options of the data quality step; the
 * bridge, its user options and its vault options come from the nested import request, not from
 * this request's own fields.
 */
package MITI.mimb.executable.requests;

import MITI.bridges.javabridgeinterface.DataQualityOptions;

/** Runs the data quality (profiling) step of an import bridge. */
public class DataQualityRequest extends Request {
	private BridgeRunRequest importRequest;
	private DataQualityOptions dataQualityOptions;

	public BridgeRunRequest getImportRequest() { return importRequest; }
	public void setImportRequest(BridgeRunRequest importRequest) { this.importRequest = importRequest; }
	public DataQualityOptions getDataQualityOptions() { return dataQualityOptions; }
	public void setDataQualityOptions(DataQualityOptions dataQualityOptions) { this.dataQualityOptions = dataQualityOptions; }
}
