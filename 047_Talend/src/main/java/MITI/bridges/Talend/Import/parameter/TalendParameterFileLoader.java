/*
 * Builds the parameter models used by the Talend import and answers lookups against them.
 * processFileTree first has TalendParameterFileReader read the parameter files under the input
 * directory into readParameterModels. It then turns the component property overrides from the
 * import options into one in-memory ParameterModel, grouped into domains by the dot-separated
 * parts of each key. That model goes through the same reader into the same set. getOverrideValue
 * then searches that shared set: first the job's own model or a context model, then the global
 * model.
 */
package MITI.bridges.Talend.Import.parameter;

import MITI.EtlBridgeLib.parameterProcessor.IDomain;
import MITI.EtlBridgeLib.parameterProcessor.IParameter;
import MITI.EtlBridgeLib.parameterProcessor.ParameterModel;
import MITI.bridges.Talend.Import.ComponentPropertyOverride;
import MITI.bridges.Talend.Import.ImportOptions;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRParameterContext;
import MITI.sdk.MIRParameterDefinition;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TalendParameterFileLoader {
    /**
     * The repository files must be read before the override model is processed, because both steps
     * write into the same readParameterModels set held by the returned loader.
     */
    public static TalendParameterFileLoader processFileTree(File inputDir, ImportOptions options) {
        TalendParameterFileLoader loader = new TalendParameterFileLoader();

        TalendParameterFileReader reader = new TalendParameterFileReader();

        // Read parameters files in the repository and process them in separate models, one per context group/context
        reader.readModelParameters(loader.readParameterModels, inputDir);

        // Process values in the component properties
        Map<String, String> miscParameters = readMiscParameters(options);
        ParameterModel model = new ParameterModel();
        for (Map.Entry<String, String> parameter : miscParameters.entrySet()) {
            String domainName = "";
            String name = parameter.getKey();
            String value = parameter.getValue();

            // Keys are split on a literal dot, so "a.b" gives two parts and "a" gives one.
            String[] names = name.split("\\.");

            // Keys with three parts are skipped here, and keys with four or more parts match no
            // branch, so only one- and two-part keys reach the model.
            if(names.length == 3) {
                continue;

            } else if(names.length == 2) {
                // With exactly two parts this is index 0, the domain, and the next line takes
                // index 1, the parameter.
                domainName = names[names.length-2];
                String paramName = names[names.length-1];

                // If it is a built-in parameter we invert it so the property is under the domain
                if(ComponentPropertyOverride.isInternalParameterName(paramName)) {
                    // An internal property "a.P" is stored as parameter P in child domain "a" of
                    // the root domain "", not as a top-level domain "a".
                    IDomain domain = getOrCreateDomain(model, "");
                    domain = getOrCreateDomain(model, domain, domainName);

                    IParameter param = model.createParameter(paramName, value);
                    // The reader routes parameters by their name through
                    // ComponentPropertyOverride.isInternalParameterName, so this flag is extra
                    // information on the parameter object.
                    param.setIsInternal(true);
                    domain.addParameter(param);

                    continue;

                } else {
                    // Non-internal two-part keys go into a top-level domain named after the first
                    // part; repeated domain names reuse the same domain through getOrCreateDomain.
                    IDomain domain = getOrCreateDomain(model, domainName);

                    domain.addParameter(model.createParameter(paramName, value));
                }
            } else if(names.length == 1) {
                // A single-part key has no domain and lands in the root domain "".
                domainName = "";
                String paramName = names[names.length-1];

                IDomain domain = getOrCreateDomain(model, domainName);

                domain.addParameter(model.createParameter(paramName, value));
            }
        }
        // The override model is merged through the reader's normal pipeline, so its values are
        // renamed, quoted and routed exactly like values read from files.
        reader.processParameterModel(model, loader.readParameterModels);

        return loader;
    }

    /**
     * Returns the model's top-level domain with this name, creating and registering it on first
     * use, so later keys with the same domain share one object.
     */
    static IDomain getOrCreateDomain(ParameterModel model, String domainName) {
        IDomain domain = model.getDomain(domainName);
        if(domain == null) {
            domain = model.createDomain(domainName);
            model.addDomain(domain);
        }
        return domain;
    }

    /**
     * Same as the two-argument form, but the domain is looked up and attached under parent; model
     * is only used to create the domain.
     */
    static IDomain getOrCreateDomain(ParameterModel model, IDomain parent, String domainName) {
        IDomain domain = parent.getDomain(domainName);
        if(domain == null) {
            domain = model.createDomain(domainName);
            parent.addDomain(domain);
        }
        return domain;
    }

    /**
     * Name of the global model; getGlobalParameterModel finds the non-context model with this
     * name.
     */
    public static final String GLOBAL_MODEL_NAME = "";

    /**
     * Filled by the reader during processFileTree and read by every lookup method; as a HashSet
     * its iteration order is unspecified.
     */
    Set<MIRDiModel> readParameterModels = new HashSet<>();

    /**
     * Create the parameter loader
     */
    private TalendParameterFileLoader() {
    }

    /**
     * Create a map of the component property overrides, with spaces removed from the keys
     */
    private static Map<String, String> readMiscParameters(final ImportOptions options) {
        Map<String, String> components = new HashMap<String, String>();

        Map<String, String> customProperties = options.getComponentPropertyOverrideString();

        if(customProperties != null) {
            for(Map.Entry<String, String> entry: customProperties.entrySet()) {
                // Spaces are stripped from keys, so "my comp.X" becomes "mycomp.X"; two keys that
                // differ only in spaces collapse and the later one in iteration wins.
                components.put(entry.getKey().replaceAll(" ",""), entry.getValue());
            }
        }

        return components;
    }

    /**
     * @param jobName - may be a job or a joblet
     */
    public String getOverrideValue(String jobName, String parameterName, String context) {
        MIRDiModel model = null;

        // A non-context model named after the job wins; only when none exists is a context model
        // with the given context name used.
        model = getModelByName(jobName);
        if(model == null) {
            model = getContextModelByName(context);
        }

        // First check in the job or context model
        MIRParameterDefinition parameterDefinition = null;

        if(model != null) {
            parameterDefinition = model.getParameterDefinition(parameterName);
        }

        // Next check in the global parameter model
        if(parameterDefinition == null) {
            // Fallback to the global model: if it holds a parameter context named after the job,
            // only that context is searched, not the global model's own definitions.
            model = getGlobalParameterModel();
            if(model != null) {
                MIRParameterContext paramContext = model.getParameterContext(jobName);
                if(paramContext != null) {
                    parameterDefinition = paramContext.getParameterDefinition(parameterName);
                }
                else {
                    parameterDefinition = model.getParameterDefinition(parameterName);
                }
            }
        }

        // Null when the parameter is found in none of the models.
        String value = null;
        if(parameterDefinition != null) {
            value = parameterDefinition.getValue();
        }
        return value;
    }

    public MIRDiModel getContextModelByName(String context) {
        // Only a model whose native type marks it as a context model qualifies, so a job and a
        // context with the same name stay apart.
        MIRDiModel model = readParameterModels.stream().filter(x->x.getName().equals(context) &&
                TalendParameterFileReader.isContextModel(x)).findAny().orElse(null);
        return model;
    }
    private MIRDiModel getModelByName(String jobName) {
        MIRDiModel model = readParameterModels.stream().filter(x->x.getName().equals(jobName)  &&
                                                   !TalendParameterFileReader.isContextModel(x)).findAny().orElse(null);
        return model;
    }

    public MIRDiModel getGlobalParameterModel() {
        return getModelByName(GLOBAL_MODEL_NAME);
    }

    public MIRDiModel getJobParameterModel(String jobName) {
        return getModelByName(jobName);
    }
}
