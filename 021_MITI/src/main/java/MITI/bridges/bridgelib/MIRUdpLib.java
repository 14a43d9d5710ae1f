/*
 * Looks up, creates and reads user-defined property types and the values they give model elements,
 * and rewrites a whole model's user properties in one pass. Property types live inside a per-scope
 * container found by fetchPropertyElementTypeScope; the fetchPropertyType overloads go through
 * _fetchPropertyType, which first gets that container and then matches by name, usage, group and
 * design level. Values hang off an element and are matched to their type by identity in
 * getPropertyValue, on which setPropertyValue, getPropertyValueValue and getTransformationUdp
 * build. processModelUDPs runs ProcessModelUDPsTraversal depth-first over a model and then calls
 * its cleanup, which empties the traversal's cache and can delete every USER property type with
 * its values.
 */
package MITI.bridges.bridgelib;

import MITI.MIRException;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRMappingModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRPropertyElementTypeScope;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRRepository;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIR_Object;

import java.util.ArrayList;
import java.util.Iterator;

public class MIRUdpLib
{
	// Common in source and target side (USER stereotype)
    static public final String UDP_BRIDGE_TRANSFORMATION_USAGE = "Transformation Control";
    static public final String UDP_BRIDGE_TRANSFORMATION_JOIN_TYPE = "Join type";
    static public final String BRIDGE_TRANSFORMATION_JOIN_TYPE_NORMAL = "Normal join";
    static public final String BRIDGE_TRANSFORMATION_JOIN_TYPE_LEFT = "Left outer join";
    static public final String BRIDGE_TRANSFORMATION_JOIN_TYPE_RIGHT = "Right outer join";
    static public final String BRIDGE_TRANSFORMATION_JOIN_TYPE_FULL = "Full outer join"; 
    static public final String UDP_BRIDGE_TRANSFORMATION_JOINER_SORTED = "Is input sorted";
	static public final String UDP_BRIDGE_TRANSFORMATION_REUSABLE_NAME = "Reusable Transformation Name";
	static public final String UDP_BRIDGE_TRANSFORMATION_REUSABLE_LOGIC = "MIRReusableFunctionLogic";

	static public final String BRIDGE_TRANSFORMATION_JOINER_INPUT_LEFT = "LEFT";
	static public final String BRIDGE_TRANSFORMATION_JOINER_INPUT_RIGHT = "RIGHT";

	static public final String BRIDGE_TRANSFORMATION_LOOKUP_INPUT_CONTROL = "CONTROL";
	static public final String BRIDGE_TRANSFORMATION_LOOKUP_INPUT_DATA = "DATA";

	static public final String BRIDGE_TRANSFORMATION_INPUT = "INPUT";
	static public final String BRIDGE_TRANSFORMATION_OUTPUT = "OUTPUT";
	static public final String BRIDGE_TRANSFORMATION_VARIABLES = "VARIABLES";
	
	static public final String BRIDGE_TRANSFORMATION_SEQUENCE_NEXTVAL = "NEXTVAL";
	static public final String BRIDGE_TRANSFORMATION_SEQUENCE_CURRVAL = "CURRVAL";

	static public final String BRIDGE_CONDITION_FILTER = "FILTER CONDITION";
	static public final String BRIDGE_CONDITION_JOIN = "JOIN CONDITION";
	static public final String BRIDGE_CONDITION_LOOKUP = "LOOKUP CONDITION";
	static public final String BRIDGE_CONDITION_GROUPBY = "GROUP BY CONDITION";
    static public final String BRIDGE_CONDITION_SORT = "SORTING CONDITION";

    // Common when multiple source connections
    static public final String UDP_BRIDGE_CONNECTION_NAME = "Connection Name"; 
    
