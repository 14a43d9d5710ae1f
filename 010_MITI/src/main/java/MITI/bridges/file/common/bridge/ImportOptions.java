/*
 * Holds the settings of a file import bridge, most of them parsed from one miscellaneous option
 * string. setMiscellaneous parses that string into miscParams, then private helpers each read one
 * option, often under several alias names, and keep the field's default when the option is absent
 * or does not parse; the data quality options get the same raw string. calculateSubstitutes reads
 * miscParams, so it only sees options after setMiscellaneous has run. It derives the seek,
 * replacement and root-name values that substituteRoot later applies to each path. The data
 * quality getters all delegate to profileOptions.
 */
package MITI.bridges.file.common.bridge;

import MITI.MIRException;
import MITI.bridges.dataquality.DataQualityBridgeOptions;
import MITI.util.MiscParams;

import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImportOptions {
	protected boolean cacheClear;

		
	protected String filePath = null;
	protected String fileEncoding = StandardCharsets.UTF_8.name();
	protected String memoryOption = null;
	protected HashMap<String, String> hadoopOptions = new HashMap<String, String>();
	protected String javaOptions = null;
	protected String misc = null;
	/**
	 * Zero until a count option parses; setMiscMaxFiles leaves it unchanged on bad input.
	 */
	protected int filesCountLimit = 0; // max files to process limit option
	/**
	 * Always stored in seconds, whatever unit suffix the option used.
	 */
	protected int timeLimit = 0; // max processing time limit option in seconds
	protected DataQualityBridgeOptions profileOptions = new DataQualityBridgeOptions();	
	private boolean simpleMidelName;
	/**
	 * Kept when no thread option parses; setMiscThreads replaces any value below 1 with the
	 * processor count.
	 */
	private int threadsCount = 30; // default max number of threads
	private boolean isIncementalDebugMode;

	/**
	 * Parsed from an empty string so getMiscParams and calculateSubstitutes have a non-null object
	 * even before setMiscellaneous is called.
	 */
	private MiscParams miscParams = MiscParams.parse("");
	private String substReplacement;
	private String substSeekFor;
	private String substRootName;
	protected String rootElementName;
	
	private boolean loadFreshPartitionsModels = false;
	private boolean disablePartiionsAutodetect;

	public boolean getLoadFreshPartitionsModels() {
		return this.loadFreshPartitionsModels;
	}
	
	public String getRootElementName() {
		return rootElementName;
	}
	
	public boolean isCacheClearSet() {
		return this.cacheClear;
	}
	
	public MiscParams getMiscParams() {
		return this.miscParams;
	}
	
	public void setMiscellaneous(String miscellaneous) throws MIRException { 
		this.misc = miscellaneous;
		// Must be assigned before the helper calls below, because each of them reads
		// this.miscParams rather than the argument.
		this.miscParams = MiscParams.parse(miscellaneous);
		this.setMiscThreads();
		this.setMiscEncoding();
		this.setMiscTimeLimit();
		this.setMiscMaxFiles();
		this.setMiscIncrementalDebuging();
		this.setMiscHadoopOptions();
		this.profileOptions.setMiscellaneous(miscellaneous);

		this.memoryOption = this.miscParams.getValue("-m");
		this.javaOptions = this.miscParams.getValue("-j");
		// Either alias turns the flag on; later calls overwrite it, so it is false again if the
		// new string has neither.
		this.loadFreshPartitionsModels = this.miscParams.contains("-fresh.partition.models") || 
				this.miscParams.contains("-partitions.latest");
		this.disablePartiionsAutodetect = this.miscParams.contains("-disable.partitions.autodetection") || 
				this.miscParams.contains("-partitions.disable.detection");
		this.cacheClear = this.miscParams.contains("-cache.clear");
	}
	
	private void setMiscHadoopOptions() {
		// Try read Hadoop options
		String keyVal = this.miscParams.getValue("-hadoop");
		// -hadoop takes precedence; the alias is only read when -hadoop is absent.
		if (keyVal == null) keyVal = this.miscParams.getValue("-hadoop.key");			
		parseHadoopOptions(keyVal);
	}
	
	private void setMiscIncrementalDebuging() {
		try {
			this.isIncementalDebugMode = this.miscParams.contains("-incrementalDebug");
		} catch (Exception e) {
			// use defaults
		}
	} 
	
	private void setMiscMaxFiles() {
		// Try read Files Count limitation
		try {
			String fc = this.miscParams.getValue("-fl");
			if (fc == null) fc = this.miscParams.getValue("-processing.max.files");			
			// Integer.valueOf(null) throws when neither alias is present, so the catch keeps the
			// previous limit.
			this.filesCountLimit = Integer.valueOf(fc);
		} catch (Exception e) {
			// use defaults
		}
	}
	
	private void setMiscTimeLimit() {
		try {
			// Try read Time Seconds, Minutes and Hour limitation
			String tl = this.miscParams.getValue("-tl");
			if (tl == null) tl =this.miscParams.getValue("-processing.max.time");			
			// The last character is the unit and the rest the number, e.g. "90m" gives 90 * 60 =
			// 5400 seconds and "2h" gives 7200. A one-character value, or a suffix other than s, m
			// or h, leaves timeLimit unchanged.
			if (tl != null && tl.length() > 1) {
				String tl2 = tl.toLowerCase();
				char type = tl2.charAt(tl2.length()-1); 
				String timeString = tl2.substring(0,tl2.length()-1);
				if (type == 's') this.timeLimit = Integer.valueOf(timeString);
				if (type == 'm') this.timeLimit = Integer.valueOf(timeString) * 60;
				if (type == 'h') this.timeLimit = Integer.valueOf(timeString) * 60 * 60;
			}
		} catch (Exception e) {
			// use defaults
		}
	}
		
	private void setMiscEncoding() {
		// Try read "-file.encoding"
		String feVal = this.miscParams.getValue("-file.encoding");		
		if (feVal != null) {
			// Surrounding spaces and single quotes are removed, so "'UTF-16'" becomes "UTF-16".
			this.fileEncoding = feVal.trim().replace("'", "");
		}
	}

	private void setMiscThreads() {
		// try read threads number from command args
		int max = Integer.valueOf(ManagementFactory.getOperatingSystemMXBean().getAvailableProcessors());
		try {
			
			// Alias precedence is -processing.max.threads, then -tps, then -threads.count.
			String tpsString = this.miscParams.getValue("-processing.max.threads");
			
			if (tpsString == null) tpsString = this.miscParams.getValue("-tps");
			if (tpsString == null) tpsString = this.miscParams.getValue("-threads.count");
			// With no alias present this throws on null and the catch keeps the current count.
			this.threadsCount = Integer.valueOf(tpsString);
		}
		catch (Exception e) {
			// use defaults
		}
		
		// fall back to the processor count when the number is not positive
		if (this.threadsCount < 1) {
			this.threadsCount = max;
		}
	}
	
	private void parseHadoopOptions(String hadoopOptions) {
		// set Hadoop options
		if (hadoopOptions != null && !hadoopOptions.equals("")) {
			// Hadoop options set
			for (String kvpair : hadoopOptions.split(";")) {
				if (kvpair.contains("=")) {
					this.hadoopOptions.put(kvpair.split("=")[0], kvpair.split("=")[1]);
				}
			}
		}
	}

	
	public void calculateSubstitutes() throws MIRException {
		String substpath = this.getMiscParams().getValue("-subst");
		if (substpath == null) {
			substpath = this.getMiscParams().getValue("-path.substitute");
		}
		if (substpath == null) return;
		// One space separates the replacement from the seek path. When the path contains further
		// spaces, both parts must be single-quoted and are split on "' '" instead; a value that
		// gives one part, or still more than two, is rejected.
		String[] split = substpath.split(" ");
		if (split.length > 2) {
			split = substpath.split("' '");	// handle pattern: -subst \\host '\\server\share name'
		}
		if (split.length > 2 || split.length == 1) {
			throw new MIRException("Wrong -path.substitute parameter set: " + substpath);
		}
		
		// Backslashes become forward slashes and quotes are dropped, e.g. "'\\server\share name'"
		// becomes "//server/share name".
		this.substReplacement = split[0].replace("\\", "/").replace("'", "");
		this.substSeekFor = this.getRootElementName();
		
		if (substpath.contains(" ")) {
			this.substSeekFor = split[1].replace("\\", "/").replace("'", "");
		}
		
		int firstSlashIndex = this.substReplacement.indexOf("/");
		
		this.substRootName = this.substReplacement;
		if (firstSlashIndex != -1 && firstSlashIndex != 0) this.substRootName = this.substRootName.substring(0, firstSlashIndex); 
		if (firstSlashIndex == 0) this.substRootName = "/";
		if (this.substRootName.endsWith(":")) this.substRootName += "/";  // if its like "C:/folder" then Logical directory might be "C:/" might want to prevent "C:"
		
		// adjust path: ends with / for folder to connect correct file
		if (this.substReplacement.endsWith(":")) this.substReplacement += "/";
		// A trailing slash is dropped from both values so that replacing a prefix keeps the path's
		// own separator. With seek "/mnt/share" and replacement "C:/data", "/mnt/share/x.csv"
		// becomes "C:/data/x.csv".
		if (this.substReplacement.endsWith("/")) this.substReplacement = this.substReplacement.substring(0,this.substReplacement.length()-1);
		
		if (this.substSeekFor.endsWith("/")) this.substSeekFor = this.substSeekFor.substring(0,this.substSeekFor.length()-1);
		
		this.substRootName = this.substRootName.replaceFirst("\"", "");
		
	}
	
	/**
	 * Returns the path unchanged until calculateSubstitutes has set both values. The seek value and
	 * the replacement are taken literally, as paths.
	 */
	public String substituteRoot(String path) {
		if (this.substSeekFor == null || this.substReplacement == null) {
			return path;
		}		
		// Only the first occurrence is replaced, anywhere in the path and not just at its start.
		return path.replaceFirst(Pattern.quote(this.substSeekFor), Matcher.quoteReplacement(this.substReplacement)).replaceFirst("///", "//");  // collapses a tripled slash left when the root path ends with a slash
	}
	
	
	public String getSubstSeekFor() {
		return substSeekFor;
	}
	public String getSubstReplacement() {
		return substReplacement;
	}
	
	public String gegtSubstRootName() {
		return substRootName;
	}
	
	public HashMap<String, String> getHadoopOptions() {
		return hadoopOptions;
	}
	
	public String getMisc() {
		return misc;
	}
	
	public int getTimeLimit() {
		return this.timeLimit;
	}
 	
	public int getFilesCountLimit() {
		return this.filesCountLimit;
	}
	
	public String getFilePath() {
		return filePath;
	}
	
	public void setFilePath(String path) {
		this.filePath = path;
	}

	public String getFileEncoding() {
		return fileEncoding;
	}
	
	public void setFileEncoding(String encoding) {
		this.fileEncoding = encoding;
	}
	
	public String getMemoryOption() {
		return memoryOption;
	}
	
	public String getJavaOptions() {
		return javaOptions;
	}
	
	public boolean isDataProfilingEnabled () {
		return this.profileOptions.isImportProfilngData();
	}
	
	public DataQualityBridgeOptions getDataQualityOptions () {
		return this.profileOptions;
	}
	
	public int getSamplingRowCount() {
		return this.profileOptions.getSamplingRowCount();
	}

	public String getProfileOptionsHash() {
		return this.profileOptions.getProfileOptionsHash();
	}
	
	public long getProfilingRowCount() {
		return this.profileOptions.getProfilingRowCount();
	}
	
	public long getDataQualityVolume() {
		return this.profileOptions.getProfilingVolumeLimit();
	}
	
	public long getDataQualityTimeLimit() {
		return this.profileOptions.getProfilingTimeLimit();
	}
	
	public boolean isDataQualityObjectFiltered(String dir, String name, String ext) {
		return this.profileOptions.dirFilter.isFiltered(dir, name, ext);
	}
	
	public boolean isDirectoryRelatedToRequestedDataQualityObjects(String dir) {
		return this.profileOptions.dirFilter.isRelated(dir);
	}
	
	public boolean isDataQualityProfiletAll() {
		return this.profileOptions.dirFilter.isProfileAllObjects();
	}
	
	public void setSimpleModelName(boolean value) {
		this.simpleMidelName = value;
	}

	public boolean isSimpleModelName() {
		return this.simpleMidelName;
	}
	
	protected String trimSlashes(String path) {
		// Removes at most one leading and one trailing separator, so "/a/b/" becomes "a/b" and
		// "//a" becomes "/a".
		String result = path;
		if (result.startsWith("/") || result.startsWith("\\")) {
			result = result.substring(1);
		}
		
		if (result.endsWith("/") || result.endsWith("\\")) {
			result = result.substring(0, result.length() - 1); 
		}
		return result;
	}
	
	protected String replaceSlashes(String path) {
		return path.replace("\\", "/");
	}

	public int getThreadsCount() {
		return threadsCount;
	}
	
	public boolean isIncementalDebugMode() {
		return this.isIncementalDebugMode;
	}
	
	public boolean isDisablePartiionsAutodetect() {
		return this.disablePartiionsAutodetect;
	}
	
	public final static String BACKUPDATA = "-backup.data";	
	public final static String BUILDEMPTYJSON = "-build.empty.json";
	public final static String BACKUP = "-backup";
}
