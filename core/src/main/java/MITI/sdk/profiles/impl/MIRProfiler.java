package MITI.sdk.profiles.impl;

import MITI.MIRException;
import MITI.messages.MIRProfiler.PRFLR;
import MITI.sdk.profiles.MIRProfile;
import MITI.util.config.MimbConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The profiles known to the profilers: the ones shipped in MITI/sdk/profiles/Profiles.xml, then the
 * ones in the *.xml files of conf/profiles under the program's home, which replace a shipped profile
 * of the same id. Each file holds {@code <Profiles>} with {@code <Profile>} elements (see MIRProfile).
 */
public class MIRProfiler
{
	/**
	 * Null until every file has been read. After a failed load, profiles() sets it to an empty
	 * map.
	 */
	private static Map<Integer, MIRProfile> profiles;

	/** Reads the profiles; once read, later calls keep them. */
	public static synchronized void loadProfiles() throws MIRException
	{
		// Once read, the profiles are never read again while the program runs.
		if (profiles != null)
			return;
		// Keeps first-read order. A later profile replacing an id keeps that id's original
		// position.
		Map<Integer, MIRProfile> read = new LinkedHashMap<>();
		// Names the file being read, for the error message; reassigned before each file opens.
		String source = "MITI/sdk/profiles/Profiles.xml";
		// A missing resource makes the parse fail, and with it the whole load.
		try (InputStream in = MIRProfiler.class.getResourceAsStream("/" + source))
		{
			read(in, read);
			// listFiles gives null when the directory is missing, and then only the shipped
			// profiles are used.
			File[] files = new File(MimbConfiguration.getMimbHome(), "conf/profiles").listFiles((d, n) -> n.endsWith(".xml"));
			if (files != null)
			{
				// Sorted by path, so of two files with the same id, the later file's profile wins.
				Arrays.sort(files);
				for (File f : files)
					try (InputStream fin = new FileInputStream(source = f.getPath()))
					{
						read(fin, read);
					}
			}
		}
		catch (Exception e)
		{
			// One bad file fails everything: nothing read so far is kept.
			PRFLR.ERR_PROFILES_NOT_LOADED.log(e, source, e.getMessage());
			throw new MIRException(PRFLR.ERR_PROFILES_NOT_LOADED.getMessage(source, e.getMessage()), e);
		}
		profiles = read;
	}

	private static void read(InputStream in, Map<Integer, MIRProfile> into) throws Exception
	{
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && ((Element) n).getTagName().equals("Profile"))
			{
				MIRProfile p = new MIRProfile((Element) n);
				// put replaces an earlier profile of the same id, even one from the same file.
				into.put(p.getProfileId(), p);
			}
	}

	private static Map<Integer, MIRProfile> profiles()
	{
		try
		{
			// After a failure, the empty map set below makes later loadProfiles calls return at
			// once, so the load is never retried.
			loadProfiles();
		}
		catch (MIRException e)
		{
			// callers look profiles up where they cannot throw: the failure was logged, no profile is known
			profiles = new LinkedHashMap<>();
		}
		return profiles;
	}

	public static MIRProfile getProfile(int profileId)
	{
		return profiles().get(profileId);
	}

	public static MIRProfile getProfile(String name)
	{
		for (MIRProfile p : profiles().values())
			if (p.getName().equals(name))
				return p;
		return null;
	}

	public static Collection<MIRProfile> getProfiles()
	{
		// A live view of the map, not a copy.
		return profiles().values();
	}
}
