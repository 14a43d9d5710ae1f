package MITI.bridges.json.Import.mimb;

import MITI.bridges.file.common.bridge.ImportOptions;

/**
 * Options of the JSON import, all from the miscellaneous parameter.
 */
public class JsonImportOptions extends ImportOptions {
	/** Number of example values kept per field. */
	public long getSamplingExampleCount() {
		// Reuses the sampling row count, so each field keeps as many example values as rows are
		// sampled.
		return getSamplingRowCount();
	}

	/** Folder of the collection validators written by a database bridge. */
	public String getValidatorPath() {
		return getMiscParams().getValue("-validator.path");
	}

	public boolean isValidatorCollectionDescription() {
		return getMiscParams().contains("-validator.collectiondescription");
	}

	/** The file is a JSON schema describing the documents rather than a document. */
	public boolean isJsonMetadataSchema() {
		return getMiscParams().contains("-json.schema");
	}

	public boolean isBackupData() {
		return getMiscParams().contains(BACKUPDATA);
	}

	public String getBackupPath() {
		return getMiscParams().getValue(BACKUP);
	}

	public boolean isBuildEmptyJson() {
		return getMiscParams().contains(BUILDEMPTYJSON);
	}

	/** Files above this size in KB are not parsed; 0 for no limit. */
	public long getProcessingLimitKb() {
		String limit = getMiscParams().getValue("-json.processing.limit.kb");
		// Absent or empty gives 0, meaning no limit; any other text is trimmed and must parse as a
		// long, or NumberFormatException is thrown.
		return limit == null || limit.isEmpty() ? 0 : Long.parseLong(limit.trim());
	}
}
