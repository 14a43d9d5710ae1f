/*
 * Wraps another HiveStreamingLoader and passes every call through to it. Each getNext method hands
 * the wrapped loader's result to record, which appends it as a line of the CSV file for its kind
 * and returns it unchanged. Only one stream file is open at a time: out and outFile hold it, and
 * it is closed when a stream returns null or a call for another kind arrives. saveOptions,
 * saveProperties, saveSchemaNames and loadChecksumData each write a whole file at once. subLoader
 * wraps the wrapped loader's sub loader in a new writer on a sub directory named by the uid.
 */
package MITI.bridges.hive.Import.backup;

import MITI.MIRException;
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
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.jdbc4.Import.backup.csv.CsvBackupWriter;
import MITI.bridges.jdbc4.Import.database.SchemaChecksumData;
import MITI.sdk.MIRDate;
import MITI.util.csv.SimpleCsvOptions;
import MITI.util.csv.SimpleCsvWriter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Passes the streams of a loader through, writing what goes by into a backup directory, which
 * HiveBackupStreamReader replays later without the database. A schema's sub loader writes into a
 * sub directory. Every file is CSV (the DDL archive the importer packs beside them keeps .csv
 * files): a first line naming the columns (COLUMNS), then a line per object, \N standing for null
 * and \n for a line break; after the Properties column come an object's properties, name and value.
 */
public class HiveBackupStreamWriter implements HiveStreamingLoader {
	static final String OPTIONS = "options.csv", PROPERTIES = "props.csv", SCHEMA_NAMES = "schema_names.csv", CHECKSUM = "checksum_data.csv";
	static final String SCHEMAS = "schemas.csv", CLASSIFIERS = "classifiers.csv", FEATURES = "features.csv", CK_COLUMNS = "ck_columns.csv",
			FK_COLUMNS = "fk_columns.csv", IDX_MEMBERS = "idx_members.csv", SQL_TEXTS = "sql_texts.csv", PROPS = "Properties";
	/**
	 * Gives each file name its header line, which write and record look up by that name; OPTIONS
	 * has no entry because saveOptions writes it through BridgeOptions.save instead. Each list
	 * must stay in the order of the cells that values or the save methods produce. PROPS is last
	 * because record appends name and value pairs after the fixed cells; e.g. a schema sales with
	 * a null comment and a property Format=ORC becomes sales, null, false, Format, ORC.
	 */
	static final Map<String, List<String>> COLUMNS = Map.of(
			PROPERTIES, List.of("Description", "Domain", "Host", "Database", "MajorVersion", "MinorVersion", "ReleaseVersion", "CaseSensitive", "CreationTime", "ModificationTime"),
			CHECKSUM, List.of("LastModificationTime", "ObjectsCount", "Supported"),
			SCHEMA_NAMES, List.of("Name"),
			SCHEMAS, List.of("Name", "Comment", "System", PROPS),
			CLASSIFIERS, List.of("Schema", "Name", "Type", "Comment", "Partitioned", "PartitionMergedLocations", "PartitionLocationSamples", PROPS),
			FEATURES, List.of("Schema", "Table", "Name", "Comment", "Type", "TypeDisplayName", "Size", "Scale", "ComplexType", "Nullable", "Position", "DefaultValue", "NativeType", PROPS),
			CK_COLUMNS, List.of("Schema", "Table", "Key", "Column", "Primary", "Unique", "Disabled", PROPS),
			FK_COLUMNS, List.of("Schema", "Table", "Key", "Column", "Disabled", "ParentSchema", "ParentTable", "ParentKey", "ParentColumn", PROPS),
			IDX_MEMBERS, List.of("Schema", "Table", "Index", "Column", "Position", "Unique", "Clustered", "Ascending", PROPS),
			SQL_TEXTS, List.of("Schema", "Name", "ObjectType", "SqlText", PROPS));
	private final File dir;
	private final HiveStreamingLoader loader;
	/**
	 * The file writer record is currently appending to, or null when no stream file is open.
	 */
	private SimpleCsvWriter out;
	/**
	 * Name of the file out writes to, compared with the file of each recorded object to tell when
	 * the stream kind changes.
	 */
	private String outFile;

