/*
 * Adapts the library's ParameterFileReader to Talend repository layouts. The folder type of a file
 * is taken from the first relative folder of its descriptor, and that type drives naming, routing
 * and model selection. Repository context parameters are renamed through RepositoryContextImport,
 * and internal component properties are renamed to property expressions. Every value is quoted
 * unless it is already quoted or numeric. Ordinary parameters follow the base class path into the
 * model chosen by getTargetModels, while internal and context-folder parameters are written into
 * every model passed in, with new values overwriting old ones.
 */
package MITI.bridges.Talend.Import.parameter;

import MITI.EtlBridgeLib.parameterProcessor.IParameter;
import MITI.EtlBridgeLib.parameterProcessor.IParameterModel;
import MITI.EtlBridgeLib.parameterProcessor.ParameterFileReader;
import MITI.bridges.Talend.Import.ComponentPropertyOverride;
import MITI.bridges.Talend.Import.DirectoryProcessor;
import MITI.bridges.Talend.Import.Processor.RepositoryContextImport;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRParameterDefinition;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class TalendParameterFileReader extends ParameterFileReader {

    @Override
    protected String getParameterName(ParameterFileDescriptor descriptor, IParameter parameter) {
        String name = super.getParameterName(descriptor, parameter);
        DirectoryProcessor.TalendFolderType folderType = getFolderType(descriptor);
        // Context-folder parameters get a name built from the file name, the parameter name and
        // its domain name.
        if(folderType == DirectoryProcessor.TalendFolderType.Contexts) {
            name = RepositoryContextImport.formatRepositoryParameterName(descriptor.fileName, parameter.getName(), parameter.getDomain().getName());
        }
        
        // For a recognised internal property, the name becomes the property expression for the
        // domain name minus its first character; unknown internal names keep the earlier name.
        if(isInternal(parameter)) {
            ComponentPropertyOverride.IntProperty prop = ComponentPropertyOverride.IntProperty.fromString(parameter.getName());
            if(prop != null) {
                name = ComponentPropertyOverride.getPropertyExpression(parameter.getDomain().getName().substring(1), prop);
            }
        }
        
        return name;
    }

    protected DirectoryProcessor.TalendFolderType getFolderType(ParameterFileDescriptor descriptor) {
        // Null when the descriptor has no relative folders; otherwise the first folder's display
        // name picks the type.
        if(descriptor.relativeFolders.size() > 0) {
            return DirectoryProcessor.TalendFolderType.getFolderTypeByDisplayName(descriptor.relativeFolders.get(0));
        }
        else {
            return null;
        }
    }

    @Override
    protected MIRParameterDefinition createParameterDefinition(ParameterFileDescriptor descriptor, IParameter parameter) {
        MIRParameterDefinition pd = super.createParameterDefinition(descriptor, parameter);

        String value = pd.getValue().trim();

        // The value is trimmed, then quoted unless it is already quoted or numeric: abc becomes
        // "abc", while 42, 1e3 and "x" are left unchanged.
        if(!((value.startsWith("\"") && value.endsWith("\"")) ||
                isNumeric(value))) {
            value = "\"" + value + "\"";
        }

        pd.setValue(value);

        return pd;
    }

    /**
     * Uses Double.parseDouble, so forms such as "-2", "3.5", "1e3", "NaN" and "Infinity" count as
     * numeric, and null does not.
     */
    public static boolean isNumeric(String value) {
        if (value == null) {
            return false;
        }
        try {
            Double.parseDouble(value);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    private boolean isInternal(IParameter parameter) {
        return ComponentPropertyOverride.isInternalParameterName(parameter.getName());
    }

    public void processParameterModel(IParameterModel parameterModel, Set<MIRDiModel> readParameterModels) {
        // Wraps an in-memory model in a descriptor with empty strings and passes it to the base
        // class handler, as if it had been read from a file.
        onParameterModelRead(new ParameterFileDescriptor("",""), parameterModel, readParameterModels);
    }

    /**
     * additional steps for processing Talend specific models
     */
    @Override
    protected void processParameter(ParameterFileDescriptor fileDescriptor, IParameter parameter, Collection<MIRDiModel> parameterModels) {
        // Only non-internal parameters outside context folders take the base class route; the rest
        // are copied into every model in the collection.
        if(!isInternal(parameter) && getFolderType(fileDescriptor) != DirectoryProcessor.TalendFolderType.Contexts) {
            super.processParameter(fileDescriptor, parameter, parameterModels);
        }
        else {
            // Handle internal and repository context parameters separately - add them to all models
            for (MIRDiModel model : parameterModels) {
                // A fresh definition is created for each model, so no two models share one
                // definition object.
                MIRParameterDefinition pd = createParameterDefinition(fileDescriptor, parameter);

                MIRParameterDefinition modelPd = model.getParameterDefinition(pd.getName());
                // A missing definition is added; an existing one keeps its identity, but its value
                // is overwritten below, so the last value processed wins.
                if (modelPd == null) {
                    modelPd = pd;
                    model.addParameterDefinition(modelPd);
                }
                
                if(modelPd != null) {
                    // Make sure that new values replace old values
                    modelPd.setValue(pd.getValue());
                }
            }
        }
    }

    public static boolean isContextModel(MIRDiModel model) {
        // A model is a context model when its native type equals the Contexts folder name.
        return (model.getNativeType().equals(DirectoryProcessor.TalendFolderType.Contexts.getFolderName()));
    }

    protected Collection<MIRDiModel> getTargetModels(ParameterFileDescriptor fileDescriptor, IParameter parameter,
            Collection<MIRDiModel> parameterModels) {
        Set<MIRDiModel> targetModels = new HashSet<>();

        DirectoryProcessor.TalendFolderType folderType = getFolderType(fileDescriptor);
        MIRDiModel targetModel = null;
        String targetModelName = fileDescriptor.fileName;
        // With no folder type, or a plain Folder, the model is named after the first relative
        // folder (or "" when there is none) and matched by name alone.
        if(folderType == null || folderType == DirectoryProcessor.TalendFolderType.Folder) {
            targetModelName = fileDescriptor.relativeFolders.size() > 0 ? fileDescriptor.relativeFolders.get(0) : "";

            String name = targetModelName;
            targetModel = parameterModels.stream().filter(x->x.getName().equals(name)).findFirst().orElse(null);
        }
        else {
            // Other folder types match on both the file name and the native type, so the same name
            // can exist once per folder type.
            targetModel = parameterModels.stream().filter(x->x.getName().equals(fileDescriptor.fileName)  &&
                                                             x.getNativeType().equals(folderType.getFolderName())).findFirst().orElse(null);
        }
        // When no model matches, a new one is created with the chosen name and added to the shared
        // collection; native type is set only when a folder type is known.
        if(targetModel == null){
            targetModel = new MIRDiModel();
            targetModel.setName(targetModelName);
            if(folderType != null) {
                targetModel.setNativeType(folderType.getFolderName());
            }
            parameterModels.add(targetModel);
        }

        targetModels.add(targetModel);

        return targetModels;
    }
}
