package MITI.bridges.Talend.Import.Processor;

import MITI.EtlBridgeLib.parameterProcessor.MIRParameterFinder;
import MITI.MIRException;
import MITI.bridges.Talend.Common.Wrappers.ContextParameterTypeWrapper;
import MITI.bridges.Talend.Common.Wrappers.ContextTypeWrapper;
import MITI.bridges.Talend.Import.DirectoryProcessor;
import MITI.bridges.Talend.Import.MIRTalendImport;
import MITI.bridges.Talend.Import.ProjectStructure;
import MITI.bridges.Talend.Import.parameterfinder.TalendContextParameterFinder;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRParameterDefinition;
import MITI.sdk.MIRPropertyValue;

import java.util.HashMap;
import java.util.Map;

public class RepositoryContextImport {
	ProjectStructure projectStructure;
	Map<String, MIRDiDesignContent> importedContexts = new HashMap<String, MIRDiDesignContent>();
	private static final String UDP__NAME = "Name";
	private static final String UDP__PARAMETER_SET_NAME = "ParameterSetName";
	private static final String CTX_PARAM_REF_PFX = "[";
	private static final String CTX_PARAM_REF_SFX = "]";
	
	public RepositoryContextImport(ProjectStructure projectStructure) {
		super();
		this.projectStructure = projectStructure;
	}

	public ProjectStructure.ProjectItem getRepositoryContextItem(String id) {
		return projectStructure.getProjectItemById(id);
	}
	
	/**
	 * Return parameters (imported as parameter definitions) for the given context.
	 * If context has not been previously loaded, it is imported as a DiDesignContent + parameter definitions.<br>
	 *  
	 * @param id - Id of the repository context 
	 * @return - Corresponding DiDesignContent. Null if the id was not recognized.
	 */
	public MIRDiDesignContent getRepositoryCtxContent(String id) {
		// Returns the cached content when present. Otherwise it returns whatever the target folder
		// already holds under the item's name, which is not added to the cache. It returns null
		// only when the id is unknown or the item is not in the Contexts folder.
		MIRDiDesignContent content;
		if((content = importedContexts.get(id)) == null) { 
			ProjectStructure.ProjectItem item = projectStructure.getProjectItemById(id);
			if(item != null && item.getFolderType() == DirectoryProcessor.TalendFolderType.Contexts) {
				MIRFolder targetFolder = DirectoryProcessor.getTargetMIRFolder(item);
				if((content = (MIRDiDesignContent)targetFolder.getFolderContent(item.getName())) == null) { 
					content = (MIRDiDesignContent)DirectoryProcessor.createDiContent(item);
					// Adjust native id with a "_context" suffix:
					content.setNativeId(content.getNativeId()+"_context");
					// The content goes into the folder before importContextType runs, so the
					// folder already holds it when the model is saved.
					targetFolder.addFolderContent(content);
					importContextType(content, item);
					// The content is cached only after its parameters are imported and saved, so
					// later calls with the same id skip the folder lookup.
					importedContexts.put(id, content);
					// Mark the content as a design:
					content.setNativeType("{DESIGN}");
				}
			}
		}
		return content;		   
	}

	/**
	 * Return parameter information for the given context parameter.<br>
	 * 
	 * @param itemId - id of the repository context
	 * @param setName - Context parameter set name
	 * @param paramName - Context parameter name
	 * @return The corresponding context parameter. null is returned if no parameter set or parameter is found.
	 */
	public ContextParameterTypeWrapper getRepositoryParameter(String itemId, String setName, String paramName) {
		// This throws a NullPointerException if the id matches no project item; only a missing set
		// or parameter yields null.
		ContextTypeWrapper context = projectStructure.getProjectItemById(itemId).getContext();
		ContextTypeWrapper.NamedParameterSet namedParameterSet = context.getNamedParameterSet(setName);
		// An unknown set name falls back to the default set, so a caller cannot tell that its set
		// name was not found.
		if(namedParameterSet == null)
			// Set not found -> use default:
			namedParameterSet = context.getDefaultNamedParameterSet();
		ContextParameterTypeWrapper p = null;
		if(namedParameterSet != null)
			p = namedParameterSet.getParameter(paramName);
		return p;
	}

