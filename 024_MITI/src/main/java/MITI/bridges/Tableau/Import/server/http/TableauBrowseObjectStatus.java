package MITI.bridges.Tableau.Import.server.http;

/** Where a workbook or data source of the server is in the import. */
public enum TableauBrowseObjectStatus {
	/** Listed, not downloaded yet (or expired). */
	Listed,
	/**
	 * Its file is set, by a download or by setFile.
	 */
	Downloaded,
	/** Its model is in the cache of an earlier import. */
	XMI_Cached,
	Imported,
	Imported_WithWarnings,
	/**
	 * Its download or import failed.
	 */
	Corrupted
}
