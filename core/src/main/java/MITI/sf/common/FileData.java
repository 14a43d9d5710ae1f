package MITI.sf.common;

import MITI.server.services.remoterequest.RequestMessage;
import java.io.File;
import java.io.IOException;
import java.util.Set;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.Part;

/**
 * The file attached to a service request: a multipart part other than the request's own fields
 * (oemPartnerToken, temporaryLicenseToken, XmlRequest), or the file a relayed request came with.
 */
public class FileData
{
	private static final Set<String> FIELDS = Set.of("oemPartnerToken", "temporaryLicenseToken", "XmlRequest");
	private Part part;
	private File file;

	public FileData(HttpServletRequest request) throws IOException, ServletException
	{
		for (Part p : request.getParts())
		{
			if (!FIELDS.contains(p.getName()))
			{
				// Only the first part that is not a request field is kept. Later files are
				// ignored, and with none the part stays null.
				part = p;
				break;
			}
		}
	}

	public FileData(RequestMessage request)
	{
		// A relayed request brings a file instead of a part, so the part stays null here.
		file = request.getFile();
	}

	public Part getPart()
	{
		return part;
	}

	public File getFile()
	{
		return file;
	}
}
