package MITI.sf.client.axis.gen;

public class RunMimbType {
	private BridgeRunConfigurationType _export;
	public BridgeRunConfigurationType getExport() { return _export; }
	public void setExport(BridgeRunConfigurationType _export) { this._export = _export; }
	private ValidationLevelType validationLevel;
	public ValidationLevelType getValidationLevel() { return validationLevel; }
	public void setValidationLevel(ValidationLevelType validationLevel) { this.validationLevel = validationLevel; }
	private BridgeRunConfigurationType _import;
	public BridgeRunConfigurationType get_import() { return _import; }
	public void set_import(BridgeRunConfigurationType _import) { this._import = _import; }
}
