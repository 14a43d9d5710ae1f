/*
 * Implements HiveStreamingLoader over a directory of CSV files. Each getNext call takes the next
 * object of one file, and that whole file is parsed into a queue on first use. The database
 * properties come from the first row of the properties file, so loadProperties must run before any
 * property getter. subLoader returns a new reader on a sub directory, with its properties already
 * loaded. Rows are read by header name, so columns may come in any order, and a trailing run of
 * user property name and value pairs is attached to each object.
 */
package MITI.bridges.hive.Import.backup;

import static MITI.bridges.hive.Import.backup.HiveBackupStreamWriter.*;

import MITI.MIRException;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.hive.Import.database.metadata.HiveStreamingLoader;
import MITI.bridges.hive.Import.objects.Association;
import MITI.bridges.hive.Import.objects.Classifier;
import MITI.bridges.hive.Import.objects.DbObject;
import MITI.bridges.hive.Import.objects.Feature;
import MITI.bridges.hive.Import.objects.IndexMember;
import MITI.bridges.hive.Import.objects.KeyColumn;
import MITI.bridges.hive.Import.objects.Schema;
import MITI.bridges.hive.Import.objects.SqlText;
import MITI.bridges.hive.Import.objects.Type;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.jdbc4.Import.backup.csv.CsvBackupReader;
import MITI.bridges.jdbc4.Import.database.SchemaChecksumData;
import MITI.ddl.util.ComplexTypeTraversal;
import MITI.messages.MIRApacheHive.MBI_APCHHIVE;
import MITI.sdk.MIRDate;
import MITI.util.MiscParams;
import MITI.util.csv.SimpleCsvOptions;
import MITI.util.csv.SimpleCsvReader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replays a backup written by HiveBackupStreamWriter, without the database. The backup can also
 * be written by hand: options.csv (parameter id, value lines), props.csv, schemas.csv,
 * classifiers.csv, features.csv and, when there are any, ck_columns.csv, fk_columns.csv,
 * idx_members.csv and sql_texts.csv, each naming its columns on its first line (a column left out
 * reads as empty); a multi-model backup also has schema_names.csv and a sub directory per schema
 * holding the same files. HiveBackupStreamWriter.COLUMNS lists the columns.
 */
public class HiveBackupStreamReader implements HiveStreamingLoader {
	private final File dir;
	/**
	 * null until loadProperties runs.
	 */
	private Row props;
	/**
	 * One queue per file name, created on the first read. A drained queue stays in the map, so
	 * that file keeps returning null.
	 */
	private final Map<String, ArrayDeque<DbObject>> objects = new HashMap<>();
	private MIRDataTypeConverter typeConverter;

	public HiveBackupStreamReader(File dir) {
		this.dir = dir;
	}

	/** A line of a backup file, its cells read by the column names of the file's first line. */
	private record Row(List<String> header, List<String> cells) {
		String get(String column) {
			int i = header.indexOf(column);
			// Returns null when the header lacks the column or the row is shorter than the header.
			// Otherwise the cell is unescaped.
			return i < 0 || i >= cells.size() ? null : CsvBackupReader.unescapeText(cells.get(i));
		}

		boolean bool(String column) {
			// Anything but "true", ignoring case, reads as false, and so does a missing column.
			return Boolean.parseBoolean(get(column));
		}

		long number(String column) {
			String value = get(column);
			// For example, " 42 " gives 42, and a missing or empty cell gives 0. Any other text
			// that is not a number throws NumberFormatException.
			return value == null || value.isEmpty() ? 0 : Long.parseLong(value.trim());
		}

		List<String> list(String column) {
			String value = get(column);
			// Cells hold one value per line. For example, "a\nb" gives [a, b].
			return value == null || value.isEmpty() ? List.of() : List.of(value.split("\n"));
		}
	}

	private static List<Row> read(File file) throws MIRException {
		List<Row> rows = new ArrayList<>();
		try (SimpleCsvReader r = new SimpleCsvReader(file, SimpleCsvOptions.EXCEL_US)) {
			// The first line is the header shared by every row. An empty file yields no rows.
			List<String> header = r.getNextLine();
			for (List<String> line = r.getNextLine(); line != null; line = r.getNextLine()) {
				rows.add(new Row(header, line));
			}
		} catch (IOException e) {
			throw new MIRException(e.getMessage(), e);
		}
		return rows;
	}

