package MITI.sf.common;

import java.io.File;
import java.io.IOException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** A service of the agent: answers XML requests by name; registered in Uddi under its class name. */
public abstract class ServiceProvider
{
	public String getName()
	{
		// This is the simple class name, so renaming a provider class changes the name it is found
		// by.
		return getClass().getSimpleName();
	}

	public void init(ServiceProviderEnvironment environment) throws ServiceFaultException
	{
		initProvider(environment);
	}

	public abstract void initProvider(ServiceProviderEnvironment environment) throws ServiceFaultException;

	public void deinit()
	{
	}

	/** Answers the request element into the response document; the token is the caller's OEM token. */
	public abstract void executeServiceCall(Element request, FileData fileData, Document response, String token) throws ServiceFaultException;

	/** A file handle is a path relative to the home folder that stays inside it; gives that file. */
	protected static File validateFileHandle(File homeDir, String handle) throws ServiceFaultException
	{
		try
		{
			String home = homeDir.getCanonicalPath();
			// Canonical paths resolve ".." and links, so "../x" ends outside the home folder and
			// is refused.
			String path = new File(homeDir, handle).getCanonicalPath();
			// The separator check stops a sibling such as /home2 from passing as inside /home. The
			// home folder itself is allowed.
			if (path.equals(home) || path.startsWith(home + File.separator))
				return new File(homeDir, handle);
		}
		catch (IOException e)
		{
			throw new ServiceFaultException("Invalid file handle: " + handle, e);
		}
		throw new ServiceFaultException("Invalid file handle: " + handle);
	}
}
