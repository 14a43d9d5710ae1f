package MITI.bridges.azuredatafactory.Import.internalparameters;

import MITI.EtlBridgeLib.parameterProcessor.IParameter;
import MITI.EtlBridgeLib.parameterProcessor.IParameterModel;
import MITI.EtlBridgeLib.parameterProcessor.ParameterFileWriter;
import MITI.bridges.azuredatafactory.Import.ComponentPropertyOverride;
import MITI.bridges.azuredatafactory.Import.entity.BasicEntity;
import MITI.bridges.azuredatafactory.Import.entity.EntityId;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRParameterDefinition;

import java.nio.file.Paths;

public class ADFParameterFilesWriter extends ParameterFileWriter {


	/**
	 * Gives resourceGroup/factory for factories and resourceGroup/factory/entityType/entityName
	 * for other entities.
	 */
	protected String getModelFilePath(MIRDiModel mirModel) {
		String path= "";

		String nativeId = mirModel.getNativeId();
		EntityId entityId = new EntityId(nativeId);
		String resoureGroup = entityId.getResourceGroupName();
		String factory = entityId.getFactoryName();
		path = Paths.get(resoureGroup, factory).toString();

		if (entityId.getEntityType()!= BasicEntity.EntityType.FACTORIES) {
			String entityTypeText = entityId.getEntityType().getTypeText();
			String entityName = entityId.getName();
			path = Paths.get(path, entityTypeText, entityName).toString();
		}
		return path;
	}

	/**
	 * Every parameter is treated as internal, so all of them are printable and have their
	 * description cleared.
	 */
	protected boolean isInternalParameter(MIRParameterDefinition mirParamDef) {
		return true;
	}

	
	protected boolean isPrintableParameter(MIRParameterDefinition mirParamDef) {
		return isInternalParameter(mirParamDef);
	}

	/**
	 * Component property parameters get a "$" domain named after the component, which the reader
	 * treats as internal.
	 */
	@Override
	protected String getDomainName(MIRParameterDefinition mirParamDef) {
		String domainName = "";
		if (ComponentPropertyOverride.isInternalParameterName(mirParamDef.getName())) {
			String componentName = ComponentPropertyOverride.getPropertyComponentId(mirParamDef.getName());
			domainName = "$"+componentName;
		}
		else {
			domainName = super.getDomainName(mirParamDef);
		}				
		return domainName;
	}

	
	
    @Override
	protected IParameter createParameter(MIRParameterDefinition mirParamDef, IParameterModel domain) {
    	IParameter parameter =  super.createParameter(mirParamDef, domain);
    	if (isInternalParameter(mirParamDef)) {
        	// in order not to go thru the ADF behavior that displays the values of these secret parameters in clear text
	        // we clear the description so the import metaInfos are unsed
	        // to restore the mir parameter in its original form
    		parameter.setDescription("");
    	}
    	return parameter;
    }
	
	/**
	 * For component properties only the property name is written; the domain carries the
	 * component.
	 */
	protected String getParameterName(MIRParameterDefinition mirParameterDef) {
		String paramName = "";
		if (ComponentPropertyOverride.isInternalParameterName(mirParameterDef.getName())) {
			// if the parameter name is a da component property name
			// strip the da component property wrapper and only return the property name
			// the domain name will be used to know which component it applies to		
			paramName = ComponentPropertyOverride.getPropertyInternalName(mirParameterDef.getName());
		}
		else {
			paramName = mirParameterDef.getName();
		}
		return paramName;
	}


	
}
