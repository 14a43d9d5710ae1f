/*
 * Adapts a Hadoop FileSystem to the data-quality profiling interface. It connects to the file
 * system once, resolves each object path to a concrete file and wraps a format-specific reader in
 * ObjectMetadata. For folders, partitions and Excel sheets inside a folder, the newest matching
 * sample file is used instead of the path itself. Reader callbacks then pull records one at a time
 * and append partition values to each row, and close ends the read and passes any hierarchical
 * sample to the sampler made in getDataSampler. The partition iterator, row index and partial
 * sample array live in fields that open resets, so one object's calls must run open, reads, then
 * close before another object starts.
 */
package MITI.bridges.filesystem;

import MITI.MIRException;
import MITI.bridges.dataquality.DataQualityImport;
import MITI.bridges.dataquality.DataSampler;
import MITI.bridges.dataquality.ObjectMetadata;
import MITI.bridges.file.common.bridge.ModelNativeType;
import MITI.bridges.file.common.dataquality.GenericHierarchicalDataSampler;
import MITI.bridges.file.common.dataquality.HierarchicalDataReader;
import MITI.bridges.file.common.dataquality.PartialHierarchicalDataSampler;
import MITI.bridges.file.common.dataquality.ProfilingDataReader;
import MITI.bridges.file.common.dataquality.TabularDataReader;
import MITI.bridges.file.common.dataquality.TextHierarchicalDataSampler;
import MITI.bridges.file.common.utils.NativePlatform;
import MITI.bridges.filesystem.walker.FileProcessingDecider;
import MITI.bridges.filesystem.walker.FilesIterator;
import MITI.bridges.filesystem.walker.PartitionsIterator;
import MITI.dataquality.JsonDataSampler;
import MITI.dataquality.TabularDataSampler;
import MITI.dataquality.TextDataSampler;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.MachineInfo;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.function.BiFunction;

import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

/**
 * Also acts as the FileProcessingDecider handed to each PartitionsIterator, so canProcessFile
 * below filters the files that iterator considers.
 */
class FileSystemDataQualityImport implements DataQualityImport, FileProcessingDecider {

	private ImportOptions options;

	public FileSystemDataQualityImport(FileSystemImportBridgeCommon bridge, ImportOptions options,
			Map<String[], String> remappedObjectsMap) {
		this.bridge = bridge;
		this.options = options;
		this.remappedObjectsMap = remappedObjectsMap;
	}

	/**
	 * May be null; when a key matches, its value is used as the path instead of joining the object
	 * path segments.
	 */
	private Map<String[], String> remappedObjectsMap;
	private final FileSystemImportBridgeCommon bridge;
	/**
	 * Set only in getDataSampler for hierarchical readers; close fills it with the collected
	 * sample, while tabular samplers are never stored here.
	 */
	private TextDataSampler hierarhicalSampler;

	/**
	 * Picks the sampler type from the reader class and records the limit for appendSampleNode; the
	 * limit is cast to int for the sampler constructors.
	 */
	@Override
	public DataSampler getDataSampler(String objectPath[], Object object, Object dataReader, long sampleLimit,
			String samplerId) throws MIRException {
		samplingLimit = sampleLimit;
		// The text hierarchical case is tested before the general hierarchical reader case.
		if (dataReader instanceof TextHierarchicalDataSampler) {
			hierarhicalSampler = new TextDataSampler((int) sampleLimit, new Date());
			return hierarhicalSampler;
		} else if (dataReader instanceof HierarchicalDataReader) {
			hierarhicalSampler = new JsonDataSampler((int) sampleLimit, new Date());
			return hierarhicalSampler;
		}
		return new TabularDataSampler((int) sampleLimit, new Date(), null);
	}

	/**
	 * Caps how many partial hierarchical sample nodes are kept and is passed to each
	 * getNextHierarchicalSample call.
	 */
	long samplingLimit = 0;
	private PartitionsIterator partitionsIterator;

	/**
	 * Creates the file system from the bridge's Hadoop configuration on the first call and returns
	 * the same instance afterwards; open and canProcessFile rely on it being set.
	 */
	@Override
	public Object connect() throws MIRException {
		try {
			if (fileSystem == null) {
				fileSystem = NativePlatform.getFileSystem(bridge.config);
			}
		} catch (IOException e) {
			BLIB.DBG_DEBUG.log(e, "Unknown host.");
			throw new MIRException(e);
		}
		return fileSystem;
	}

	FileSystem fileSystem;

