package MITI.bridges.hive.Import.database.metadata;

import MITI.MIRException;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.hive.Import.objects.Association;
import MITI.bridges.hive.Import.objects.Classifier;
import MITI.bridges.hive.Import.objects.Feature;
import MITI.bridges.hive.Import.objects.IndexMember;
import MITI.bridges.hive.Import.objects.KeyColumn;
import MITI.bridges.hive.Import.objects.Schema;
import MITI.bridges.hive.Import.objects.SqlText;
import MITI.bridges.jdbc4.Import.database.SchemaChecksumData;
import MITI.sdk.MIRDate;

/**
 * The Hive metadata as streams the model processor reads, each getNext method returning null at
 * its end: from an importer, or from a backup written by an earlier run.
 */
public interface HiveStreamingLoader {
	/** @return the loader of one schema (a sub loader), or this loader when it has none of its own */
	HiveStreamingLoader subLoader(String uid) throws MIRException;

	/**
	 * ModelItemImporter checks whether this is a database importer before importing profiling
	 * data.
	 */
	HiveStreamingLoader getRootLoader();

	/**
	 * Forwarded as is by the backup writer.
	 */
	boolean isCriticalExceptionOccurred();

	boolean isCaseSensitive();

	int getMajorVersion();

	int getMinorVersion();

	int getSystemReleaseVersion();

	String getDescription();

	MIRDate getCreationDate();

	MIRDate getModificationDate();

	String getDomainName();

	String getHostName();

	String getDbName();

	/** @return the converter of the native data types, or null to keep them undefined */
	MIRDataTypeConverter getTypeConverter();

	/**
	 * Returns null at the end of the stream. The backup writer closes the stream's file then.
	 */
	Schema getNextSchema() throws MIRException;

	Classifier getNextClassifier() throws MIRException;

	Feature getNextFeature() throws MIRException;

	KeyColumn getNextCkColumn() throws MIRException;

	Association getNextFkColumn() throws MIRException;

	IndexMember getNextIdxMember() throws MIRException;

	SqlText getNextSqlText() throws MIRException;

	/**
	 * ModelItemImporter calls this before reading any stream. Its modification date sets the
	 * content's creation time and is used in the cache id.
	 */
	SchemaChecksumData loadChecksumData() throws MIRException;
}