	public HiveBackupStreamWriter(File dir, HiveStreamingLoader loader) throws MIRException {
		this.dir = dir;
		this.loader = loader;
		// Creates the directory and its parents up front so that the files below and the sub
		// directories of sub loaders can be created in it.
		dir.mkdirs();
	}

	/** Writes a file of the lines given, the first line naming its columns. */
	static void write(File file, List<?>... lines) throws MIRException {
		// try-with-resources closes the file even when a line fails, and the IOException is
		// rethrown as a MIRException.
		try (SimpleCsvWriter w = new SimpleCsvWriter(file, SimpleCsvOptions.EXCEL_US)) {
			// The header comes from COLUMNS by the file's own name, so the file must be named with
			// one of the map's keys.
			w.printLine(COLUMNS.get(file.getName()));
			for (List<?> line : lines) {
				w.printLine(cells(line));
			}
		} catch (IOException e) {
			throw new MIRException(e.getMessage(), e);
		}
	}

	/**
	 * Turns values into CSV cells: strings and nulls go through CsvBackupWriter.escapeText, and
	 * any other value, such as a Boolean, Integer or Long, is written with toString, e.g. true or
	 * 42.
	 */
	private static List<String> cells(List<?> values) {
		List<String> cells = new ArrayList<>();
		for (Object value : values) {
			// Casting a null to String is legal in Java, so null values reach escapeText as well.
			cells.add(value instanceof String || value == null ? CsvBackupWriter.escapeText((String) value) : value.toString());
		}
		return cells;
	}

	public void saveOptions(BridgeOptions bridgeOptions, List<String> ignoredProperties) throws MIRException {
		bridgeOptions.save(new File(dir, OPTIONS), ignoredProperties);
	}

	public void saveProperties() throws MIRException {
		// Reads the values from the wrapped loader in the order of the PROPERTIES columns; the two
		// dates are written as what getTime returns.
		write(new File(dir, PROPERTIES), Arrays.asList(loader.getDescription(), loader.getDomainName(), loader.getHostName(), loader.getDbName(),
				loader.getMajorVersion(), loader.getMinorVersion(), loader.getSystemReleaseVersion(), loader.isCaseSensitive(),
				loader.getCreationDate().getTime(), loader.getModificationDate().getTime()));
	}

	public void saveSchemaNames(Set<String> schemaNames) throws MIRException {
		// Each schema name becomes a one-cell line, in the set's iteration order; an empty set
		// writes only the header.
		write(new File(dir, SCHEMA_NAMES), schemaNames.stream().map(List::of).toArray(List[]::new));
	}

	/** @return the cells of an object, in the order of the columns of its file */
	private static List<Object> values(DbObject o) {
		// Every branch must list its cells in the order of its file's columns, without the
		// Properties column.
		if (o instanceof Schema s) {
			return Arrays.asList(s.getName(), s.getComment(), s.isSystem());
		} else if (o instanceof Classifier c) {
			// Both location lists are joined into one cell each with line breaks between the
			// entries; an empty list gives an empty string.
			return Arrays.asList(c.getSchemaName(), c.getName(), c.getType().name(), c.getComment(), c.isPartitioned(),
					String.join("\n", c.getPartitionMergedLocations()), String.join("\n", c.getPartitionLocationSamples()));
		} else if (o instanceof Feature f) {
			// The complex type text is written only when the feature has a complex field,
			// otherwise the cell is null; size and scale come from the feature's type.
			return Arrays.asList(f.getSchemaName(), f.getClassifierName(), f.getName(), f.getComment(), f.getType().getName(), f.getTypeDisplayName(),
					f.getType().getSize(), f.getType().getScale(), f.getComplexField() == null ? null : f.getComplexField().getTypeText(), f.isNullable(),
					f.getPosition(), f.getDefaultValue(), f.getNativeType());
		} else if (o instanceof KeyColumn k) {
			// A key column's table and column names are taken from its feature.
			return Arrays.asList(k.getSchemaName(), k.getFeature().getClassifierName(), k.getKeyName(), k.getFeature().getName(), k.getPrimary(),
					k.getUnique(), k.isDisabled());
		} else if (o instanceof Association a) {
			// The foreign key side fills the first four cells and Disabled follows, then the
			// referenced key side fills the Parent columns, as FK_COLUMNS orders them.
			KeyColumn fk = a.getFkColumn(), pk = a.getPkColumn();
			return Arrays.asList(fk.getSchemaName(), fk.getFeature().getClassifierName(), fk.getKeyName(), fk.getFeature().getName(), a.isDisabled(),
					pk.getSchemaName(), pk.getFeature().getClassifierName(), pk.getKeyName(), pk.getFeature().getName());
		} else if (o instanceof IndexMember i) {
			return Arrays.asList(i.getSchemaName(), i.getFeature().getClassifierName(), i.getIndexName(), i.getFeature().getName(), i.getPosition(),
					i.isUnique(), i.isClustered(), i.isAscending());
		}
		// Any object not matched above is cast to SqlText, so another DbObject subclass fails here
		// with a ClassCastException.
		SqlText t = (SqlText) o;
		return Arrays.asList(t.getSchemaName(), t.getName(), t.getObjectType() == null ? null : t.getObjectType().name(), t.getSqlText());
	}

