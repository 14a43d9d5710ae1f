/*
 * Builds every listing and lookup call of the client on one abstract page fetch, doGetData. Each
 * public method fills a RequestInfo with the request kind, resource group, factory, entity type
 * and entity name. The list calls go through getList, which keeps fetching pages and following
 * nextLink until none is left; getEntity reads a single entity directly. getList changes the same
 * RequestInfo between fetches through nextPage, so doGetData must read its page url and number on
 * every call.
 */
package MITI.bridges.azuredatafactory.client;

import MITI.bridges.azuredatafactory.Import.entity.BasicEntity;
import MITI.bridges.azuredatafactory.Import.entity.EntityId;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The requests of a client; each subclass answers one request (one page) in doGetData. */
public abstract class AbstractClient implements IADFClient {
	protected String subscriptionId = "";

	/**
	 * A null answer ends getList and returns the pages read so far.
	 */
	protected abstract <T> T doGetData(RequestInfo rInfo, TypeToken<T> token);

	/** Every page of a list answer, following its nextLink. */
	private List<BasicEntity> getList(RequestInfo rInfo) {
		List<BasicEntity> result = new ArrayList<>();
		for (;;) {
			BasicEntity.EntityList<BasicEntity> page = doGetData(rInfo, new TypeToken<BasicEntity.EntityList<BasicEntity>>() {});
			if (page == null)
				return result;
			result.addAll(page.list);
			// Example: pages of 50 and 20 entities, where only the first has a nextLink, give 70
			// entities after two calls.
			if (page.nextLink == null || page.nextLink.isEmpty())
				return result;
			rInfo.nextPage(page.nextLink);
		}
	}

	@Override
	public Collection<BasicEntity> getFactories() {
		// Listing all factories needs neither a group nor a factory, so both are null.
		return getList(new RequestInfo(RequestInfo.RequestType.ALL_FACTORIES, null, null, BasicEntity.EntityType.FACTORIES, null));
	}

	@Override
	public Collection<BasicEntity> getFactories(String resourceGroup) {
		return getList(new RequestInfo(RequestInfo.RequestType.RES_GROUP_FACTORIES, resourceGroup, null, BasicEntity.EntityType.FACTORIES, null));
	}

	@Override
	public BasicEntity getEntity(EntityId entityId) {
		// Only this call sends the entity's name; the list calls pass null for it.
		return doGetData(new RequestInfo(RequestInfo.RequestType.ENTITY, entityId.getResourceGroupName(), entityId.getFactoryName(),
				entityId.getEntityType(), entityId.getName()), new TypeToken<BasicEntity>() {});
	}

	@Override
	public Collection<BasicEntity> getEntities(EntityId factoryId, BasicEntity.EntityType type) {
		return getList(new RequestInfo(RequestInfo.RequestType.ENTITIES_BY_TYPE, factoryId.getResourceGroupName(), factoryId.getFactoryName(), type, null));
	}
}
