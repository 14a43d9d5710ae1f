/*
 * Stores a linked-service name and a dataset name on transformations as user-defined properties,
 * each under its own fixed property name, and reads them back.
 */
package MITI.bridges.azuredatafactory.Import;

import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRTransformation;

public class UDPHelper {

    public static String UDP__LINKEDSERVICE_PFX  = "LS_PARAM_PFX";
    public static String UDP__DATASET_PFX  		 = "DS_PARAM_PFX";
	
    
    public static void setLinkedServiceName (MIRDiModel model, MIRTransformation transformation, String value) {
    	setPropertyValue (model, transformation, UDP__LINKEDSERVICE_PFX, value); 
    }
    
    public static String getLinkedServiceName (MIRTransformation transformation) {
    	return getPropertyValue ( transformation, UDP__LINKEDSERVICE_PFX);
    }
        
    public static void setDatasetName (MIRDiModel model, MIRTransformation transformation, String value) {
    	setPropertyValue (model, transformation, UDP__DATASET_PFX, value);
    }
    
    public static String getDatasetName (MIRTransformation transformation) {
    	return getPropertyValue (transformation, UDP__DATASET_PFX);   	
    }

    private static String getPropertyValue (MIRElement element, String name) {
    	// Returns null when the element has no property of that name, for example a transformation
    	// that was never given a dataset name.
    	MIRPropertyValue propertyValue = element.getPropertyValue(name);        	
    	String rval = null;
    	if (propertyValue != null) {
    		rval = propertyValue.getValue();
    	}
    	return rval;
    }

    private static void setPropertyValue (MIRDiModel model, MIRElement element, String propertyName, String value) {
    	// The property type is fetched for the model and the element's type, with fixed settings
    	// such as SQL_VARCHAR, before the value is attached. Setting a value therefore needs the
    	// model, while reading needs only the element.
    	MIRUdpLib.setPropertyValue (MIRUdpLib.fetchPropertyType (model, element.getElementType(), propertyName, (byte) 0, "USER", "", "SQL_VARCHAR", true ), value, element);
    }


}
