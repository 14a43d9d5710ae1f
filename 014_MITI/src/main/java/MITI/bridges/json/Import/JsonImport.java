package MITI.bridges.json.Import;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.json.Import.mimb.JsonImportOptions;
import MITI.messages.MIRFileMetadataCommon.MBI_FILEMCOM;
import MITI.messages.MIRJson.MBI_JSON;
import MITI.sdk.MIRStoreModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * JSON file import: builds the model of a JSON document's structure, a class per object and
 * array with a feature per field, from the File and Miscellaneous parameters.
 */
public class JsonImport extends JavaBridge implements ModelImport {
	/**
	 * Set by run, or by the constructor used when another bridge walks the file.
	 */
	private JsonImportOptions options;

	public JsonImport() {
	}

	/** The JSON import of a file that another bridge walks, with that bridge's options. */
	public JsonImport(JsonImportOptions options) {
		this.options = options;
	}

	/** A processing limit that is not a number fails the loader that applies the options. */
	public static void applyOptions(JsonImportOptions options) {
		options.getProcessingLimitKb();
	}

	public JsonImportOptions getOptions() {
		return options;
	}

	public byte getStoreType() {
		return (byte) 2;
	}

	public String getSystemType() {
		return "JSON";
	}

	@Override
	public MIRStoreModel run(BridgeOptions bridgeOptions) throws MIRException {
		options = new JsonImportOptions();
		// Substitutes are computed only after both the miscellaneous text and the file path are
		// set, and before the path is used.
		options.setMiscellaneous(bridgeOptions.getValue(MBI_FILEMCOM.BP_MISCELLANEOUS, false));
		options.setFilePath(bridgeOptions.getValue(MBI_FILEMCOM.BP_FILE_PATH, true));
		options.calculateSubstitutes();
		File file = new File(options.getFilePath());
		// A directory or a missing path both fail here.
		if (!file.isFile()) {
			MBI_FILEMCOM.ERR_FILE_NOT_FOUND.log(file.getPath());
			throw new MIRException("File not found: " + file.getPath());
		}
		MBI_JSON.MSG_START_LOADING.log(file.getPath());
		// A limit of 0 or less means no limit. A limit of 512 rejects files over 524288 bytes.
		long processingLimitKb = options.getProcessingLimitKb();
		JsonMetadataLoader loader = new JsonMetadataLoader(this, file.getPath(), options);
		if (processingLimitKb > 0 && file.length() > processingLimitKb * 1024) {
			MBI_JSON.WRN_FILE_NOT_PARSED.log(file.getPath());
			throw new MIRException("File exceeds the processing limit: " + file.getPath());
		}
		MIRStoreModel model;
		// The stream is closed after loading, whether or not loading fails.
		try (InputStream in = new FileInputStream(file)) {
			model = loader.load(in);
		} catch (IOException e) {
			MBI_JSON.WRN_FILE_NOT_PARSED.log(file.getPath());
			throw new MIRException(e);
		}
		// A null model means no JSON content was found and is reported as an error.
		if (model == null) {
			MBI_JSON.ERROR_CONTAINER_NOT_CREATED.log(file.getPath());
			throw new MIRException("No JSON content in " + file.getPath());
		}
		return model;
	}
}
