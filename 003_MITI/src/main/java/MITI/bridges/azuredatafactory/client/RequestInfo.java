package MITI.bridges.azuredatafactory.client;

import MITI.bridges.azuredatafactory.Import.entity.BasicEntity;

/** One request to the service: what it asks for, or the next page of an earlier answer. */
public class RequestInfo {
	public enum RequestType { ALL_FACTORIES, RES_GROUP_FACTORIES, ENTITY, ENTITIES_BY_TYPE }

	private final RequestType requestType;
	private final String resourceGroupName, factoryName, entityName;
	private final BasicEntity.EntityType entityType;
	/**
	 * These are null and zero for the first page. nextPage sets them for each later page.
	 */
	private String pageUrl;
	private int pageNum;

	/**
	 * Name arguments that a request type does not use are passed as null, as in the factory lists.
	 */
	public RequestInfo(RequestType requestType, String resourceGroupName, String factoryName, BasicEntity.EntityType entityType, String entityName) {
		this.requestType = requestType;
		this.resourceGroupName = resourceGroupName;
		this.factoryName = factoryName;
		this.entityType = entityType;
		this.entityName = entityName;
	}

	/** Points the request at the next page of its answer. */
	public void nextPage(String pageUrl) {
		this.pageUrl = pageUrl;
		// Counts the pages after the first: 1 for the second page, 2 for the third.
		pageNum++;
	}

	public RequestType getRequestType() { return requestType; }
	public String getResourceGroupName() { return resourceGroupName; }
	public String getFactoryName() { return factoryName; }
	public BasicEntity.EntityType getEntityType() { return entityType; }
	public String getEntityName() { return entityName; }
	public String getPageUrl() { return pageUrl; }
	public int getPageNum() { return pageNum; }
}