	@Override
	public ObjectMetadata open(String[] objectPath, String nativeType, Object nativeDQManager, long windowsSize,
			String partitionPath) throws MIRException {

		String pathStr = getJoinedPath(objectPath);
		// A fresh iterator per open, so partition values from a previous object don't leak into
		// this one.
		partitionsIterator = new PartitionsIterator(this, options, fileSystem, windowsSize);
		// Row index and partial sample restart for every object, because the record callbacks
		// advance and fill them.
		currentRowIndex = 0;
		partialSampleArray.removeAll();
		Path path = NativePlatform.getPath(pathStr);
		String partitionPathInner = partitionPath;
		try {

			// An empty partition path is treated the same as no partition.
			if ("".equals(partitionPathInner)) {
				partitionPathInner = null;
			}
			if (partitionPathInner != null) {
				// Partition paths arrive relative to the root folder and are made absolute here.
				partitionPathInner = options.getRootFolderPath() + partitionPathInner;
			}
			boolean isMSExcel = ModelNativeType.XLSX.getDescription().equals(nativeType);

			// a sample file has to be picked for partitions, folders and excel sheets inside a folder
			boolean isSamplingNeeded = (partitionPathInner != null)
					|| (fileSystem.exists(path) && fileSystem.getFileStatus(path).isDirectory())
					|| (isMSExcel && fileSystem.exists(path.getParent())
							&& fileSystem.getFileStatus(path.getParent()).isDirectory());

			if (isSamplingNeeded) {

				// The object path may name a folder that doesn't exist on disk, so the search
				// starts from its nearest existing ancestor.
				if (!fileSystem.exists(path)) {
					path = getFirstAvailableParrent(path);
				}

				path = getPartitionedSampleFile(path, partitionPathInner, nativeType);
			}

			FileStatus fileStatus = null;
			// For a single workbook, the last path segment is the sheet, so the status comes from
			// the parent, which is the workbook file.
			if (!isSamplingNeeded && isMSExcel) { // single ms excel file
				fileStatus = fileSystem.getFileStatus(path.getParent());
			} else if (isSamplingNeeded && isMSExcel) {
				fileStatus = fileSystem.getFileStatus(path);
				path = NativePlatform.getPath(new Path(path, objectPath[objectPath.length - 1]).toString());
			} else { // other file sampling
				fileStatus = fileSystem.getFileStatus(path);
			}

			if (path == null || fileStatus == null) {
				throw new MIRException("Can't obtain proper " + nativeType + " file under " + path);
			}
			// Empty files are rejected before any reader is created.
			if (fileStatus.getLen() == 0) {
				throw new MIRException("File is 0 size: " + path);
			}

			ModelNativeType nativeTypeE = ModelNativeType.getTypeByDescription(nativeType);
			if (nativeTypeE == null) {
				throw new MIRException("Unsuported model native type " + nativeType + " for  " + path);
			}
			ProfilingDataReader dataReader = new ProfilingDataReaderFactory().getDataReader(nativeTypeE);
			if (dataReader == null) {
				throw new MIRException("Data profiling is not supported for " + nativeType + " format");
			}
			// The reader is started on the resolved file before the metadata wrapping it is
			// returned; close later calls onDataReadEnd on the same reader.
			dataReader.onDataReadStart(fileSystem, path, windowsSize);
			// The modification time is passed as the creation time and the access time as the
			// last-modified time.
			final long createdAt = fileStatus.getModificationTime();
			final long lastModifiedAt = fileStatus.getAccessTime();
			final long size = fileStatus.getLen();
			if (dataReader instanceof HierarchicalDataReader) {
				return getHierarchicalObjectMetadata(dataReader, createdAt, lastModifiedAt, size);
			} else {
				return getFlatObjectMetadata(dataReader, createdAt, lastModifiedAt, size);
			}
		} catch (Exception e) {
			throw new MIRException(e);
		}
	}

	/**
	 * Joins segments with "/", e.g. ["", "data", "f.csv"] gives "/data/f.csv"; local Windows paths
	 * switch to backslashes, and a leading "//" is cut to "/", e.g. ["", "", "x"] gives "//x" and
	 * then "/x".
	 */
	private String getJoinedPath(String[] objectPath) {
		String pathStr = null;
		if (remappedObjectsMap != null && remappedObjectsMap.get(objectPath) != null) {
			pathStr = remappedObjectsMap.get(objectPath);
		} else {
			pathStr = String.join("/", objectPath);
			if (MachineInfo.isWindows() && !NativePlatform.isRemotePath(pathStr)) {
				pathStr = pathStr.replace("/", "\\");
			}
			if (pathStr.startsWith("//")) {
				pathStr = pathStr.substring(1);
			}
		}
		return pathStr;
	}