	/** Writes an object read from the loader into the file of its kind; each stream is read to its end before the next one. */
	private <T extends DbObject> T record(T object, String file) throws MIRException {
		try {
			// Closes the open file when the stream has ended (null) or when the object belongs to
			// another file. E.g. a first getNextFeature call after classifiers closes
			// classifiers.csv and then opens features.csv.
			if (out != null && (object == null || !file.equals(outFile))) {
				out.close();
				out = null;
			}
			if (object != null) {
				// The header is written only when the file is opened, so it appears once per file.
				if (out == null) {
					out = new SimpleCsvWriter(new File(dir, file), SimpleCsvOptions.EXCEL_US);
					outFile = file;
					out.printLine(COLUMNS.get(file));
				}
				List<String> line = cells(values(object));
				// The object's properties are appended in their insertion order as name and value
				// cell pairs after the fixed cells.
				object.getUDPs().forEach(p -> line.addAll(cells(Arrays.asList(p.getKey(), p.getValue()))));
				out.printLine(line);
			}
		} catch (IOException e) {
			throw new MIRException(e.getMessage(), e);
		}
		// Returning the object as given, null included, lets the caller read the same stream it
		// would read from the wrapped loader.
		return object;
	}

	@Override
	public HiveStreamingLoader subLoader(String uid) throws MIRException {
		// Saves the sub loader's properties at once, so every sub directory gets its props.csv.
		HiveBackupStreamWriter sub = new HiveBackupStreamWriter(new File(dir, uid), loader.subLoader(uid));
		sub.saveProperties();
		return sub;
	}

	/**
	 * These getters only delegate and write nothing. getRootLoader returns the wrapped loader's
	 * root, not this writer, so a check such as ModelItemImporter's instanceof
	 * IMultiModelDatabaseImporter sees the real importer.
	 */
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
	public Schema getNextSchema() throws MIRException { return record(loader.getNextSchema(), SCHEMAS); }
	@Override
	public Classifier getNextClassifier() throws MIRException { return record(loader.getNextClassifier(), CLASSIFIERS); }
	@Override
	public Feature getNextFeature() throws MIRException { return record(loader.getNextFeature(), FEATURES); }
	@Override
	public KeyColumn getNextCkColumn() throws MIRException { return record(loader.getNextCkColumn(), CK_COLUMNS); }
	@Override
	public Association getNextFkColumn() throws MIRException { return record(loader.getNextFkColumn(), FK_COLUMNS); }
	@Override
	public IndexMember getNextIdxMember() throws MIRException { return record(loader.getNextIdxMember(), IDX_MEMBERS); }
	@Override
	public SqlText getNextSqlText() throws MIRException { return record(loader.getNextSqlText(), SQL_TEXTS); }

	@Override
	public SchemaChecksumData loadChecksumData() throws MIRException {
		// The wrapped loader's checksum data is written as a single line and returned unchanged.
		SchemaChecksumData data = loader.loadChecksumData();
		write(new File(dir, CHECKSUM), Arrays.asList(data.getLastModificationDate().getTime(), data.getObjectsCount(), data.isChecksumDataSupported()));
		return data;
	}
}
