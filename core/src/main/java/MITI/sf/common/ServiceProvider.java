package MITI.sf.common;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** A service of the agent: answers XML requests by name; registered in Uddi under its class name. */
public abstract class ServiceProvider
{
	public String getName()
	{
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
}
