package MITI.bridges.jdbc4.Import.backup.csv;

import MITI.bridges.jdbc4.Import.database.objects.DbObject;
import MITI.util.csv.SimpleCsvOptions;
import MITI.util.csv.SimpleCsvReader;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads back the metadata objects CsvBackupWriter wrote: each column of the header sets the field
 * of that name, and the cells after the Properties column are the object's properties.
 */
public class CsvBackupReader implements Closeable {
	private static final String PROPERTIES = "Properties";
	protected SimpleCsvReader reader;
	protected final CsvType type;
	private final Class<? extends DbObject> objectClass;
	private List<String> header;

	public CsvBackupReader(File dir, CsvType type) throws IOException {
		this.reader = new SimpleCsvReader(new File(dir, type.getFileName()), SimpleCsvOptions.EXCEL_US);
		this.type = type;
		this.objectClass = type.getObjectClass();
	}

	/** Reads the objects of a kind that a database adds to the common ones from their own file. */
	public CsvBackupReader(File file, Class<? extends DbObject> objectClass) throws IOException {
		this.reader = new SimpleCsvReader(file, SimpleCsvOptions.EXCEL_US);
		this.type = null;
		this.objectClass = objectClass;
	}

	/** @return the next object, or null at the end of the file */
	public DbObject readObject() throws IOException {
		if (header == null) {
			header = readLine();
			if (header == null) {
				return null;
			}
		}
		List<String> line = readLine();
		if (line == null) {
			return null;
		}
		return readObject(getObjectClass(type), header, line);
	}

	/** @return the cells of the next line of the file (the header first), or null at the end */
	protected List<String> readLine() throws IOException {
		return reader.getNextLine();
	}

	/** @return the class of the objects the file of this type holds; a database's reader may read its own subclass */
	protected Class<? extends DbObject> getObjectClass(CsvType type) {
		return objectClass;
	}

	@Override
	public void close() throws IOException {
		reader.close();
	}

	/** @return the text escapeText wrote */
	public static String unescapeText(String text) {
		// Only the exact text \N means null. escapeText doubles backslashes, so a real text \N is
		// written differently.
		if (text == null || text.equals(CsvBackupWriter.NULL)) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// A backslash at the very end is kept as is. Any other escape keeps the next
			// character, so \\ gives one backslash.
			if (c == '\\' && i + 1 < text.length()) {
				char n = text.charAt(++i);
				sb.append(n == 'n' ? '\n' : n == 'r' ? '\r' : n == 't' ? '\t' : n);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static DbObject readObject(Class<? extends DbObject> c, List<String> header, List<String> line) throws IOException {
		try {
			// Every class read this way needs a no-argument constructor, which may be private or
			// protected. Field initializers run here, so a column the file lacks leaves its
			// default.
			Constructor<? extends DbObject> constructor = c.getDeclaredConstructor();
			constructor.setAccessible(true);
			DbObject o = constructor.newInstance();
			List<Field> fields = CsvBackupWriter.fields(c);
			int i = 0;
			// Columns match fields by name, not by position, so field order may differ between
			// writer and reader. The Properties column ends the fields, so no field may be named
			// properties.
			for (; i < header.size() && i < line.size() && !header.get(i).equals(PROPERTIES); i++) {
				Field field = find(fields, header.get(i));
				// Columns with no matching field are skipped.
				if (field != null) {
					field.set(o, value(field.getType(), line.get(i)));
				}
			}
			// The remaining cells are read in threes: name, value and usage. An incomplete last
			// group is dropped.
			for (; i + 2 < line.size(); i += 3) {
				o.addUDP(unescapeText(line.get(i)), unescapeText(line.get(i + 1)), unescapeText(line.get(i + 2)));
			}
			return o;
		} catch (ReflectiveOperationException | RuntimeException e) {
			// Parse failures are reported with the whole line, such as NumberFormatException or an
			// unknown enum name.
			throw new IOException("Can't read " + c.getSimpleName() + " from " + line, e);
		}
	}

	private static Field find(List<Field> fields, String column) {
		// Lets a column IsNullable match a field named nullable as well as one named isNullable.
		String name = column.startsWith("Is") ? column.substring(2) : column;
		for (Field field : fields) {
			String fieldColumn = CsvBackupWriter.columnName(field);
			if (fieldColumn.equalsIgnoreCase(column) || fieldColumn.equalsIgnoreCase(name)) {
				return field;
			}
		}
		return null;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object value(Class<?> t, String cell) throws IOException {
		if (cell == null || cell.equals(CsvBackupWriter.NULL)) {
			// A primitive cannot hold null, so \N gives 0, or false for boolean.
			return t.isPrimitive() ? value(t, "0") : null;
		}
		if (t == String.class) return unescapeText(cell);
		if (t == int.class || t == Integer.class) return Integer.valueOf(cell);
		if (t == long.class || t == Long.class) return Long.valueOf(cell);
		if (t == short.class || t == Short.class) return Short.valueOf(cell);
		if (t == byte.class || t == Byte.class) return Byte.valueOf(cell);
		if (t == boolean.class || t == Boolean.class) return Boolean.valueOf(cell);
		// An empty enum cell reads as null, like \N.
		if (t.isEnum()) return cell.isEmpty() ? null : Enum.valueOf((Class<Enum>) t, cell);
		if (t == Timestamp.class) return Timestamp.valueOf(cell);
		// The whole cell is unescaped once here. Each string value inside it is unescaped again
		// when its own field is set.
		if (DbObject.class.isAssignableFrom(t)) return readNested((Class<? extends DbObject>) t, unescapeText(cell));
		throw new IOException("Unsupported field type " + t.getName());
	}

	/** @return the fields of an object held by another one, as one text: column=value pairs separated by tabs */
	static String nestedLine(DbObject o) {
		List<String> cells = new ArrayList<>();
		for (Field field : CsvBackupWriter.fields(o.getClass())) {
			try {
				Object value = field.get(o);
				// Values are escaped here, and the whole line is escaped again by the writer. So a
				// tab inside a value never splits the pairs on reading.
				cells.add(CsvBackupWriter.columnName(field) + '=' + CsvBackupWriter.escapeText(value == null ? null
						: value instanceof Enum ? ((Enum<?>) value).name() : String.valueOf(value)));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return String.join("\t", cells);
	}

	private static DbObject readNested(Class<? extends DbObject> c, String text) throws IOException {
		List<String> header = new ArrayList<>();
		List<String> line = new ArrayList<>();
		for (String cell : text.split("\t")) {
			int eq = cell.indexOf('=');
			// Splits at the first '=': column names never hold one, but values may.
			header.add(cell.substring(0, eq));
			line.add(cell.substring(eq + 1));
		}
		return readObject(c, header, line);
	}
}
