/*
 * Checks and cleans SQL-style identifier characters, and wires transformation data sets and
 * attributes together through classifier maps and feature maps. linkFeatures finds or creates a
 * classifier map from source to target data set and then a feature map. A new classifier map goes
 * on the transformation when both sides share one and on its DI model otherwise, the same
 * placement newClassMap uses. The getSingle methods read the first map on one side of a mapping,
 * and getTransformationUdp reads a transformation-control property through MIRUdpLib.
 */
package MITI.bridges.bridgelib;

import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRMappingModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;

public class TransformTaskUtils
{
    /**
     * Accepts ASCII letters, digits, '_', '#' and '$'. Example: '[' is at least 'A' and below 'a'
     * but above 'Z' and not '_', so it fails; '#' is below '0' and passes the last check.
     * Characters above 'z' fail, including accented letters.
     */
    static public boolean isSqlNameChar(char ch)
    {
        if ((ch) >= 'A')
        {
            if (ch >= 'a')
            {
                return ch <= 'z';
            }
            else
            {
                return (ch <= 'Z') || (ch == '_');
            }
        }
        else if (ch >= '0')
        {
            return ch <= '9';
        }
        else if (ch < 0)
        {
            return true;
        }
        else
        {
            return ch == '#' || ch == '$';
        }
    }
    
    /**
     * Scans from the end; an empty string gives true.
     */
    static public boolean isSqlNameChars(String str)
    {
        for (int iter = str.length(); iter-- > 0;)
            if (!isSqlNameChar(str.charAt(iter)))
                return false;

        return true;
    }

    /**
     * Replaces each character isSqlNameChar rejects with '_', keeping the length, so "order-id 2"
     * becomes "order_id_2". The original String instance is returned when nothing changed.
     */
    static public String makeCharsSqlName(String name)
    {
        boolean bDirty;

        char buf[] = new char[ name.length() ];
        name.getChars( 0, name.length(), buf, 0 );
        bDirty = false;

        for (int i = buf.length; i-- > 0;)
        {
            if (!isSqlNameChar( buf[ i ] ))
            {
                buf[ i ] = '_';
                bDirty = true;
            }
        }

        if (bDirty)
           return new String( buf );
        return name;
    }
    
    /**
     * ds1 and ds2 become sources and ds3 the destination. The map goes on ds1's transformation
     * when ds3 has the same parent, otherwise on that transformation's DI model; ds1's parent must
     * be a MIRTransformation.
     */
    static public MIRClassifierMap newClassMap(MIRTransformationDataSet ds1, MIRTransformationDataSet ds2, MIRTransformationDataSet ds3)
    {
    	MIRClassifierMap classMap = new MIRClassifierMap();
        classMap.addSourceClassifier(ds1);
    	classMap.addSourceClassifier(ds2);
    	classMap.addDestinationClassifier(ds3);
        
    	MIRTransformation trans1 = (MIRTransformation)ds1.getParent();
        MIRTransformation trans2 = (MIRTransformation)ds3.getParent();
        if (trans1 == trans2)
        	trans1.addClassifierMap((MIRClassifierMap)classMap);
        else
        	trans1.getDiModel().addClassifierMap((MIRClassifierMap)classMap);

        return classMap;
    }
    
    /**
     * Returns the first source of the feature map that has this column as its destination, or null
     * when there is no map or it has no sources. The asserts only take effect when assertions are
     * enabled.
     */
    static public MIRFeature getSingleSourceFeature( MIRFeature pDstColumn )
    {
        if ( pDstColumn == null )
        {
            assert false;
            return null;
        }
        MIRFeatureMap fmap = pDstColumn.getDestinationOfFeatureMap();
        if ( fmap == null )
            return null;

        int nSrcCount = fmap.getSourceFeatureCount();
        assert nSrcCount == 1;
        if ( nSrcCount > 0 )
            return (MIRFeature) fmap.getSourceFeatureIterator().next();

        return null;
    }

    /**
     * Returns the destination of the first feature map that uses this column as a source, or null
     * when there is none.
     */
    static public MIRFeature getSingleDestFeature( MIRFeature pSrcColumn )
    {
        if ( pSrcColumn == null )
        {
            assert false;
            return null;
        }

        int nDstCount = pSrcColumn.getSourceOfFeatureMapCount();
        assert nDstCount == 2;
        if ( nDstCount > 0 )
        {
            MIRFeatureMap fmap = (MIRFeatureMap) pSrcColumn.getSourceOfFeatureMapIterator().next();
            MIRFeature dfeat = fmap.getDestinationFeature();
            assert dfeat != null;
            return dfeat;
        }

        return null;
    }
    
    /**
     * Returns the destination of the first classifier map that uses this table as a source, or
     * null when there is none.
     */
    static public MIRClassifier getSingleDestClass( MIRClassifier pSrcTble )
    {
        int nDestMapCount = pSrcTble.getSourceOfClassifierMapCount();
        assert nDestMapCount == 1;
        if ( nDestMapCount > 0 )
        {
            MIRClassifierMap cmap = (MIRClassifierMap)pSrcTble.getSourceOfClassifierMapIterator().next();
            MIRClassifier dclass = cmap.getDestinationClassifier();
            assert dclass != null;
            return dclass;
        }
        return null;
    }

    /**
     * Returns the first source classifier of the map that has this table as its destination, or
     * null when there is no such map.
     */
    static public MIRClassifier getSingleSourceClass(MIRClassifier pDstTble)
    {
        MIRClassifierMap cmap = pDstTble.getDestinationOfClassifierMap();
        if ( cmap != null )
        {
            MIRClassifier sclass = (MIRClassifier)cmap.getSourceClassifierIterator().next();
            assert sclass != null;
            return sclass;
        }
        return null;
    }
    
