/*
 * Loads a table of data stores and their native types from a text resource on the first lookup,
 * keeps it in a static map, and links each store to a parent store named in its header. Lookups
 * fall through to the parent when a store lacks a type. It also copies a data store version to and
 * from models and connections, and splits SQL type text into a name, a length and a scale.
 */
package MITI.bridges.datatypelib;

import MITI.MIRException;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRSystemPackage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The data store of a model or connection, and the native data types of each data store with the
 * model's data type of each, read from datatypes.txt beside this class.
 */
public class MIRDataTypeLib
{
	/** One native type of a data store: its model data type and whether it takes a length (L) or a precision and scale (P). */
	static final class NativeType
	{
		final String name;
		final String dataType;
		/**
		 * "L", "P", or "" when the mapping line gives no second word.
		 */
		final String size;

		NativeType(String name, String dataType, String size)
		{
			this.name = name;
			this.dataType = dataType;
			this.size = size;
		}
	}

	/** The native types of one data store, its own first, then those of its parent; a native type on several lines is imported as the first and exported for each. */
	static final class DataStore
	{
		final String name;
		/**
		 * Keyed by lower-cased name; the first line for a name wins here.
		 */
		final Map<String, NativeType> types = new LinkedHashMap<String, NativeType>();
		/**
		 * Every line, in file order, so export finds the first native type mapped to a data type.
		 */
		final List<NativeType> lines = new ArrayList<NativeType>();
		/**
		 * Set only after the whole file is read, so a parent listed later in the file still
		 * resolves. It is null when there is no parent or the parent's name is unknown.
		 */
		DataStore parent;

		DataStore(String name)
		{
			this.name = name;
		}

		NativeType find(String nativeName)
		{
			// The lookup name is trimmed and lower-cased, and each run of whitespace becomes one
			// space. The parent gets the original text and normalises it again.
			NativeType t = types.get(nativeName.trim().toLowerCase(Locale.ROOT).replaceAll("\\s+", " "));
			return t == null && parent != null ? parent.find(nativeName) : t;
		}

		NativeType export(String dataType)
		{
			for (NativeType t : lines)
			{
				// The data type is compared ignoring case; the parent is searched only when no
				// line of this store matches.
				if (t.dataType.equalsIgnoreCase(dataType))
				{
					return t;
				}
			}
			return parent == null ? null : parent.export(dataType);
		}
	}

	/**
	 * Stays null until the first lookup. Keys are each store's names and aliases in upper case.
	 */
	private static Map<String, DataStore> dataStores;

	static DataStore getDataStoreTypes(String dataStoreType) throws MIRException
	{
		DataStore store = findDataStoreTypes(dataStoreType);
		if (store == null)
		{
			throw new MIRException("No data types known for data store " + dataStoreType);
		}
		return store;
	}

	/** The types of the data store, or null when it has none. */
	static synchronized DataStore findDataStoreTypes(String dataStoreType) throws MIRException
	{
		// The load runs under the class lock. If it throws, the map stays null and the next call
		// tries again.
		if (dataStores == null)
		{
			dataStores = load();
		}
		return dataStoreType == null ? null : dataStores.get(dataStoreType.trim().toUpperCase(Locale.ROOT));
	}

