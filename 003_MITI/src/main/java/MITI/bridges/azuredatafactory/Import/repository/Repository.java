/*
 * Caches Data Factory entities fetched through IADFClient, indexed by resource group name and then
 * by factory. loadFactory first makes sure the group and factory entries exist, fetching the
 * factory entity on first use. Then, for each requested type, it either fetches the full list from
 * the client once and marks that type loaded, or returns the cached set. getEntity checks the
 * cache first and falls back to a single client fetch, storing any hit. Entities fetched through
 * loadEntity go through dynamic content processing; lists fetched in loadFactory are added without
 * it.
 */
package MITI.bridges.azuredatafactory.Import.repository;

import MITI.bridges.azuredatafactory.Import.ImportOptions;
import MITI.bridges.azuredatafactory.Import.entity.BasicEntity;
import MITI.bridges.azuredatafactory.Import.entity.EntityId;
import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContentProcessor;
import MITI.bridges.azuredatafactory.client.IADFClient;
import MITI.messages.MIRMircrosoftAzureDataFactory.MBI_ADF;
import MITI.messages.MIRModelBridge.BLIB;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Repository implements IRepository {

    /**
     * Keyed by resource group name; each entry is created lazily on first use.
     */
    Map<String, ResourceGroup> resourceGroups = new HashMap<>();
    IADFClient client;
    ImportOptions importOptions;
    public Repository(IADFClient client, ImportOptions importOptions) {
        this.client = client;
        this.importOptions = importOptions;
    }

    @Override
    public Collection<BasicEntity> loadFactory(EntityId factoryId,
                                                         List<BasicEntity.EntityType> entityTypes) {
        BLIB.DBG_DEBUG.log("Loading factory : " + factoryId.getNativeId());

        ResourceGroup resourceGroup = resourceGroups.get(factoryId.getResourceGroupName());
        ResourceGroup.DataFactory factory = null;
        if (resourceGroup == null) {
            resourceGroup = new ResourceGroup(factoryId.getResourceGroupName());
            resourceGroups.put(factoryId.getResourceGroupName(), resourceGroup);

        }
        factory = resourceGroup.getFactory(factoryId.getName());
        if (factory == null) {
            var dataFactoryEntity = loadEntity(factoryId);
            resourceGroup.addEntity(dataFactoryEntity);

            // Looked up again because ResourceGroup.addEntity creates the DataFactory holder
            // internally and does not return it.
            factory = resourceGroup.getFactory(factoryId.getName());

        }
        var result = new ArrayList<BasicEntity>();
        // The first request for a type goes to the client and sets the loaded flag. Later requests
        // return the cached set, which may also hold entities added through getEntity. Example:
        // asking for pipelines twice makes one client call.
        for (var type : entityTypes) {
            if (!factory.isTypeLoaded(type)) {
                var list = client.getEntities(factoryId, type);
                resourceGroup.addEntities(list);
                result.addAll(list);
                factory.setTypeLoaded(type, true);
            }else {
                result.addAll(factory.getEntitiesByType(type));
            }

        }
        return result;
    }


    /**
     * Creates the group if it is missing. ResourceGroup.addEntity throws IllegalArgumentException
     * for a non-factory entity whose factory is not registered yet, so factories must be added
     * first.
     */
    private ResourceGroup addEntity(BasicEntity entity) {
        BLIB.DBG_DEBUG.log("Adding entity :" + entity);
        var resourceGroupName = entity.getEntityId().getResourceGroupName();

        var resourceGroup = resourceGroups.get(resourceGroupName);
        if (null == resourceGroup) {
            BLIB.DBG_DEBUG.log("Created resource group: " + resourceGroupName );
            resourceGroup = new ResourceGroup(resourceGroupName);
            resourceGroups.put(resourceGroupName, resourceGroup);
        }
        resourceGroup.addEntity(entity);
        return resourceGroup;
    }

    /**
     * A null from the client is returned as is and not cached, so a later call for the same id
     * queries the client again.
     */
    @Override
    public BasicEntity getEntity(EntityId entityId) {
        var basicEntity = findEntity(entityId);
        if (basicEntity == null) {
            basicEntity = loadEntity(entityId);
            if (basicEntity != null) {
                addEntity(basicEntity);
            }
        }
        return basicEntity;
    }

    private BasicEntity findEntity(EntityId entityId) {
        BLIB.DBG_DEBUG.log("Getting entity : "+entityId);
        ResourceGroup resourceGroup = resourceGroups.get(entityId.getResourceGroupName());
        if (null == resourceGroup) {
            BLIB.DBG_DEBUG.log("Could not get resource group : " + entityId.getResourceGroupName());
            return null;
        }
        ResourceGroup.DataFactory factory = resourceGroup.getFactory(entityId.getFactoryName());
        if (factory == null) {
            BLIB.DBG_DEBUG.log("Could not get factory : " + entityId.getFactoryName());
            return null;
        }
        BasicEntity toLoad = null;

        // A factory id resolves to the factory's own entity. Other types are matched by name,
        // ignoring case, within that factory.
        if (entityId.getEntityType() == BasicEntity.EntityType.FACTORIES) {
            toLoad = factory.getDataFactoryEntity();
        } else {
           toLoad = factory.getEntity(entityId.getEntityType(), entityId.getName());
        }
        if (null == toLoad) {
            BLIB.DBG_DEBUG.log("Entity : " + entityId + " not found.");
        }
        return toLoad;
    }


    /**
     * The warning is logged only for a null result; dynamic content is processed only for a
     * non-null one.
     */
    private BasicEntity loadEntity(EntityId entityId) {
        BLIB.DBG_DEBUG.log("Loading entity : "+entityId);
        BasicEntity entity = client.getEntity(entityId);
        if (null == entity) {
            BLIB.DBG_DEBUG.log("Could not load : "+entityId);
            MBI_ADF.WARNING_COULD_NOT_LOAD_ENTITY.log(entityId);
        }else {
            DynamicContentProcessor.processDynamicContent(entity, this);
        }
        return entity;
    }





    /**
     * Every call queries the client again and re-adds each factory. Re-adding a factory replaces
     * its DataFactory holder, which drops that factory's loaded flags and cached children.
     */
    @Override
    public Collection<BasicEntity> getFactories() {

        var factories = getFactories(client, importOptions);
        for (var it : factories) {
            addEntity(it);
        }
        return factories;
    }

    /**
     * With a non-empty filter, the client is called once per listed group and the results are
     * concatenated. With an empty filter, a single unfiltered call is made.
     */
    private static Collection<BasicEntity> getFactories(IADFClient client, ImportOptions importOptions) {
        var resourceGroupFilter = importOptions.getResourceGroupFilter();
        var factories = new ArrayList<BasicEntity>();
        if (resourceGroupFilter.size() > 0) {
            BLIB.DBG_DEBUG.log("Resource group filter applied.");
            for (var resourceGroup : resourceGroupFilter) {
                BLIB.DBG_DEBUG.log("Browsing factories for resource group: " + resourceGroup);
                factories.addAll(client.getFactories(resourceGroup));
            }
        } else {
            BLIB.DBG_DEBUG.log("Resource group filter not applied.");
            factories.addAll(client.getFactories());
        }
        return factories;
    }


    @Override
    public String getName() {
        return client.getName();
    }


}
