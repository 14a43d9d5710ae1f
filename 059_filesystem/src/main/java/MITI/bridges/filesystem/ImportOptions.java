/*
 * Holds the settings for a file-system import: the root folder, include and exclude glob filters,
 * and partition patterns. It answers whether a given path, directory or file falls in scope.
 * Filter strings are split, turned into rooted globs and compiled into java.nio PathMatchers, plus
 * separate directory globs used to prune traversal. Partition filters are expanded into patterns
 * under the root folder, matched against directories or files, and parsed into column values
 * through a regex translation. setFolderRootPath must run before any filter or partition setter,
 * because those read rootFolderPath and rootElementName.
 */
package MITI.bridges.filesystem;

import MITI.MIRException;
import MITI.bridges.file.common.partitions.filter.PartitionsFilter;
import MITI.bridges.file.common.utils.CommonUtils;
import MITI.bridges.file.common.utils.NativePlatform;
import MITI.bridges.file.common.utils.SystemPathMatcher;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.MachineInfo;

import java.nio.file.FileSystems;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.hadoop.fs.Path;

public class ImportOptions extends MITI.bridges.file.common.bridge.ImportOptions {

	/**
	 * Normalized string form of the root folder; it prefixes every filter glob and every partition
	 * pattern.
	 */
	protected String rootFolderPath = null;
	protected List<String> additionalRootFolderPaths = new ArrayList<String>();
	protected String partitionsFilter = null;
	/**
	 * File-level globs, matched against paths made relative to rootElementName; each setter call
	 * appends to these lists.
	 */
	protected ArrayList<PathMatcher> includePathMatchers = new ArrayList<PathMatcher>();
	protected ArrayList<PathMatcher> excludePathMatchers = new ArrayList<PathMatcher>();
	/**
	 * Directory globs derived from the filters, used only to decide whether a directory is worth
	 * descending into.
	 */
	private ArrayList<String> dirIncludePatterns = new ArrayList<String>();
	private ArrayList<String> dirExcludePatterns = new ArrayList<String>();
	protected int sampleSize;
	/**
	 * Absolute partition patterns in insertion order; fillCustomerDefinedPartitions adds entries
	 * without duplicates.
	 */
	private ArrayList<String> customerDefinedPartitions = new ArrayList<String>();
	private final static String filtersSplitPattern = ",(?![^{]*})";
	private final static String filePrefix = "file:/";
	private boolean ignoreModificationDate = false;

	/**
	 * Raw filter strings, kept so refreshFilters can rebuild the matchers.
	 */
	private String includeFilter, excludeFilter;

	/**
	 * Reapplies the stored strings, for example after the root path changes, so the patterns pick
	 * up the new root prefix; the lists are appended to, not rebuilt.
	 */
	public void refreshFilters() {
		setIncludeFilter(includeFilter);
		setPartitionsFilter(partitionsFilter);
		setExcludeFilter(excludeFilter);
	}
	
	public String getRootFolderPath() {
		return rootFolderPath;
	}

	public ArrayList<String> getCustomerDefinedPartitions() {
		return customerDefinedPartitions;
	}

	public void setPartitionsFilter(String partitionsFilter) {
		this.partitionsFilter = partitionsFilter;
		fillCustomerDefinedPartitions();
	}

	public String getPartitionsFilter() {
		return partitionsFilter;
	}
	
	public void resetPartitoinsFilter() {
		this.setPartitionsFilter(this.partitionsFilter);
	}

	public void setAdditionalRootFolderPaths(List<String> additionalRootFolderPaths) {
		this.additionalRootFolderPaths = additionalRootFolderPaths;
	}

	public List<String> getAdditionalRootFolderPaths() {
		return additionalRootFolderPaths;
	}

	/**
	 * Climbs parents recursively: for files until the path itself is root, for directories until
	 * the parent is root, so a directory /a/b/c yields /a.
	 */
	private Path findRootObjectPath(Path obj, boolean isDir) {
		return ((!isDir && !obj.isRoot()) || (isDir && !obj.getParent().isRoot()))
				? findRootObjectPath(obj.getParent(), isDir)
				: obj;
	}

