/*
 * Holds the settings of a data profiling run and carries them through a DOM element: setters or
 * parse fill the fields, and serialize writes them as attributes plus one Object child per object
 * id, each with Name children for its path. parse reverses serialize and replaces every field, so
 * an absent attribute reads back as false, 0 or null instead of keeping an earlier value.
 */
package MITI.bridges.javabridgeinterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.w3c.dom.Element;

import MITI.util.XmlUtil;

/**
 * What a data profiling run does: profile and/or sample, row limits, output folder, and the objects
 * to profile. serialize/parse carry it in the run file's DataQualityOptions element.
 */
public class DataQualityOptions
{
	private boolean dataProfilingEnabled;
	private boolean dataSamplingEnabled;
	private boolean operationalMetadataEnabled;
	private int profilingRowLimit;
	private int samplingRowLimit;
	private File outputDirectory;
	/**
	 * Starts as an empty list so serialize can loop over it when no objects were set.
	 */
	private List<DataQualityObjectId> objectIds = new ArrayList<>();

	public boolean isDataProfilingEnabled() { return dataProfilingEnabled; }
	public void setDataProfilingEnabled(boolean value) { dataProfilingEnabled = value; }
	public boolean isDataSamplingEnabled() { return dataSamplingEnabled; }
	public void setDataSamplingEnabled(boolean value) { dataSamplingEnabled = value; }
	public boolean isOperationalMetadataEnabled() { return operationalMetadataEnabled; }
	public void setOperationalMetadataEnabled(boolean value) { operationalMetadataEnabled = value; }
	public int getProfilingRowLimit() { return profilingRowLimit; }
	public void setProfilingRowLimit(int value) { profilingRowLimit = value; }
	public int getSamplingRowLimit() { return samplingRowLimit; }
	public void setSamplingRowLimit(int value) { samplingRowLimit = value; }
	public File getOutputDirectory() { return outputDirectory; }
	public void setOutputDirectory(File value) { outputDirectory = value; }
	public List<DataQualityObjectId> getObjectIds() { return objectIds; }
	/**
	 * Stores the caller's list itself, so later changes the caller makes to it show here.
	 */
	public void setObjectIds(List<DataQualityObjectId> value) { objectIds = value; }

	/** Writes these options as attributes and Object children of the element. */
	public void serialize(Element element)
	{
		element.setAttribute("dataProfiling", Boolean.toString(dataProfilingEnabled));
		element.setAttribute("dataSampling", Boolean.toString(dataSamplingEnabled));
		element.setAttribute("operationalMetadata", Boolean.toString(operationalMetadataEnabled));
		element.setAttribute("profilingRowLimit", Integer.toString(profilingRowLimit));
		element.setAttribute("samplingRowLimit", Integer.toString(samplingRowLimit));
		// Left out when null; parse checks hasAttribute and so reads it back as null, not as a
		// File of "".
		if (outputDirectory != null)
		{
			element.setAttribute("outputDirectory", outputDirectory.getPath());
		}
		for (DataQualityObjectId id : objectIds)
		{
			Element object = XmlUtil.appendNewElement(element, "Object");
			object.setAttribute("mmObjectId", Integer.toString(id.getMmObjectId()));
			setIfPresent(object, "type", id.getType());
			setIfPresent(object, "pattern", id.getPattern());
			setIfPresent(object, "query", id.getQuery());
			if (id.getLastUpdateTime() != null)
			{
				// Written as epoch milliseconds; parse rebuilds a Calendar in the default time
				// zone, which keeps the instant but not the original zone.
				object.setAttribute("lastUpdateTime", Long.toString(id.getLastUpdateTime().getTimeInMillis()));
			}
			// A null path writes no Name children, and parse then returns an empty array rather
			// than null.
			for (String name : id.getMimbObjectId() == null ? new String[0] : id.getMimbObjectId())
			{
				XmlUtil.setElementValue(XmlUtil.appendNewElement(object, "Name"), name);
			}
		}
	}

	private static void setIfPresent(Element element, String name, String value)
	{
		if (value != null)
		{
			element.setAttribute(name, value);
		}
	}

	/** Reads the options serialize wrote. */
	public void parse(Element element)
	{
		// For an absent attribute DOM getAttribute returns "", and parseBoolean gives false for
		// it.
		dataProfilingEnabled = Boolean.parseBoolean(element.getAttribute("dataProfiling"));
		dataSamplingEnabled = Boolean.parseBoolean(element.getAttribute("dataSampling"));
		operationalMetadataEnabled = Boolean.parseBoolean(element.getAttribute("operationalMetadata"));
		profilingRowLimit = toInt(element.getAttribute("profilingRowLimit"));
		samplingRowLimit = toInt(element.getAttribute("samplingRowLimit"));
		outputDirectory = element.hasAttribute("outputDirectory") ? new File(element.getAttribute("outputDirectory")) : null;
		// Replaced rather than appended to, so parsing twice does not duplicate objects.
		objectIds = new ArrayList<>();
		for (Element object : XmlUtil.getChildElements(element, "Object"))
		{
			DataQualityObjectId id = new DataQualityObjectId();
			id.setMmObjectId(toInt(object.getAttribute("mmObjectId")));
			// hasAttribute keeps an absent attribute (null) apart from one written with an empty
			// value ("").
			id.setType(object.hasAttribute("type") ? object.getAttribute("type") : null);
			id.setPattern(object.hasAttribute("pattern") ? object.getAttribute("pattern") : null);
			id.setQuery(object.hasAttribute("query") ? object.getAttribute("query") : null);
			if (object.hasAttribute("lastUpdateTime"))
			{
				Calendar time = Calendar.getInstance();
				time.setTimeInMillis(Long.parseLong(object.getAttribute("lastUpdateTime")));
				id.setLastUpdateTime(time);
			}
			// Names come back in document order, which is the order serialize wrote the path in.
			id.setMimbObjectId(XmlUtil.getChildElements(object, "Name").stream().map(Element::getTextContent).toArray(String[]::new));
			objectIds.add(id);
		}
	}

	private static int toInt(String value)
	{
		// Null or "" gives 0 and " 500 " gives 500; text such as "abc" throws
		// NumberFormatException out of parse.
		return value == null || value.isEmpty() ? 0 : Integer.parseInt(value.trim());
	}
}
