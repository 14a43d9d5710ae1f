package MITI.mimb.executable.requests;

/** Runs a bridge in browse mode for one parameter, writing the browse result to a file. */
public class BrowseRequest extends BridgeRunRequest {
	/**
	 * Set from the browseParameterIdentifier attribute; it is the empty string when the attribute
	 * is absent.
	 */
	private String bowseParameterIdentifier;
	/**
	 * The file attribute as given; the empty string when absent.
	 */
	private String browseFile;

	public String getBowseParameterIdentifier() { return bowseParameterIdentifier; }
	public void setBowseParameterIdentifier(String bowseParameterIdentifier) { this.bowseParameterIdentifier = bowseParameterIdentifier; }
	public String getBrowseFile() { return browseFile; }
	public void setBrowseFile(String browseFile) { this.browseFile = browseFile; }
}
