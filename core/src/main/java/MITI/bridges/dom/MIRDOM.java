/*
 * Parses an XML file or string with a fresh parser for each call, refusing documents that declare
 * a DOCTYPE, and wraps the document's root element. Any setup or parse failure becomes a
 * MIRException that names the file path or "string".
 */
package MITI.bridges.dom;

import MITI.MIRException;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.StringReader;
import javax.xml.parsers.DocumentBuilderFactory;
import org.xml.sax.InputSource;

/** Parses an XML file or text into its top MIRDOMElement. */
public class MIRDOM
{
	private final MIRLogger logger;

	public MIRDOM(MIRLogger logger)
	{
		this.logger = logger;
	}

	public MIRDOMElement parseFile(File file) throws MIRException
	{
		return parse(new InputSource(file.toURI().toString()), file.getPath());
	}

	public MIRDOMElement parseString(String text) throws MIRException
	{
		return parse(new InputSource(new StringReader(text)), "string");
	}

	private MIRDOMElement parse(InputSource source, String what) throws MIRException
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// With this feature, any document that has a DOCTYPE declaration fails to parse. A
			// parser without the feature fails here as well, and the same catch handles it.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			return new MIRDOMElement(factory.newDocumentBuilder().parse(source).getDocumentElement());
		}
		catch (Exception e)
		{
			throw new MIRException("Cannot parse XML " + what + ": " + e.getMessage(), e);
		}
	}
}
