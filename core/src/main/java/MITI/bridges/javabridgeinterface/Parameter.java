/*
 * Describes one bridge parameter, built either from a localized option literal with its
 * enumeration of allowed values, or from just an id and display name for an option the bridge does
 * not declare. Everything except the saved value is fixed at construction. The possible and
 * historical value collections are returned live, so callers fill or read them in place.
 */
package MITI.bridges.javabridgeinterface;

import MITI.util.text.BridgeEnumerationLiteral;
import MITI.util.text.BridgeOptionLiteral;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One parameter a bridge interface declares: its id, texts, type and how the user gives it. */
public class Parameter
{
	public enum Type
	{
		STRING, PASSWORD, NUMERIC, BOOLEAN, DATE, ENUMERATED, FILE, DIRECTORY, REPOSITORY_MODEL, REPOSITORY_SUBSET
	}

	public enum OpenMode
	{
		DEFAULT, READ, WRITE, READWRITE
	}

	private final String name;
	private final String displayName;
	private final String description;
	private final String defaultValue;
	private final Type type;
	private final boolean mandatory;
	/**
	 * Fixed-size when built from a given array, because Arrays.asList backs it with that array; an
	 * empty ArrayList otherwise.
	 */
	private final List<String> fileExtensions;
	private final OpenMode openMode;
	private final boolean transferable;
	/**
	 * Maps each enumeration id to its display text, in the literal's order.
	 */
	private final Map<String, String> possibleValues = new LinkedHashMap<String, String>();
	private final List<String> historicalValues = new ArrayList<String>();
	/**
	 * The only mutable field; neither constructor sets it, so it starts null.
	 */
	private String savedValue;

	public Parameter(BridgeOptionLiteral option, boolean mandatory, String[] fileExtensions, OpenMode openMode, boolean transferable)
	{
		this.name = option.getParameterId();
		this.displayName = option.getText();
		this.description = option.getDescription() == null ? "" : option.getDescription().getText();
		this.defaultValue = option.getDefaultValue();
		// The literal's type is mapped by constant name, so each of its names must exist in Type
		// or valueOf throws IllegalArgumentException; no type means STRING.
		this.type = option.getType() == null ? Type.STRING : Type.valueOf(option.getType().name());
		this.mandatory = mandatory;
		this.fileExtensions = fileExtensions == null ? new ArrayList<String>() : Arrays.asList(fileExtensions);
		this.openMode = openMode;
		this.transferable = transferable;
		if (option.getEnumeration() != null)
		{
			for (BridgeEnumerationLiteral value : option.getEnumeration().getValues())
			{
				possibleValues.put(value.getId(), value.getText());
			}
		}
	}

	/** A parameter known only by its id, e.g. an option given that the bridge does not declare. */
	public Parameter(String name, String displayName)
	{
		this.name = name;
		// A null or empty display name falls back to the id, e.g. ("user", "") displays as "user".
		this.displayName = displayName == null || displayName.isEmpty() ? name : displayName;
		this.description = "";
		// With no default, MimbOptions.addOption leaves the option's value null until it is set.
		this.defaultValue = null;
		this.type = Type.STRING;
		this.mandatory = false;
		this.fileExtensions = new ArrayList<String>();
		this.openMode = OpenMode.DEFAULT;
		this.transferable = false;
	}

	public String getName()
	{
		return name;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public String getDescription()
	{
		return description;
	}

	public String getDefaultValue()
	{
		return defaultValue;
	}

	public Type getType()
	{
		return type;
	}

	public boolean isMandatory()
	{
		return mandatory;
	}

	public List<String> getFileExtensions()
	{
		return fileExtensions;
	}

	public OpenMode getOpenMode()
	{
		return openMode;
	}

	public boolean isTransferable()
	{
		return transferable;
	}

	public Map<String, String> getPossibleValues()
	{
		return possibleValues;
	}

	public List<String> getHistoricalValues()
	{
		return historicalValues;
	}

	public String getSavedValue()
	{
		return savedValue;
	}

	public void setSavedValue(String savedValue)
	{
		this.savedValue = savedValue;
	}
}
