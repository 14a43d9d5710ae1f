package MITI.stitching;

import MITI.sdk.MIRObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** The objects of a model's connection matched to the objects of the supplier model they stand for. */
public class Stitching
{
	/**
	 * Keeps matches in the order they were added; adding a connection object again keeps its place
	 * but takes the new supplier object.
	 */
	private final Map<MIRObject, MIRObject> matches = new LinkedHashMap<>();

	public void addMatch(MIRObject connectionObject, MIRObject supplierObject)
	{
		matches.put(connectionObject, supplierObject);
	}

	/** From the object of the connection to the object of the supplier. */
	public Map<MIRObject, MIRObject> getMatches()
	{
		// This is the live map, so changes made through it change this stitching.
		return matches;
	}
}