    /**
     * Returns the scope container under a model, repository or mapping model whose scope number
     * equals scope. Any other container type gives null and nothing is created, even with
     * createIfNew. When no scope matches, createIfNew decides between creating and attaching a new
     * one or returning null.
     */
    static public MIRPropertyElementTypeScope fetchPropertyElementTypeScope(MIRObject container, short scope, boolean createIfNew)
    {
    	java.util.Iterator<MIRPropertyElementTypeScope> itScope = null;
    	MIRPropertyElementTypeScope prop = null;
    	
    	if (container instanceof MIRModel) 
    		itScope = ((MIRModel)container).getPropertyElementTypeScopeIterator();
    	else if (container instanceof MIRRepository) 
    		itScope= ((MIRRepository)container).getPropertyElementTypeScopeIterator();
    	else if (container instanceof MIRMappingModel) 
    		itScope= ((MIRMappingModel)container).getPropertyElementTypeScopeIterator();
    	else
    		return null;
    		
        // Linear scan: the first scope with the number wins, so a later duplicate is never
        // returned.
        while(itScope.hasNext())
        {
            prop = (MIRPropertyElementTypeScope)itScope.next();
            if (prop.getScope() == scope )
            {
            	return prop;
            }
        }
        
        if (createIfNew)
        {
            prop = new MIRPropertyElementTypeScope();
            prop.setScope(scope);
            // The new scope is attached to its container; a mapping model is a MIRModel, so the
            // first branch attaches it too.
            if (container instanceof MIRModel) 
            	((MIRModel)container).addPropertyElementTypeScope(prop);
            else if (container instanceof MIRRepository) 
            	((MIRRepository)container).addPropertyElementTypeScope(prop);
        	return prop;
        }
        
        return null;
    }

    /**
     * Passes no initial value, so a type created here keeps the initial value a new
     * MIRPropertyType starts with.
     */
    static public MIRPropertyType fetchPropertyType(MIRObject container, short scope, String name, byte designLevel, String usage, String group, String dataType, boolean createIfNew)
    {
    	return _fetchPropertyType(container, scope, name, designLevel, usage, group, dataType, createIfNew, null);
    }

    static public MIRPropertyType fetchPropertyType(MIRModel model, short scope, String name, byte designLevel, String usage, String group, String dataType, boolean createIfNew, String initalValue)
    {
    	return _fetchPropertyType(model, scope, name, designLevel, usage, group, dataType, createIfNew, initalValue);
    }

    static public MIRPropertyType fetchPropertyType(MIRRepository repository, short scope, String name, byte designLevel, String usage, String group, String dataType, boolean createIfNew)
    {
    	return _fetchPropertyType(repository, scope, name, designLevel, usage, group, dataType, createIfNew, null);
    }
    
    /**
     * Name, usage and group must all match exactly. A stored design level of 0 matches any
     * requested level and returns at once. A requested level of 0 accepts any stored level, but
     * only as a fallback after the whole list is checked. Example with request level 0 and
     * matching entries of level 1 then 0: the first becomes the fallback, the second returns
     * immediately. Without createIfNew a missing scope or type gives null. dataType is used only
     * when a new type is created.
     */
    static private MIRPropertyType _fetchPropertyType(MIRObject container, short scope, String name, byte designLevel, String usage, String group, String dataType, boolean createIfNew, String initialValue)
    {
        MIRPropertyElementTypeScope cont = fetchPropertyElementTypeScope(container, scope, createIfNew);
        if (cont == null)
        	return null;
        
        // try to find the entry (inc. wildcard designLevel)
        MIRPropertyType ret = null;
        // Overwritten by each later candidate, so the fallback is the last matching entry seen.
        MIRPropertyType retFallback = null;
        for(java.util.Iterator<MIRPropertyType> i=cont.getPropertyTypeIterator();i.hasNext();)
        {
        	ret = (MIRPropertyType)i.next();
            if ((ret.getName().compareTo(name) == 0) && (ret.getUsage().compareTo(usage) == 0) && (ret.getGroup().compareTo(group) == 0))
            {
            	if (ret.getDesignLevel() == 0 || ret.getDesignLevel() == designLevel)
            		return ret; // exact match (wildcard or matching design level)
            	else if (designLevel == 0)
            		retFallback = ret; // wildcard requested, any design level accepted
            }
        }
        if (retFallback != null)
        	return (MIRPropertyType)retFallback;
        
        if (createIfNew)
        {
            ret = new MIRPropertyType();
            ret.setName(name);
            ret.setDesignLevel(designLevel);
            ret.setUsage(usage);
            ret.setGroup(group);
            ret.setDataType(dataType);
            
            ret.addPropertyElementTypeScope(cont);
            // An empty initial value is treated like null and not stored.
            if (initialValue != null && initialValue.length() != 0)
            	((MIRPropertyType)ret).setInitialValue(initialValue);
        	return (MIRPropertyType)ret;
        }
        
        return null;
    }