	/** @return the options of the backed up run, restoring from this backup instead of backing up again */
	public BridgeOptions loadOptions() throws MIRException {
		BridgeOptions options = new BridgeOptions();
		// Replaces -backup with -restore pointing at this directory, so a run with these options
		// reads this backup instead of writing a new one.
		options.load(new File(dir, OPTIONS));
		MiscParams misc = MiscParams.parse(options.getValue(MBI_APCHHIVE.BP_MISCELLANEOUS, false));
		misc.removeValue("-backup");
		misc.addValue("-restore", dir.getPath());
		options.addOption(MBI_APCHHIVE.BP_MISCELLANEOUS, misc.toString());
		return options;
	}

	public void loadProperties() throws MIRException {
		// Only the first data row is used, so the file needs at least one row below its header.
		props = read(new File(dir, PROPERTIES)).get(0);
	}

	public List<String> loadSchemaNames() throws MIRException {
		return read(new File(dir, SCHEMA_NAMES)).stream().map(r -> r.get("Name")).toList();
	}

	private static KeyColumn key(Row r, String prefix) {
		// The prefix selects a set of columns. For example, "Parent" reads ParentSchema,
		// ParentTable, ParentKey and ParentColumn.
		return new KeyColumn(r.get(prefix + "Schema"), r.get(prefix + "Table"), r.get(prefix + "Key"), r.get(prefix + "Column"));
	}

	/** @return the object a line of the file holds */
	private static DbObject object(String file, Row r) {
		DbObject o;
		// The kind of object is chosen by file name, and any file not matched above is read as SQL
		// text.
		if (file.equals(SCHEMAS)) {
			Schema s = new Schema(r.get("Name"));
			s.setSystem(r.bool("System"));
			o = s;
		} else if (file.equals(CLASSIFIERS)) {
			Classifier c = new Classifier(r.get("Schema"), r.get("Name"));
			// The Type cell must hold the exact name of a ClassifierType constant, because valueOf
			// accepts nothing else.
			c.setType(Classifier.ClassifierType.valueOf(r.get("Type")));
			c.setPartitioned(r.bool("Partitioned"));
			r.list("PartitionMergedLocations").forEach(c::addPartitionMergedLocation);
			r.list("PartitionLocationSamples").forEach(c::addPartitionLocationSample);
			o = c;
		} else if (file.equals(FEATURES)) {
			String name = r.get("Name"), complexType = r.get("ComplexType");
			// The comment is set below for every kind of object. ComplexType is parsed only when
			// the file has that column, and an empty Size or Scale reads as 0.
			o = new Feature(r.get("Schema"), r.get("Table"), name, null,
					new Type(r.get("Schema"), r.get("Type"), r.get("TypeDisplayName"), (int) r.number("Size"), (int) r.number("Scale")),
					complexType == null ? null : ComplexTypeTraversal.parse(name, complexType), r.bool("Nullable"), (int) r.number("Position"),
					r.get("DefaultValue"), r.get("NativeType"));
		} else if (file.equals(CK_COLUMNS)) {
			KeyColumn k = key(r, "");
			k.setPrimary(r.bool("Primary"));
			k.setUnique(r.bool("Unique"));
			k.setDisabled(r.bool("Disabled"));
			o = k;
		} else if (file.equals(FK_COLUMNS)) {
			// The parent key comes from the Parent-prefixed columns and the child key from the
			// unprefixed ones.
			Association a = new Association(key(r, "Parent"), key(r, ""));
			a.setDisabled(r.bool("Disabled"));
			o = a;
		} else if (file.equals(IDX_MEMBERS)) {
			IndexMember i = new IndexMember(r.get("Schema"), r.get("Table"), r.get("Index"), r.get("Column"));
			i.setPosition((short) r.number("Position"));
			i.setUnique(r.bool("Unique"));
			i.setClustered(r.bool("Clustered"));
			i.setAscending(r.bool("Ascending"));
			o = i;
		} else {
			SqlText t = new SqlText(null, r.get("Schema"), r.get("Name"));
			// ObjectType may be left out, which gives a null object type.
			t.setObjectType(r.get("ObjectType") == null ? null : SqlText.ObjectType.valueOf(r.get("ObjectType")));
			t.setSqlText(r.get("SqlText"));
			o = t;
		}
		o.setComment(r.get("Comment"));
		// The pairs start at the PROPS column and run to the end of the row, even past the header.
		// For example, cells k1, v1, k2, v2 give two UDPs, and an odd last cell is skipped.
		int first = r.header().indexOf(PROPS);
		for (int i = first; first >= 0 && i + 1 < r.cells().size(); i += 2) {
			o.addUDP(CsvBackupReader.unescapeText(r.cells().get(i)), CsvBackupReader.unescapeText(r.cells().get(i + 1)));
		}
		return o;
	}

