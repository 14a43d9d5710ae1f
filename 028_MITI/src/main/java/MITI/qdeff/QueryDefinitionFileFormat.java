package MITI.qdeff;

import MITI.MIRException;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A data mashup file (MS-QDEFF): a 4-byte version, then length-prefixed package parts (a zip of
 * the formulas), permissions and metadata (a version, a length-prefixed metadata XML, content).
 */
public class QueryDefinitionFileFormat {
	private final File file;
	private final PackageParts packageParts = new PackageParts();
	private File metadataXmlFile;

	public QueryDefinitionFileFormat(File file) {
		this.file = file;
	}

	public void extract(File directory) throws MIRException {
		try {
			ByteBuffer buffer = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
			buffer.getInt();
			packageParts.extractPackageParts(next(buffer), directory);
			next(buffer); // permissions
			if (buffer.remaining() >= 4) {
				ByteBuffer metadata = ByteBuffer.wrap(next(buffer)).order(ByteOrder.LITTLE_ENDIAN);
				if (metadata.remaining() >= 8) {
					metadata.getInt();
					metadataXmlFile = new File(directory, "Metadata.xml");
					Files.write(metadataXmlFile.toPath(), next(metadata));
				}
			}
		} catch (IOException | RuntimeException e) {
			throw new MIRException(e.getMessage(), e);
		}
	}

	private static byte[] next(ByteBuffer buffer) {
		int length = buffer.getInt();
		byte[] bytes = Arrays.copyOfRange(buffer.array(), buffer.position(), buffer.position() + length);
		buffer.position(buffer.position() + length);
		return bytes;
	}

	public List<String> getFormulaSectionFilesContent() throws MIRException {
		List<String> list = new ArrayList<String>();
		for (String content : packageParts.getFormulaSectionFilesContent()) list.add(content);
		return list;
	}

	/** The metadata XML extracted, or null when the file has none. */
	public File getMetadataXmlFile() {
		return metadataXmlFile;
	}

	public void cleanup() {
		packageParts.cleanup();
		if (metadataXmlFile != null) metadataXmlFile.delete();
	}
}