	/**
	 * An existing value is updated in place. When there is none and the new value equals the
	 * type's initial value, nothing is created and null is returned, so defaults are not stored
	 * per element. Otherwise a new value is linked to both the type and the element. A null result
	 * therefore means no value object exists for this pair.
	 */
	static public MIRPropertyValue setPropertyValue(MIRPropertyType prop, String value, MIRElement element)
	{
	    MIRPropertyValue pValue = MIRUdpLib.getPropertyValue(prop, element);
	    if (pValue == null) 
	    {
	    	if (prop.getInitialValue().equals(value))
	    		return null;
	    		
	        pValue = new MIRPropertyValue();
	        pValue.setValue(value);
		    pValue.addPropertyType(prop);
	        pValue.addElement(element);
	    } else 
	    {
	        pValue.setValue(value);
	    }	    
	    
	    return (MIRPropertyValue)pValue;
	}
	
	/**
	 * Gives "" when the element has no value for this type; it does not fall back to the type's
	 * initial value, so a missing value and an empty one look the same to callers.
	 */
	static public String getPropertyValueValue(MIRPropertyType prop, MIRElement element)
	{
	    MIRPropertyValue pValue = getPropertyValue(prop, element);
		return pValue != null ? pValue.getValue() : "";
	}
	
	/**
	 * Matches by reference (==), so prop must be the very type instance the value is linked to,
	 * not an equal one; the first match is returned.
	 */
	static public MIRPropertyValue getPropertyValue(MIRPropertyType prop, MIRElement element)
	{
	    java.util.Iterator<MIRPropertyValue> i = element.getPropertyValueIterator();
	    for (; i.hasNext(); ) 
	    {
	        MIRPropertyValue p = (MIRPropertyValue)i.next();
	        if (p.getPropertyType() == prop) 
	            return p;
	    }
	    return null;
	}	
	
	/**
	 * Each source value becomes a new value built with the copy constructor, linked to the same
	 * property type and added to destination. Values already on destination are not matched
	 * against, so one type can end up with more than one value there.
	 */
	static public void copyPropertyValues(MIRElement source, MIRElement destination)
	{
	    java.util.Iterator<MIRPropertyValue> i = source.getPropertyValueIterator();
	    while (i.hasNext())
	    {
	        MIRPropertyValue sourceValue = (MIRPropertyValue)i.next();
	        MIRPropertyValue pValue = new MIRPropertyValue(sourceValue);
	        pValue.addPropertyType(sourceValue.getPropertyType());
	        destination.addPropertyValue(pValue);
	    }
	}	
	
