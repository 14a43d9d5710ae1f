package MITI.bridges.azuredatafactory.Import.internalparameters;

import MITI.EtlBridgeLib.parameterProcessor.IDomain;
import MITI.EtlBridgeLib.parameterProcessor.IParameter;
import MITI.EtlBridgeLib.parameterProcessor.IParameterModel;
import MITI.EtlBridgeLib.parameterProcessor.ParameterFileReader;
import MITI.bridges.azuredatafactory.Import.ComponentPropertyOverride;
import MITI.bridges.azuredatafactory.Import.entity.BasicEntity;
import MITI.bridges.azuredatafactory.Import.entity.EntityId;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRParameterDefinition;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class ADFParameterFileReader extends ParameterFileReader {

	
	/**
	 * Internal parameters get their component property expression back, built from the domain name
	 * without its leading "$".
	 */
	@Override
    protected String getParameterName(ParameterFileDescriptor descriptor, IParameter parameter) {

		String paramName = super.getParameterName(descriptor,parameter);
		if (isInternal(parameter)) {
			// if the parameter is internal we want to restore the da component property name
	        ComponentPropertyOverride.IntProperty pr = ComponentPropertyOverride.IntProperty.fromString(parameter.getName());	       
	        // Names that are not a known internal property keep the default name.
	        if (pr!=null) {
		        paramName = ComponentPropertyOverride.getPropertyExpression(parameter.getDomain().getName().substring(1),pr);
	        }
		}
		return paramName;
	}
	
	static public boolean isInternalName(String s) {
		return s!=null ? s.startsWith("$") : false;
	}

	private boolean isInternal(IParameter parameter) {
		IDomain parameterDomain = parameter.getDomain();
		return parameterDomain!=null ? isInternalName(parameterDomain.getName()) : false;
	}

	/**
	 * Processes a model that is already in memory, using a descriptor with empty folder and file
	 * names.
	 */
	public void processParameterModel(IParameterModel model,
			Set<MIRDiModel> readParameterModels) {
		ParameterFileDescriptor descriptor = new ParameterFileDescriptor("", "");
		onParameterModelRead(descriptor, model, readParameterModels);
	}

	
	@Override
	protected void processParameter(ParameterFileDescriptor descriptor,
			IParameter paramDef, Collection<MIRDiModel> targetModels) {
		// Internal parameters are written into every target model, updating an existing definition
		// of the same name or adding a new one.
		if (isInternal(paramDef)) {
			/* the parameter should not be preserved as a regular variable
			 * it must be set into the ComponentPropertyOverride of all target components
			 * this default processing behavior must therefore be overriden in order to return
			 * an array of target models 
			 */
			for (MIRDiModel mirDiModel : targetModels) {
				MIRParameterDefinition candidateParameterDefinition = createParameterDefinition(descriptor, paramDef);
				MIRParameterDefinition targetParamDef = mirDiModel.getParameterDefinition(candidateParameterDefinition.getName());
				if (targetParamDef==null) {
					targetParamDef = candidateParameterDefinition;
					mirDiModel.addParameterDefinition(targetParamDef);
				}
				// This check always passes, since a missing definition was replaced just above.
				if (targetParamDef!=null) {
					targetParamDef.setValue(candidateParameterDefinition.getValue());
				}
			}
		}
		else {
			super.processParameter(descriptor, paramDef, targetModels);
		}
	}
	

	/**
	 * One folder level plus the file name points at a factory; three levels point at an entity of
	 * a given type inside a factory.
	 */
	protected Collection<MIRDiModel> getTargetModels(
			ParameterFileReader.ParameterFileDescriptor descriptor,
			IParameter parameter, Collection<MIRDiModel> modelList) {
		Set<MIRDiModel> resultModels = new HashSet<MIRDiModel>();
		// Without folders no factory is named: the overrides of the options, which have no file
		// name, go to every model, and a file at the root to none.
		if (descriptor.relativeFolders.isEmpty()) {
			return descriptor.fileName.isEmpty() ? new HashSet<MIRDiModel>(modelList) : resultModels;
		}

		String resoureGroup = "";
		String factory = "";
		String entityType = "";
		String entityName = "";
		String pathForId = "";


		// write the parameters in relevant nativeId corresponding to the resource group by default
		if (descriptor.relativeFolders.size()>=1) {
			resoureGroup = descriptor.relativeFolders.get(0);
			factory = descriptor.fileName;
			pathForId = String.format("resourceGroups/%s/factories/%s", resoureGroup,factory);

		}

		String entityPath = "";
		// This overrides the factory-level values, so here the file name is the entity name, not
		// the factory.
		if (descriptor.relativeFolders.size()>=3) {
			resoureGroup = descriptor.relativeFolders.get(0);
			factory = descriptor.relativeFolders.get(1);
			entityType = descriptor.relativeFolders.get(2);
			entityName = descriptor.fileName;
			pathForId = String.format("resourceGroups/%s/factories/%s", resoureGroup,factory);
			entityPath = String.format("/%s/%s", BasicEntity.EntityType.get(entityType).getTypeText(),entityName);
		}


		EntityId targetId = new EntityId(pathForId+entityPath);
		List<MIRDiModel> targetModels = modelList.stream().filter(k->k.getNativeId().equals(targetId.getNativeId())).collect(Collectors.toList());
		// When no model matches, a placeholder model is added to both lists so the parameters
		// still have a target.
		if (targetModels.size()==0) {
			/*
			 * The relevant model for this parameter file was not imported in this
			 * runtime import. It may already exists in the catalog though
			 * so let's force the creation of this model in the list of models to import
			 * so that the parameters can be set here
			 */
			entityName = entityName.isEmpty() ? factory: entityName;
			// With an empty file name nothing is created and an empty set is returned.
			if (!entityName.isEmpty()) {
				MIRDiModel mirModel = new MIRDiModel();
				mirModel.setName(entityName);
				mirModel.setNativeId(targetId.getNativeId());
				modelList.add(mirModel);
				targetModels.add(mirModel);
			}
		}
		resultModels.addAll(targetModels);
		return resultModels;
	}
}
