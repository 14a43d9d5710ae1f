package MITI.mimb.executable.requests;

import MITI.sdk.validation.MIRValidationLevel;

/** A request to the bridge executable: the settings every request carries. */
public abstract class Request {
	private String language;
	private String userIdentity;
	private String logLevel;
	private boolean isExport;
	private MIRValidationLevel.Enum validationLevel = MIRValidationLevel.BASIC;

	public String getLanguage() { return language; }
	public void setLanguage(String language) { this.language = language; }
	public String getUserIdentity() { return userIdentity; }
	public void setUserIdentity(String userIdentity) { this.userIdentity = userIdentity; }
	public String getLogLevel() { return logLevel; }
	public void setLogLevel(String logLevel) { this.logLevel = logLevel; }
	public boolean isExport() { return isExport; }
	public void setIsExport(boolean isExport) { this.isExport = isExport; }
	public MIRValidationLevel.Enum getValidationLevel() { return validationLevel; }
	public void setValidationLevel(MIRValidationLevel.Enum validationLevel) { this.validationLevel = validationLevel; }
}