	/** @return the next object of a file, which is read whole on its first call; null at its end or when the backup has no such file */
	private <T extends DbObject> T next(Class<T> type, String file) throws MIRException {
		ArrayDeque<DbObject> queue = objects.get(file);
		if (queue == null) {
			queue = new ArrayDeque<>();
			// A missing file leaves an empty queue, so that file's getter returns null from its
			// first call.
			if (new File(dir, file).exists()) {
				for (Row row : read(new File(dir, file))) {
					queue.add(object(file, row));
				}
			}
			objects.put(file, queue);
		}
		// The cast checks the type, and poll gives null on an empty queue.
		return type.cast(queue.poll());
	}

	@Override
	public HiveStreamingLoader subLoader(String uid) throws MIRException {
		// The argument names a sub directory of this backup.
		HiveBackupStreamReader sub = new HiveBackupStreamReader(new File(dir, uid));
		sub.loadProperties();
		return sub;
	}

	@Override
	public HiveStreamingLoader getRootLoader() { return this; }
	@Override
	public boolean isCriticalExceptionOccurred() { return false; }
	@Override
	public String getDescription() { return props.get("Description"); }
	@Override
	public String getDomainName() { return props.get("Domain"); }
	@Override
	public String getHostName() { return props.get("Host"); }
	@Override
	public String getDbName() { return props.get("Database"); }
	@Override
	public int getMajorVersion() { return (int) props.number("MajorVersion"); }
	@Override
	public int getMinorVersion() { return (int) props.number("MinorVersion"); }
	@Override
	public int getSystemReleaseVersion() { return (int) props.number("ReleaseVersion"); }
	@Override
	public boolean isCaseSensitive() { return props.bool("CaseSensitive"); }
	/**
	 * The stored number is passed straight to MIRDate, and a missing value gives 0.
	 */
	@Override
	public MIRDate getCreationDate() { return new MIRDate(props.number("CreationTime")); }
	@Override
	public MIRDate getModificationDate() { return new MIRDate(props.number("ModificationTime")); }

	@Override
	public MIRDataTypeConverter getTypeConverter() {
		if (typeConverter == null) {
			try {
				// A failure returns null without caching, so the next call tries again.
				typeConverter = new MIRDataTypeConverter(new MIRDataStoreVersion("HIVE", getMajorVersion(), getMinorVersion(), 0));
			} catch (MIRException e) {
				return null;
			}
		}
		return typeConverter;
	}

	@Override
	public Schema getNextSchema() throws MIRException { return next(Schema.class, SCHEMAS); }
	@Override
	public Classifier getNextClassifier() throws MIRException { return next(Classifier.class, CLASSIFIERS); }
	@Override
	public Feature getNextFeature() throws MIRException { return next(Feature.class, FEATURES); }
	@Override
	public KeyColumn getNextCkColumn() throws MIRException { return next(KeyColumn.class, CK_COLUMNS); }
	@Override
	public Association getNextFkColumn() throws MIRException { return next(Association.class, FK_COLUMNS); }
	@Override
	public IndexMember getNextIdxMember() throws MIRException { return next(IndexMember.class, IDX_MEMBERS); }
	@Override
	public SqlText getNextSqlText() throws MIRException { return next(SqlText.class, SQL_TEXTS); }

	@Override
	public SchemaChecksumData loadChecksumData() throws MIRException {
		File file = new File(dir, CHECKSUM);
		// With no checksum file, the result is no date, zero objects and not supported.
		if (!file.exists()) {
			return new SchemaChecksumData(MIRDate.NONE, 0, false);
		}
		Row data = read(file).get(0);
		return new SchemaChecksumData(new MIRDate(data.number("LastModificationTime")), data.number("ObjectsCount"), data.bool("Supported"));
	}
}