    /**
     * Only transformation data attributes are copied; others give null. The copy gets the
     * feature's name and type and is added to target through addFeatureUniqueName with '_'.
     */
    static public MIRTransformationDataAttribute newDataAttribute(MIRFeature feature, MIRTransformationDataSet target)
    {
    	if (!(feature instanceof MIRTransformationDataAttribute))
    		return null;
    	MIRTransformationDataAttribute ret = new MIRTransformationDataAttribute((MIRTransformationDataAttribute)feature);
    	ret.setName(feature.getName());
    	ret.addType(feature.getType());
    	target.addFeatureUniqueName((MIRFeature)ret, '_');
    	return ret;
    }
    
    /**
     * Linking a feature to itself gives null and changes nothing. A classifier map from source to
     * target is preferred. Within one transformation, a map with the right target that lacks the
     * source is used as a fallback and gets the source added; across transformations a new map is
     * made instead. A feature map already feeding feature from sourceFeature is returned
     * unchanged. Example: B already fed from A, linking C to B adds C as a second source of B's
     * map.
     */
    static public MIRFeatureMap linkFeatures(MIRFeature sourceFeature, MIRFeature feature)
    {
    	if (feature == sourceFeature)
    		return null;
    	assert (feature instanceof MIRTransformationDataAttribute && sourceFeature instanceof MIRTransformationDataAttribute);
    	
    	MIRTransformationDataSet target = (MIRTransformationDataSet)feature.getClassifier();
    	assert (target != null && feature instanceof MIRTransformationDataAttribute);
    	MIRTransformationDataSet source = (MIRTransformationDataSet)sourceFeature.getClassifier();
    	assert (source != null && sourceFeature instanceof MIRTransformationDataAttribute);

    	// find existing classifier map source->target (or create new one)
    	MIRClassifierMap classMap1 = null, classMap2 = null;
    	MIRTransformation targetTransformation = (MIRTransformation)target.getParent();
    	MIRTransformation sourceTransformation = (MIRTransformation)source.getParent();
    	assert (targetTransformation != null && sourceTransformation != null);
    	
    	// A null DI model marks the same-transformation case, so the transformation's own maps are
    	// searched.
    	MIRDiModel diModel = (targetTransformation == sourceTransformation) ? null : sourceTransformation.getDiModel();
    	
    	for (java.util.Iterator<MIRClassifierMap> classMaps = diModel == null ? targetTransformation.getClassifierMapIterator() : diModel.getClassifierMapIterator(); classMaps.hasNext();)
    	{
    		MIRClassifierMap classMap = classMaps.next();
    		if (classMap.getDestinationClassifier() == target)
    		{
 	    		for (java.util.Iterator<MIRClassifier> classifiers = classMap.getSourceClassifierIterator(); classifiers.hasNext();)
	    		{
	    			MIRClassifier sourceClassifier = classifiers.next();
	    			if (sourceClassifier == source)
	    			{
	    				classMap1 = classMap; // same transformation link (preferred)
	    				break;
	    			}
	    		}
	    		if (diModel == null)
	    			classMap2 = classMap; // same transformation any other link (fallback)
    		}
    		if (classMap1 != null)
    			break;
    	}
    	if (classMap1 == null)
    	{
    		if (classMap2 != null)
    		{
    			classMap1 = classMap2;
    			classMap1.addSourceClassifier(source);
    		} else
    			classMap1 = newClassMap(source, null, target);
    	}

    	// find existing feature map (or create one)
    	MIRFeatureMap featureMap1 = null, featureMap2 = null;
    	for (java.util.Iterator<MIRFeatureMap> featureMaps = classMap1.getFeatureMapIterator(); featureMaps.hasNext();)
    	{    		
    		MIRFeatureMap featureMap = featureMaps.next();
    		MIRFeature destinationFeature = featureMap.getDestinationFeature();
    		if (destinationFeature == feature && destinationFeature != null)
    		{
    			featureMap1 = featureMap;
    			for (java.util.Iterator<MIRFeature> features = featureMap.getSourceFeatureIterator(); features.hasNext();)
    			{
    				MIRFeature inputFeature = features.next();
    				if (inputFeature == sourceFeature)
    				{
    					return featureMap;
    				}
    			}
    		}
    	}
    	// When a map with this destination exists but lacks the source, the last such map found
    	// gets the source added.
    	if (featureMap1 != null)
    		featureMap2 = featureMap1;
    	else
    	{
	    	featureMap2 = new MIRFeatureMap();
	    	featureMap2.addDestinationFeature(feature);
	    	classMap1.addFeatureMap(featureMap2);
    	}
    	featureMap2.addSourceFeature(sourceFeature);
    	return featureMap2;
    }
   
	/**
	 * Like MIRUdpLib.getTransformationUdp, but stops at the enclosing MIRMappingModel. createIfNew
	 * is false, so the "varchar" data type is not used. A missing type or value gives "".
	 */
	static public String getTransformationUdp(MIRTransformation transformation, String name)
	{
		MIRObject container = transformation;
		while (container.getParent() != null && !(container instanceof MIRMappingModel))
			container = container.getParent();
		assert (container instanceof MIRMappingModel);
		
		MIRPropertyType prop = MIRUdpLib.fetchPropertyType(container, (short) 79, name, (byte) 2, MIRUdpLib.UDP_BRIDGE_TRANSFORMATION_USAGE,
    			"", "varchar", false);
		if (prop == null)
			return "";

		MIRPropertyValue udp = MIRUdpLib.getPropertyValue(prop, transformation);
	    if (udp == null) 
	    	return "";
		
		return udp.getValue();
	}
}
