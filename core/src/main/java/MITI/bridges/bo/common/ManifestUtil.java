package MITI.bridges.bo.common;

import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.log.MIRLogger;

import java.io.InputStream;
import java.net.URL;
import java.util.jar.Manifest;

/** The manifest of the jar a class was loaded from (the BusinessObjects client SDK tells its version there). */
public class ManifestUtil
{
	public static Manifest getManifest(Class<?> type, MIRLogger logger)
	{
		// A class loaded from a jar has a URL like jar:file:/x/sdk.jar!/a/B.class. Everything up
		// to '!' is kept and the manifest path is added.
		URL url = type.getResource(type.getSimpleName() + ".class");
		String text = url == null ? "" : url.toString();
		// A class loaded from a folder, or one with no resource, gives null.
		if (!text.startsWith("jar:"))
			return null;
		try (InputStream in = new URL(text.substring(0, text.indexOf('!') + 1) + "/META-INF/MANIFEST.MF").openStream())
		{
			return new Manifest(in);
		}
		catch (Exception e)
		{
			// Any failure to open or read the manifest is logged and gives null.
			BLIB.DBG_DEBUG.log(logger, new Object[] { "Manifest of " + type.getName() + ": " + e });
			return null;
		}
	}
}
