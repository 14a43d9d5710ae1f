/*
 * Describes one bridge with text fields for direction, display name, identifier and partnership
 * level, plus ten boolean capability flags. Every flag is a primitive boolean, so a flag that was
 * never set reads as false, the same as an explicit false. The flag getters use the getIs prefix,
 * as in getIsEnabled, rather than the is prefix.
 */
package MITI.sf.client.axis.gen;

public class GetBridgeSpecsResponseModelBridgeBridge {
	/**
	 * Uses DirectionType, the same type GetBridgeSpecsRequest takes, so a request's direction and
	 * this value share one type.
	 */
	private DirectionType direction;
	public DirectionType getDirection() { return direction; }
	public void setDirection(DirectionType direction) { this.direction = direction; }
	private String displayName;
	public String getDisplayName() { return displayName; }
	public void setDisplayName(String displayName) { this.displayName = displayName; }
	/**
	 * A plain string identifier, null until set. Nothing here checks its form or uniqueness.
	 */
	private String id;
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	/**
	 * The field names already carry the is prefix, which is why the accessors read getIsAlias and
	 * setIsAlias.
	 */
	private boolean isAlias;
	public boolean getIsAlias() { return isAlias; }
	public void setIsAlias(boolean isAlias) { this.isAlias = isAlias; }
	private boolean isDataProfile;
	public boolean getIsDataProfile() { return isDataProfile; }
	public void setIsDataProfile(boolean isDataProfile) { this.isDataProfile = isDataProfile; }
	private boolean isEnabled;
	public boolean getIsEnabled() { return isEnabled; }
	public void setIsEnabled(boolean isEnabled) { this.isEnabled = isEnabled; }
	private boolean isIncrementallyHarvestable;
	public boolean getIsIncrementallyHarvestable() { return isIncrementallyHarvestable; }
	public void setIsIncrementallyHarvestable(boolean isIncrementallyHarvestable) { this.isIncrementallyHarvestable = isIncrementallyHarvestable; }
	private boolean isMimbOemEnabled;
	public boolean getIsMimbOemEnabled() { return isMimbOemEnabled; }
	public void setIsMimbOemEnabled(boolean isMimbOemEnabled) { this.isMimbOemEnabled = isMimbOemEnabled; }
	private boolean isRepositoryBrowsable;
	public boolean getIsRepositoryBrowsable() { return isRepositoryBrowsable; }
	public void setIsRepositoryBrowsable(boolean isRepositoryBrowsable) { this.isRepositoryBrowsable = isRepositoryBrowsable; }
	private boolean isRepositoryMultiModel;
	public boolean getIsRepositoryMultiModel() { return isRepositoryMultiModel; }
	public void setIsRepositoryMultiModel(boolean isRepositoryMultiModel) { this.isRepositoryMultiModel = isRepositoryMultiModel; }
	private boolean isToolRequired;
	public boolean getIsToolRequired() { return isToolRequired; }
	public void setIsToolRequired(boolean isToolRequired) { this.isToolRequired = isToolRequired; }
	private boolean isWindowsOnly;
	public boolean getIsWindowsOnly() { return isWindowsOnly; }
	public void setIsWindowsOnly(boolean isWindowsOnly) { this.isWindowsOnly = isWindowsOnly; }
	/**
	 * Held as free text with no check on its content. It is null until set.
	 */
	private String partnershipLevel;
	public String getPartnershipLevel() { return partnershipLevel; }
	public void setPartnershipLevel(String partnershipLevel) { this.partnershipLevel = partnershipLevel; }
}
