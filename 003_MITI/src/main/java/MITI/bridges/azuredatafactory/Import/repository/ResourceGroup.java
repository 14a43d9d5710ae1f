/*
 * A two-level index that Repository uses. A ResourceGroup maps factory names to DataFactory
 * holders. Each holder keeps its factory entity, per-type sets of child entities and per-type
 * flags marking a type as fully loaded. Children must be added after their factory, since
 * addEntity routes them by factory name and throws when no holder exists. Adding a factory entity
 * always creates a new holder, replacing any earlier one with that name.
 */
package MITI.bridges.azuredatafactory.Import.repository;

import MITI.bridges.azuredatafactory.Import.entity.BasicEntity;
import MITI.messages.MIRModelBridge.BLIB;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ResourceGroup  {
    /**
     * Stores entities for one data factory
     */

    public static class DataFactory{
        /**
         * Always a FACTORIES entity; the constructor rejects any other type.
         */
        BasicEntity factory;
        public DataFactory(BasicEntity entity) {
            if (entity.getEntityId().getEntityType() != BasicEntity.EntityType.FACTORIES) {
                throw new IllegalArgumentException("incorrect entity type " + entity.getEntityId().getEntityType());
            }
            this.factory = entity;
        }
        /**
         * A type with no entry counts as not loaded.
         */
        Map<BasicEntity.EntityType, Boolean> loadedFlag = new HashMap<>();

        /**
         * Sets, so adding an entity equal to one already stored leaves the set unchanged.
         */
        Map<BasicEntity.EntityType, Set<BasicEntity>> entitiesByType = new HashMap<>();

        public boolean isTypeLoaded(BasicEntity.EntityType type) {
            if (loadedFlag.containsKey(type)) {
                return loadedFlag.get(type);
            } else {
                return false;
            }
        }

        public void setTypeLoaded(BasicEntity.EntityType type, boolean b) {
            loadedFlag.put(type, b);
        }

        public void addEntity(BasicEntity basicEntity) {
            BasicEntity.EntityType entityType = basicEntity.getEntityId().getEntityType();
            var entities = entitiesByType.get(entityType);
            if (entities == null) {
                entities = new HashSet<BasicEntity>();
                entitiesByType.put(entityType, entities);
            }

            entities.add(basicEntity);
        }


        /**
         * Returns the stored set itself when the type is present. An absent type gets a new empty
         * set that is not stored.
         */
        public Collection<? extends BasicEntity> getEntitiesByType(BasicEntity.EntityType entityType) {
            if (entitiesByType.containsKey(entityType)) {
                return entitiesByType.get(entityType);
            }else{
                return new HashSet<BasicEntity>();
            }
        }

        /**
         * Matches names ignoring case, so "Pipe1" finds "pipe1". If several match, findAny may
         * return any of them.
         */
        public BasicEntity getEntity(BasicEntity.EntityType entityType, String name) {
            return getEntitiesByType(entityType).stream().filter(x -> x.getName().toLowerCase().equals(name.toLowerCase())).findAny().orElse(null);
        }

        public String getName() {
            return factory.getName();
        }

        public BasicEntity getDataFactoryEntity() {
            return factory;
        }
    }

    String name;
    public String getName() { return name; }
    public ResourceGroup(String name) {
        this.name = name;
    }


    Map<String, DataFactory> factories = new HashMap<>();

    public Collection<DataFactory> getDataFactories() {
        return factories.values();
    }

    public <T extends BasicEntity> void addEntities(Collection<T> entities) {
        for(var it : entities) {
            addEntity(it);
        }
    }

    /**
     * Adds are serialized on the factories map.
     */
    public void addEntity(BasicEntity entity) {
        BLIB.DBG_DEBUG.log(this.getClass().getSimpleName()+": Adding entity :" + entity);
        var factoryName = entity.getEntityId().getFactoryName();
        synchronized (factories) {
            if (entity.getEntityId().getEntityType() == BasicEntity.EntityType.FACTORIES) {
                addFactory(entity);
            } else {
                var factory = factories.get(factoryName);
                if (factory == null) {
                    throw new IllegalArgumentException("Factory " + factoryName + " not found");
                }
                factory.addEntity(entity);
            }
        }
    }

    /**
     * Builds a new set holding the union of this type's entities across all factories in the
     * group.
     */
    public Set<BasicEntity> getEntitiesByType(BasicEntity.EntityType entityType) {
        Set<BasicEntity> result = new HashSet<BasicEntity>();
        for (var factory : factories.values()) {
            result.addAll(factory.getEntitiesByType(entityType));
        }
        return result;
    }

    public DataFactory getFactory(String name) {
        return factories.get(name);
    }

    /**
     * Keyed by the factory id's own name. Children are routed by their id's factory name, so the
     * two must agree.
     */
    private DataFactory addFactory(BasicEntity entity) {
        DataFactory dataFactory = new DataFactory(entity);
        factories.put(entity.getEntityId().getName(), dataFactory);
        return dataFactory;

    }






}
