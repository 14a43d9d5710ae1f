package MITI.bridges.hive.Import.backup;

import MITI.MIRException;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.hive.Import.database.metadata.HiveStreamingLoader;
import MITI.bridges.hive.Import.objects.Association;
import MITI.bridges.hive.Import.objects.Classifier;
import MITI.bridges.hive.Import.objects.Feature;
import MITI.bridges.hive.Import.objects.IndexMember;
import MITI.bridges.hive.Import.objects.KeyColumn;
import MITI.bridges.hive.Import.objects.Schema;
import MITI.bridges.hive.Import.objects.SqlText;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.jdbc4.Import.database.SchemaChecksumData;
import MITI.sdk.MIRDate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

/**
 * Passes the streams of a loader through, writing what goes by into a backup directory (options,
 * database properties, schema names and the metadata objects), which HiveBackupStreamReader
 * replays later without the database. A schema's sub loader writes into a sub directory.
 */
public class HiveBackupStreamWriter implements HiveStreamingLoader {
	static final String OPTIONS = "options.csv", PROPERTIES = "props.bin", OBJECTS = "objects.bin", SCHEMAS = "schemas.txt", CHECKSUM = "checksum.bin";
	private final File dir;
	private final HiveStreamingLoader loader;
	private ObjectOutputStream out;

	public HiveBackupStreamWriter(File dir, HiveStreamingLoader loader) throws MIRException {
		this.dir = dir;
		this.loader = loader;
		dir.mkdirs();
	}

	static void write(File file, Serializable value) throws MIRException {
		try (ObjectOutputStream o = new ObjectOutputStream(new FileOutputStream(file))) {
			o.writeObject(value);
		} catch (IOException e) {
			throw new MIRException(e.getMessage(), e);
		}
	}

	public void saveOptions(BridgeOptions bridgeOptions, List<String> ignoredProperties) throws MIRException {
		bridgeOptions.save(new File(dir, OPTIONS), ignoredProperties);
	}

	public void saveProperties() throws MIRException {
		write(new File(dir, PROPERTIES), new Object[] { loader.getDescription(), loader.getDomainName(), loader.getHostName(), loader.getDbName(),
				loader.getMajorVersion(), loader.getMinorVersion(), loader.getSystemReleaseVersion(), loader.isCaseSensitive(),
				loader.getCreationDate().getTime(), loader.getModificationDate().getTime() });
	}

	public void saveSchemaNames(Set<String> schemaNames) throws MIRException {
		try {
			Files.write(new File(dir, SCHEMAS).toPath(), schemaNames);
		} catch (IOException e) {
			throw new MIRException(e.getMessage(), e);
		}
	}

	/** Writes an object read from the loader; the stream ends with the SQL texts, the last stream read. */
	private <T> T record(T object, boolean last) throws MIRException {
		try {
			if (out == null) {
				out = new ObjectOutputStream(new FileOutputStream(new File(dir, OBJECTS)));
			}
			if (object != null) {
				out.writeObject(object);
				out.reset();
			} else if (last) {
				out.close();
				out = null;
			}
		} catch (IOException e) {
			throw new MIRException(e.getMessage(), e);
		}
		return object;
	}

	@Override
	public HiveStreamingLoader subLoader(String uid) throws MIRException {
		HiveBackupStreamWriter sub = new HiveBackupStreamWriter(new File(dir, uid), loader.subLoader(uid));
		sub.saveProperties();
		return sub;
	}

	@Override
	public HiveStreamingLoader getRootLoader() { return loader.getRootLoader(); }
	@Override
	public boolean isCriticalExceptionOccurred() { return loader.isCriticalExceptionOccurred(); }
	@Override
	public boolean isCaseSensitive() { return loader.isCaseSensitive(); }
	@Override
	public int getMajorVersion() { return loader.getMajorVersion(); }
	@Override
	public int getMinorVersion() { return loader.getMinorVersion(); }
	@Override
	public int getSystemReleaseVersion() { return loader.getSystemReleaseVersion(); }
	@Override
	public String getDescription() { return loader.getDescription(); }
	@Override
	public MIRDate getCreationDate() { return loader.getCreationDate(); }
	@Override
	public MIRDate getModificationDate() { return loader.getModificationDate(); }
	@Override
	public String getDomainName() { return loader.getDomainName(); }
	@Override
	public String getHostName() { return loader.getHostName(); }
	@Override
	public String getDbName() { return loader.getDbName(); }
	@Override
	public MIRDataTypeConverter getTypeConverter() { return loader.getTypeConverter(); }
	@Override
	public Schema getNextSchema() throws MIRException { return record(loader.getNextSchema(), false); }
	@Override
	public Classifier getNextClassifier() throws MIRException { return record(loader.getNextClassifier(), false); }
	@Override
	public Feature getNextFeature() throws MIRException { return record(loader.getNextFeature(), false); }
	@Override
	public KeyColumn getNextCkColumn() throws MIRException { return record(loader.getNextCkColumn(), false); }
	@Override
	public Association getNextFkColumn() throws MIRException { return record(loader.getNextFkColumn(), false); }
	@Override
	public IndexMember getNextIdxMember() throws MIRException { return record(loader.getNextIdxMember(), false); }
	@Override
	public SqlText getNextSqlText() throws MIRException { return record(loader.getNextSqlText(), true); }

	@Override
	public SchemaChecksumData loadChecksumData() throws MIRException {
		SchemaChecksumData data = loader.loadChecksumData();
		write(new File(dir, CHECKSUM), new Object[] { data.getLastModificationDate().getTime(), data.getObjectsCount(), data.isChecksumDataSupported() });
		return data;
	}
}
