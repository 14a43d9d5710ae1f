package MITI.sf.client.axis;

import MITI.client.oem.OemTokenChallenge;
import MITI.sf.client.axis.gen.DataEncodingType;
import MITI.sf.client.axis.gen.GetTemporaryFileContentRequest;
import MITI.sf.client.axis.gen.GetTemporaryFileContentResponse;
import MITI.sf.client.axis.gen.OEMLicenseToken;
import MITI.sf.client.rest.MimbRestUtil;
import MITI.util.XmlUtil;
import MITI.util.xml.SoapUtil;
import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.Base64;
import java.util.zip.ZipInputStream;
import org.w3c.dom.Element;

/** Calls shared by the agent clients: the OEM license handshake and file downloads. */
public class MimbUtil {
	private static final int BLOCK_SIZE = 1 << 20;

	/**
	 * The temporary license token of the OEM partner token: the agent sends a challenge, the answer
	 * is the challenge's bytes masked with the partner token's bytes and 18, and the agent returns
	 * the token for it.
	 */
	public static OEMLicenseToken getOemLicenseToken(AbstractMimbClient client, String oemPartnerToken) throws RemoteException {
		String partner = XmlUtil.escapeXml(oemPartnerToken);
		Element challenge = license(client, "<GetOemLicenseTokenChallengeRequest oemPartnerToken=\"" + partner + "\"");
		byte[] bytes = OemTokenChallenge.hexToBytes(challenge.getAttribute("challenge"));
		byte[] token = oemPartnerToken.getBytes();
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) (bytes[i] ^ token[i % token.length] ^ 18);
		Element response = license(client, "<GetOemLicenseTokenRequest oemPartnerToken=\"" + partner + "\" challengeResponse=\"" + OemTokenChallenge.bytesToHex(bytes) + "\"");
		return new OEMLicenseToken(oemPartnerToken, response.getAttribute("temporaryLicenseToken"));
	}

	private static Element license(AbstractMimbClient client, String request) throws RemoteException {
		return MimbRestUtil.callRestXmlApi(client.getServiceUrl("license"), request + " xmlns=\"" + SoapUtil.NS_LICENSE + "\"/>").getDocumentElement();
	}

	/** Downloads the agent's temporary file block by block (zipped when compress is set) to the local file. */
	public static void downloadFile(AbstractMimbClient client, String localFile, String fileHandle, boolean compress) throws IOException {
		DataEncodingType encoding = compress ? DataEncodingType.ZIP_BASE64 : DataEncodingType.BASE64;
		try (OutputStream out = new FileOutputStream(localFile)) {
			long offset = 0;
			GetTemporaryFileContentResponse block;
			do {
				block = client.getFileaccess().getTemporaryFileContent(new GetTemporaryFileContentRequest(fileHandle, offset, BLOCK_SIZE, encoding));
				byte[] data = Base64.getMimeDecoder().decode(block.get_value().getBytes(StandardCharsets.US_ASCII));
				if (compress) {
					try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
						zip.getNextEntry();
						zip.transferTo(out);
					}
				} else {
					out.write(data);
				}
				offset += block.getBytesRead();
			} while (!block.isIsEndOfFile() && block.getBytesRead() > 0);
		}
	}
}
