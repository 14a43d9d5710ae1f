/*
 * Extends the hierarchical metadata processor with Talend rules and keeps per-feature data in
 * user-defined properties. Recordset columns get a RECORD_SET_COLUMN property on the feature and a
 * PROPAGATE_RECORD_SET property on its parent classifier. Hierarchical paths are stored on a
 * target feature as a Gson-encoded JSON list of source parent, source feature and value entries.
 * processModel remembers the current DI model so getXPath and canRemove can read these properties,
 * and setHierarchicalUDP raises a static flag that updateMiscParameters later turns into an extra
 * option.
 */
package MITI.bridges.Talend.Import;

import MITI.EtlBridgeLib.DesignTreeProcessor;
import MITI.EtlBridgeLib.HierarchicalMetadataProcessor;
import MITI.MIRException;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRPropertyType;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class TalendHierarchicalProcessor extends HierarchicalMetadataProcessor
{

    MIRDiModel currentModel;
    /**
     * Static and only ever set to true in this class, so once any hierarchical value is stored it
     * stays set for later calls in the same JVM.
     */
    private static boolean hasHierarchical = false;

    public TalendHierarchicalProcessor(DesignTreeProcessor callback) {
        super(callback);
    }
    
    /**
     * E.g. with the flag set, -x becomes -x -etl.transformations.enable.xml; otherwise the string
     * is returned unchanged.
     */
    public static String updateMiscParameters( String coreParms )
    {
        if ( hasHierarchical )
        {
            coreParms = coreParms + " -etl.transformations.enable.xml";
        }
        return coreParms;
    }

    /**
     * A null source yields an empty path; otherwise the stored value for the source and target
     * pair in the current model is returned, or an empty string if none matches.
     */
    protected String getXPath(MIRFeature src, MIRFeature tar) 
    {   
        if( src == null)
        {
            return "";
        }
        String result = ""; 
        return getHierarchicalUDP( src, tar, currentModel );
    }

    @Override
    protected boolean canRemove( boolean isSourceElementRemoval,
                                 MIRFeature iSource,
                                 MIRFeature iTarget,
                                 MIRFeatureMap als)
    {
       // When a source has no target, lacks lineage bit 0x100 and feeds at least one feature map,
       // the first map's destination decides: a recordset-column destination blocks removal and
       // any other destination allows it; every other case goes to the base class.
       if( (iSource != null) &&
           (iTarget == null) &&
           ( (iSource.getLineageOptions()&0x100)!= 0x100) &&
           (iSource.getSourceOfFeatureMapCount() > 0) )
       {
          MIRFeatureMap xFeatureMap = (MIRFeatureMap) iSource.getSourceOfFeatureMaps().first();
          MIRFeature xDestination = xFeatureMap.getDestinationFeature();
          if( xDestination != null )
          {
             // if there's already a feature flow and it's part of the recordset 
             // choose not to remove the feature, but allow the feature to keep 
             // its access.
             return !isRecordsetColumn( xDestination, currentModel );
          }
       }

       return super.canRemove( isSourceElementRemoval, iSource, iTarget, als );
    }

    /**
     * Remembers the model being processed when it is a DI model, then processes it.
     * @param in_model model to process
     * @throws MIRException
     */
    @Override
    public void processModel(MIRModel in_model) throws MIRException {
       // A non-DI model leaves currentModel pointing at the last DI model processed.
       if ( in_model instanceof MIRDiModel )
       {
          currentModel = (MIRDiModel)in_model;
       }
       super.processModel( in_model );
    }

    /* Utility methods */
    private static MIRPropertyType getPropertyType( String iDefId, MIRObject iMirObject, MIRDiModel iMirModel) 
    {        
        // Every property here is fetched with the same arguments, varying only the definition id
        // and the object.
        return MIRUdpLib.fetchPropertyType(iMirModel, iMirObject.getElementType(), iDefId, (byte) 0, 
                                           "USER", "", 
                                           "SQL_BINARY", true);
    }

    private static MIRPropertyType getRecordsetPropertyType( MIRFeature iFeature, MIRDiModel iMirModel ) 
    {        
        return getPropertyType( "RECORD_SET_COLUMN", iFeature, iMirModel );
    }

    private static MIRPropertyType getHierarchicalPropertyType( MIRFeature iFeature, MIRDiModel iMirModel ) 
    {        
        return getPropertyType( "Hierarchical", iFeature, iMirModel );
    }

    /**
     * The feature's parent must be a classifier, otherwise the cast throws ClassCastException; the
     * parent records the feature's name under PROPAGATE_RECORD_SET.
     */
    public static void setRecordsetColumn( MIRFeature feature, MIRDiModel iMirModel ) 
    {
        MIRUdpLib.setPropertyValue( getRecordsetPropertyType( feature, iMirModel ), "true", feature);
        MIRClassifier xParent = (MIRClassifier) feature.getParent();
        MIRUdpLib.setPropertyValue( getPropertyType( "PROPAGATE_RECORD_SET", xParent, iMirModel ),
            feature.getName(), xParent);        
    }

    public static String getPropagateRecordsetFeatureName( MIRClassifier iClassifier, MIRDiModel iMirModel)
    {
       return MIRUdpLib.getPropertyValueValue( getPropertyType( "PROPAGATE_RECORD_SET", iClassifier, iMirModel), iClassifier);
    }    
    
    /**
     * Only the exact value true counts; any other value, null included, reads as not a recordset
     * column.
     */
    public static boolean isRecordsetColumn( MIRFeature iFeature, MIRDiModel iMirModel )
    {
       return "true".equals(MIRUdpLib.getPropertyValueValue(getRecordsetPropertyType(iFeature,iMirModel), iFeature));    
    }
    
    /**
     * Appends a new entry without replacing an existing one for the same source, and
     * getHierarchicalUDP returns the earliest matching entry.
     */
    public static void setHierarchicalUDP( MIRFeature iSrc, MIRFeature iTar, String iValue, MIRDiModel iMirModel) 
    {
        MIRPropertyType propDef = getHierarchicalPropertyType(iTar, iMirModel);
        String val = MIRUdpLib.getPropertyValueValue( propDef, iTar);
        List<HierarchicalData> eles = decode(val);
        HierarchicalData ele = new HierarchicalData();
        // The source is keyed by its grandparent's name plus its own name, the same pair
        // getHierarchicalUDP matches on.
        ele.srcparent = iSrc.getParent().getParent().getName();
        ele.srcfeature = iSrc.getName();
        ele.value = iValue;
        eles.add(ele);
        MIRUdpLib.setPropertyValue( propDef, encode(eles), iTar );
        hasHierarchical = true;
    }

    public static String getHierarchicalUDP(MIRFeature iSrc, MIRFeature iTar, MIRDiModel iMirModel) 
    {
       String xVal = MIRUdpLib.getPropertyValueValue( getHierarchicalPropertyType( iTar, iMirModel ), iTar );
       // An empty stored value returns before any JSON parsing.
       if( xVal.isEmpty() )
       {
          return "";
       }
       List<HierarchicalData> data = decode( xVal );
       for( HierarchicalData h : data)
       {
          if( h.srcfeature.equals(iSrc.getName()) && h.srcparent.equals(iSrc.getParent().getParent().getName()) )
          {
             return h.value;
          }
       }
       
       return "";
    }
    
    /**
     * The field names become the JSON keys written by encode, so renaming them stops stored values
     * from decoding into these fields.
     */
    public static class HierarchicalData{
    public String srcparent;
    public String srcfeature; 
    public String value;
    };
    
    private static Gson mapper = new GsonBuilder().create();
    /**
     * Null or empty input yields an empty mutable list, so setHierarchicalUDP can append to the
     * result directly.
     */
    private static List<HierarchicalData> decode(String json) {
        List<HierarchicalData> result = new ArrayList<>();
        if( json != null && !json.isEmpty() )
        {
           result = mapper.fromJson(json, new TypeToken<ArrayList<HierarchicalData>>() {}.getType());
        }
        return result;
    }
    /**
     * An empty list encodes to the empty string rather than [], which decode and
     * getHierarchicalUDP both treat as no data.
     */
    private static String encode( List<HierarchicalData> eles){
        if( eles.size() > 0 ){
            return mapper.toJson(eles);
        }
        return "";
    }
}
