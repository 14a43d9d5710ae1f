package MITI.bridges.azuredatafactory.Import.internalparameters;

import MITI.EtlBridgeLib.parameterProcessor.IDomain;
import MITI.EtlBridgeLib.parameterProcessor.IParameter;
import MITI.EtlBridgeLib.parameterProcessor.ParameterModel;
import MITI.bridges.azuredatafactory.Import.ComponentPropertyOverride;
import MITI.bridges.azuredatafactory.Import.ImportOptions;
import MITI.bridges.azuredatafactory.Import.MIRADFImportBridge;
import MITI.bridges.azuredatafactory.Import.entity.BasicEntity;
import MITI.bridges.azuredatafactory.helper.DirectoryStructureHelper;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRParameterDefinition;
import MITI.sdk.util.ObjectCollector;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Reads parameter files into models and turns component property overrides into a parameter model.
 */
public class ADFParameterFileLoader
{
    public static final String GLOBAL_MODEL_NAME = "*global";
    Set<MIRDiModel> readParameterModels = new HashSet<MIRDiModel>();
    
    public static ADFParameterFileLoader processFileTree(File parameterFilesLocation, ImportOptions options)
    {
    	ADFParameterFileLoader fileLoader = new ADFParameterFileLoader();

        ADFParameterFileReader parameterReader = new ADFParameterFileReader();
        // The reader fills the loader's own set, which later lookups by native id search.
        parameterReader.readModelParameters(fileLoader.readParameterModels, parameterFilesLocation);

        Map<String, String> miscParameters = readMiscParameters(options);
        ParameterModel exportParameterModel = new ParameterModel();

        for (Map.Entry<String, String> entry : miscParameters.entrySet()) {
            
        	String key = entry.getKey();
        	String value = entry.getValue();
        	// to support advanced parameters for specific resource groups, factories,  EntityType and entities
        	// split the key into the path segments 
        	/* The expected patterns of keys are (in decreasing priority)
        	 * 	- <domainName>.<paramName>: the parameter is placed in the internal parameter folder.
        	 * 	- <paramName>: the parameter is placed in the MiscParameters 
        	 */
        	String[] keys = key.split("\\.");
        	// Three-segment keys are skipped for now, so they never reach the model.
        	if (keys.length==3) {
        		// TODO handle the scoped advanced parameters
        		continue;
        	}
        	
        	if (keys.length==2) {
        		// For "Source.password", the domain is "Source" and the parameter name is
        		// "password".
        		String domainName = keys[keys.length-2];
        		String paramName = keys[keys.length-1];
        		if (ComponentPropertyOverride.isInternalParameterName(paramName)) {
        			// Internal parameters go under a child domain of the global domain, not a
        			// top-level domain.
        			IDomain globalDomain = getOrCreateDomain(exportParameterModel, GLOBAL_MODEL_NAME);
        			IDomain domain = getOrCreateDomain(exportParameterModel, globalDomain, domainName);
        	        IParameter prameter = exportParameterModel.createParameter(paramName, value);
        	        // in order not to go thru the ADF behavior that displays the values of these secret parameters in clear text
        	        // we set the isInternal flag, so the import metaInfos are unsed to adjust the name of this parameter
        	        prameter.setIsInternal(true);
                    domain.addParameter(prameter);
        		} else {
        			IDomain domain = getOrCreateDomain(exportParameterModel, domainName);
                    domain.addParameter(exportParameterModel.createParameter(paramName, value));
        		}
        	} else if (keys.length==1) {
        		// set is as a MiscParameter in the global domain
        		String paramName = keys[keys.length-1];
        		IDomain domain = getOrCreateDomain(exportParameterModel, GLOBAL_MODEL_NAME);
        		domain.addParameter(exportParameterModel.createParameter(paramName, value));
        	}
        	else {
        		// can happen if the user specified keys with more than 2 dots
        		continue;
        	}
        }
        // The overrides are merged into the models read from the files, after them, so an override
        // replaces a file value of the same name.
        parameterReader.processParameterModel(exportParameterModel, fileLoader.readParameterModels);
        return fileLoader;
    }

    static IDomain getOrCreateDomain(ParameterModel exportParameterModel, String domainName) {
        IDomain domain = exportParameterModel.getDomain(domainName);
        if (domain == null) {
            domain = exportParameterModel.createDomain(domainName);
            exportParameterModel.addDomain(domain);
        }
        return domain;
    }