	public void setFolderRootPath(String rootFolder) {
		rootFolderPath = getNormalizedPath(rootFolder).toString();
		
		String withoutPrefix = getPathWithoutPrefix(rootFolder);
		// A colon past index 1, as in "host:8020/data", takes the text before the first slash
		// ("host:8020"); otherwise the file-system root is found by walking up.
		if (withoutPrefix.indexOf(":")>1) {
			int indexOf = withoutPrefix.indexOf("/");
			rootElementName = withoutPrefix.substring(0, indexOf > 0 ? indexOf : withoutPrefix.length());
		} else {
			rootElementName = findRootObjectPath(NativePlatform.getPath(getPathWithoutPrefix(rootFolder)), false).toString();
		}
		// On any non-Windows machine the element is always "/", overriding both branches above.
		if(!MachineInfo.isWindows())
		  rootElementName = "/";
		setRootElementName(rootElementName);
	}

	public void setRootElementName(String rootElementName) {
		this.rootElementName = rootElementName;
	}

	public String getRootElementName() {
		return rootElementName;
	}

	public int getSampleSize() {
		return sampleSize;
	}

	public void setSampleSize(int sampleSize) {
		this.sampleSize = sampleSize;
	}

	public void setIncludeFilter(String filter) {
		// Null or empty input leaves earlier matchers and the stored string unchanged.
		if(filter == null || filter.isEmpty()) {
			return;
		}
		this.includeFilter = filter;
		processFilterPatterns(filter, includePathMatchers, dirIncludePatterns, FilterType.include);
	}

	enum FilterType{include, exclude}
	private void processFilterPatterns(String tablesFilter, ArrayList<PathMatcher> pathMatchers, ArrayList<String> dirPatterns,
			FilterType filterType ) {
		
		// Backslashes become slashes, and single spaces around commas are removed before
		// splitting.
		String[] splitGlobFilters = tablesFilter.replace("\\", "/").replace(" ,", ",").replace(", ", ",").split(filtersSplitPattern);
		for (String s : splitGlobFilters) {
			String currentGlob = normalizeGlobPattern(s);
			BLIB.DBG_DEBUG.log("Normalized:"+currentGlob);
			String currentDirGlob = excludeFilesPatern(currentGlob);
			// For exclusions a file pattern (one with a dot) adds no directory glob, so excluding
			// files never prunes whole directories.
			if(isFilePattern(currentGlob)&& filterType.equals(FilterType.exclude))
				currentDirGlob="";
			if (!currentDirGlob.isEmpty())
				dirPatterns.add(getRelativePath(rootFolderPath) + currentDirGlob);
			pathMatchers.add(getBlobPathMatcher(getRelativePath(rootFolderPath) + currentGlob));
		}
	}

	private String excludeFilesPatern(String s) {
		String strFilePattern=s.replace("\\","/");
		String extractedDirPattern = "*";
		if (strFilePattern.contains("**"))
			extractedDirPattern = "**";
		if (isFilePattern(strFilePattern)&& !strFilePattern.contains("/")) {
			if (extractedDirPattern.equals("*"))
				return "/" + extractedDirPattern;
			else return "";
		}
		final String blobSeparator="/**/";
		if (strFilePattern.contains(blobSeparator)) {
			strFilePattern = strFilePattern.substring(0, strFilePattern.indexOf(blobSeparator));
		} else if (strFilePattern.contains("/")) {
			strFilePattern = strFilePattern.substring(0, strFilePattern.lastIndexOf("/"));
		}
		String dirPattern = strFilePattern + "/" + extractedDirPattern;
		BLIB.DBG_DEBUG.log("Extracted directory filter: " + dirPattern);
		return dirPattern;
	}

	public void setExcludeFilter(String filter) {
		if(filter != null && !filter.isEmpty()) {
			this.excludeFilter = filter;
			processFilterPatterns(filter, excludePathMatchers, dirExcludePatterns, FilterType.exclude);
		}
	}

	private String normalizeGlobPattern(String strFilePattern) {
		strFilePattern = strFilePattern.trim();
		if (!isFilePattern(strFilePattern) && !strFilePattern.endsWith("/") && !strFilePattern.endsWith("*"))
			strFilePattern = strFilePattern + "/" + "**";
		if (!strFilePattern.startsWith("/"))
			strFilePattern = "/" + strFilePattern;
		return strFilePattern;
	}

	/**
	 * Any dot counts, so a folder named "v1.2" is treated as a file pattern.
	 */
	private boolean isFilePattern(String fileFilter) {
		return fileFilter.contains(".");
	}