	/**
	 * Walks up through parents recursively until one exists and returns it rebuilt through
	 * NativePlatform.
	 */
	private Path getFirstAvailableParrent(Path path) throws IOException {
		Path parent = null;
		if (fileSystem.exists(path)) {
			parent = NativePlatform.getPath(path.toString());
		} else {
			parent = getFirstAvailableParrent(path.getParent());
		}
		return parent;
	}

	public static String getFsElementName(Path path) {
		String elName;
		elName = path.getName();
		if (elName.isEmpty()) {
			elName = path.toString();
			if (elName.contains("/")) {
				String[] split = elName.split("/");
				elName = split[split.length - 1];
			}
		}
		return elName;
	}

	/**
	 * Builds a newest-first ordering and lets the partitions iterator pick the newest file under
	 * path that matches the partition path.
	 */
	private Path getPartitionedSampleFile(Path path, String partitionPath, String nativeType)
			throws FileNotFoundException, IOException, MIRException {

		// newest files first
		ConcurrentSkipListSet<FileStatus> filesSorted = new ConcurrentSkipListSet<FileStatus>(new Comparator<FileStatus>() {
			@Override
			public int compare(FileStatus file1, FileStatus file2) {
				int result = Long.valueOf(file2.getModificationTime()).compareTo(file1.getModificationTime());
				// Ties on time fall back to the FileStatus ordering so files with equal times
				// aren't dropped as duplicates by the set.
				if (result == 0) {
					result = file1.compareTo(file2);
				}
				return result;
			}
		});
		return partitionsIterator.getNewestFileMatchesPattern(path, partitionPath, filesSorted);
	}

	/**
	 * Record reads go back to getNextHierarchicalRecord with the reader as context; the row count
	 * is reported as -1 instead of a real count.
	 */
	private ObjectMetadata getHierarchicalObjectMetadata(ProfilingDataReader dataReader, final long createdAt,
			final long lastModifiedAt, final long size) {
		return new ObjectMetadata(dataReader, createdAt, lastModifiedAt, size, new ObjectMetadata.DqHierarchicalReader() {

			@Override
			public Map<String[], String> read(String[] objectId, Object context) throws MIRException {
				return getNextHierarchicalRecord(objectId, context);
			}

			@Override
			public long getCountAll(String objectId[], Object opContext, Object context) throws MIRException {
				return -1;
			}
		});
	}

	private ObjectMetadata getFlatObjectMetadata(ProfilingDataReader dataReader, final long createdAt,
			final long lastModifiedAt, final long size) {
		return new ObjectMetadata(dataReader, createdAt, lastModifiedAt, size, new ObjectMetadata.DqTabularReader() {

			@Override
			public String[] read(String[] objectId, Object opContext) throws MIRException {
				return getNextTabularRecord(objectId, opContext);
			}

			// Partition rule names are appended as extra columns after the file's own headers,
			// matching the values getNextTabularRecord appends to each row.
			@Override
			public String[] getHeaders(String[] objectId, Object opContext) throws MIRException {
				String[] headers;
				try {
					headers = ((TabularDataReader) opContext).getHeaders();

					List<String> asList = new ArrayList<String>(Arrays.asList(headers));
					HashMap<String, ArrayList<String>> partitionedDataValues = partitionsIterator
							.getPartitionedDataValues();
					if (partitionedDataValues != null && !partitionedDataValues.isEmpty()) {
						asList.addAll(partitionedDataValues.keySet());
						headers = asList.toArray(new String[asList.size()]);
					}
					return headers;
				} catch (IOException e) {
					throw new MIRException(e.getMessage(), e);
				}
			}

			@Override
			public long getCountAll(String objectId[], Object opContext, Object context) throws MIRException {
				return -1;
			}
		});
	}

	/**
	 * A null context means nothing was opened, so there is nothing to end.
	 */
	@Override
	public void close(String[] objectId, Object opContext) throws MIRException {
		if (opContext == null)
			return;
		try {
			ProfilingDataReader dataReader = (ProfilingDataReader) opContext;
			dataReader.onDataReadEnd();
			if (hierarhicalSampler != null && opContext instanceof HierarchicalDataReader) {

				// Full-sample readers give the whole sample at once; other hierarchical readers
				// use the nodes gathered record by record, and an empty gathering leaves the
				// sampler unset.
				if (opContext instanceof GenericHierarchicalDataSampler
						|| opContext instanceof TextHierarchicalDataSampler) {
					this.hierarhicalSampler.setSample(((GenericHierarchicalDataSampler) dataReader).getFullSample());
				} else {
					if (partialSampleArray.size() > 0) {
						this.hierarhicalSampler.setSample(partialSampleArray.toString());
					}
				}
			}
		} catch (Exception e) {
			throw new MIRException(e);
		}
	}

