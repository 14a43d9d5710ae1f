/*
 * Turns entity parameters into MIR parameter definitions named with a prefix based on the entity
 * type, and places them either directly on a model or in a tree of named parameter contexts. An
 * instance owns a new parameters model held by a runtime design content. Callers push a context
 * before adding the parameters that belong to it and pop it afterwards, so each definition lands
 * in the innermost open context or, when none is open, on the model itself.
 */
package MITI.bridges.azuredatafactory.Import;

import MITI.bridges.azuredatafactory.Import.entity.BasicEntity;
import MITI.bridges.azuredatafactory.Import.entity.EntityParameter;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRNamedParameterContext;
import MITI.sdk.MIRParameterDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class ParameterHelper {
	
	private MIRDiModel model;
	/**
	 * Holds the open contexts with the innermost on top. The caller must balance every push with a
	 * pop.
	 */
	Stack<MIRNamedParameterContext> stack = new Stack<>();


	public static ParameterHelper createParameterHelper(String modelPath) {
		MIRDiDesignContent dsc;
		MIRDiModel model = null;

		model = new MIRDiModel();
		MIRADFImportBridge.createMetadataOriginGeneric(model);
		// For "pl/main", the model is named "pl/main.parameters". The design content gets the same
		// name and holds the model, which getParametersDesignContent reads back through
		// getContent.
		model.setName( modelPath + ".parameters");
		dsc = new MIRDiDesignContent();
		dsc.setName(model.getName());
		dsc.setNativeType("{RUNTIME}");
		dsc.addModel(model);

		return new ParameterHelper(model);
	}

	private ParameterHelper(MIRDiModel model) {
		this.model = model;
	}

	public MIRDiDesignContent getParametersDesignContent() {
		return (MIRDiDesignContent) this.model.getContent();
	}

	void pushNamedParameterContext(MIRNamedParameterContext namedParameterContext) {
		// The new context is nested under the current top, or attached to the model when none is
		// open, and then becomes the top itself.
		if (stack.size() > 0) {
			stack.peek().addChildParameterContext(namedParameterContext);
		} else {
			model.addParameterContext(namedParameterContext);
		}
		stack.push(namedParameterContext);
	}

	void popNamedParameterContext() {
		// Popping with no context open throws EmptyStackException.
		stack.pop();
	}

	public static String getParameterNamePrefix(BasicEntity entity) {
		String prefix = "";
        // Pipelines get no prefix. A data flow named "Load Sales" gives "dataflow_Load_Sales_",
        // and a dataset gives "dataset_" followed by its name. Any other type gives "_Name_",
        // because the empty prefix is still joined with underscores.
        switch(entity.getEntityId().getEntityType()) {
	        case PIPELINES:
	        	return "";
	
	        case DATAFLOWS:
	        	prefix = "dataflow";
	            break;
	            
	        case DATASETS:	
	        	prefix = "dataset";
	        	break;

	        default:
	        	break;
        }        
        return prefix + "_" + entity.getName().replaceAll(" ", "_") + "_";
	}
	
	public static void addParametersToModel(List<EntityParameter> entityParameters, MIRDiModel model, String prefix) {
		List<MIRParameterDefinition> parameterDefinitions = convertToParameterDefinitions (entityParameters, prefix);
		for (MIRParameterDefinition parameterDefinition : parameterDefinitions) {
			// Definitions are matched by their full prefixed name. An existing definition keeps
			// its object and only takes the new value, so adding the same name twice never
			// duplicates it.
			MIRParameterDefinition existingParameterDefinition = model.getParameterDefinition (parameterDefinition.getName());
			if (existingParameterDefinition == null) {
				model.addParameterDefinition (parameterDefinition);
			} else {
				existingParameterDefinition.setValue (parameterDefinition.getValue());
			}
		}
	}
	
	/**
	 * 
	 * @param entity
	 * @param model
	 * @param prefix
	 */
	public static void addParametersToModel(BasicEntity entity, MIRDiModel model, String prefix) {
		addParametersToModel(entity.getProperties().getParameters(), model, prefix);
	}
	
	/**
	 * 
	 * @param entity
	 * @param model
	 */
	public static void addParametersToModel(BasicEntity entity, MIRDiModel model) {
		addParametersToModel(entity, model, getParameterNamePrefix(entity));
	}
	
	/**
	 * Add Parameter to current ( top of the stack )
	 * 
	 * @param entity
	 */
	public void addParameters(BasicEntity entity) {
		// Uses the same prefix rule as the static variants, but sends each definition to the
		// innermost open context.
		List<MIRParameterDefinition> parameterDefinitions = convertToParameterDefinitions (entity.getProperties().getParameters(), getParameterNamePrefix(entity));
		for (MIRParameterDefinition parameterDefinition : parameterDefinitions) {
			addParameterDefinition(parameterDefinition);
		}
	}
	
	/**
	 * Convert to MIR a list of EntityParameter.
	 * 
	 * @param entityParameters
	 * @param prefix
	 * @return
	 */
	public static List<MIRParameterDefinition> convertToParameterDefinitions(List<EntityParameter> entityParameters, String prefix) {
		List<MIRParameterDefinition> rList = new ArrayList<> ();
		for (EntityParameter entityParameter: entityParameters) {
			String name = prefix + entityParameter.getName();
			String value = entityParameter.getDefaultValue();
			MIRParameterDefinition pd = new MIRParameterDefinition ();
			pd.setName(name);
			// A parameter without a default gets its own name in dollar signs as a placeholder, so
			// "dataset_Orders_path" becomes "$dataset_Orders_path$".
			if ( (value == null) || (value.isEmpty()) ) {
				pd.setValue("$" + name + "$");	
			} else {
				pd.setValue(value);
			}
			rList.add(pd);  
		}
		return rList;
	}


	public void addParameterDefinition(MIRParameterDefinition parameterDefinition) {
		// Unlike the static addParametersToModel, this adds the definition without checking for an
		// existing one with the same name.
		if (stack.size() > 0) {
			stack.peek().addParameterDefinition(parameterDefinition);
		} else {
			model.addParameterDefinition(parameterDefinition);
		}
	}
}
