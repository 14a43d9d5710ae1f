package MITI.bridges.hive.Import.backup;

import static MITI.bridges.hive.Import.backup.HiveBackupStreamWriter.*;

import MITI.MIRException;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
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
import MITI.messages.MIRApacheHive.MBI_APCHHIVE;
import MITI.sdk.MIRDate;
import MITI.util.MiscParams;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Replays a backup written by HiveBackupStreamWriter, without the database. */
public class HiveBackupStreamReader implements HiveStreamingLoader {
	private final File dir;
	private Object[] props;
	private Map<Class<?>, ArrayDeque<Object>> objects;

	public HiveBackupStreamReader(File dir) {
		this.dir = dir;
	}

	private static Object read(File file) throws MIRException {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			throw new MIRException(e.getMessage(), e);
		}
	}

	/** @return the options of the backed up run, restoring from this backup instead of backing up again */
	public BridgeOptions loadOptions() throws MIRException {
		BridgeOptions options = new BridgeOptions();
		options.load(new File(dir, OPTIONS));
		MiscParams misc = MiscParams.parse(options.getValue(MBI_APCHHIVE.BP_MISCELLANEOUS, false));
		misc.removeValue("-backup");
		misc.addValue("-restore", dir.getPath());
		options.addOption(MBI_APCHHIVE.BP_MISCELLANEOUS, misc.toString());
		return options;
	}

	public void loadProperties() throws MIRException {
		props = (Object[]) read(new File(dir, PROPERTIES));
	}

	public List<String> loadSchemaNames() throws MIRException {
		try {
			return Files.readAllLines(new File(dir, SCHEMAS).toPath());
		} catch (IOException e) {
			throw new MIRException(e.getMessage(), e);
		}
	}

	private <T> T next(Class<T> type) throws MIRException {
		if (objects == null) {
			objects = new HashMap<>();
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(dir, OBJECTS)))) {
				for (;;) {
					Object o = in.readObject();
					objects.computeIfAbsent(o.getClass(), c -> new ArrayDeque<>()).add(o);
				}
			} catch (EOFException end) {
			} catch (IOException | ClassNotFoundException e) {
				throw new MIRException(e.getMessage(), e);
			}
		}
		ArrayDeque<Object> queue = objects.get(type);
		return queue == null ? null : type.cast(queue.poll());
	}

	@Override
	public HiveStreamingLoader subLoader(String uid) throws MIRException {
		HiveBackupStreamReader sub = new HiveBackupStreamReader(new File(dir, uid));
		sub.loadProperties();
		return sub;
	}

	@Override
	public HiveStreamingLoader getRootLoader() { return this; }
	@Override
	public boolean isCriticalExceptionOccurred() { return false; }
	@Override
	public String getDescription() { return (String) props[0]; }
	@Override
	public String getDomainName() { return (String) props[1]; }
	@Override
	public String getHostName() { return (String) props[2]; }
	@Override
	public String getDbName() { return (String) props[3]; }
	@Override
	public int getMajorVersion() { return (Integer) props[4]; }
	@Override
	public int getMinorVersion() { return (Integer) props[5]; }
	@Override
	public int getSystemReleaseVersion() { return (Integer) props[6]; }
	@Override
	public boolean isCaseSensitive() { return (Boolean) props[7]; }
	@Override
	public MIRDate getCreationDate() { return new MIRDate((Long) props[8]); }
	@Override
	public MIRDate getModificationDate() { return new MIRDate((Long) props[9]); }

	@Override
	public MIRDataTypeConverter getTypeConverter() {
		try {
			return new MIRDataTypeConverter(new MIRDataStoreVersion("HIVE", getMajorVersion(), getMinorVersion(), 0));
		} catch (MIRException e) {
			return null;
		}
	}

	@Override
	public Schema getNextSchema() throws MIRException { return next(Schema.class); }
	@Override
	public Classifier getNextClassifier() throws MIRException { return next(Classifier.class); }
	@Override
	public Feature getNextFeature() throws MIRException { return next(Feature.class); }
	@Override
	public KeyColumn getNextCkColumn() throws MIRException { return next(KeyColumn.class); }
	@Override
	public Association getNextFkColumn() throws MIRException { return next(Association.class); }
	@Override
	public IndexMember getNextIdxMember() throws MIRException { return next(IndexMember.class); }
	@Override
	public SqlText getNextSqlText() throws MIRException { return next(SqlText.class); }

	@Override
	public SchemaChecksumData loadChecksumData() throws MIRException {
		File file = new File(dir, CHECKSUM);
		if (!file.exists()) {
			return new SchemaChecksumData(MIRDate.NONE, 0, false);
		}
		Object[] data = (Object[]) read(file);
		return new SchemaChecksumData(new MIRDate((Long) data[0]), (Long) data[1], (Boolean) data[2]);
	}
}
