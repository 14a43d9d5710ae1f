/*
 * Reads the Metadata entry as UTF-16LE JSON and keeps its description text. The description is
 * null until parse runs, when parsing yields no object, or when the value is not a string.
 */
package MITI.bridges.MicrosoftPowerBI.File;

import MITI.bridges.MicrosoftPowerBI.Common.JsonUtil;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.json.simple.JSONObject;

/** The Metadata entry of a Power BI file, a UTF-16 JSON object whose "Description" describes the file. */
public class MetadataFileFormat {
	private final File file;
	private final MIRLogger logger;
	private String fileDescription;

	public MetadataFileFormat(File file, MIRLogger logger) {
		this.file = file;
		this.logger = logger;
	}

	/**
	 * Call this before getFileDescription. When parsing yields null, an earlier description is
	 * left in place. A key "Description" holding null is not replaced by the lower-case key.
	 */
	public void parse() {
		JSONObject json = JsonUtil.parseJson(file, StandardCharsets.UTF_16LE, logger);
		if (json != null) {
			Object description = json.containsKey("Description") ? json.get("Description") : json.get("description");
			fileDescription = description instanceof String ? (String) description : null;
		}
	}

	public String getFileDescription() {
		return fileDescription;
	}
}