	/**
	 * Gives "group.name" only when the property has a non-empty group and another USER-usage type
	 * in the same scope has the same name; otherwise the bare name. Example: group "Audit", name
	 * "Owner", and another USER type named "Owner" gives "Audit.Owner". The other type's group is
	 * not compared, and a property with an empty group skips the scan.
	 */
	static public String getUniqueUdpName(MIRPropertyType prop)
	{
		String ret="";
	    boolean bConflict = false;
	    
	    if (prop.getGroup().isEmpty() == false)
	    {
	        for (java.util.Iterator<MIRPropertyType> it=prop.getPropertyElementTypeScope().getPropertyTypeIterator(); it.hasNext(); )
	        {
	        	MIRPropertyType i = (MIRPropertyType)it.next();
	        	if (i != prop) 
	        	{
		            if (i.getUsage().equals("USER"))
		            {
		                // Check for duplicate name
		                if (i.getName().equals(prop.getName()))
		                {
		                	bConflict = true;
		                	break;
		                }
		            }
	        	}
	        }
	    }

	    if (bConflict && !prop.getGroup().isEmpty())
	    {
	    	ret = prop.getGroup() + "." + prop.getName();
	    } else 
	    {
	    	ret = prop.getName();
	    }

	    return ret;    
	}	
	
	/**
	 * Walks up the parents until an element of type 218 or the root and reads a scope-79,
	 * design-level-2 property with the transformation-control usage and empty group. createIfNew
	 * is false, so nothing is created and the "undefined" data type is not used. A missing type or
	 * missing value both give "".
	 */
	static public String getTransformationUdp(MIRTransformation transformation, String name)
	{
		MIRObject container = transformation;
		while (container.getParent() != null && !container.isInstanceOf((short) 218))
			container = container.getParent();
		
		MIRPropertyType prop = fetchPropertyType((MIRModel)container, (short) 79, name, (byte) 2, MIRUdpLib.UDP_BRIDGE_TRANSFORMATION_USAGE,
    			"", "undefined", false);
		if (prop == null)
			return "";

		MIRPropertyValue udp = getPropertyValue(prop, transformation);
	    if (udp == null) 
	    	return "";
		
		return udp.getValue();
	}
	
	static private class ProcessModelUDPsTraversal implements MIR_Object.MIRTraversalOperation
	{
   		/**
   		 * When set, a missing value is created from the property type's initial value.
   		 */
   		public boolean migrateDefaultValues=false;
   		/**
   		 * When set, each value is appended as "fullName=value" to the description, the comment or
   		 * both.
   		 */
   		public boolean appendToDescription=false;
   		/**
   		 * When set, cleanup deletes all USER property values and types, and scopes left with no
   		 * other types.
   		 */
   		public boolean cleanupPropertyValues=false;
   		
   		/**
   		 * Must be set before the traversal: findApplicableProperties and cleanup read its scopes.
   		 */
   		public MIRModel model=null;

   		/**
   		 * Cache entry: an element type and design level with the USER property types that apply to
   		 * that pair.
   		 */
   		private class ApplicableProperties
   		{
   	   		public short elementType;
   	   		public byte designLevel;
   	   		public ArrayList< MIRPropertyType > propertyTypes = new ArrayList< MIRPropertyType > ();
   		}
   		
   		/**
   		 * Searched linearly in insertion order by findApplicableProperties; the first fitting
   		 * entry is used.
   		 */
   		public ArrayList< ApplicableProperties > sortedApplicableProperties = new ArrayList< ApplicableProperties > ();

