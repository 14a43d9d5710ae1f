/*
 * Pairs an import bridge run with the export bridge run that receives its model; decodeXmlRequest
 * fills both from the Import and Export children and marks only the export one as export.
 */
package MITI.mimb.executable.requests;

/** Runs an import bridge and passes its model to an export bridge. */
public class RunMimbExtendedRequest extends Request {
	private BridgeRunRequest importRequest;
	private BridgeRunRequest exportRequest;
	/**
	 * Kept as the raw resetCache attribute text; an absent attribute gives an empty string, not
	 * null.
	 */
	private String resetCache;

	public BridgeRunRequest getImportRequest() { return importRequest; }
	public void setImportRequest(BridgeRunRequest importRequest) { this.importRequest = importRequest; }
	public BridgeRunRequest getExportRequest() { return exportRequest; }
	public void setExportRequest(BridgeRunRequest exportRequest) { this.exportRequest = exportRequest; }
	public String getResetCache() { return resetCache; }
	public void setResetCache(String resetCache) { this.resetCache = resetCache; }
}
