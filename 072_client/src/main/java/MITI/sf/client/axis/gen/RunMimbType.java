/*
 * Describes a run with an import and an export bridge configuration, a language, a log level,
 * cache and validation settings, and a user identity. It declares no constructor, so every field
 * starts null and is set one by one.
 */
package MITI.sf.client.axis.gen;

public class RunMimbType {
	/**
	 * Named with an underscore because import is a reserved word in Java. Its accessors are
	 * get_import and set_import, while the export accessors drop the underscore.
	 */
	private BridgeRunConfigurationType _import;
	private BridgeRunConfigurationType _export;
	private String language;
	private Integer logLevel;
	private ResetCacheType resetCache;
	private ValidationLevelType validationLevel;
	private String userIdentity;

	public BridgeRunConfigurationType get_import() { return _import; }
	public void set_import(BridgeRunConfigurationType _import) { this._import = _import; }
	public BridgeRunConfigurationType getExport() { return _export; }
	public void setExport(BridgeRunConfigurationType _export) { this._export = _export; }
	public String getLanguage() { return language; }
	public void setLanguage(String language) { this.language = language; }
	public Integer getLogLevel() { return logLevel; }
	public void setLogLevel(Integer logLevel) { this.logLevel = logLevel; }
	public ResetCacheType getResetCache() { return resetCache; }
	public void setResetCache(ResetCacheType resetCache) { this.resetCache = resetCache; }
	public ValidationLevelType getValidationLevel() { return validationLevel; }
	public void setValidationLevel(ValidationLevelType validationLevel) { this.validationLevel = validationLevel; }
	public String getUserIdentity() { return userIdentity; }
	public void setUserIdentity(String userIdentity) { this.userIdentity = userIdentity; }
}
