/*
 * Contract for reading data factories and their entities by id, with getName naming the source.
 */
package MITI.bridges.azuredatafactory.Import.repository;

import MITI.bridges.azuredatafactory.Import.entity.BasicEntity;
import MITI.bridges.azuredatafactory.Import.entity.EntityId;

import java.util.Collection;
import java.util.List;

/** Where the factories and their entities come from. */
public interface IRepository {
	/**
	 * Takes a factory id and a list of entity types, and returns a collection of entities.
	 */
	Collection<BasicEntity> loadFactory(EntityId factoryId, List<BasicEntity.EntityType> entityTypes);

	BasicEntity getEntity(EntityId entityId);

	Collection<BasicEntity> getFactories();

	String getName();
}