    static IDomain getOrCreateDomain(ParameterModel exportParameterModel, IDomain parentDomain, String domainName) {
    	IDomain domain = parentDomain.getDomain(domainName);
        if (domain == null) {
            domain = exportParameterModel.createDomain(domainName);
            parentDomain.addDomain(domain);
        }
        return domain;
    }

    private static Map<String, String> readMiscParameters(ImportOptions options) {

        Map<String, String> miscParameters = new HashMap<>();

        Map<String, String> exportMiscParameters = options.getComponentPropertyOverrideString();
        if (exportMiscParameters != null) {
            for (Map.Entry<String, String> entry : exportMiscParameters.entrySet()) {

                // Spaces are removed from keys, so "a. b" and "a.b" map to the same entry and the
                // last one read wins.
                String key = entry.getKey().replaceAll(" ", "");
                String value = entry.getValue();
                miscParameters.put(key, value);
            }
        }

        return miscParameters;
    }

    private MIRDiModel getModelByNativeId(String nativeId)
    {
        // Returns any model with a matching native id, or null when none matches.
        return readParameterModels.stream()
                .filter(modelToTest -> modelToTest.getNativeId().equals(nativeId)).findAny().orElse(null);
    }

    private ADFParameterFileLoader()
    {

    }

    private MIRDiDesignContent createEntityRuntimeParametersModelContent(BasicEntity targetEntity)
    {

        MIRDiDesignContent content = null;

        MIRDiModel model = getModelByNativeId(targetEntity.getEntityId().getNativeId());
        if (model != null)
        {

            // collects the parameter definitions of the model
            ObjectCollector collector = new ObjectCollector(new short[]{304});

            // Only models that hold at least one parameter definition get a runtime content.
            if (collector.collect(model).size() > 0)
            {

                // When we read the input model, we do not know the agent the descriptor will be imported into.
                // so it may but may not have the right metaInfos
                //So we reset them here
                MIRADFImportBridge.createMetadataOriginGeneric(model);
                // The model is renamed in place, so a second call on the same model would add the
                // suffix again; the cache in getRuntimeParametersModelContent prevents that.
                model.setName(model.getName() + ".parameters");

                content = new MIRDiDesignContent();

                content.setName(model.getName());
                content.setNativeType("{RUNTIME}");
                content.addModel(model);

                // The key is set after the content is named, because setModelKey cuts paths at
                // that name.
                setModelKey(content);
            }
        }

        return content;
    }

    private Map<String, MIRDiDesignContent> runtimeParametersContents = new HashMap<>();

    /**
     * Results are cached per native id, including null, so each entity's content is built and
     * attached to its folder at most once.
     */
    public MIRDiDesignContent getRuntimeParametersModelContent(BasicEntity targetEntity)
    {
        MIRDiDesignContent content = null;
        String targetNativeId = targetEntity.getEntityId().getNativeId();

        if (runtimeParametersContents.containsKey(targetNativeId))
        {
            content = runtimeParametersContents.get(targetNativeId);
        }
        else
        {
            content = createEntityRuntimeParametersModelContent(targetEntity);
            if (content != null)
            {
                DirectoryStructureHelper.getTargetMirFolder(targetEntity).addFolderContent(content);
            }
            runtimeParametersContents.put(targetNativeId, content);
        }
        return content;
    }

    /**
     * Set a computed {@code modelKey} from the hash of all parameters' relative path and value.
     *
     * @param parametersContent
     *            the model content to set the key to.
     */
    public static void setModelKey(MIRDiDesignContent parametersContent)
    {

        StringBuilder sb = new StringBuilder();

        // Sorting by path keeps the key the same whatever order the collector returns parameters
        // in.
        List<MIRParameterDefinition> parameters = (List<MIRParameterDefinition>) (List) new ObjectCollector(
                new short[]{304}).collect(parametersContent.getModel()).stream()
                        .sorted((p1, p2) -> p1.getPath().compareTo(p2.getPath())).collect(Collectors.toList());

        for (MIRParameterDefinition parameter : parameters)
        {

            String path = parameter.getPath(false);
            // The path is cut at the last occurrence of the content name, so the key does not
            // depend on the enclosing folders; a path without that name is taken whole.
            String relativePath = path.substring(Math.max(0, path.lastIndexOf(parametersContent.getName())));

            String value = parameter.getValue();

            sb.append(relativePath + value);
        }

        String string = sb.toString();
        // This is a 32-bit String hash, so different parameter sets can share a key.
        int hash = string.hashCode();
        parametersContent.setModelKey(Integer.toString(hash));
    }
}