	/**
	 * Placeholders are resolved by default; custom-application and ETL-only patterns are trimmed,
	 * and files-based ones drop their last segment. Every matching pattern is returned, or null
	 * when none match.
	 */
	public ArrayList<String> getDirectoryRelatedCustomerDefinedPartitionedPattern(Path dir) throws MIRException {
		if (customerDefinedPartitions == null)
			return null;

		ArrayList<String> results = new ArrayList<>();
		for (String pattern : customerDefinedPartitions)
		{
			String relativeCustomerDefinedPartition = getRelativePath(resolvePatterns(pattern));
			if(PartitionsFilter.isCustomApplicationPartitionPattern(pattern) || PartitionsFilter.isEtlFilesOnlyPartitionPattern(pattern))
			{
				relativeCustomerDefinedPartition = getRelativePath(PartitionsFilter.trimPatterns(pattern));
			}
			if(PartitionsFilter.isFilesBasedPartitionPattern(pattern))
			{
				relativeCustomerDefinedPartition = getRelativePath(pattern.substring(0,pattern.lastIndexOf("/")));
			}
			PathMatcher pathMatcher = getBlobPathMatcher(relativeCustomerDefinedPartition);
						
			if (matchesGlob(dir.toString(), pathMatcher))
				results.add(pattern);
		}
		
		return results.isEmpty() ? null : results;
	}

	/**
	 * Returns the first match, so the order of the partition list decides ties.
	 */
	public String getFileRelatedCustomerDefinedPartitionedPattern(String filePath) throws MIRException {
		if (customerDefinedPartitions == null)
			return null;
		for (String pattern : customerDefinedPartitions) {
			if (matchesGlob(filePath, createFilesMatcherFromCustomerDefinedPattern(pattern)))
				return pattern;
		}
		return null;
	}

	/**
	 * Compares case-insensitively after placeholders are resolved to wildcards and both sides are
	 * made relative.
	 */
	public String getRelatedCustomerDefinedPartitionedPattern(String path) throws MIRException {
		if (customerDefinedPartitions == null)
			return null;

		for (String p : customerDefinedPartitions) {
			String p2 = getRelativePath(resolvePatterns(p));
			path = getRelativePath(path);
			if (p2.toLowerCase().equals(path.toLowerCase())) {
				return p;
			}
		}
		return null;
	}

	/**
	 * "." means the root folder itself. Entries are split on commas if any are present, otherwise
	 * on semicolons. With root "/data/", the entry "sales\2020" becomes "/sales/2020", then
	 * "sales/2020", then "/data/sales/2020". A null root folder path throws here.
	 */
	private void fillCustomerDefinedPartitions() {
		if(partitionsFilter == null || (partitionsFilter.equals("")) )  
			return;
		if (partitionsFilter.equals("."))
			customerDefinedPartitions.add(getRootFolderPath());
		else
		{
			String delim = partitionsFilter.contains(",")?",":";";
			String[] partitions = partitionsFilter.split(delim);
			for (String p : partitions) {
				p = p.trim().replace("\\", "/");
				if (!p.startsWith("/"))
					p = "/" + p;

				if (getRootFolderPath().endsWith("/"))
					p = p.substring(1);

				p = getRootFolderPath() + p;
				if(!customerDefinedPartitions.contains(p))
					customerDefinedPartitions.add(p);
			}
		}
	}

	/**
	 * Remote paths stay Hadoop Paths as given; local ones get the "file:/" prefix before
	 * conversion.
	 */
	public Path getNormalizedPath(String dir) {
		String cleanedRootFolder = getPathWithoutPrefix(dir);
		return (NativePlatform.isRemotePath(cleanedRootFolder) ? new Path(cleanedRootFolder)
				: NativePlatform.getPath(filePrefix + cleanedRootFolder));
	}

	/**
	 * With no exclude globs nothing is excluded; with no include globs below, everything is
	 * included.
	 */
	public boolean isPathExcluded(Path path) throws MIRException {
		return excludePathMatchers.isEmpty() ? false : pathMatchesMatchers(excludePathMatchers, path);
	}

	public boolean isPathIncluded(Path path) throws MIRException {
		return includePathMatchers.isEmpty() ? true : pathMatchesMatchers(includePathMatchers, path);
	}

	private boolean pathMatchesMatchers(ArrayList<PathMatcher> matchers, Path path) throws MIRException {
		for (PathMatcher matcher : matchers)
			if (matchesGlob(path.toString(), matcher))
				return true;
		return false;
	}

