/*
 * Holds the description of one bridge parameter as a mutable bean. It carries an identifier and
 * display texts, a type and open mode, default, saved and earlier values, allowed choices, file
 * extensions and two flags. Each field has a plain getter and setter with no checks or conversion.
 * Array getters return the stored array itself, so changes a caller makes to it show in this
 * object.
 */
package MITI.sf.client.axis.gen;

public class GetBridgeInformationResponseBridgeParameter {
	private String bridgeParameterIdentifier;
	public String getBridgeParameterIdentifier() { return bridgeParameterIdentifier; }
	public void setBridgeParameterIdentifier(String bridgeParameterIdentifier) { this.bridgeParameterIdentifier = bridgeParameterIdentifier; }
	private BridgeParameterValue defaultValue;
	public BridgeParameterValue getDefaultValue() { return defaultValue; }
	public void setDefaultValue(BridgeParameterValue defaultValue) { this.defaultValue = defaultValue; }
	private String description;
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	private String displayName;
	public String getDisplayName() { return displayName; }
	public void setDisplayName(String displayName) { this.displayName = displayName; }
	/**
	 * Null until set. The setter keeps the caller's array rather than a copy, and an empty array
	 * is stored as given.
	 */
	private String[] fileExtension;
	public String[] getFileExtension() { return fileExtension; }
	public void setFileExtension(String[] fileExtension) { this.fileExtension = fileExtension; }
	private BridgeParameterValue[] historicalValue;
	public BridgeParameterValue[] getHistoricalValue() { return historicalValue; }
	public void setHistoricalValue(BridgeParameterValue[] historicalValue) { this.historicalValue = historicalValue; }
	/**
	 * An unset boolean reads as false, so a missing value cannot be told apart from an explicit
	 * false. Its getter is named getMandatory, not isMandatory, unlike isTransferable below.
	 */
	private boolean mandatory;
	public boolean getMandatory() { return mandatory; }
	public void setMandatory(boolean mandatory) { this.mandatory = mandatory; }
	private OpenModeType openMode;
	public OpenModeType getOpenMode() { return openMode; }
	public void setOpenMode(OpenModeType openMode) { this.openMode = openMode; }
	/**
	 * Each entry pairs an identifier with a value string. Null and empty arrays are both kept
	 * exactly as passed in.
	 */
	private GetBridgeInformationResponseBridgeParameterPossibleValue[] possibleValue;
	public GetBridgeInformationResponseBridgeParameterPossibleValue[] getPossibleValue() { return possibleValue; }
	public void setPossibleValue(GetBridgeInformationResponseBridgeParameterPossibleValue[] possibleValue) { this.possibleValue = possibleValue; }
	private BridgeParameterValue savedValue;
	public BridgeParameterValue getSavedValue() { return savedValue; }
	public void setSavedValue(BridgeParameterValue savedValue) { this.savedValue = savedValue; }
	private boolean transferable;
	public boolean isTransferable() { return transferable; }
	public void setTransferable(boolean transferable) { this.transferable = transferable; }
	private TypeType type;
	public TypeType getType() { return type; }
	public void setType(TypeType type) { this.type = type; }
}
