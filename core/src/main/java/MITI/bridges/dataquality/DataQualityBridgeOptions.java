package MITI.bridges.dataquality;

import MITI.util.MiscParams;

import java.util.ArrayList;
import java.util.List;

/**
 * The data profiling options of an import, from its Miscellaneous parameter: -dp.profile [rows]
 * (import profiling data, default 1000 rows), -dp.sample [rows] (samples, default 100 rows),
 * -dp.random (random samples), -dp.schemas FILTER, -dp.tables FILTER, -dp.time-limit SECONDS,
 * -dp.volume-limit BYTES, -dp.objects PATH;PATH... (files to profile, all when absent).
 */
public class DataQualityBridgeOptions
{
	/**
	 * The options the hash covers, in a fixed order so the same settings always give the same
	 * hash.
	 */
	private static final String[] OPTIONS = { "-dp.profile", "-dp.sample", "-dp.random", "-dp.schemas", "-dp.tables", "-dp.time-limit", "-dp.volume-limit", "-dp.objects" };

	/** The files and folders a file system import profiles. */
	public class DirectoryFilter
	{
		public boolean isProfileAllObjects()
		{
			return objects.isEmpty();
		}

		/** Whether the file (folder, name, extension) is one to profile. */
		public boolean isFiltered(String dir, String name, String ext)
		{
			// The extension is added with one dot whether given as "csv" or ".csv", e.g. "data"
			// and "csv" give "dir/data.csv".
			String file = join(dir, name + (ext == null || ext.isEmpty() ? "" : ext.startsWith(".") ? ext : "." + ext));
			// A file matches a listed path itself or lies under it; the added '/' keeps "a/bc"
			// from matching "a/b".
			return isProfileAllObjects() || objects.stream().anyMatch(o -> file.equals(o) || file.startsWith(o + "/"));
		}

		/** Whether a file to profile is in the folder or the folder in one to profile. */
		public boolean isRelated(String dir)
		{
			String d = norm(dir);
			// A folder is related when it holds a listed path, is one, or lies inside one, so a
			// walk can reach listed files.
			return isProfileAllObjects() || objects.stream().anyMatch(o -> o.startsWith(d + "/") || o.equals(d) || d.startsWith(o + "/"));
		}
	}

	public final DirectoryFilter dirFilter = new DirectoryFilter();

	private final List<String> objects = new ArrayList<String>();
	private boolean profiling;
	private boolean sampling;
	private boolean randomSamples;
	private long profilingRowCount = 1000;
	private int samplingRowCount = 100;
	private long timeLimit;
	private long volumeLimit;
	private String schemasFilter = "";
	private String tablesFilter = "";
	private String hash = "";

	private static String norm(String path)
	{
		// Backslashes become '/' and one trailing '/' is dropped, e.g. a\b\ gives "a/b".
		String p = path == null ? "" : path.replace('\\', '/');
		return p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
	}

	private static String join(String dir, String name)
	{
		String d = norm(dir);
		return d.isEmpty() ? name : d + "/" + name;
	}

	public static boolean hasProfilingOptions(String miscellaneous)
	{
		MiscParams params = MiscParams.parse(miscellaneous);
		return params.getValue("-dp.profile") != null || params.getValue("-dp.sample") != null;
	}

	public void setMiscellaneous(String miscellaneous)
	{
		MiscParams params = MiscParams.parse(miscellaneous);
		String profile = params.getValue("-dp.profile");
		String sample = params.getValue("-dp.sample");
		profiling = profile != null;
		sampling = sample != null;
		// An empty or non-numeric count keeps the current value: 1000 and 100 on a new object,
		// else what an earlier call set.
		profilingRowCount = number(profile, profilingRowCount);
		samplingRowCount = (int) number(sample, samplingRowCount);
		randomSamples = params.getValue("-dp.random") != null;
		schemasFilter = value(params.getValue("-dp.schemas"));
		tablesFilter = value(params.getValue("-dp.tables"));
		timeLimit = number(params.getValue("-dp.time-limit"), 0);
		volumeLimit = number(params.getValue("-dp.volume-limit"), 0);
		// The object list is rebuilt on every call.
		objects.clear();
		for (String o : value(params.getValue("-dp.objects")).split(";"))
		{
			if (!o.trim().isEmpty())
			{
				objects.add(norm(o.trim()));
			}
		}
		StringBuilder sb = new StringBuilder();
		for (String option : OPTIONS)
		{
			sb.append(option).append('=').append(params.getValue(option)).append(';');
		}
		// The hex of String.hashCode; an absent option enters as "null", so absent and empty
		// values hash differently.
		hash = Integer.toHexString(sb.toString().hashCode());
	}

	private static String value(String v)
	{
		// One pair of surrounding double quotes is removed, e.g. "a;b" in quotes gives a;b.
		return v == null ? "" : v.startsWith("\"") && v.endsWith("\"") && v.length() > 1 ? v.substring(1, v.length() - 1) : v;
	}

	private static long number(String v, long def)
	{
		try
		{
			return v == null || v.trim().isEmpty() ? def : Long.parseLong(v.trim());
		}
		catch (NumberFormatException e)
		{
			return def;
		}
	}

	public boolean isImportProfilngData() { return profiling || sampling; }
	public boolean isSamplingEnabled() { return sampling; }
	public boolean isLoadRandomSamples() { return randomSamples; }
	public long getProfilingRowCount() { return profilingRowCount; }
	public int getSamplingRowCount() { return samplingRowCount; }
	public long getProfilingTimeLimit() { return timeLimit; }
	public long getProfilingVolumeLimit() { return volumeLimit; }
	public String getProfiledSchemasFilter() { return schemasFilter; }
	public String getProfiledTablesFilter() { return tablesFilter; }
	/** Changes when a profiling option changes (cache keys of imported models include it). */
	public String getProfileOptionsHash() { return hash; }
}