		/**
		 * For each applicable type, a missing value is created from the initial value if
		 * migrating, then appended if appendToDescription. Such created values are stored even
		 * when they equal the default, unlike in setPropertyValue. A property or object at design
		 * level 1 goes only to the description and level 2 only to the comment. Example: property
		 * level 1 on an object at level 0 passes the first check but not the second, so it lands
		 * in the description only.
		 */
		public void pre_process(MIRObject element, boolean toDo) throws MIRException
		{
			// pre-order traverse
	    	if (toDo == false)
	    		return;
	    	
	    	// Elements of type 9 are cast to MIRDesignPackage and skipped unless user defined.
	    	if (element.getElementType() == 9)
	    		if (((MIRDesignPackage)element).getUserDefined() == false)
	    			return; // only user defined design packages are processed
	    	
	    	MIRModelObject modelObject = (MIRModelObject)element;
	    	ApplicableProperties applicable = findApplicableProperties(modelObject);
	    	
	    	// Both texts are read once and written back below even when nothing was appended.
	    	String description = modelObject.getDescription();
	    	String comment = modelObject.getComment();
	    	
	    	Iterator<MIRPropertyType> it = applicable.propertyTypes.iterator();
	    	while (it.hasNext())
	    	{
	    		MIRPropertyType prop = it.next();
	    		MIRPropertyValue value = MIRUdpLib.getPropertyValue(prop, modelObject);
	    		if (value == null && migrateDefaultValues)
	    		{
	    			value = new MIRPropertyValue();
	    			value.setValue(prop.getInitialValue());
	    			value.addPropertyType(prop);
	    			value.addElement(modelObject);
	    		}
	    		if (appendToDescription && value != null)
	    		{	    			
	    			if (prop.getDesignLevel() != 2 && modelObject.getDesignLevel() != 2)
	    			{
		    			// The newline goes in only before a second or later entry, so text that
		    			// was empty gets no leading blank line.
		    			if (description.isEmpty() == false)
		    				description+= "\n";
		    			description+= prop.getFullName() + "=" + value.getValue();
	    			}
	    			if (prop.getDesignLevel() != 1 && modelObject.getDesignLevel() != 1)
	    			{
		    			if (comment.isEmpty() == false)
		    				comment+= "\n";
		    			comment+= prop.getFullName() + "=" + value.getValue();
	    			}
		    	}
	    	}
	    	
	    	modelObject.setDescription(description);
	    	modelObject.setComment(comment);
		}
		
		public void post_process(MIRObject element) throws MIRException {}
		
		/**
		 * Returns false for anything not an instance of type 59, for type 70, and for type 5 when
		 * its MIRDerivedType is not user defined; everything else is accepted.
		 */
		public boolean traverse(MIRObject element) throws MIRException
		{
			if (!element.isInstanceOf((short) 59))
	    		return false; // only process model objects
			if (element.getElementType() == 70)
	    		return false;
			if (element.getElementType() == 5)
				if (((MIRDerivedType)element).getUserDefined() == false)
				{
	    			return false; // only those USER defined
				}
			return true;
		}
    	
		/**
		 * Returns the cached entry for the element's type and design level, or builds one. A new
		 * entry collects, in position order, the USER types of every scope whose number equals the
		 * entry's element type, skipping level-1 types for level-2 elements and the reverse.
		 * Because the match uses isInstanceOf, an element also reuses an entry cached for any type
		 * it is an instance of.
		 */
		public ApplicableProperties findApplicableProperties(MIRModelObject element)
		{
	    	ApplicableProperties ret=null;
	
	    	Iterator<ApplicableProperties> it = sortedApplicableProperties.iterator();
	    	while (it.hasNext())
	    	{
	    		ApplicableProperties test = it.next();
	    		// A cache entry fits when the type matches and the element's design level equals
	    		// the entry's design level.
	    		if (element.isInstanceOf(test.elementType) && 
	    			(element.getDesignLevel() == test.designLevel))
	    		{
	    			ret = test;
	    			break;
	    		}
	    	}
	    	
	    	// not found -> build/add a new one
	    	if (ret == null)
	    	{
	    		ret = new ApplicableProperties();
	    		ret.designLevel = element.getDesignLevel();
	    		// Elements that are instances of type 20 share one entry keyed by 20, so they read
	    		// the scope numbered 20.
	    		if (element.isInstanceOf((short) 20))
	    			ret.elementType = 20; // all subtypes of element type 20 share one entry
	    		else
	    			ret.elementType = element.getElementType(); // other elements
	    		
	    		
	    		Iterator<MIRPropertyElementTypeScope> scopes = model.getPropertyElementTypeScopes().iterator();
	    		while (scopes.hasNext())
	    		{
	    			MIRPropertyElementTypeScope scope = scopes.next();
	    			// Scope numbers are compared with element type numbers directly.
	    			if (scope.getScope() != ret.elementType)
	    				continue;
	    			Iterator<MIRPropertyType> propertyTypes = scope.getPropertyTypeByPosition().iterator();
	    			while (propertyTypes.hasNext())
	    			{
	    				MIRPropertyType prop = propertyTypes.next();
	    				if (prop.getUsage().equals("USER") == false)
	    					continue;
	    				if ((prop.getDesignLevel() == 1 && ret.designLevel == 2) || 
	    					(prop.getDesignLevel() == 2 && ret.designLevel == 1))
	    					continue;
	    				ret.propertyTypes.add(prop);
	    			}
	    		}
	    		sortedApplicableProperties.add(ret);
	    	}
			
	    	return ret;
		}
	
