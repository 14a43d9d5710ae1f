package MITI.bridges.bridgelib;

import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.log.MIRLogger;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/** Reports XML parse warnings and errors to a logger (with line and column); a fatal error stops the parse. */
public class SAXErrorHandler implements ErrorHandler
{
	private final MIRLogger logger;

	public SAXErrorHandler(MIRLogger logger)
	{
		this.logger = logger;
	}

	private static String text(SAXParseException e)
	{
		return "XML line " + e.getLineNumber() + ", column " + e.getColumnNumber() + ": " + e.getMessage();
	}

	@Override
	public void warning(SAXParseException e)
	{
		// Warnings go to the debug log only, and parsing goes on.
		BLIB.DBG_DEBUG.log(logger, text(e));
	}

	@Override
	public void error(SAXParseException e)
	{
		// A recoverable error is logged as a failure, and parsing still goes on.
		BLIB.ERR_OPERATION_FAILED.log(logger, text(e));
	}

	@Override
	public void fatalError(SAXParseException e) throws SAXException
	{
		// Rethrowing ends the parse; the exception reaches the parser's caller.
		throw e;
	}
}
