/*
 * Turns one file at a time into a stored model. loadBridgeModel recognizes the format from the
 * file's first records and skips formats not enabled. It builds the model through createModel,
 * notes the file's parent folder, and passes the model to the callback for placement, then to its
 * cache manager for saving. The callback also supplies the metadata origin written into each
 * model. Subclasses can change the accepted formats by overriding enabledFormats.
 */
package MITI.bridges.filesystem.processor;

import MITI.MIRException;
import MITI.bridges.file.common.bridge.FileModelProcessor;
import MITI.bridges.file.common.bridge.ModelNativeType;
import MITI.bridges.file.common.dataquality.ProfilingDataReader;
import MITI.bridges.file.common.format.FileFormatRecognizer;
import MITI.bridges.file.common.metadata.FileSystemProcessorAbstract;
import MITI.bridges.file.common.metadata.MetadataReader;
import MITI.bridges.file.common.mimb.cache.MimbCacheObject;
import MITI.bridges.filesystem.ProfilingDataReaderFactory;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRStoreModel;
import MITI.util.log.MIRLogger;

import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;

/**
 * Recognizes each file's format from its content, builds its model from the records its reader
 * gives, and hands the model to the bridge.
 */
public class FileSystemProcessor extends FileSystemProcessorAbstract {
	protected final String ownerDiagramName;
	protected final String misc;
	protected final MIRLogger logger;
	protected final IFileBridgeCallBack bridgeCallBack;

	public FileSystemProcessor(String ownerDiagramName, String misc, MIRLogger logger, IFileBridgeCallBack bridgeCallBack) {
		this.ownerDiagramName = ownerDiagramName;
		this.misc = misc;
		this.logger = logger;
		this.bridgeCallBack = bridgeCallBack;
	}

	/**
	 * Delimited and JSON are also the only formats ProfilingDataReaderFactory returns a reader
	 * for; for any other format it returns null.
	 */
	protected EnumSet<ModelNativeType> enabledFormats() {
		return EnumSet.of(ModelNativeType.DELIMITED, ModelNativeType.JSON);
	}

	@Override
	public void loadBridgeModel(Configuration config, MetadataReader reader, MimbCacheObject cacheObject, short partitionDepth)
			throws MIRException {
		String path = cacheObject.getId();
		try {
			// Recognition sees only the first SAMPLE_RECORDS lines, read as UTF-8; an unrecognized
			// format comes back as null and is skipped below.
			ModelNativeType format = FileFormatRecognizer.recognize(reader.readLines(FileModelProcessor.SAMPLE_RECORDS, StandardCharsets.UTF_8.name()));
			if (format == null || !enabledFormats().contains(format)) {
				BLIB.DBG_DEBUG.log("Skipped file of no supported format: " + path);
				return;
			}
			MIRStoreModel model = createModel(path, format, reader, cacheObject);
			// The check and add run under this object's lock so that concurrent calls record each
			// folder once.
			synchronized (this) {
				String folder = reader.getPath().getParent().toString();
				if (!folders.contains(folder)) {
					folders.add(folder);
				}
			}
			MIRContent content = bridgeCallBack.createStoreContent(path, model, partitionDepth);
			// saveModel also deletes the model after saving it, so the model must not be used
			// after this call.
			bridgeCallBack.getCacheManager().saveModel(content, cacheObject);
		} catch (MIRException e) {
			throw e;
		} catch (Exception e) {
			throw new MIRException(e);
		}
	}

	/**
	 * The file's model, built from the records its reader gives.
	 */
	protected MIRStoreModel createModel(String path, ModelNativeType format, MetadataReader reader, MimbCacheObject cacheObject) throws Exception {
		ProfilingDataReader dataReader = new ProfilingDataReaderFactory().getDataReader(format);
		Map<String, Object> columns;
		try {
			// The reader gets the file system, path and cached size, and onDataReadEnd runs in
			// finally, so it is called even when reading the columns fails.
			dataReader.onDataReadStart(reader.getFileSystem(), reader.getPath(), cacheObject.getSize());
			columns = FileModelProcessor.readColumns(dataReader);
		} finally {
			dataReader.onDataReadEnd();
		}
		// The model's time comes from the cache object's timestamp, and its origin comes from the
		// callback.
		return FileModelProcessor.createModel(path, format, columns, bridgeCallBack.generateMetadataOrigin(),
				cacheObject.getTimestamp().getTime());
	}
}
