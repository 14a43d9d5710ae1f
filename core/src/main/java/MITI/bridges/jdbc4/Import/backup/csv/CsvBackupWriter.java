package MITI.bridges.jdbc4.Import.backup.csv;

import MITI.bridges.jdbc4.Import.database.objects.DbObject;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;
import MITI.util.csv.SimpleCsvOptions;
import MITI.util.csv.SimpleCsvWriter;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Writes the metadata objects of one kind to a CSV file: a header line naming the fields, then a
 * line per object with the value of each field, followed by its properties (name, value, usage).
 */
public class CsvBackupWriter implements Closeable {
	/**
	 * Marks null in a cell. escapeText doubles every backslash, so no real text is ever written as
	 * this.
	 */
	public static final String NULL = "\\N";
	protected SimpleCsvWriter writer;
	private boolean headerWritten;
	private List<Field> fields;

	public CsvBackupWriter(File dir, CsvType type) throws IOException {
		writer = new SimpleCsvWriter(new File(dir, type.getFileName()), SimpleCsvOptions.EXCEL_US);
	}

	/** Writes the objects of a kind that a database adds to the common ones to their own file. */
	public CsvBackupWriter(File file) throws IOException {
		writer = new SimpleCsvWriter(file, SimpleCsvOptions.EXCEL_US);
	}

	public void writeObject(DbObject o) throws IOException {
		if (fields == null) {
			// The columns come from the first object written. Every later object in the file must
			// be of that same class.
			fields = fields(o.getClass());
		}
		if (o instanceof SqlText) {
			if (!headerWritten) {
				writeHeaderSqlText();
			}
			writeSqlText((SqlText) o);
		} else {
			if (!headerWritten) {
				writeHeader();
			}
			writeLine(o);
		}
		// Set only after the first line, so the header is written once and comes before any
		// object.
		headerWritten = true;
	}

	public void writeHeaderSqlText() throws IOException {
		writeHeader();
	}

	public void writeSqlText(SqlText sqlText) throws IOException {
		writeLine(sqlText);
	}

	protected void writeHeader() throws IOException {
		List<String> header = new ArrayList<>();
		for (Field field : fields) {
			header.add(columnName(field));
		}
		// Marks where the fields end. The reader takes every cell after it as a property.
		header.add("Properties");
		writer.printLine(header);
	}

	protected void writeLine(DbObject o) throws IOException {
		List<String> line = new ArrayList<>();
		for (Field field : fields) {
			line.add(value(field, o));
		}
		line.addAll(getProperties(o));
		writer.printLine(line);
	}

	/** @return the properties of the object, three cells each: name, value and usage */
	protected List<String> getProperties(DbObject o) {
		List<String> cells = new ArrayList<>();
		for (Map.Entry<String, DbObject.PropertyValue> udp : o.getUDPs()) {
			cells.add(escapeText(udp.getKey()));
			cells.add(escapeText(udp.getValue().value()));
			cells.add(escapeText(udp.getValue().usage()));
		}
		return cells;
	}

	@Override
	public void close() throws IOException {
		writer.close();
	}

	/** @return the text with backslashes, line breaks and tabs escaped, so it fits on one line; null becomes \N */
	public static String escapeText(String text) {
		if (text == null) {
			return NULL;
		}
		return text.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n").replace("\t", "\\t");
	}

	/** The fields written for a class: its own and its superclasses', nested objects' fields prefixed with their name. */
	static List<Field> fields(Class<?> c) {
		List<Field> result = new ArrayList<>();
		// Superclass fields come first, so the base columns lead the header.
		if (c.getSuperclass() != null && DbObject.class.isAssignableFrom(c.getSuperclass())) {
			result.addAll(fields(c.getSuperclass()));
		}
		for (Field field : c.getDeclaredFields()) {
			int m = field.getModifiers();
			// Static and transient fields are not written. Map fields are skipped because the
			// properties get their own cells.
			if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !Map.class.isAssignableFrom(field.getType())) {
				// Needed because the fields are private or protected.
				field.setAccessible(true);
				result.add(field);
			}
		}
		return result;
	}

	static String columnName(Field field) {
		String name = field.getName();
		// E.g. a field isIdentity gives the column IsIdentity.
		return Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}

	private String value(Field field, DbObject o) throws IOException {
		try {
			Object value = field.get(o);
			if (value instanceof DbObject) {
				// A nested object fits in one cell as column=value pairs joined by tabs. Escaping
				// turns those tabs into \t.
				return escapeText(CsvBackupReader.nestedLine((DbObject) value));
			}
			return value == null ? NULL : value instanceof String ? escapeText((String) value)
					: value instanceof Enum ? ((Enum<?>) value).name() : String.valueOf(value);
		} catch (IllegalAccessException e) {
			throw new IOException(e);
		}
	}
}
