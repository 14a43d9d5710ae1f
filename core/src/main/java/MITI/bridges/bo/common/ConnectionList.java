package MITI.bridges.bo.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The BusinessObjects connections met by the repository bridge, by CUID, with their data store
 * type; saved to an XML file that the document bridges (Web Intelligence, ...) load back.
 */
public class ConnectionList
{
	/**
	 * Kept in a Properties object to use its XML file format.
	 */
	private final Properties connections = new Properties();

	public void addConnection(String cuid, String dataStoreType)
	{
		// A null CUID is ignored. A null type is stored as "", since Properties rejects null
		// values. So getDataStoreType gives "" for a known connection of unknown type and null for
		// an unknown connection.
		if (cuid != null)
			connections.setProperty(cuid, dataStoreType == null ? "" : dataStoreType);
	}

	public String getDataStoreType(String cuid)
	{
		return connections.getProperty(cuid);
	}

	public void saveToFile(File file) throws IOException
	{
		try (OutputStream out = new FileOutputStream(file))
		{
			connections.storeToXML(out, "BusinessObjects connections");
		}
	}

	/**
	 * A missing or unreadable file is only logged. Entries already held stay, and loaded ones
	 * replace entries with the same CUID.
	 */
	public void loadFromFile(File file)
	{
		try (InputStream in = new FileInputStream(file))
		{
			connections.loadFromXML(in);
		}
		catch (IOException e)
		{
			MITI.messages.MIRModelBridge.BLIB.DBG_DEBUG.log(e.toString());
		}
	}
}
