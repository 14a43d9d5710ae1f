/*
 * Loads arm_template.json from the project directory once, in the constructor, and answers every
 * later lookup from the resource list held in memory. Each resource's name is cut down from its
 * concat expression to the bare entity name. The resource then gets an id built from the factory
 * name and the last segment of its type. Dynamic content is processed on each resource with this
 * repository passed in. The factory entity is not among the resources; getArmFactory builds a
 * fresh one holding only an id on each call.
 */
package MITI.bridges.azuredatafactory.Import.repository;

import MITI.MIRException;
import MITI.bridges.azuredatafactory.Import.GsonAdapterBuilder;
import MITI.bridges.azuredatafactory.Import.entity.BasicEntity;
import MITI.bridges.azuredatafactory.Import.entity.EntityId;
import MITI.bridges.azuredatafactory.Import.entity.arm.ArmTemplate;
import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContentProcessor;
import MITI.messages.MIRMircrosoftAzureDataFactory.MBI_ADF;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArmTemplateRepository implements IRepository{

    ArmTemplate armTeplate = null;

    public ArmTemplateRepository(File projectDirectory) throws MIRException, IOException {

        File templateFile = new File(projectDirectory, "arm_template.json");
        // extracts the entity name from resource names like [concat(parameters('factoryName'), '/name')]
        var pattern = Pattern.compile("\\[concat\\(parameters\\('\\w+'\\), '/(.+)'\\)\\]");
        // A missing file or a directory in its place aborts with MIRException. An IOException
        // while reading is logged and rethrown as MIRException.
        if (templateFile.exists() && !templateFile.isDirectory()) {
            try {
                // The bytes are decoded with the platform default charset.
                String content = new String(Files.readAllBytes(templateFile.toPath()));
                if (content != null) {
                    armTeplate = GsonAdapterBuilder.get().fromJson(content, ArmTemplate.class);
                }

            } catch (IOException e) {
                MBI_ADF.ERROR_ARM_TEMPLATE_IMPORT.log(e.getMessage());
                throw new MIRException("Unable to create Arm Template Repository");
            }

            if (armTeplate != null) {
                var factoryName = armTeplate.factoryName;
                // Every resource must match the pattern, or construction fails partway through the
                // list. Example: name "[concat(parameters('factoryName'), '/p1')]" with type
                // ".../pipelines" becomes name "p1". Its id becomes the factory id with
                // "/pipelines/p1" appended.
                for (var ent : armTeplate.resource) {
                    var m = pattern.matcher(ent.getName());
                    if (m.find()) {
                        var name = m.group(1);
                        ent.setName(name);
                        String type = ent.getType();

                        var theId = String.format("%s/%s/%s/%s",
                                BasicEntity.EntityType.RESOURCE_GROUPS.getTypeText(),
                                "armTemplate",
                                BasicEntity.EntityType.FACTORIES.getTypeText(),
                                factoryName);
                        // When the type has no '/', lastIndexOf gives -1 and the whole type string
                        // is used.
                        theId = theId + String.format("/%s/%s", type.substring(type.lastIndexOf("/") + 1), name);
                        ent.setTheId(theId);
                        // Runs only after the name and id have been rewritten, with this
                        // repository passed as context.
                        DynamicContentProcessor.processDynamicContent(ent, this);
                    } else {
                        throw new MIRException("Can not parse factory name " + factoryName);
                    }

                }


            }
        } else {
            throw new MIRException("Arm template file " + projectDirectory.getPath() +" can not be read");
        }

    }

    public String getArmParameterValue(String paramName) {
        return armTeplate.getParameterValue(paramName);
    }

    /**
     * Results are grouped in the order of entityTypeList, so a type listed twice appears twice.
     * Factory entities are never returned because they are not in the resource list.
     */
    @Override
    public Collection<BasicEntity> loadFactory(EntityId factoryId, List<BasicEntity.EntityType> entityTypeList) {
        var result = new ArrayList<BasicEntity>();
        for (var type: entityTypeList) {
            for (var entity : armTeplate.resource) {
                var entityType = entity.getEntityId().getEntityType();
                if (entityType == type) {
                    result.add(entity);
                }
            }
        }
        return result;
    }

    @Override
    public BasicEntity getEntity(EntityId entityId) {
        // Factory ids are answered with a newly built entity. Any other id is a linear scan that
        // returns null when nothing matches.
        if (entityId.getEntityType() == BasicEntity.EntityType.FACTORIES) {
            return getArmFactory();
        } else {
            return armTeplate.resource.stream().filter(x->x.getEntityId().equals(entityId)).findAny().orElse(null);
        }
    }

    @Override
    public Collection<BasicEntity> getFactories() {
        return Collections.singleton(getArmFactory());
    }

    /**
     * Uses the same prefix as the constructor, so every resource id extends this factory id.
     */
    private BasicEntity getArmFactory() {
        BasicEntity res = new BasicEntity();
        var theId = String.format("%s/%s/%s/%s",
                BasicEntity.EntityType.RESOURCE_GROUPS.getTypeText(),
                "armTemplate",
                BasicEntity.EntityType.FACTORIES.getTypeText(),
                armTeplate.factoryName);
        res.setTheId(theId);
        return res;
    }


    @Override
    public String getName() {
        return "Arm Template";
    }
}
