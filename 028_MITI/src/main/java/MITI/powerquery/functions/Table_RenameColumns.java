/*
 * Models a rename-columns step. handle takes the source step and the rename list from Pair
 * arguments and creates a new step dataset. It then builds an ordered old-to-new name map from
 * either a single {old, new} pair or a list of such pairs. propagateFeatures links the source
 * dataset to the new one and gives every source column a destination column under its mapped name,
 * copying its type. It then handles map entries whose old column was not already processed.
 * getMappedName resolves a source name by trying an exact name comparison first and a token
 * comparison second.
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRType;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Table_RenameColumns extends PowerQueryHandlerBase

{
	public Table_RenameColumns(PowerQueryParseContext context) 
	{
		super(context);
	}

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> parameters, ExecutionAtom owner, MIRModel model) throws MIRException 
	{
		//handle parameters
		List<MIRObject> returnValues = new LinkedList<MIRObject>();
		ExecutionAtom source = null;
		ExecutionAtom renameColumns = null;
		ExecutionAtom missingField = null;
		
		// Each argument is read only when it is present and wrapped in a Pair, taking the Pair's
		// right side; a missing or differently shaped argument leaves its variable null.
		if (parameters.size() >= 1 && parameters.get(0) instanceof Pair)
			source = ((Pair)parameters.get(0)).getRight();
		
		if (parameters.size() >= 2 && parameters.get(1) instanceof Pair)
			renameColumns = ((Pair)parameters.get(1)).getRight();
		
		if (parameters.size() >= 3 && parameters.get(2) instanceof Pair)
			missingField = ((Pair)parameters.get(2)).getRight();		
		
		MIRNamespace workflowsNamespace = this.getStepsNamespace();
		
		// The new step dataset is created and returned even when no source resolves, so the caller
		// always receives exactly one result.
		MIRDataSet newStepClassifier = Util.createStepClassifier(this, workflowsNamespace);
		returnValues.add(newStepClassifier);
		
		if (source != null)
		{
			MIRDataSet sourceClassifier = MUtil.getResolvedStepAttachment(source, workflowsNamespace);
			// LinkedHashMap keeps rename pairs in the order given, which matters because
			// getMappedName returns the first key that matches.
			Map<String, String> mapping = new LinkedHashMap<String, String>();
			
			//prepare mapping
			if (renameColumns instanceof Sequence)
			{
				List<? extends ExecutionAtom> elements = ((Sequence)renameColumns).getValues();
				// A two-element list with no nested Sequence is one rename, e.g. {"c", "d_new"}
				// maps c to d_new; any other shape is read as a list of nested pairs.
				if (elements !=null )
				{
					
					//consider first representation as mentioned in specification
					if (elements.size() == 2 && !(elements.get(0) instanceof Sequence) && !(elements.get(1) instanceof Sequence))
					{
						//c - old
						//d_new - new
						mapping.put(elements.get(0).getValue(), elements.get(1).getValue());
					}
					else
					{
						//consider second representation as mentioned in specification
						for (ExecutionAtom ea : elements)
						{
							if (ea instanceof Sequence)
							{
								Sequence seq = (Sequence) ea;
								// Nested entries without exactly two values are skipped; a
								// repeated old name overwrites the earlier new name but keeps its
								// first position in the map.
								if (seq.getValues() !=null && seq.getValueCount() ==2)
									mapping.put(seq.getValues().get(0).getValue(), seq.getValues().get(1).getValue());
							}
						}
					}
				}
			}
			
			// Without a resolved source dataset nothing is propagated, so the new step keeps no
			// columns from this call.
			if(sourceClassifier!=null)
			{
				this.propagateFeatures(sourceClassifier, newStepClassifier, mapping);
			}
		}
		
		return returnValues;
	}
	
	/**
	 * Source columns go first, so every one reaches the destination, renamed or not; the second
	 * loop handles map keys, and processedOld stops a source feature from being connected twice.
	 */
	private void propagateFeatures(MIRDataSet sourceClassifier, MIRDataSet destinationClassifier, Map<String,String> mapping)
	{
		MIRBridgeLib.addSourceClassifier(MIRBridgeLib.getDestinationOfClassifierMap(destinationClassifier, true), sourceClassifier);
		Set<MIRFeature> processedOld =  new HashSet<MIRFeature>();
		
		for (MIRFeature newClassifierFeature : sourceClassifier.getFeatures())
		{
			String oldName = newClassifierFeature.getName();
			// With mapping {c -> d_new}, source column c is connected to destination column d_new,
			// while an unmapped column keeps its own name.
			MIRFeature newFeature = Util.getStepColumn(destinationClassifier, getMappedName(oldName, mapping), true);
			
			Util.connectColumns(newClassifierFeature, newFeature);
			this.propagateType(newClassifierFeature, newFeature);
			
			processedOld.add(newClassifierFeature);
			
			// A column that passes the ALLMEMBERS suffix check is also kept under its unchanged
			// name, so it appears both renamed and as itself.
			if (Util.compareNameSuffix(oldName, "ALLMEMBERS"))
			{
				MIRFeature allMembers = Util.getStepColumn(destinationClassifier, oldName, true);
				Util.connectColumns(newClassifierFeature, allMembers);
				this.propagateType(newClassifierFeature, allMembers);
				processedOld.add(newClassifierFeature);
			}
		}
		
		//process old
		for (String oldName : mapping.keySet())
		{
			String newName = mapping.get(oldName);
			
			//need to account for case ""
			if (oldName.isEmpty())
				oldName = "*";
			
			// An empty old name is looked up as "*"; the lookup uses the create flag, and the
			// result is connected to newName only if it is not already among the processed
			// features.
			MIRFeature oldFeature = Util.getPreviousStepColumn(sourceClassifier, oldName, true);
			if (!processedOld.contains(oldFeature))
			{

				MIRFeature newFeature = Util.getStepColumn(destinationClassifier, newName, true);
				
				Util.connectColumns(oldFeature, newFeature);
				
				this.propagateType(oldFeature, newFeature);

				processedOld.add(oldFeature);
			}
		}
	}
	
	/**
	 * Replaces the new column's type only when the old column has one; otherwise the new column's
	 * existing type is left alone.
	 */
	private void propagateType(MIRFeature oldFeature, MIRFeature newFeature)
	{
		MIRType oldType = oldFeature.getType();
		if (oldType != null)
		{
			newFeature.removeType();
			newFeature.addType(oldType);
		}
	}
	
	/**
	 * Makes two passes over the keys in insertion order: first compareNames(oldName, key), then
	 * compareNameToken(key, oldName), e.g. Person_id against key Person. The first hit returns its
	 * new name; with no hit, oldName comes back unchanged, so an empty map leaves every name as it
	 * is.
	 */
	private String getMappedName(String oldName, Map<String,String> mapping)
	{
	    //acquire matching based on oldName equals
	    String key = null;

	    for (String k : mapping.keySet())
	    {
	        if (Util.compareNames(oldName, k))
	        {
	            key = k;
	            break;
	        }
	    }
	    
	    //oldName contained in map.key
	    //Person_id -> Person
	    if (key == null)
	    {
	        for (String k : mapping.keySet())
	        {
	            if (Util.compareNameToken(k, oldName))
	            {
	                key = k;
	                break;
	            }
	        }
	    }
	    
	    String ret = null;
	    
	    if (key == null)
	    {
	        ret = oldName;
	    }
	    else
	    {
	        ret = mapping.get(key);
	    }
	    
	    return ret;
	}
}