	@Override
	public void disconnect(Object context) throws MIRException {
		// Nothing is released here; the file system stays held in the field for later connects.
		;
	}

	final String dbgFailedMessage = "Data profiling request failed for ";

	/**
	 * Kept as a field so the lambda in getNextTabularRecord can replace the array, which a local
	 * variable wouldn't allow.
	 */
	String[] tabularDataRecord;

	/**
	 * Any failure is logged with the object path and turns into a null record.
	 */
	private String[] getNextTabularRecord(String[] objectPath, Object context) {
		String pathStr = getJoinedPath(objectPath);
		Path path = NativePlatform.getPath(pathStr);
		TabularDataReader opContext = (TabularDataReader) context;
		try {
			tabularDataRecord = opContext.getNextTabularRecord();
			// Each partition value grows the row by one column, e.g. ["a","b"] with a value "eu"
			// becomes ["a","b","eu"].
			addPartitionedFeaturesValues((k, v) -> {
				List<String> record = new ArrayList<String>(Arrays.asList(tabularDataRecord));
				record.add(v);
				tabularDataRecord = record.toArray(new String[record.size()]);
				return v;
			});
			return tabularDataRecord;
		} catch (Exception e) {
			BLIB.DBG_DEBUG.log(e, dbgFailedMessage + path);
		}
		return null;
	}

	/**
	 * Selects which entry of each partition value list belongs to the current record; reset in
	 * open and advanced once per record.
	 */
	private int currentRowIndex;

	private Map<String[], String> getNextHierarchicalRecord(String[] objectPath, Object opContext) {
		String pathStr = getJoinedPath(objectPath);
		Path path = NativePlatform.getPath(pathStr);
		HierarchicalDataReader context = (HierarchicalDataReader) opContext;
		try {
			Map<String[], String> record = context.getNextHierarchicalRecord();
			// Partition values go into the record under one-element keys named after the partition
			// rule.
			addPartitionedFeaturesValues((k, v) -> {
				return record.put(new String[] { k }, v);
			});
			if (context instanceof PartialHierarchicalDataSampler) {
				appendSampleNode((PartialHierarchicalDataSampler) context);
			}
			return record;
		} catch (Exception e) {
			BLIB.DBG_DEBUG.log(e, dbgFailedMessage + path);
		}
		return null;
	}

	/**
	 * For each partition rule, takes the value at currentRowIndex, strips a "name=" prefix and
	 * hands the rule name and value to the caller's function.
	 */
	private void addPartitionedFeaturesValues(BiFunction<String, String, String> function) throws MIRException {
		{
			HashMap<String, ArrayList<String>> partitionedDataValues = partitionsIterator.getPartitionedDataValues();
			String printValue = null;
			if (partitionedDataValues != null) {
				for (Map.Entry<String, ArrayList<String>> entry : partitionedDataValues.entrySet()) {
					ArrayList<String> partitionValues = entry.getValue();
					String partitionRuleName = entry.getKey();
					if (currentRowIndex < partitionValues.size()) {
						printValue = partitionValues.get(currentRowIndex);
					}
					// A missing value becomes an empty string rather than null.
					if (printValue == null) {
						printValue = "";
					}
					// "name=value" partition folders contribute only the value
					if (printValue.contains("=")) {
						String[] split = printValue.split("=");
						if (split.length > 1) {
							printValue = split[1];
						}
					}
					function.apply(partitionRuleName, printValue);
				}
			}
			// Advances even when there are no partition values, keeping the index in step with the
			// records read.
			currentRowIndex++;
		}
		return;
	}

	/**
	 * Cleared in open, grown by appendSampleNode and serialized into the sampler by close.
	 */
	ArrayNode partialSampleArray = JsonNodeFactory.instance.arrayNode();

	/**
	 * Asks the reader for its next sample node each record, but stores it only while fewer than
	 * samplingLimit nodes are held.
	 */
	private void appendSampleNode(PartialHierarchicalDataSampler dataProfilingReader) throws Exception {
		ObjectNode nextSampleNode = dataProfilingReader.getNextHierarchicalSample(samplingLimit);
		if (nextSampleNode != null && partialSampleArray.size() < samplingLimit) {
			partialSampleArray.add(nextSampleNode);
		}
	}

	/**
	 * Files that FilesIterator classes as ignored are skipped; the status lookup needs connect to
	 * have set the file system.
	 */
	@Override
	public boolean canProcessFile(Path path) throws IOException, MIRException {
		boolean iterate = !FilesIterator.isIgnoredFile(fileSystem.getFileStatus(path));
		return iterate;
	}

}
