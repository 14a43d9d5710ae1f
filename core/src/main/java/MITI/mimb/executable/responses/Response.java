package MITI.mimb.executable.responses;

/** The outcome of a request to the bridge executable. */
public abstract class Response {
	/** How a request ended. */
	public enum ReturnCode { SUCCESS, BRIDGE_ERROR, INVALID_REQUEST, UNKNOWN_BRIDGE }

	private ReturnCode returnCode = ReturnCode.SUCCESS;
	private String language;
	private String userIdentity;

	public ReturnCode getReturnCode() { return returnCode; }
	public void setReturnCode(ReturnCode returnCode) { this.returnCode = returnCode; }
	public String getLanguage() { return language; }
	public void setLanguage(String language) { this.language = language; }
	public String getUserIdentity() { return userIdentity; }
	public void setUserIdentity(String userIdentity) { this.userIdentity = userIdentity; }
}