		/**
		 * Always empties the cache. With cleanupPropertyValues, it first collects and then
		 * deletes, in this order: the values of USER types, those types, then scopes whose types
		 * were all USER. Collecting first keeps the model's collections from changing while they
		 * are iterated.
		 */
		public void cleanup()
		{
			Iterator<ApplicableProperties> it = sortedApplicableProperties.iterator();
	    	while (it.hasNext())
	    	{
	    		ApplicableProperties set = it.next();
	    		set.propertyTypes.clear();
	    	}
	    	sortedApplicableProperties.clear();
	    		
	    	if (cleanupPropertyValues)
	    	{
	    		ArrayList<MIRPropertyElementTypeScope> toRemoveScopes = new ArrayList<MIRPropertyElementTypeScope>();
	    		ArrayList<MIRPropertyType> toRemoveTypes = new ArrayList<MIRPropertyType>();
	    		ArrayList<MIRPropertyValue> toRemoveValues = new ArrayList<MIRPropertyValue>();
	    		Iterator<MIRPropertyElementTypeScope> i;
	    		Iterator<MIRPropertyType> j;
	    		Iterator<MIRPropertyValue> k;
	    		for (i = (Iterator<MIRPropertyElementTypeScope>)model.getPropertyElementTypeScopes().iterator(); i.hasNext();)
	    		{
	    			MIRPropertyElementTypeScope scope = i.next();
	    			// Starts true, so a scope with no property types at all is removed as well.
	    			boolean all = true;
	    			for (j=(Iterator<MIRPropertyType>)scope.getPropertyTypes().iterator(); j.hasNext();)
	    			{
	    				MIRPropertyType type = j.next();
	    				if (type.getUsage().equals("USER"))
	    				{
	    					toRemoveTypes.add(type);
	    					for (k=type.getInstanciatedPropertyValues().iterator(); k.hasNext();)
	    						toRemoveValues.add(k.next());
	    				} else
	    					all = false;
	    			}
	    			if (all)
	    				toRemoveScopes.add(scope);
	    		}
	    		for (k=toRemoveValues.iterator(); k.hasNext();)
	    			k.next().delete();
	    		toRemoveValues.clear();
	    		for (j=toRemoveTypes.iterator(); j.hasNext();)
	    			j.next().delete();
	    		toRemoveTypes.clear();
	    		for (i=toRemoveScopes.iterator(); i.hasNext();)
	    			i.next().delete();
	    		toRemoveScopes.clear();
	    	}
		}			
	}

	/**
	 * cleanup runs only after depthTraversal returns normally; an exception from the traversal
	 * leaves it unrun.
	 */
	static public void processModelUDPs(MIRModel model, boolean migrateDefaultValues, boolean appendToDescription, boolean cleanupPropertyValues) throws MIRException
	{
   		ProcessModelUDPsTraversal traversal = new ProcessModelUDPsTraversal();
   		traversal.migrateDefaultValues = migrateDefaultValues;
   		traversal.appendToDescription = appendToDescription;
   		traversal.cleanupPropertyValues = cleanupPropertyValues;
   		traversal.model = model;
	   	model.depthTraversal(traversal);
	   	traversal.cleanup();
	}
}
