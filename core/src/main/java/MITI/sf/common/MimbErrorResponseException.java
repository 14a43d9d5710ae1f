package MITI.sf.common;

import MITI.util.xml.SoapUtil;
import org.w3c.dom.Document;

/** A bridge run that ended with an error response; the fault names MimbErrorResponse. */
public class MimbErrorResponseException extends ServiceFaultException
{
	public MimbErrorResponseException(String message)
	{
		super(message);
	}

	@Override
	public Document generateFaultMessage()
	{
		return SoapUtil.prepareFaultMessage(this, getMessage(), "MimbErrorResponse");
	}
}
