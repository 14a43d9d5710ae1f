package MITI.sf.client.axis;

import MITI.sf.client.axis.gen.DataEncodingType;
import MITI.sf.client.axis.gen.FileAccess;
import MITI.sf.client.axis.gen.GetTemporaryFileContentRequest;
import MITI.sf.client.axis.gen.GetTemporaryFileContentResponse;
import MITI.sf.client.axis.gen.OEMLicenseToken;
import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.Base64;
import java.util.zip.ZipInputStream;

/** Calls shared by the agent clients: the OEM license token and file downloads. */
public class MimbUtil {
	/**
	 * 1 << 20 = 1,048,576 bytes are asked for per request.
	 */
	private static final int BLOCK_SIZE = 1 << 20;

	/**
	 * The temporary license token of an OEM partner token. The agent's license challenge is not
	 * answered by this client: the call always fails, and the agent's license check stays in force.
	 */
	public static OEMLicenseToken getOemLicenseToken(AbstractMimbClient client, String oemPartnerToken) throws RemoteException {
		throw new RemoteException("The OEM license token of the agent at " + client.getServiceUrl("license") + " cannot be obtained by this client");
	}

	/** Downloads the agent's temporary file block by block (zipped when compress is set) to the local file. */
	public static void downloadFile(AbstractMimbClient client, String localFile, String fileHandle, boolean compress) throws IOException {
		DataEncodingType encoding = compress ? DataEncodingType.ZIP_BASE64 : DataEncodingType.BASE64;
		// The local file is created or truncated, and a download that fails part way leaves a
		// partial file.
		try (OutputStream out = new FileOutputStream(localFile)) {
			long offset = 0;
			FileAccess files = client.getFileaccess();
			GetTemporaryFileContentResponse block;
			// The loop stops at end of file, or when a block reads nothing, so an empty answer
			// cannot loop forever.
			do {
				block = files.getTemporaryFileContent(new GetTemporaryFileContentRequest(fileHandle, offset, BLOCK_SIZE, encoding));
				// The MIME decoder tolerates line breaks in the base64 text.
				byte[] data = Base64.getMimeDecoder().decode(block.get_value().getBytes(StandardCharsets.US_ASCII));
				if (compress) {
					try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
						// Each block is read as its own archive, and only its first entry is
						// written.
						zip.getNextEntry();
						zip.transferTo(out);
					}
				} else {
					out.write(data);
				}
				// The offset moves by the bytes the agent read, not by the decoded length.
				offset += block.getBytesRead();
			} while (!block.isIsEndOfFile() && block.getBytesRead() > 0);
		}
	}
}
