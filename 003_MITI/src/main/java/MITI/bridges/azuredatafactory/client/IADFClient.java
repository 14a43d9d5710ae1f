package MITI.bridges.azuredatafactory.client;

import MITI.bridges.azuredatafactory.Import.entity.BasicEntity;
import MITI.bridges.azuredatafactory.Import.entity.EntityId;

import java.util.Collection;

/** Reads factories and their entities from the service (or from a dump of its answers). */
public interface IADFClient {
	Collection<BasicEntity> getFactories();

	/**
	 * Gives only the factories of the given resource group.
	 */
	Collection<BasicEntity> getFactories(String resourceGroup);

	BasicEntity getEntity(EntityId entityId);

	/**
	 * Gives every entity of one type in the factory that factoryId names.
	 */
	Collection<BasicEntity> getEntities(EntityId factoryId, BasicEntity.EntityType type);

	String getName();
}
