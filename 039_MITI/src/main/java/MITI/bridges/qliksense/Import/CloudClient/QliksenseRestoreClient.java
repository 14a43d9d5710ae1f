/*
 * Replays responses saved by the REST client by reading restoreFolder/<path>/response.json instead
 * of calling the network, so the inherited paging can run offline. The constructor rejects a
 * folder that does not exist or is not a directory. Query parameters are ignored, and a file that
 * is missing, is a directory or lies outside the folder gives null. Read errors are swallowed.
 */
package MITI.bridges.qliksense.Import.CloudClient;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

public class QliksenseRestoreClient extends CloudClient {

	private File restoreFolder = null;

	public QliksenseRestoreClient(String url, File dumpFolder) {
		this.url = url;
		this.restoreFolder = dumpFolder;

		if (!dumpFolder.exists() || !dumpFolder.isDirectory()) {
			throw new IllegalArgumentException("dumpFodler");
		}
	}

	@Override
	public <T> T doGetData(String path, Type type, Map<String, String> params) {
		Path file = Paths.get(this.restoreFolder.getPath(), path, "response.json");
		return readFromFile(type, file, file.toFile());
	}

	private boolean isInRestoreFolder(Path file) {
		Path base = this.restoreFolder.toPath().toAbsolutePath().normalize();
		// Normalizes both paths so that ".." segments cannot point to a file outside
		// restoreFolder.
		return file.toAbsolutePath().normalize().startsWith(base);
	}

	private <T> T readFromFile(Type type, Path file, File f) {
		Object result = null;
		if (isInRestoreFolder(file) && f.exists() && !f.isDirectory()) {
			try {
				String value = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
				if (value != null)
					result = gson.fromJson(value, type);
			} catch (IOException e) {

			}
		} else
			result = null;
		return (T) result;
	}

	@Override
	public String doGetDataRaw(String endpoint, Map<String, String> params) {
		// An IOException leaves this empty string as the result, while a missing file gives null.
		String result = "";
		Path file = Paths.get(this.restoreFolder.getPath(), endpoint, "response.json");
		File f = file.toFile();

		if (isInRestoreFolder(file) && f.exists() && !f.isDirectory()) {
			try {
				result = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);

			} catch (IOException e) {

			}
		} else
			result = null;

		return result;
	}

	@Override
	public <T> T doGetDataByUrl(String endpoint, Type type) {
		// Subtracting one keeps the url's last character, e.g. a trailing "/" gives
		// "/items_page=2", which Paths.get still joins under restoreFolder.
		String subPath = endpoint.substring(url.length() - 1);
		Path file = Paths.get(this.restoreFolder.getPath(), subPath.replace('?', '_'), "response.json");

		return readFromFile(type, file, file.toFile());
	}

}
