package MITI.bridges.bo.InformationDesignTool.Import;

import MITI.sdk.MIRClassifier;

import java.util.HashMap;
import java.util.Map;

/** The tables of the data foundation by qualifier, owner and name (case ignored). */
public class TableRegistry
{
	private final Map<String, MIRClassifier> tables = new HashMap<String, MIRClassifier>();

	private static String key(String qualifier, String owner, String name)
	{
		return ((qualifier == null ? "" : qualifier) + "\u0000" + (owner == null ? "" : owner) + "\u0000" + name).toLowerCase();
	}

	public void add(String qualifier, String owner, String name, MIRClassifier table)
	{
		tables.put(key(qualifier, owner, name), table);
	}

	public MIRClassifier get(String qualifier, String owner, String name)
	{
		return tables.get(key(qualifier, owner, name));
	}
}