	private static Map<String, DataStore> load() throws MIRException
	{
		Map<String, DataStore> stores = new HashMap<String, DataStore>();
		Map<DataStore, String> parents = new HashMap<DataStore, String>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(MIRDataTypeLib.class.getResourceAsStream("datatypes.txt"), StandardCharsets.UTF_8)))
		{
			DataStore current = null;
			for (String line; (line = in.readLine()) != null;)
			{
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#"))
				{
					continue;
				}
				if (line.startsWith("["))
				{
					// A header "[A,B:P]" loses its first and last characters. Each comma-separated
					// name maps, upper-cased, to one store named after the first (A), and P
					// becomes its parent.
					String[] header = line.substring(1, line.length() - 1).split(":");
					String[] names = header[0].split(",");
					current = new DataStore(names[0].trim());
					for (String name : names)
					{
						stores.put(name.trim().toUpperCase(Locale.ROOT), current);
					}
					if (header.length > 1)
					{
						parents.put(current, header[1].trim().toUpperCase(Locale.ROOT));
					}
					continue;
				}
				int eq = line.indexOf('=');
				// "decimal = Decimal P" gives the name "decimal", the data type "Decimal" and the
				// size "P". A line without "=", or a type line before any header, throws a
				// RuntimeException, which the catch below turns into a MIRException.
				String[] value = line.substring(eq + 1).trim().split("\\s+");
				String name = line.substring(0, eq).trim().toLowerCase(Locale.ROOT);
				current.lines.add(new NativeType(name, value[0], value.length > 1 ? value[1] : ""));
				current.types.putIfAbsent(name, current.lines.get(current.lines.size() - 1));
			}
		}
		catch (IOException | RuntimeException e)
		{
			throw new MIRException("Cannot read the data type mapping: " + e, e);
		}
		// A parent name that no header declared leaves the parent null.
		parents.forEach((store, parent) -> store.parent = stores.get(parent));
		return stores;
	}

	/** Sets the model's data store; a null version (an unknown one) sets nothing. */
	public static void setDataStore(MIRModel model, MIRDataStoreVersion version)
	{
		if (version == null)
			return;
		// The type is always set, but the three version numbers are stored only on store models.
		model.setSystemType(version.getDataStoreType());
		if (model instanceof MIRStoreModel)
		{
			((MIRStoreModel) model).setSystemMajorVersion(version.getMajorVersion());
			((MIRStoreModel) model).setSystemMinorVersion(version.getMinorVersion());
			((MIRStoreModel) model).setSystemReleaseVersion(version.getReleaseVersion());
		}
	}

	public static void setDataStore(MIRSystemPackage systemPackage, MIRDataStoreVersion version)
	{
		systemPackage.setSystemType(version.getDataStoreType());
		if (systemPackage instanceof MIRStoreConnection)
		{
			((MIRStoreConnection) systemPackage).setSystemMajorVersion(version.getMajorVersion());
			((MIRStoreConnection) systemPackage).setSystemMinorVersion(version.getMinorVersion());
			((MIRStoreConnection) systemPackage).setSystemReleaseVersion(version.getReleaseVersion());
		}
	}

	public static MIRDataStoreVersion getDataStore(MIRModel model)
	{
		if (model instanceof MIRStoreModel)
		{
			MIRStoreModel m = (MIRStoreModel) model;
			return new MIRDataStoreVersion(m.getSystemType(), m.getSystemMajorVersion(), m.getSystemMinorVersion(), m.getSystemReleaseVersion());
		}
		// Plain models carry no version numbers, so they get 0.0.0, which shows as the type alone.
		return new MIRDataStoreVersion(model.getSystemType(), 0, 0, 0);
	}

	public static MIRDataStoreVersion getDataStore(MIRSystemPackage systemPackage)
	{
		if (systemPackage instanceof MIRStoreConnection)
		{
			MIRStoreConnection c = (MIRStoreConnection) systemPackage;
			return new MIRDataStoreVersion(c.getSystemType(), c.getSystemMajorVersion(), c.getSystemMinorVersion(), c.getSystemReleaseVersion());
		}
		return new MIRDataStoreVersion(systemPackage.getSystemType(), 0, 0, 0);
	}

	/** A SQL type split into its name, length and scale: "numeric(10,2)", "timestamp(6) with time zone", "int(11) unsigned". */
	public static class MIRParsedType
	{
		/**
		 * Group 1 is the text before "(", groups 2 and 3 are the length and scale inside the
		 * parentheses, and group 4 is the text after ")". "timestamp(6) with time zone" gives
		 * "timestamp", "6", no scale and "with time zone".
		 */
		private static final Pattern SQL_TYPE = Pattern.compile("\\s*([^(]*)(?:\\(\\s*([^,)]*?)\\s*(?:,\\s*([^)]*?)\\s*)?\\))?\\s*(.*?)\\s*");

		private final String typeName;
		private final String length;
		private final String scale;

		public MIRParsedType(String typeName, String length, String scale)
		{
			this.typeName = typeName;
			this.length = length;
			this.scale = scale;
		}

		public static MIRParsedType parseSqlType(String sqlType)
		{
			// Null is parsed as "", which yields an empty name, length and scale.
			Matcher m = SQL_TYPE.matcher(sqlType == null ? "" : sqlType);
			if (!m.matches())
			{
				// Text the pattern rejects comes back whole as the name, with an empty length and
				// scale.
				return new MIRParsedType(sqlType, "", "");
			}
			// Trailing words rejoin the name after one space. "int(11) unsigned" becomes "int
			// unsigned" with length "11".
			String name = m.group(4).isEmpty() ? m.group(1).trim() : m.group(1).trim() + " " + m.group(4);
			return new MIRParsedType(name, m.group(2) == null ? "" : m.group(2), m.group(3) == null ? "" : m.group(3));
		}

		public String getTypeName()
		{
			return typeName;
		}

		public String getLength()
		{
			return length;
		}

		public String getScale()
		{
			return scale;
		}

		public int getIntLength()
		{
			return toInt(length);
		}

		public int getIntScale()
		{
			return toInt(scale);
		}

		private static int toInt(String value)
		{
			try
			{
				return Integer.parseInt(value.trim());
			}
			catch (NumberFormatException e)
			{
				// Empty or non-numeric text such as "max" gives 0.
				return 0;
			}
		}
	}
}