	public boolean isDirectoryIncluded(Path dir) throws MIRException {
		if (dirIncludePatterns.isEmpty())
			return true;
		for (String strFilePattern : dirIncludePatterns) {
			String extractedDirPattern = strFilePattern.substring(((strFilePattern).lastIndexOf("/")));
			strFilePattern = cutDirectoryPattern(strFilePattern, dir);
			if (!strFilePattern.endsWith("**")) {
				strFilePattern = strFilePattern + extractedDirPattern;
			}
			PathMatcher matcher = getBlobPathMatcher(strFilePattern);
			String relativePath = dir.toString();
			// Appending a file name tests whether a file directly inside dir would match the glob.
			String fcMatcherCandidate = relativePath + "/" + "f.ext";
			if (matchesGlob(fcMatcherCandidate, matcher)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Unlike inclusion, the full glob is used uncut, so only directories whose own files match are
	 * excluded.
	 */
	public boolean isDirectoryExcluded(Path dir) throws MIRException {
		if (dirExcludePatterns.isEmpty())
			return false;
		for (String strFilePattern : dirExcludePatterns) {
			PathMatcher matcher = getBlobPathMatcher(strFilePattern);
			String relativePath = dir.toString();
			String fcMatcherCandidate = relativePath + "/" + "f.ext";
			
			if (matchesGlob(fcMatcherCandidate, matcher)) {
				return true;
			}
		}
		return false;
	}

	private String cutDirectoryPattern(String strFilePattern, Path dir) {
		int indexToCut = CommonUtils.ordinalIndexOf(strFilePattern,"/", getRelativePath(dir.toString()).split("/").length-1);
		if (indexToCut < 0)
			indexToCut = strFilePattern.lastIndexOf("/");
		return strFilePattern.substring(0, indexToCut);
	}

	/**
	 * A null matcher matches everything; this is the case
	 * createFilesMatcherFromCustomerDefinedPattern returns for patterns with no inner slash.
	 */
	public boolean matchesGlob(String file, PathMatcher matcher) throws MIRException {
		if(matcher==null)
			return true;
		java.nio.file.Path NIOpath = Paths.get(getRelativePath(file));
		return  matcher.matches(NIOpath);
	}

	public String getRelativePath(String dirPath) {
		return getRelativePath(dirPath, rootElementName);
	}

	public String getRelativeToRootDirPath(String dirPath) {
		return getRelativePath(dirPath, rootFolderPath);
	}

	/**
	 * Strips prefixes, removes the first literal occurrence of the root unless it is "/", then
	 * forces a leading slash and drops a trailing one. On Linux "/data/sales/" gives
	 * "/data/sales", while the root itself ends up as "".
	 */
	public String getRelativePath(String dirPath, String path) {
		String rootPath = getPathWithoutPrefix(dirPath);
		if (!path.equals("/"))
			rootPath = rootPath.replaceFirst(Pattern.quote(getPathWithoutPrefix(path)), "");
		// root path
		if (rootPath.length() == 0)
			rootPath = "/";
		if (!rootPath.startsWith("/"))
			rootPath = "/" + rootPath;
		if (rootPath.endsWith("/"))
			rootPath = rootPath.substring(0, rootPath.length() - 1);
		return rootPath;
	}

	/**
	 * System-prefixed paths lose the prefix plus one more character; on Windows backslashes become
	 * slashes; elsewhere one leading slash is dropped, and an empty path makes charAt(0) throw.
	 */
	public static String getPathWithoutPrefix(String path) {
		if (SystemPathMatcher.startsWithSystemPrefix(path))
			path = SystemPathMatcher.excludeSystemPrefix(path).substring(1);
		else {
			if (MachineInfo.isWindows())
				path = path.replace("\\", "/");
			else if (path.charAt(0) == '/')
				path = path.substring(1);
		}
		return path;
	}

	/**
	 * Column placeholders become "*", and the dataset placeholder is replaced by its trimmed text
	 * from the first match. ETL-only patterns then match anything under the last folder.
	 */
	public PathMatcher createFilesMatcherFromCustomerDefinedPattern(String strPattern) {
		if(strPattern==null)
			return null;
		String tmpStrPattern = getRelativePath(strPattern);
		tmpStrPattern = PartitionsFilter.COLUMN_NAME_PATTERN.matcher(tmpStrPattern).replaceAll("*");
		Matcher m = PartitionsFilter.DATASET_NAME_PATTERN.matcher(tmpStrPattern);
		if (m.find())
			tmpStrPattern = m.replaceAll(PartitionsFilter.trimBrackets(m.group(0)));

		int lastSlash = tmpStrPattern.lastIndexOf("/");
		if (lastSlash > 0 && lastSlash < tmpStrPattern.length()) {
			if (PartitionsFilter.isEtlFilesOnlyPartitionPattern(strPattern)) {
				tmpStrPattern = tmpStrPattern.substring(0, lastSlash);
				tmpStrPattern = tmpStrPattern + "/**";
				return getBlobPathMatcher(tmpStrPattern);
			} else
				return getBlobPathMatcher(tmpStrPattern);
		}
		return null;
	}

	/**
	 * Each key maps to its capture group in order; repeated finds overwrite earlier values, and no
	 * match gives an empty map.
	 */
	public Map<String, String> parsePathWithPattern(String path, String strPattern) throws MIRException {
		if(strPattern==null)
			return null;
		String tmpPath = getRelativePath(path);
		String tmpStrPattern = getRelativePath(strPattern);
		LinkedHashSet<String> keys = new LinkedHashSet<>();
		Pattern p = Pattern.compile(translateCustomerDefinedToJavaPattern(tmpStrPattern,keys));
		Matcher m = p.matcher(tmpPath);
		
		Map<String, String> result = new LinkedHashMap<>();// saves insert order
		while (m.find()) {
			int i = 0;
			for (String key : keys) {
				result.put(key, m.group(++i));
			}
		}
		return result;
	}

	public String translateCustomerDefinedToJavaPattern(String tmpStrPattern, LinkedHashSet<String> keys) {
		StringBuilder result = new StringBuilder();
		String[] patternDirs = tmpStrPattern.split("/");
		String separator = "";
		// Counts capture groups, so anonymous columns get distinct names in group order.
		int i = 0;
		for (String fragment : patternDirs) {
			if(fragment.isEmpty())
				continue;

			result.append(separator);
			separator = "/";

			if (fragment.startsWith("{")) {
				String dirName = PartitionsFilter.trimBrackets(fragment);
				if (dirName.equals("*")) {
					dirName = "partitioned_column_" + i;
				}
				result.append("(.*)");
				keys.add(dirName);
				i++;
			} else if(fragment.startsWith("[")) {
				String dirName = PartitionsFilter.trimBrackets(fragment);
				if (dirName.equals("*")) {
					dirName = ".*";
				}
				result.append(dirName);
			}else {
				// The tail segment has dots escaped and '*' widened, and an inline "{col}" inside
				// it also becomes a capture group.
				if (tmpStrPattern.endsWith(fragment)) {
					String finalDir = fragment.replace(".", "\\.").replace("*", ".*");
					if(fragment.contains("["))
						finalDir = finalDir.replace("[", "").replace("]","");
					if (fragment.contains("{")) {
						try {
							String column = fragment.split("\\{")[1].split("\\}")[0];
							if (column.equals("*")) {
								column = "partitioned_column_" + i;
								finalDir = finalDir.replace("{", "(").replace("}", ")");
							}

							finalDir = finalDir.replace("{" + column + "}", "(.*)");
							keys.add(column);
							i++;
						}catch(Exception e) {}
					}
					result.append(finalDir);
				} else
					result.append(fragment.replace("*", ".*"));
			}
		}
		return result.toString();
	}

	/**
	 * Uses the default file system's glob syntax, so separator handling follows the host platform.
	 */
	private PathMatcher getBlobPathMatcher(String strFilePattern) {
		return FileSystems.getDefault().getPathMatcher("glob:" + strFilePattern);
	}


	/**
	 * On a dataset placeholder, replaces it with its trimmed name and truncates at the original
	 * match end less two, dropping the rest; column placeholders then become "*".
	 */
	public static String resolvePatterns(String dir) {
		if(dir==null)
			return null;
		int dbNameEnding = 0;
		Matcher m = PartitionsFilter.DATASET_NAME_PATTERN.matcher(dir);
		if (m.find()) {
			dbNameEnding = m.end();
			dir = m.replaceAll(PartitionsFilter.trimBrackets(m.group(0)));
			dir = dir.substring(0, dbNameEnding - 2);
		}
		dir = PartitionsFilter.COLUMN_NAME_PATTERN.matcher(dir).replaceAll("*");
		return dir;
	}

	/**
	 * Only stored here; callers decide how the flag affects scanning.
	 */
	public boolean ignoreModificationDate() {
		return ignoreModificationDate;
	}

	public void setIgnoreModificationDate(boolean ignoreModificationDate) {
		this.ignoreModificationDate = ignoreModificationDate;
	}

}