	/**
	 * The output order is context, set, parameter, which differs from the argument order; for
	 * example ("ctx", "p", "prod") gives "ctx:prod:p".
	 */
	public static String formatRepositoryParameterName(String contextName, String paramName, String setName) { 
		return String.format("%s:%s:%s", contextName, setName, paramName);
	}
	
	public static String formatReference(String contextName, String paramName, String setName) { 
		// The brackets must match the delimiters passed in getParameterFinder, or formatted
		// references will not be found again.
		return CTX_PARAM_REF_PFX + formatRepositoryParameterName(contextName, paramName, setName) + CTX_PARAM_REF_SFX;
	}

	public static MIRParameterFinder getParameterFinder() {
		// Context parameter references are enclosed in "[" and "]"
		return new TalendContextParameterFinder("[", "]", " ,;()[]+=*/|\\\"'!`~%^&#?<>\t\n\r");
	}
	
	/**
	 * Import the context of a repository context item as a MIR DiModel.
	 * <p>
	 * The parameters of every parameter set of the context are used to fill the MIR DiModel's parameter definition collection.
	 * 
	 * @param content - the MIRDiDesignContent receiving the model
	 * @param item - the repository context item
	 */
	private void importContextType(MIRDiDesignContent content, ProjectStructure.ProjectItem item) {
		MIRDiModel model = DirectoryProcessor.createDiModel(item);
		content.addModel(model);
		ContextTypeWrapper ctxType = item.getContext();
		String name = ctxType.getName();
		for(Map.Entry<String, ContextTypeWrapper.NamedParameterSet> psEntry : ctxType.getNamedParameterSets().entrySet()) {
			String setName = psEntry.getKey();
			for(ContextParameterTypeWrapper p : psEntry.getValue().getParameters()) {
				MIRParameterDefinition pd = new ContextProcessor.Parameter(p).toParameterDefinition();
				// The full name makes the definition unique across sets; the bare name and set
				// name are also stored as properties so getParameterName and getParameterSetName
				// can recover them.
				pd.setName(formatRepositoryParameterName(name, p.getName(), setName));			
				setPropertyValue(model, pd, UDP__NAME, p.getName());
				setPropertyValue(model, pd, UDP__PARAMETER_SET_NAME, setName);
				model.addParameterDefinition(pd);
			};
		};
		// A failed save is only logged, so the import continues without this context's model being
		// persisted.
		try {
			MIRTalendImport.saveModel(content); 
		} catch (MIRException e) { 
			BLIB.DBG_DEBUG.log(e, "Failed to save model " + content.getName());
		} 
		// The model is detached after saving, so the content never holds it in memory once this
		// method returns.
		content.removeModel();
	}

	private static void setPropertyValue(MIRDiModel model, MIRElement e, String udpName, String value) {
		MIRUdpLib.setPropertyValue(
				MIRUdpLib.fetchPropertyType(model, e.getElementType(), udpName, (byte) 0, "USER", "", "SQL_VARCHAR", true), value, e); 
	}

	public static String getParameterName(MIRParameterDefinition pd) {
		return getPropertyValue(pd, UDP__NAME);
	}

	public static String getParameterSetName(MIRParameterDefinition pd) {
		return getPropertyValue(pd, UDP__PARAMETER_SET_NAME);
	}
	
	public static String getPropertyValue(MIRParameterDefinition pd, String udpName) {
		String value = null;
		MIRPropertyValue pv = pd.getPropertyValue(udpName);
		if(pv != null) {
			value = pv.getValue();
		}
		return value;
	}
}
