package MITI.sf.common;

import MITI.util.xml.SoapUtil;
import org.w3c.dom.Document;

/** A service call that failed in a way the caller is told about, as a SOAP fault. */
public class ServiceFaultException extends Exception
{
	public ServiceFaultException(String message)
	{
		super(message);
	}

	public ServiceFaultException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public Document generateFaultMessage()
	{
		// Subclasses override this to put their own detail into the fault, as
		// MimbErrorResponseException does.
		return SoapUtil.prepareFaultMessage(this, getMessage(), "MimbAgentException");
	}
}
