/*
 * Adds MongoDB settings to the shared NoSQL options (authentication database, replica, override
 * URL, validator directory) and derives the validator modes from flags found in the miscellaneous
 * parameters, which the bridge uses to decide where validators go.
 */
package MITI.bridges.mongodb.java;

import MITI.bridges.json.database.common.nosql.JsonNoSqlDbOptionsCommon;

/**
 * Defines class with options required for MongoDB import<br>
 *
 */
public class MongoDbImportOptions extends JsonNoSqlDbOptionsCommon {
	@Override
	public byte getFolderLevel() {
		return 2;
	}

	public void setValidatorRootFolderPath(String path) {
		validatorRootFolderPath = path;
	}

	public String getValidatorRootFolderPath() {
		return validatorRootFolderPath;
	}

	public boolean isValidator() {
		// True when any of -validator.all, -validator.description,
		// -validator.collectiondescription or -validator.debug is present.
		return isValidatorOnly() || isValidatorCollectionDescription() || isValidatorDebug();
	}

	public boolean isValidatorOnly() {
		// all and description share one mode; the bridge treats it like collectiondescription and
		// gives both a temp directory.
		return isValidatorAll() || isValidatorDescription();
	}

	public boolean isValidatorDebug() {
		return getMiscParams().contains("-validator.debug");
	}

	public boolean isValidatorDescription() {
		return getMiscParams().contains("-validator.description");
	}

	public boolean isValidatorCollectionDescription() {
		return getMiscParams().contains("-validator.collectiondescription");
	}

	public boolean isValidatorAll() {
		return getMiscParams().contains("-validator.all");
	}

	public boolean isUseSystemCollections() {
		return getMiscParams().contains("-debug.usesystem");
	}

	public void setAuthenticationDatabaseName(String val) {
		this.authDbName = val;
	}

	public String getAuthenticationDatabaseName() {
		return this.authDbName;
	}

	public String getReplicaName() {
		return replicaName;
	}

	public void setReplicaName(String replicaName) {
		this.replicaName = replicaName;
	}

	/**
	 * Same field as getAuthenticationDatabaseName, and setAuthDbName writes that same field.
	 */
	public String getAuthDbName() {
		return authDbName;
	}

	public void setAuthDbName(String authDbName) {
		this.authDbName = authDbName;
	}

	public String getOverrideUrl() {
		return overrideUrl;
	}

	public void setOverrideUrl(String overrideUrl) {
		this.overrideUrl = overrideUrl;
	}

	/**
	 * Name of the validator subfolder under either the temp directory or the root folder.
	 */
	public static final String VALIDATOR_SIGNATURE = "$validator$";
	private String authDbName;
	private String overrideUrl;
	private String replicaName;
	/**
	 * The bridge tests this with isEmpty, so empty, not null, means no validator directory.
	 */
	private String validatorRootFolderPath = "";
}
