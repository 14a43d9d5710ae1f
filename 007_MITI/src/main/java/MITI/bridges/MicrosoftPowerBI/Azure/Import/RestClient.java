package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import MITI.MIRException;
import MITI.bridges.MicrosoftPowerBI.Azure.Environment.CloudEnvironment;
import MITI.bridges.MicrosoftPowerBI.Common.JsonUtil;
import MITI.bridges.bridgelib.BackupStorage;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.concurrent.MIRThreadPoolManager;
import MITI.messages.MIRMicrosoftPowerBI.MBI_PWBI;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.StringDigest;
import MITI.util.log.MIRLogger;
import MITI.util.rest.RestUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Access to Azure AD authenticated URLs.
 */
public class RestClient extends MITI.bridges.MicrosoftPowerBI.Common.RestClient
{
	/**
	 * Message logging
	 */
	private MIRLogger logger;
	
	/**
	 * Flag to access non publicly accessible (admin tenant) resources.
	 */
	private boolean admin;
	
	/**
	 * Local File Storage.
	 */
	private BackupStorage fileStorage;
	
	 /**
	  * Filter to exclude deleted workspaces.
	  */
	 private static final String WORKSPACE_FILTER_NOT_DELETED = "state ne 'Deleted'";
	 
	 /**
	  * PowerBI MSOLAP client.
	  */
	 public static final String CLIENT_POWERBI_MSOLAP = "powerbi-msolap";
	 
	 /**
	  * Create a new REST Client for Power BI resource access.
	  * 
	  * @param apiUrl Power BI API URL.
	  * @param azureADClient Azure AD REST client connection.
	  * @param admin Flag if access it to admin only resources.
	  * @param logger Message logging.
	  * @throws MIRException Exception.
	  */
	public RestClient (String apiUrl, AzureADClient azureADClient, boolean admin, MIRLogger logger) throws MIRException
	{
		// The base class receives the API URL and the Azure AD client; this class adds logging,
		// the admin switch and the response file storage.
		super(apiUrl, azureADClient);
		
		this.logger = logger;
		this.admin = admin;
		// Default storage so that fileStorage is never null, even when setBackupStorage is never
		// called.
		this.fileStorage = new BackupStorage(null, false, logger);
	}
	
	/**
	 * Set the file storage for remote access resources.
	 * 
	 * @param fileStorage Backup resource file storage.
	 */
	public void setBackupStorage (BackupStorage fileStorage) 
	{
		// A null argument keeps the current storage instead of clearing it, so every getFile call
		// below always has a storage to use.
		if (fileStorage != null)
		{
			this.fileStorage = fileStorage;
		}
	}
	
	/**
	 * Check if the given file is available to prevent unnecessary fetch.
	 * 
	 * @param file File to check.
	 * @return Has content in the file.
	 */
	private static boolean isAvailable (File file)
	{
		// File.length() is 0 for a missing file, so both checks agree there; the size test also
		// treats an empty file left by a failed download as absent, which makes the next call
		// fetch it again.
		boolean exists = file.exists();
		long fileSize = file.length();
		return exists && fileSize > 0;
	}
	
	/**
	 * Get the list of groups (workspaces) for the powerbi user profile (or administrator).
	 * 
	 * @param wsFilter Workspace filter to apply.
	 * @return List of groups.
	 * @throws MIRException Exception.
	 */
	public List<Group> getGroups (String wsFilter) throws MIRException
	{
		// Get the groups until an empty list
		int GROUP_PAGE_SIZE = 5000;
		// The first page always starts at offset 0; later pages are computed from it in steps of
		// GROUP_PAGE_SIZE.
		int groupOffset = 0;

		// Groups
		Map<String, Group> groupMap = new LinkedHashMap<>();
		
		// This first page is fetched on the calling thread; only its total count decides whether
		// the rest can be fetched in parallel.
		Groups groups = this.getGroups(GROUP_PAGE_SIZE, groupOffset, wsFilter);
		// Groups are keyed by ID, so a group returned on two pages is kept once, in the position
		// where it was first seen, holding the object from the later put.
		this.collect (groups, groupMap);
		
		// If there is a total count retrieve the first
		if (groups.getTotalCount() != null)
		{
			// Compute the number pages and page offsets to retrieve
			long remainingGroupCount = groups.getTotalCount() - GROUP_PAGE_SIZE;
			// Example: a total count of 12000 leaves 7000 after the first page, which creates
			// tasks at offsets 5000 and 10000 before the count drops below zero.
			int remainingGroupOffset = groupOffset + GROUP_PAGE_SIZE;
			
			// Create the remaining tasks for group import
			List<GroupTask> groupTasks = new ArrayList<>();
			// A total count of 5000 or less creates no task, and the thread pool below is skipped.
			while (remainingGroupCount > 0)
			{
				// Create next task
				groupTasks.add(new GroupTask (this, remainingGroupOffset, GROUP_PAGE_SIZE, wsFilter));
				
				// Update counters
				remainingGroupCount = remainingGroupCount - GROUP_PAGE_SIZE;
				remainingGroupOffset = remainingGroupOffset + GROUP_PAGE_SIZE;
			}
			
			// Process page group tasks if any created
			if (!groupTasks.isEmpty())
			{
				// Fire up the tasks in multiple threads
				MIRThreadPoolManager groupManager = new MIRThreadPoolManager("PowerBIGroups", 16, this.logger);
				// All tasks are run and the pool is closed before any result is read, so the
				// collect loop never sees a task still in progress.
				groupManager.invokeTasks(groupTasks);
				groupManager.close();
				
				// Results are collected in task order, which keeps the group order by page offset
				// regardless of which thread finished first.
				for (GroupTask task : groupTasks)
				{
					// A failed page is skipped without an error, so the returned list can be
					// shorter than the reported total count.
					if (task.isSuccessful())
					{
						Groups taskGroup = task.getGroups();
						this.collect(taskGroup, groupMap);
					}
				}
			}
		}
		else
		{
			// Keep retrieving groups one by one until no more found
			boolean done = false;
			// Without a total count the pages are fetched one at a time on this thread; the loop
			// always asks for the page at offset 5000, even when the first page already held fewer
			// than 5000 groups.
			int offset = groupOffset + GROUP_PAGE_SIZE;
			do
			{
				GroupTask task = new GroupTask (this, offset, GROUP_PAGE_SIZE, wsFilter);
				// call() runs the task directly on this thread rather than through a thread pool.
				task.call();
				if (task.isSuccessful())
				{
					Groups sgroups = task.getGroups();
					this.collect(sgroups, groupMap);
					
					// See if are done retrieving
					done = sgroups.getGroups().size() < GROUP_PAGE_SIZE;
				}
				else
				{
					// Were done
					done = true;
				}
				
				// The offset advances after a failed page too, but the loop ends then, so it is
				// not used again.
				offset = offset + GROUP_PAGE_SIZE;
			}
			while (!done);
		}
		
		// Just store the groups in a list
		List<Group> groupList = new ArrayList<>();
		// The list is a new copy of the map values in insertion order; changing it does not affect
		// any cached page.
		groupList.addAll(groupMap.values());
		return groupList;
	}
	
	/**
	 * Collect the groups by putting them in the group map by ID.
	 * 
	 * @param groups Groups to collect.
	 * @param groupMap Map into which to collect these groups.
	 */
	private void collect (Groups groups, Map<String, Group> groupMap)
	{
		// Just store the groups in the map
		for (Group group : groups.getGroups())
		{
			// A later group with the same ID replaces the earlier value but keeps its place in the
			// iteration order.
			groupMap.put(group.getId(), group);
		}
	}
	
	/**
	 * Get the list of groups (workspace) for the athenticated user.
	 * @param top Maximum number of groups to return.
	 * @param skip Return groups after this offset.
	 * @param wsFilter Workspace filter to apply.
	 * @return List of groups.
	 * @throws MIRException Exception.
	 */
	public Groups getGroups (int top, int skip, String wsFilter) throws MIRException
	{
		// Filled only from the "value" array; a response without it gives an empty group list.
		List<Group> result = new ArrayList<>();
		
		String path;
		if (this.admin)	
		{
			path = "/v1.0/myorg/admin/groups";
		}
		else
		{
			path = "/v1.0/myorg/groups";
		}
		// top and skip are part of the path, and the path is also the storage key, so each page is
		// stored and reused as its own file.
		path = path + String.format("?$top=%d", top);
		path = path + String.format("&$skip=%d", skip);
		
		// Add workspace filter if necessary
		String filter = null;
		if (wsFilter != null && !wsFilter.isEmpty())
		{
			// The caller's filter is wrapped in parentheses so that an "or" inside it cannot bind
			// to the deleted state test.
			filter = "(" + wsFilter + ")" + " and ("+ WORKSPACE_FILTER_NOT_DELETED + ")";
		}
		else
		{
			// Deleted workspaces are always excluded, with or without a caller filter.
			filter = WORKSPACE_FILTER_NOT_DELETED;
		}
		
		if (filter != null && !filter.isEmpty())
		{
			// The filter is URL encoded because it holds spaces and quotes.
			path = path + String.format("&$filter=%s", RestUtil.encodeUrlParameter(filter));
		}

		BLIB.DBG_DEBUG.log("Retrieving groups " + skip + " to " + (skip + top) + " ...");

		// The URL is built from the path with the query, so the same string serves as both the
		// request and the storage key.
		String url = prepareUrl (path);
		
		// Get processing descriptions from file storage or the URL
		File groupsDescriptionFile = this.fileStorage.getFile(path, "Groups", ".json");
		// A stored, non-empty response is used as it is, and no request is sent.
		if (!isAvailable(groupsDescriptionFile))
		{
			try
			{
				// A failed request is only logged; the code below then reads whatever the file
				// holds.
				this.executeGetRequest(url, groupsDescriptionFile);
			}
			catch (MIRException e)
			{
				// Write this to the log file only
				BLIB.DBG_DEBUG.log(this.logger, e, e.getMessage());
			}
			
		}
		
		Groups groups = new Groups();
		Long totalCount = null;
		JSONObject groupsObject = JsonUtil.parseJson(groupsDescriptionFile, UTF8, this.logger);
		if (groupsObject != null)
		{
			// json-simple parses JSON integers as Long, so any other type leaves the total count
			// null and getGroups falls back to sequential paging.
			Object odataCount = groupsObject.get("@odata.count");
			if (odataCount instanceof Long)
			{
				totalCount = (Long) odataCount;
			}
			
			Object groupValuesObject = groupsObject.get("value");
			if (groupValuesObject != null && groupValuesObject instanceof JSONArray)
			{
				for (Object groupValueObject : (JSONArray) groupValuesObject)
				{
					if (groupValueObject instanceof JSONObject)
					{
						result.add(new Group ((JSONObject) groupValueObject));
					}
				}
			}
			
			// Process any error received
			Object errorObject = groupsObject.get("error");
			// An "error" object in the body throws even when "value" entries were parsed; the
			// error must be a JSON object with string code and message, or the casts fail.
			if (errorObject != null)
			{
				String errorCode = (String) ((JSONObject)errorObject).get("code");
				String errorMessage = (String) ((JSONObject)errorObject).get("message");
				throw new MIRException(MBI_PWBI.ERROR_RECEIVED_FROM_URL.getMessage(new Object[] {url, errorCode + ": " + errorMessage}));
			}
		}
		
		// Save results to group list
		groups.setGroups(result);
		// A null total count tells getGroups that the total is unknown.
		groups.setTotalCount(totalCount);
		
		return groups;
	}

	/**
	 * Get the list of Dashboards for the powerbi user profile (or administrator).
	 * 
	 * @param group Power BI group (workspace) to get dashboards for.
	 * @return List of dashboards.
	 * @throws MIRException Exception.
	 */
	public List<Dashboard> getDashboards (Group group) throws MIRException
	{
		List<Dashboard> result = new ArrayList<>();
		
		String path;
		// A null group and the personal workspace both use the paths without a group segment.
		if (group == null || group.isMe())	
		{
			if (this.admin)
			{
				path = "/v1.0/myorg/admin/dashboards";
			}
			else
			{
				path = "/v1.0/myorg/dashboards";
			}
		}
		else
		{
			if (this.admin)
			{
				path = String.format("/v1.0/myorg/admin/groups/%s/dashboards", group.getId());
			}
			else
			{
				path = String.format("/v1.0/myorg/groups/%s/dashboards", group.getId());
			}
		}

		String url = prepareUrl (path);
		
		// Get processing descriptions from file storage or the URL
		File dashboardsDescriptionFile = this.fileStorage.getFile(path, "Dashboards", ".json");
		// As for groups, a stored non-empty response is reused and a failed request only logs.
		if (!isAvailable(dashboardsDescriptionFile))
		{
			try
			{
				this.executeGetRequest(url, dashboardsDescriptionFile);
			}
			catch (MIRException e)
			{
				// Write this to the log file only
				BLIB.DBG_DEBUG.log(this.logger, e, e.getMessage());
			}
			
		}
		
		JSONObject dashboardsObject = JsonUtil.parseJson(dashboardsDescriptionFile, UTF8, this.logger);
		if (dashboardsObject != null)
		{
			Object dashboardValuesObject = dashboardsObject.get("value");
			if (dashboardValuesObject != null && dashboardValuesObject instanceof JSONArray)
			{
				for (Object dashboardValueObject : (JSONArray) dashboardValuesObject)
				{
					if (dashboardValueObject instanceof JSONObject)
					{
						result.add(new Dashboard ((JSONObject) dashboardValueObject));
					}
				}
			}
			
			// Process any error received
			Object errorObject = dashboardsObject.get("error");
			// An error body throws, discarding any dashboards already parsed.
			if (errorObject != null)
			{
				String errorCode = (String) ((JSONObject)errorObject).get("code");
				String errorMessage = (String) ((JSONObject)errorObject).get("message");
				throw new MIRException(MBI_PWBI.ERROR_RECEIVED_FROM_URL.getMessage(new Object[] {url, errorCode + ": " + errorMessage}));
			}
		}
		
		return result;
	}

	/**
	 * Get the list of gateways the user has access to.
	 * 
	 * @return List of gateways.
	 * @throws MIRException Exception.
	 */
	public List<Gateway> getGateways () throws MIRException
	{
		List<Gateway> result = new ArrayList<>();
		
		String path = "/v1.0/myorg/gateways";

		String url = prepareUrl (path);
		
		// Get processing descriptions from file storage or the URL
		File gatewaysDescriptionFile = this.fileStorage.getFile(path, "Gateways", ".json");
		if (!isAvailable(gatewaysDescriptionFile))
		{
			try
			{
				this.executeGetRequest(url, gatewaysDescriptionFile);
			}
			catch (MIRException e)
			{
				// Write this to the log file only
				BLIB.DBG_DEBUG.log(this.logger, e, e.getMessage());
			}
			
		}
		
		JSONObject gatewaysObject = JsonUtil.parseJson(gatewaysDescriptionFile, UTF8, this.logger);
		if (gatewaysObject != null)
		{
			Object gatewayValuesObject = gatewaysObject.get("value");
			if (gatewayValuesObject != null && gatewayValuesObject instanceof JSONArray)
			{
				for (Object gatewayValueObject : (JSONArray) gatewayValuesObject)
				{
					if (gatewayValueObject instanceof JSONObject)
					{
						result.add(new Gateway ((JSONObject) gatewayValueObject));
					}
				}
			}
			
			// Process any error received
			Object errorObject = gatewaysObject.get("error");
			if (errorObject != null)
			{
				String errorCode = (String) ((JSONObject)errorObject).get("code");
				String errorMessage = (String) ((JSONObject)errorObject).get("message");
				throw new MIRException(MBI_PWBI.ERROR_RECEIVED_FROM_URL.getMessage(new Object[] {url, errorCode + ": " + errorMessage}));
			}
		}
		
		return result;
	}
	
	/**
	 * Gets a Get Gateway info for the user.
	 * 
	 * @param gatewayId Gateway ID to create the connection for.
	 * @return Gateway Details.
	 * @throws MIRException Exception.
	 */
	@Deprecated
	public Gateway getGateway (String gatewayId) throws MIRException
	{
		Gateway gateway = null;
		
		// The gateway ID is put into the path unencoded.
		String path = "/v1.0/myorg/gateways/" + gatewayId;
		String url = prepareUrl (path);
		
		// Get processing descriptions from file storage or the URL
		File gatewayDescriptionFile = this.fileStorage.getFile(path, "Gateway_" + gatewayId, ".json");
		if (!isAvailable(gatewayDescriptionFile))
		{
			try
			{
				this.executeGetRequest(url, gatewayDescriptionFile);
			}
			catch (MIRException e)
			{
				// Write this to the log file only
				BLIB.DBG_DEBUG.log(this.logger, e, e.getMessage());
			}
			
		}
		
		JSONObject gatewayObject = JsonUtil.parseJson(gatewayDescriptionFile, UTF8, this.logger);
		if (gatewayObject != null)
		{
			// The Gateway is built before the error check, but it is never returned when the body
			// holds an error.
			gateway = new Gateway (gatewayObject);
			
			// Process any error received
			Object errorObject = gatewayObject.get("error");
			if (errorObject != null)
			{
				String errorCode = (String) ((JSONObject)errorObject).get("code");
				String errorMessage = (String) ((JSONObject)errorObject).get("message");
				throw new MIRException(MBI_PWBI.ERROR_RECEIVED_FROM_URL.getMessage(new Object[] {url, errorCode + ": " + errorMessage}));
			}
		}
		
		return gateway;
	}
	
	/**
	 * Get the list of gateway datasources for the powerbi user profile (or administrator).
	 * 
	 * @param gateway Powerbi gateway entity to get data sources for.
	 * @return List of gateway data sources.
	 * @throws MIRException Exception.
	 */
	@Deprecated
	public List<GatewayDataSource> getGatewayDataSources (Gateway gateway) throws MIRException
	{
		List<GatewayDataSource> result = new ArrayList<>();

		// gateway must be non-null; its ID is read without a check.
		String path = "/v1.0/myorg/gateways/" + gateway.getId() + "/datasources";

		String url = prepareUrl (path);
		
		// Get processing descriptions from file storage or the URL
		File dataSourcesDescriptionFile = this.fileStorage.getFile(path, "Gateway_" + gateway.getId() + "_DataSources", ".json");
		if (!isAvailable(dataSourcesDescriptionFile))
		{
			try
			{
				this.executeGetRequest(url, dataSourcesDescriptionFile);
			}
			catch (MIRException e)
			{
				// Write this to the log file only
				BLIB.DBG_DEBUG.log(this.logger, e, e.getMessage());
			}
			
		}
		
		JSONObject dashboardsObject = JsonUtil.parseJson(dataSourcesDescriptionFile, UTF8, this.logger);
		if (dashboardsObject != null)
		{
			Object dashboardValuesObject = dashboardsObject.get("value");
			if (dashboardValuesObject != null && dashboardValuesObject instanceof JSONArray)
			{
				for (Object dashboardValueObject : (JSONArray) dashboardValuesObject)
				{
					if (dashboardValueObject instanceof JSONObject)
					{
						result.add(new GatewayDataSource ((JSONObject) dashboardValueObject));
					}
				}
			}
			
			// Process any error received
			Object errorObject = dashboardsObject.get("error");
			if (errorObject != null)
			{
				String errorCode = (String) ((JSONObject)errorObject).get("code");
				String errorMessage = (String) ((JSONObject)errorObject).get("message");
				throw new MIRException(MBI_PWBI.ERROR_RECEIVED_FROM_URL.getMessage(new Object[] {url, errorCode + ": " + errorMessage}));
			}
		}
		
		return result;
	}
	
	/**
	 * Gets the datasource in the gateway.
	 * 
	 * @param gatewayId Gateway ID to create the connection for.
	 * @param datasourceId Gateway data source ID.
	 * @return Gateway data source details.
	 * @throws MIRException Exception.
	 */
	@Deprecated
	public GatewayDataSource getGatewayDataSource (String gatewayId, String datasourceId) throws MIRException
	{
		GatewayDataSource dataSource = null;
		
		String path = "/v1.0/myorg/gateways/" + gatewayId + "/datasources/" + datasourceId;
		String url = prepareUrl (path);
		
		// Get processing descriptions from file storage or the URL
		File dataSourcesDescriptionFile = this.fileStorage.getFile(path, "Gateway_" + gatewayId + "_DataSource", ".json");
		if (!isAvailable(dataSourcesDescriptionFile))
		{
			try
			{
				this.executeGetRequest(url, dataSourcesDescriptionFile);
			}
			catch (MIRException e)
			{
				// Write this to the log file only
				BLIB.DBG_DEBUG.log(this.logger, e, e.getMessage());
			}
			
		}
		
		JSONObject dataSourceObject = JsonUtil.parseJson(dataSourcesDescriptionFile, UTF8, this.logger);
		if (dataSourceObject != null)
		{
			// Built before the error check, so an error body still throws rather than returning a
			// partial data source.
			dataSource = new GatewayDataSource (dataSourceObject);
			
			// Process any error received
			Object errorObject = dataSourceObject.get("error");
			if (errorObject != null)
			{
				String errorCode = (String) ((JSONObject)errorObject).get("code");
				String errorMessage = (String) ((JSONObject)errorObject).get("message");
				throw new MIRException(MBI_PWBI.ERROR_RECEIVED_FROM_URL.getMessage(new Object[] {url, errorCode + ": " + errorMessage}));
			}
		}
		
		return dataSource;
	}
	
	/**
	 * Get the list of dashboard tiles for the powerbi user profile (or administrator).
	 * 
	 * @param group Power BI group (workspace) to get dashboards for.
	 * @param dashboard Power BI dashboard to query for tiles.
	 * @return List of dashboard tiles.
	 * @throws MIRException Exception.
	 */
	public List<DashboardTile> getDashboardTiles (Group group, Dashboard dashboard) throws MIRException
	{
		List<DashboardTile> result = new ArrayList<>();
		
		String path;
		// dashboard must be non-null; its ID is read in every branch.
		if (group == null || group.isMe())	
		{
			if (this.admin)
			{
				path = String.format("/v1.0/myorg/admin/dashboards/%s/tiles", dashboard.getId());
			}
			else
			{
				path = String.format("/v1.0/myorg/dashboards/%s/tiles", dashboard.getId());
			}
		}
		else
		{
			if (this.admin)
			{
				// With admin access the tiles path has no group segment, so the group only matters
				// for non-admin calls.
				path = String.format("/v1.0/myorg/admin/dashboards/%s/tiles", dashboard.getId());
			}
			else
			{
				path = String.format("/v1.0/myorg/groups/%s/dashboards/%s/tiles", group.getId(), dashboard.getId());
			}
		}

		String url = prepareUrl (path);
		
		// Get processing descriptions from file storage or the URL
		File dashboardTilesDescriptionFile = this.fileStorage.getFile(path, "DashboardTiles", ".json");
		if (!isAvailable(dashboardTilesDescriptionFile))
		{
			try
			{
				this.executeGetRequest(url, dashboardTilesDescriptionFile);
			}
			catch (MIRException e)
			{
				// Write this to the log file only
				BLIB.DBG_DEBUG.log(this.logger, e, e.getMessage());
			}
			
		}
		
		JSONObject dashboardsTilesObject = JsonUtil.parseJson(dashboardTilesDescriptionFile, UTF8, this.logger);
		if (dashboardsTilesObject != null)
		{
			Object dashboardTileValuesObject = dashboardsTilesObject.get("value");
			if (dashboardTileValuesObject != null && dashboardTileValuesObject instanceof JSONArray)
			{
				for (Object dashboardTileValueObject : (JSONArray) dashboardTileValuesObject)
				{
					if (dashboardTileValueObject instanceof JSONObject)
					{
						result.add(new DashboardTile ((JSONObject) dashboardTileValueObject));
					}
				}
			}
			
			// Process any error received
			Object errorObject = dashboardsTilesObject.get("error");
			if (errorObject != null)
			{
				String errorCode = (String) ((JSONObject)errorObject).get("code");
				String errorMessage = (String) ((JSONObject)errorObject).get("message");
				throw new MIRException(MBI_PWBI.ERROR_RECEIVED_FROM_URL.getMessage(new Object[] {url, errorCode + ": " + errorMessage}));
			}
		}
		
		return result;
	}
	
	/**
	 * Get the list of reports for the powerbi user profile (or administrator).
	 * 
	 * @param group Power BI group (workspace) to get reports for.
	 * @return List of reports.
	 * @throws MIRException Exception.
	 */
	public List<PowerBIReport> getReports (Group group) throws MIRException
	{
		List<PowerBIReport> result = new ArrayList<>();
		
		String path;
		if (group == null || group.isMe())	
		{
			if (this.admin)
			{
				path = "/v1.0/myorg/admin/reports";
			}
			else
			{
				path = "/v1.0/myorg/reports";
			}
		}
		else
		{
			if (this.admin)
			{
				path = String.format("/v1.0/myorg/admin/groups/%s/reports", group.getId());
			}
			else
			{
				path = String.format("/v1.0/myorg/groups/%s/reports", group.getId());
			}
		}

		String url = prepareUrl (path);
		
		// Get processing descriptions from file storage or the URL
		File reportsDescriptionFile = this.fileStorage.getFile(path, "Reports", ".json");
		if (!isAvailable(reportsDescriptionFile))
		{
			try
			{
				this.executeGetRequest(url, reportsDescriptionFile);
			}
			catch (MIRException e)
			{
				// Write this to the log file only
				BLIB.DBG_DEBUG.log(this.logger, e, e.getMessage());
			}
			
		}
		
		JSONObject reportsObject = JsonUtil.parseJson(reportsDescriptionFile, UTF8, this.logger);
		if (reportsObject != null)
		{
			Object reportValuesObject = reportsObject.get("value");
			if (reportValuesObject != null && reportValuesObject instanceof JSONArray)
			{
				for (Object reportValueObject : (JSONArray) reportValuesObject)
				{
					if (reportValueObject instanceof JSONObject)
					{
						result.add(new PowerBIReport ((JSONObject) reportValueObject));
					}
				}
			}
			
			// Process any error received
			Object errorObject = reportsObject.get("error");
			if (errorObject != null)
			{
				String errorCode = (String) ((JSONObject)errorObject).get("code");
				String errorMessage = (String) ((JSONObject)errorObject).get("message");
				throw new MIRException(MBI_PWBI.ERROR_RECEIVED_FROM_URL.getMessage(new Object[] {url, errorCode + ": " + errorMessage}));
			}
		}
		
		return result;
	}
	
	public List<PowerBIReportPage> getReportPages (Group group, PowerBIReport report) throws MIRException
	{
		List<PowerBIReportPage> result = new ArrayList<>();
		
		// Administrators use the same (non admin) paths for report pages
		String path;
		if (group == null || group.isMe())	
		{
			if (this.admin)
			{
				// report must be non-null; its ID is read in every branch.
				path = String.format("/v1.0/myorg/reports/%s/pages", report.getId());
			}
			else
			{
				path = String.format("/v1.0/myorg/reports/%s/pages", report.getId());
			}
		}
		else
		{
			if (this.admin)
			{
				path = String.format("/v1.0/myorg/groups/%s/reports/%s/pages", group.getId(), report.getId());
			}
			else
			{
				path = String.format("/v1.0/myorg/groups/%s/reports/%s/pages", group.getId(), report.getId());
			}
		}

		String url = prepareUrl (path);
		
		// Get processing descriptions from file storage or the URL
		File reportsDescriptionFile = this.fileStorage.getFile(path, "ReportPages", ".json");
		if (!isAvailable(reportsDescriptionFile))
		{
			try
			{
				this.executeGetRequest(url, reportsDescriptionFile);
			}
			catch (MIRException e)
			{
				// Write this to the log file only
				BLIB.DBG_DEBUG.log(this.logger, e, e.getMessage());
			}
			
		}
		
		JSONObject reportsObject = JsonUtil.parseJson(reportsDescriptionFile, UTF8, this.logger);
		if (reportsObject != null)
		{
			Object reportValuesObject = reportsObject.get("value");
			if (reportValuesObject != null && reportValuesObject instanceof JSONArray)
			{
				for (Object reportValueObject : (JSONArray) reportValuesObject)
				{
					if (reportValueObject instanceof JSONObject)
					{
						result.add(new PowerBIReportPage ((JSONObject) reportValueObject));
					}
				}
			}
			
			// Process any error received
			Object errorObject = reportsObject.get("error");
			if (errorObject != null)
			{
				String errorCode = (String) ((JSONObject)errorObject).get("code");
				String errorMessage = (String) ((JSONObject)errorObject).get("message");
				throw new MIRException(MBI_PWBI.ERROR_RECEIVED_FROM_URL.getMessage(new Object[] {url, errorCode + ": " + errorMessage}));
			}
		}
		
		return result;
	}
	
	/**
	 * Get the list of data sets of a Power BI workspace.
	 * 
	 * @param group Power BI group (workspace).
	 * @return List of data sets.
	 * @throws MIRException Exception.
	 */
	public List<DataSet> getDataSets (Group group) throws MIRException
	{
		List<DataSet> result = new ArrayList<>();
		
		String path;
		if (group == null || group.isMe())	
		{
			if (this.admin)
			{
				path = "/v1.0/myorg/admin/datasets";
			}
			else
			{
				path = "/v1.0/myorg/datasets";
			}
		}
		else
		{
			if (this.admin)
			{
				path = String.format("/v1.0/myorg/admin/groups/%s/datasets", group.getId());
			}
			else
			{
				path = String.format("/v1.0/myorg/groups/%s/datasets", group.getId());
			}
		}

		String url = prepareUrl (path);
		
		// Get processing descriptions from file storage or the URL
		File datasetDescriptionFile = this.fileStorage.getFile(path, "Datasets", ".json");
		if (!isAvailable(datasetDescriptionFile))
		{
			try
			{
				this.executeGetRequest(url, datasetDescriptionFile);
			}
			catch (MIRException e)
			{
				// Write this to the log file only
				BLIB.DBG_DEBUG.log(this.logger, e, e.getMessage());
			}
			
		}
		
		JSONObject datasetsObject = JsonUtil.parseJson(datasetDescriptionFile, UTF8, this.logger);
		if (datasetsObject != null)
		{
			Object datasetValuesObject = datasetsObject.get("value");
			if (datasetValuesObject != null && datasetValuesObject instanceof JSONArray)
			{
				for (Object datasetValueObject : (JSONArray) datasetValuesObject)
				{
					if (datasetValueObject instanceof JSONObject)
					{
						result.add(new DataSet ((JSONObject) datasetValueObject));
					}
				}
			}
			
			// Process any error received
			Object errorObject = datasetsObject.get("error");
			if (errorObject != null)
			{
				String errorCode = (String) ((JSONObject)errorObject).get("code");
				String errorMessage = (String) ((JSONObject)errorObject).get("message");
				throw new MIRException(MBI_PWBI.ERROR_RECEIVED_FROM_URL.getMessage(new Object[] {url, errorCode + ": " + errorMessage}));
			}
		}
		
		return result;
	}
	
	/**
	 * Get the list of data source of a Power BI workspace dataset.
	 * 
	 * @param group Power BI group (workspace).
	 * @param dataSet data set to get data sources for.
	 * @return List of data sources.
	 * @throws MIRException Exception.
	 */
	public List<DataSource> getDataSetDataSources (Group group, DataSet dataSet) throws MIRException
	{
		List<DataSource> result = new ArrayList<>();
		
		String path;
		if (group == null || group.isMe())	
		{
			if (this.admin)
			{
				// With admin access the data set path has no group segment, whatever the group.
				path = String.format("/v1.0/myorg/admin/datasets/%s/datasources", dataSet.getId());
			}
			else
			{
				path = String.format("/v1.0/myorg/datasets/%s/datasources", dataSet.getId());
			}
		}
		else
		{
			if (this.admin)
			{
				path = String.format("/v1.0/myorg/admin/datasets/%s/datasources", dataSet.getId());
			}
			else
			{
				path = String.format("/v1.0/myorg/groups/%s/datasets/%s/datasources", group.getId(), dataSet.getId());
			}
		}

		String url = prepareUrl (path);
		
		// Get processing descriptions from file storage or the URL
		File datasetDescriptionFile = this.fileStorage.getFile(path, "DatasetDataSources", ".json");
		if (!isAvailable(datasetDescriptionFile))
		{
			try
			{
				this.executeGetRequest(url, datasetDescriptionFile);
			}
			catch (MIRException e)
			{
				// Write this to the log file only
				BLIB.DBG_DEBUG.log(this.logger, e, e.getMessage());
			}
			
		}
		
		JSONObject datasetsObject = JsonUtil.parseJson(datasetDescriptionFile, UTF8, this.logger);
		if (datasetsObject != null)
		{
			Object datasetValuesObject = datasetsObject.get("value");
			if (datasetValuesObject != null && datasetValuesObject instanceof JSONArray)
			{
				for (Object datasetValueObject : (JSONArray) datasetValuesObject)
				{
					if (datasetValueObject instanceof JSONObject)
					{
						result.add(new DataSource ((JSONObject) datasetValueObject));
					}
				}
			}
			
			// Process any error received
			Object errorObject = datasetsObject.get("error");
			if (errorObject != null)
			{
				String errorCode = (String) ((JSONObject)errorObject).get("code");
				String errorMessage = (String) ((JSONObject)errorObject).get("message");
				throw new MIRException(MBI_PWBI.ERROR_RECEIVED_FROM_URL.getMessage(new Object[] {url, errorCode + ": " + errorMessage}));
			}
		}
		
		return result;
	}
	
	/**
	 * Get the list of upstream dataflow links of the datasets in the group.
	 * 
	 * @param group Power BI group (workspace) to get upstream dataflows for.
	 * @return List of dataset to dataflow links in group.
	 * @throws MIRException Exception.
	 */
	public List<DatasetToDataflowLink> getDatasetsUpstreamDataflows (Group group) throws MIRException
	{
		List<DatasetToDataflowLink> result = new ArrayList<>();
		
		String path;
		if (group == null || group.isMe())	
		{
			// Upstream dataflow links exist only per group, so a null or personal group gives an
			// empty list with no request.
			return result;
		}
		else
		{
			if (this.admin)
			{
				path = String.format("/v1.0/myorg/admin/groups/%s/datasets/upstreamDataflows", group.getId());
			}
			else
			{
				path = String.format("/v1.0/myorg/groups/%s/datasets/upstreamDataflows", group.getId());
			}
		}

		String url = prepareUrl (path);
		
		// Get processing descriptions from file storage or the URL
		File dataflowsDescriptionFile = this.fileStorage.getFile(path, "DatasetsUpstreamDataflows", ".json");
		if (!isAvailable(dataflowsDescriptionFile))
		{
			try
			{
				this.executeGetRequest(url, dataflowsDescriptionFile);
			}
			catch (MIRException e)
			{
				// Write this to the log file only
				BLIB.DBG_DEBUG.log(this.logger, e, e.getMessage());
			}
			
		}
		
		JSONObject dataflowsObject = JsonUtil.parseJson(dataflowsDescriptionFile, UTF8, this.logger);
		if (dataflowsObject != null)
		{
			Object dataflowValuesObject = dataflowsObject.get("value");
			if (dataflowValuesObject != null && dataflowValuesObject instanceof JSONArray)
			{
				for (Object dataflowValueObject : (JSONArray) dataflowValuesObject)
				{
					if (dataflowValueObject instanceof JSONObject)
					{
						result.add(new DatasetToDataflowLink ((JSONObject) dataflowValueObject));
					}
				}
			}
			
			// Process any error received
			Object errorObject = dataflowsObject.get("error");
			if (errorObject != null)
			{
				String errorCode = (String) ((JSONObject)errorObject).get("code");
				String errorMessage = (String) ((JSONObject)errorObject).get("message");
				throw new MIRException(MBI_PWBI.ERROR_RECEIVED_FROM_URL.getMessage(new Object[] {url, errorCode + ": " + errorMessage}));
			}
		}
		
		return result;
	}
	
	/**
	 * Gets the list of parameters within a specific dataset in the workspace.
	 * 
	 * @param group Group to check usage for.
	 * @param dataSet Data set to get parameters for.
	 * @return List of parameters.
	 * @throws MIRException Exception.
	 */
	public List<Parameter> getDatasetParameters (Group group, DataSet dataSet) throws MIRException
	{
		List<Parameter> result = new ArrayList<>();

		String path;
		if (group == null || group.isMe())	
		{
			if (this.admin)
			{
				// Parameters use the same path for admin and non-admin access; only the group
				// changes it.
				path = String.format("/v1.0/myorg/datasets/%s/parameters", dataSet.getId());
			}
			else
			{
				path = String.format("/v1.0/myorg/datasets/%s/parameters", dataSet.getId());
			}
		}
		else
		{
			if (this.admin)
			{
				path = String.format("/v1.0/myorg/groups/%s/datasets/%s/parameters", group.getId(), dataSet.getId());
			}
			else
			{
				path = String.format("/v1.0/myorg/groups/%s/datasets/%s/parameters", group.getId(), dataSet.getId());
			}
		}

		String url = prepareUrl (path);
		
		// Get processing descriptions from file storage or the URL
		File parametersDescriptionFile = this.fileStorage.getFile(path, "DatasetParameters", ".json");
		if (!isAvailable(parametersDescriptionFile))
		{
			try
			{
				this.executeGetRequest(url, parametersDescriptionFile);
			}
			catch (MIRException e)
			{
				// Write this to the log file only
				BLIB.DBG_DEBUG.log(this.logger, e, e.getMessage());
			}
			
		}
		
		JSONObject parametersObject = JsonUtil.parseJson(parametersDescriptionFile, UTF8, this.logger);
		if (parametersObject != null)
		{
			Object tableValuesObject = parametersObject.get("value");
			if (tableValuesObject != null && tableValuesObject instanceof JSONArray)
			{
				for (Object tableValueObject : (JSONArray) tableValuesObject)
				{
					if (tableValueObject instanceof JSONObject)
					{
						result.add(new Parameter ((JSONObject) tableValueObject));
					}
				}
			}
			
			// Process any error received
			Object errorObject = parametersObject.get("error");
			if (errorObject != null)
			{
				String errorCode = (String) ((JSONObject)errorObject).get("code");
				String errorMessage = (String) ((JSONObject)errorObject).get("message");
				throw new MIRException(MBI_PWBI.ERROR_RECEIVED_FROM_URL.getMessage(new Object[] {url, errorCode + ": " + errorMessage}));
			}
		}
		
		return result;
	}
	
	/**
	 * Gets the gateway datasources the dataset is bound (used) for.
	 * 
	 * @param group Group to check usage for.
	 * @param dataSet Data set to check whether it is bound to a gateway data source.
	 * @return List of gateway data sources.
	 * @throws MIRException Exception.
	 */
	@Deprecated
	public List<GatewayDataSource> getBoundGatewayDataSources (Group group, DataSet dataSet) throws MIRException
	{
		List<GatewayDataSource> result = new ArrayList<>();
		
		// Prepare URL request for the bound gateway data sources
		String path;
		// This path does not depend on the admin flag.
		if (group == null || group.isMe())
		{
			path = "/v1.0/myorg/datasets/" + dataSet.getId() + "/" + "Default.GetBoundGatewayDataSources";
		}
		else
		{
			path = "/v1.0/myorg/groups/" + group.getId() + "/datasets/" + dataSet.getId() + "/" + "Default.GetBoundGatewayDataSources";
		}

		// Prepare URL for file download
		String url = prepareUrl (path);
		
		// Read from API URL into File if not available in backup file storage
		File gatewayDataSourcesDescriptionFile = this.fileStorage.getFile(path, "BoundGatewayDataSources", ".json");
		if (!isAvailable(gatewayDataSourcesDescriptionFile))
		{
			try
			{
				this.executeGetRequest(url, gatewayDataSourcesDescriptionFile);
			}
			catch (MIRException e)
			{
				// Write this to the log file only
				BLIB.DBG_DEBUG.log(this.logger, e, e.getMessage());
			}
			
		}
		
		JSONObject gatewaysObject = JsonUtil.parseJson(gatewayDataSourcesDescriptionFile, UTF8, this.logger);
		if (gatewaysObject != null)
		{
			Object gatewayValuesObject = gatewaysObject.get("value");
			if (gatewayValuesObject != null && gatewayValuesObject instanceof JSONArray)
			{
				for (Object gatewayValueObject : (JSONArray) gatewayValuesObject)
				{
					if (gatewayValueObject instanceof JSONObject)
					{
						result.add(new GatewayDataSource ((JSONObject) gatewayValueObject));
					}
				}
			}
			
			// Process any error received
			Object errorObject = gatewaysObject.get("error");
			if (errorObject != null)
			{
				String errorCode = (String) ((JSONObject)errorObject).get("code");
				String errorMessage = (String) ((JSONObject)errorObject).get("message");
				throw new MIRException(MBI_PWBI.ERROR_RECEIVED_FROM_URL.getMessage(new Object[] {url, errorCode + ": " + errorMessage}));
			}
		}
		
		return result;
	}
	
	/**
	 * Gets the list of tables within a specif dataset in the workspace.
	 * 
	 * @param group Group to check usage for.
	 * @param dataSet Data set to get the tables for.
	 * @return List of tables.
	 * @throws MIRException Exception.
	 */
	public List<Table> getDataSetTables (Group group, DataSet dataSet) throws MIRException
	{
		List<Table> result = new ArrayList<>();

		String path;
		if (group == null || group.isMe())	
		{
			// Tables use the same path for admin and non-admin access.
			path = "/v1.0/myorg/datasets/" + dataSet.getId() + "/tables";
		}
		else
		{
			path = "/v1.0/myorg/groups/" + group.getId() + "/datasets/" + dataSet.getId() + "/tables";
		}

		String url = prepareUrl (path);
		
		// Get processing descriptions from file storage or the URL
		File tablesDescriptionFile = this.fileStorage.getFile(path, "DatasetTables", ".json");
		if (!isAvailable(tablesDescriptionFile))
		{
			try
			{
				this.executeGetRequest(url, tablesDescriptionFile);
			}
			catch (MIRException e)
			{
				// Write this to the log file only
				BLIB.DBG_DEBUG.log(this.logger, e, e.getMessage());
			}
			
		}
		
		JSONObject tablesObject = JsonUtil.parseJson(tablesDescriptionFile, UTF8, this.logger);
		if (tablesObject != null)
		{
			Object tableValuesObject = tablesObject.get("value");
			if (tableValuesObject != null && tableValuesObject instanceof JSONArray)
			{
				for (Object tableValueObject : (JSONArray) tableValuesObject)
				{
					if (tableValueObject instanceof JSONObject)
					{
						result.add(new Table ((JSONObject) tableValueObject));
					}
				}
			}
			
			// Process any error received
			Object errorObject = tablesObject.get("error");
			if (errorObject != null)
			{
				String errorCode = (String) ((JSONObject)errorObject).get("code");
				String errorMessage = (String) ((JSONObject)errorObject).get("message");
				throw new MIRException(MBI_PWBI.ERROR_RECEIVED_FROM_URL.getMessage(new Object[] {url, errorCode + ": " + errorMessage}));
			}
		}
		
		return result;
	}
	
	/**
	 * Get the list of imports of a Power BI workspace.
	 * 
	 * @param group Power BI group (workspace).
	 * @return List of import entities.
	 * @throws MIRException Exception.
	 */
	public List<Import> getImports (Group group) throws MIRException
	{
		List<Import> result = new ArrayList<>();
		
		String path;
		if (group == null || group.isMe())	
		{
			if (this.admin)
			{
				path = "/v1.0/myorg/admin/imports";
			}
			else
			{
				path = "/v1.0/myorg/imports";
			}
		}
		else
		{
			if (this.admin)
			{
				// With admin access all imports come from one path, whatever the group.
				path = "/v1.0/myorg/admin/imports";
			}
			else
			{
				path = String.format("/v1.0/myorg/groups/%s/imports", group.getId());
			}
		}

		String url = prepareUrl (path);
		
		// Get processing descriptions from file storage or the URL
		File importsDescriptionFile = this.fileStorage.getFile(path, "Imports", ".json");
		if (!isAvailable(importsDescriptionFile))
		{
			try
			{
				this.executeGetRequest(url, importsDescriptionFile);
			}
			catch (MIRException e)
			{
				// Write this to the log file only
				BLIB.DBG_DEBUG.log(this.logger, e, e.getMessage());
			}
			
		}
		
		JSONObject importsObject = JsonUtil.parseJson(importsDescriptionFile, UTF8, this.logger);
		if (importsObject != null)
		{
			Object importValuesObject = importsObject.get("value");
			if (importValuesObject != null && importValuesObject instanceof JSONArray)
			{
				for (Object importValueObject : (JSONArray) importValuesObject)
				{
					if (importValueObject instanceof JSONObject)
					{
						result.add(new Import ((JSONObject) importValueObject));
					}
				}
			}
			
			// Process any error received
			Object errorObject = importsObject.get("error");
			if (errorObject != null)
			{
				String errorCode = (String) ((JSONObject)errorObject).get("code");
				String errorMessage = (String) ((JSONObject)errorObject).get("message");
				throw new MIRException(MBI_PWBI.ERROR_RECEIVED_FROM_URL.getMessage(new Object[] {url, errorCode + ": " + errorMessage}));
			}
		}
		
		return result;
	}

	/**
	 * Exports the report into the given file.
	 * 
	 * @param group Power BI group (workspace) to export report from
	 * @param report Report to export.
	 * @param exportedReport Exported report.
	 */
	public void exportReport (Group group, PowerBIReport report, File exportedReport)
	{
		String url;
		if (group == null || group.isMe())	
		{
			// This path does not depend on the admin flag.
			url = prepareUrl ("/v1.0/myorg/reports/" + report.getId() + "/Export");
		}
		else
		{
			url = prepareUrl ("/v1.0/myorg/groups/" + group.getId() + "/reports/" + report.getId() + "/Export");
		}
		
		try
		{
			// No storage is checked here; the report is downloaded on every call into the file
			// given by the caller, and a failure is only logged, so that file may be missing or
			// empty afterwards.
			this.executeGetRequest(url, exportedReport);
		}
		catch (MIRException e)
		{
			// Write this to the log file only
			BLIB.DBG_DEBUG.log(this.logger, e, e.getMessage());
		}
	}
	
	/**
	 * Creates a new data set or dataset for the user.
	 * 
	 * @param group Group to create the data set in.
	 * @param postContent Data set definition to create.
	 * @return Created data set.
	 * @throws MIRException Exception.
	 */
	public DataSet createDataSet (Group group, String postContent) throws MIRException
	{
		// Prepare URL request for data set creation
		String url;
		if (group == null || group.isMe())	
		{
			url = prepareUrl ("/v1.0/myorg/datasets");
		}
		else
		{
			url = prepareUrl ("/v1.0/myorg/groups/" + group.getId() + "/datasets");
		}

		// Create a temoprary file for retrieval and delete later
		File datasetFile = MIRBridgeLib.makeTempFile ("Datasets", ".json");
		// The file is deleted only when the JVM exits.
		datasetFile.deleteOnExit();
		
		// Post the data set definition
		try
		{
			// Only 201 Created counts as success for data set creation; any failure is logged, and
			// the parse below decides the result.
			this.executePostRequest(url, postContent, datasetFile, HttpURLConnection.HTTP_CREATED);
		}
		catch (MIRException e)
		{
			// Write this to the log file only
			BLIB.DBG_DEBUG.log(this.logger, e, e.getMessage());
		}
		
		DataSet dataSet = null;

		// Read the created dataset reference
		JSONObject datasetObject = JsonUtil.parseJsonTemporaryFile(datasetFile, UTF8, url);
		if (datasetObject != null)
		{
			dataSet = new DataSet (datasetObject);
		}
		
		return dataSet;
	}

	/**
	 * Adds data to power bi dataset rows.
	 * 
	 * @param group Group of the data set.
	 * @param dataSet Data set to add rows to.
	 * @param tableName Table in data set to add rows to.
	 * @param postContent Rows to add.
	 * @return Always null.
	 * @throws MIRException Exception.
	 */
	public DataSet addDataSetRows (Group group, DataSet dataSet, String tableName, String postContent) throws MIRException
	{
		// Prepare URL request for adding the table rows
		String url;
		if (group == null || group.isMe())	
		{
			// The table name is put into the path unencoded.
			url = prepareUrl ("/v1.0/myorg/datasets/" + dataSet.getId() + "/tables/" + tableName + "/rows");
		}
		else
		{
			url = prepareUrl ("/v1.0/myorg/groups/" + group.getId() + "/datasets/" + dataSet.getId() + "/tables/" + tableName + "/rows");
		}

		// Create a temoprary file for retrieval and delete later
		File datasetRowsFile = MIRBridgeLib.makeTempFile ("DatasetTableRows", ".json");
		datasetRowsFile.deleteOnExit();
		
		// Post the rows
		try
		{
			// Adding rows expects 200 OK, unlike creation which expects 201.
			this.executePostRequest(url, postContent, datasetRowsFile, HttpURLConnection.HTTP_OK);
		}
		catch (MIRException e)
		{
			// Write this to the log file only
			BLIB.DBG_DEBUG.log(this.logger, e, e.getMessage());
		}
		
		DataSet newDataSet = null;
		
		// Read the response, no data set definition is built from it
		JsonUtil.parseJsonTemporaryFile(datasetRowsFile, UTF8, url);
		
		// Always null; callers must not rely on the returned data set.
		return newDataSet;
	}
	
	/**
	 * Returns a list of workspaces that were modified since a given date and time.
	 * 
	 * @param modifiedSince Date since what to retrieve modified workspaces. Null will retrieve ALL workspaces.
	 * @return List of modified workspaces.
	 * @throws MIRException Exception.
	 */
	public List<ModifiedWorkspace> getModifiedWorkspaces (String modifiedSince) throws MIRException
	{
		List<ModifiedWorkspace> modifiedWorkspaces = new ArrayList<>();
		
		// Only allowed for an administrator
		if (!this.admin) return modifiedWorkspaces;

		// Prepare URL request for the modified workspaces
		String path = "/v1.0/myorg/admin/workspaces/modified";
		if (modifiedSince != null && !modifiedSince.isEmpty())
		{
			// modifiedSince is added to the query unencoded and is also part of the storage key,
			// so each value has its own stored file.
			path = path + "?modifiedSince=" + modifiedSince;
		}
		
		String url = prepareUrl (path);
		
		// Get processing descriptions from file storage or the URL
		File modifiedWorkspacesDescriptionFile = this.fileStorage.getFile(path, "WorkspacesModified", ".json");
		if (!isAvailable(modifiedWorkspacesDescriptionFile))
		{
			try
			{
				this.executeGetRequest(url, modifiedWorkspacesDescriptionFile);
			}
			catch (MIRException e)
			{
				// Write this to the log file only
				BLIB.DBG_DEBUG.log(this.logger, e, e.getMessage());
			}
			
		}
		
		// This response is a top-level JSON array, not an object with "value", and no error body
		// is checked here.
		JSONArray modifiedWorkspacesObject = JsonUtil.parseJsonArray(modifiedWorkspacesDescriptionFile, UTF8, this.logger);
		if (modifiedWorkspacesObject != null)
		{
			for (Object modifiedWorkspaceObject : modifiedWorkspacesObject)
			{
				if (modifiedWorkspaceObject instanceof JSONObject)
				{
					modifiedWorkspaces.add(new ModifiedWorkspace ((JSONObject) modifiedWorkspaceObject));
				}
			}
		}
		
		return modifiedWorkspaces;
	}
	
	/**
	 * Start a scan of the given workspaces.
	 * 
	 * @param groups List of group to scan.
	 * @return Scan request for the given workspaces.
	 * @throws MIRException Exception.
	 */
	public ScanRequest startWorkspaceScan (List<Group> groups) throws MIRException
	{
		ScanRequest scanRequest = null;
		
		// Only allowed for an administrator
		if (!this.admin) return scanRequest;

		// Prepare URL request for the workspace scan
		String path = "/v1.0/myorg/admin/workspaces/getInfo";
		// Parameters
		path = path + "?lineage=True";
		path = path + "&datasourceDetails=True";
		path = path + "&datasetSchema=True";
		path = path + "&datasetExpressions=True";
		
		// The URL is taken before the hash is added below, so the hash appears only in the storage
		// key and is never sent.
		String url = prepareUrl (path);

		
		// Post workspaces as the JSON list
		StringBuilder postBody = new StringBuilder();
		postBody.append("{");
		postBody.append("\"").append("workspaces").append("\"").append(": ");
		postBody.append("[");
		// An empty group list still posts {"workspaces": []}.
		boolean firstGroup = true;
		for (Group group : groups)
		{
			if (firstGroup)
			{
				firstGroup = false;
			}
			else
			{
				postBody.append(",");
			}
			
			// Group IDs are inserted between quotes without JSON escaping.
			postBody.append("\"").append(group.getId()).append("\"");
		}
		postBody.append("]");
		postBody.append("}");
		String workspaces = postBody.toString();
		
		// Adjust path from body content
		StringDigest md5Digest = StringDigest.getMd5();
		md5Digest.update(workspaces);
		// The storage key has to vary with the posted body, since the URL alone is the same for
		// every workspace list; the MD5 of the body gives each list its own stored scan start.
		path = path + "&" + "workspacesHash=" + md5Digest.toString();
		
		// Get processing descriptions from file storage or the URL
		File workspaceScanDescriptionFile = this.fileStorage.getFile(path, "WorkspacesScanStart", ".json");
		if (!isAvailable(workspaceScanDescriptionFile))
		{
			try
			{
				// Post request to start scan of workspace
				this.executePostRequest(url, workspaces, workspaceScanDescriptionFile, HttpURLConnection.HTTP_ACCEPTED);
			}
			catch (MIRException e)
			{
				// Write this to the log file only
				BLIB.DBG_DEBUG.log(this.logger, e, e.getMessage());
			}
			
		}
		
		JSONObject workspaceScanObject = JsonUtil.parseJson(workspaceScanDescriptionFile, UTF8, this.logger);
		if (workspaceScanObject != null)
		{
			// The scan request is built whatever the body holds; no error object is checked here.
			scanRequest = new ScanRequest (workspaceScanObject);
		}
		
		return scanRequest;
	}
	
	/**
	 * Get the workspace scan status.
	 * 
	 * @param scanId Scan ID to request.
	 * @return Scan status for the given scan.
	 * @throws MIRException Exception.
	 */
	public ScanRequest getWorkspaceScanStatus (String scanId) throws MIRException
	{
		ScanRequest scanRequest = null;
		
		// Only allowed for an administrator
		if (!this.admin) return scanRequest;

		// Prepare URL request for the scan status
		String path = "/v1.0/myorg/admin/workspaces/scanStatus/" + scanId;
		
		String url = prepareUrl (path);
		
		// Get processing descriptions from file storage or the URL
		File workspaceScanDescriptionFile = this.fileStorage.getFile(path, "WorkspacesScanStatus", ".json");
		// The status path is the storage key, so once a status is stored, later polls for the same
		// scan ID read that stored status instead of asking again.
		if (!isAvailable(workspaceScanDescriptionFile))
		{
			try
			{
				// Get request for the scan status
				this.executeGetRequest(url, workspaceScanDescriptionFile);
			}
			catch (MIRException e)
			{
				// Write this to the log file only
				BLIB.DBG_DEBUG.log(this.logger, e, e.getMessage());
			}
			
		}
		
		JSONObject workspaceScanObject = JsonUtil.parseJson(workspaceScanDescriptionFile, UTF8, this.logger);
		if (workspaceScanObject != null)
		{
			scanRequest = new ScanRequest (workspaceScanObject);
		}
		
		return scanRequest;
	}
	
	/**
	 * Get the workspace scan result.
	 * 
	 * @param scanId Scan ID to request.
	 * @return Scan result for the given scan.
	 * @throws MIRException Exception.
	 */
	public ScanResult getWorkspaceScanResult (String scanId) throws MIRException
	{
		ScanResult scanResult = null;
		
		// Only allowed for an administrator
		if (!this.admin) return scanResult;

		// Prepare URL request for the scan result
		String path = "/v1.0/myorg/admin/workspaces/scanResult/" + scanId;
		
		String url = prepareUrl (path);
		
		// Get processing descriptions from file storage or the URL
		File workspaceScanDescriptionFile = this.fileStorage.getFile(path, "WorkspacesScanResult", ".json");
		if (!isAvailable(workspaceScanDescriptionFile))
		{
			try
			{
				// Get request for the scan result
				this.executeGetRequest(url, workspaceScanDescriptionFile);
			}
			catch (MIRException e)
			{
				// Write this to the log file only
				BLIB.DBG_DEBUG.log(this.logger, e, e.getMessage());
			}
			
		}
		
		JSONObject workspaceScanObject = JsonUtil.parseJson(workspaceScanDescriptionFile, UTF8, this.logger);
		if (workspaceScanObject != null)
		{
			// No error object is checked here; the body is passed to ScanResult as it is.
			scanResult = new ScanResult (workspaceScanObject);
		}
		
		return scanResult;
	}
	
	/**
	 * Get the list of dataflows of a Power BI group (workspace).
	 * 
	 * @param group Power BI group (workspace) to get dataflows for.
	 * @return List of dataflows.
	 * @throws MIRException Exception.
	 */
	public List<DataFlow> getDataflows (Group group) throws MIRException
	{
		List<DataFlow> result = new ArrayList<>();
		
		String path;
		if (group == null || group.isMe())	
		{
			// Cannot retrieve dataflows outside of a group
			return result;
		}
		else
		{
			if (this.admin)
			{
				path = String.format("/v1.0/myorg/admin/groups/%s/dataflows", group.getId());
			}
			else
			{
				path = String.format("/v1.0/myorg/groups/%s/dataflows", group.getId());
			}
		}

		String url = prepareUrl (path);
		
		// Get processing descriptions from file storage or the URL
		File dataflowsDescriptionFile = this.fileStorage.getFile(path, "Dataflows", ".json");
		if (!isAvailable(dataflowsDescriptionFile))
		{
			try
			{
				this.executeGetRequest(url, dataflowsDescriptionFile);
			}
			catch (MIRException e)
			{
				// Write this to the log file only
				BLIB.DBG_DEBUG.log(this.logger, e, e.getMessage());
			}
			
		}
		
		JSONObject dataflowsObject = JsonUtil.parseJson(dataflowsDescriptionFile, UTF8, this.logger);
		if (dataflowsObject != null)
		{
			Object dataflowValuesObject = dataflowsObject.get("value");
			if (dataflowValuesObject != null && dataflowValuesObject instanceof JSONArray)
			{
				for (Object dataflowValueObject : (JSONArray) dataflowValuesObject)
				{
					if (dataflowValueObject instanceof JSONObject)
					{
						result.add(new DataFlow ((JSONObject) dataflowValueObject));
					}
				}
			}
			
			// Process any error received
			Object errorObject = dataflowsObject.get("error");
			if (errorObject != null)
			{
				String errorCode = (String) ((JSONObject)errorObject).get("code");
				String errorMessage = (String) ((JSONObject)errorObject).get("message");
				throw new MIRException(MBI_PWBI.ERROR_RECEIVED_FROM_URL.getMessage(new Object[] {url, errorCode + ": " + errorMessage}));
			}
		}
		
		return result;
	}
	
	/**
	 * Exports the dataflow into some  file.
	 * 
	 * @param group Group exporting dataflow from.
	 * @param dataflow Dataflows to export.
	 * @return Dataflow JSON file.
	 * @throws MIRException Exception.
	 */
	public File exportDataflow (Group group, DataFlow dataflow) throws MIRException
	{
		String path;
		// The admin export path needs only the dataflow, so group may be null only with admin
		// access.
		if (this.admin)
		{
			path = String.format("/v1.0/myorg/admin/dataflows/%s/export", dataflow.getId());
		}
		else
		{
			path = String.format("/v1.0/myorg/groups/%s/dataflows/%s", group.getId(), dataflow.getId());
		}

		String url = prepareUrl (path);
		
		// Get processing descriptions from file storage or the URL
		File dataflowDescriptionFile = this.fileStorage.getFile(path, "Dataflow", ".json");
		if (!isAvailable(dataflowDescriptionFile))
		{
			try
			{
				this.executeGetRequest(url, dataflowDescriptionFile);
			}
			catch (MIRException e)
			{
				// Write this to the log file only
				BLIB.DBG_DEBUG.log(this.logger, e, e.getMessage());
			}
			
		}
		
		JSONObject dataflowObject = JsonUtil.parseJson(dataflowDescriptionFile, UTF8, this.logger);
		if (dataflowObject != null)
		{
			// Process any error received
			Object errorObject = dataflowObject.get("error");
			if (errorObject != null)
			{
				String errorCode = (String) ((JSONObject)errorObject).get("code");
				String errorMessage = (String) ((JSONObject)errorObject).get("message");
				MBI_PWBI.ERROR_RECEIVED_FROM_URL.log(this.logger, url, errorCode + ": " + errorMessage);
				
				// Log the error and do not return dataflow export
				dataflowDescriptionFile = null;
			}
		}
			
		return dataflowDescriptionFile;
	}
	/**
	 * Get the list of available features for the powerbi user profile (or administrator).
	 * 
	 * @return List of available features enabled.
	 * @throws MIRException Exception.
	 */
	public List<AvailableFeature> getAvailableFeatures () throws MIRException
	{
		String path = "/v1.0/myorg/availableFeatures";

		String url = prepareUrl (path);
		
		// Get processing descriptions from file storage or the URL
		File availableFeaturesFile = this.fileStorage.getFile(path, "AvailableFeatures", ".json");
		if (!isAvailable(availableFeaturesFile))
		{
			try
			{
				this.executeGetRequest(url, availableFeaturesFile);
			}
			catch (MIRException e)
			{
				// Write this to the log file only
				BLIB.DBG_DEBUG.log(this.logger, e, e.getMessage());
			}
			
		}
		
		List<AvailableFeature> result = new ArrayList<>();
		JSONObject availableFeaturesObject = JsonUtil.parseJson(availableFeaturesFile, UTF8, this.logger);
		if (availableFeaturesObject != null)
		{
			// Features are read from "features" rather than "value".
			Object featuresArrayObject = availableFeaturesObject.get("features");
			if (featuresArrayObject != null && featuresArrayObject instanceof JSONArray)
			{
				for (Object featureObject : (JSONArray) featuresArrayObject)
				{
					if (featureObject instanceof JSONObject)
					{
						result.add(new AvailableFeature ((JSONObject) featureObject));
					}
				}
			}
			
			// Process any error received
			Object errorObject = availableFeaturesObject.get("error");
			if (errorObject != null)
			{
				String errorCode = (String) ((JSONObject)errorObject).get("code");
				String errorMessage = (String) ((JSONObject)errorObject).get("message");
				throw new MIRException(MBI_PWBI.ERROR_RECEIVED_FROM_URL.getMessage(new Object[] {url, errorCode + ": " + errorMessage}));
			}
		}
		
		return result;
	}
	
	/* Static Methods */
	
	/**
	 * Get the Azure cloud environments for a client or user.
	 * 
	 * @param clientId AD client registered identifier.
	 * @param forUser User email address if getting information for user.
	 * @param cacheStorage Backup cache storage.
	 * @return Azure environment list.
	 * @throws MIRException Exception.
	 */
	public static List<CloudEnvironment> getCloudEnvironments (String clientId, String forUser, BackupStorage cacheStorage) throws MIRException
	{
		// The query separator is always added, so with no client and no user the path ends in "?".
		String path = "/powerbi/globalservice/v201606/environments/discover?";
		if (clientId != null)
		{
			// A client ID takes precedence; the user is used only when the client ID is null.
			path += "client" + "=" + RestUtil.encodeUrlParameter(clientId);
		}
		else if (forUser != null)
		{
			path += "user" + "=" + RestUtil.encodeUrlParameter(forUser);
		}
		
		// This call always goes to the public Power BI host, not the apiUrl of an instance, and
		// sends no Azure AD token, which is why it is static.
		String url = RestUtil.appendURLPath("https://api.powerbi.com", path);
		
		// Get processing descriptions from file storage or the URL
		File cloudEnvironmentDescriptionFile = cacheStorage.getFile(path, "AzureEnvironments", ".json");
		if (!isAvailable(cloudEnvironmentDescriptionFile))
		{
			try
			{
				String charset = "UTF-8";
				HttpURLConnection connection = null;
				
				// Set the body content
				String content = "";
				try
				{
					// Prepare and open connection to URL
					connection = RestUtil.openConnection(new URL(url));
				    connection.setDoInput(true);
				    connection.setDoOutput(true);
				    connection.setUseCaches(false);

					// Perform the content upload
				    connection.setRequestMethod("POST");
				    
					connection.setRequestProperty("Accept", "*/*");
					connection.setRequestProperty("Content-Length", Integer.toString(content.getBytes(StandardCharsets.UTF_8).length));
	
					// Send request
					DataOutputStream dstream = new DataOutputStream (connection.getOutputStream());
					// writeBytes keeps only the low byte of each char, which matches the UTF-8
					// length above only for ASCII content.
					dstream.writeBytes(content);
					dstream.flush ();
					dstream.close ();
										
					// Process output and write output to the file provided
					int responseCode = connection.getResponseCode ();
					// Only 200 OK writes the file; any other code throws with the error body
					// attached.
					if (responseCode == HttpURLConnection.HTTP_OK)
					{
						RestUtil.downloadFile(connection.getInputStream(), cloudEnvironmentDescriptionFile);
					} 
					else 
					{
						String responseMessage = connection.getResponseMessage ();
						// Get the error if any and include
						String errorResponse = "";
						InputStream errorStream = connection.getErrorStream();
						if (errorStream != null)
						{
							errorResponse = RestUtil.readStream(errorStream, charset);
						}
						throw new MIRException(MBI_PWBI.ERROR_CONNECTING_TO_URL.getMessage(new Object[] {url, String.valueOf(responseCode), responseMessage + ": " + errorResponse}));
					}
				}
				catch (IOException | GeneralSecurityException e)
				{
					throw new MIRException(MBI_PWBI.ERROR_CONNECTING_TO_URL.getMessage(new Object[] {url, "", e.getMessage()}), e);
				}
				finally
				{
					// Close the connection now that its not needed
					if (connection != null)
					{
						// The connection is released on success and on failure, including the
						// thrown MIRException.
						connection.disconnect();
					}
				}
			}
			catch (MIRException e)
			{
				// Write this to the log file only
				BLIB.DBG_DEBUG.log(e, e.getMessage());
			}
			
		}
		
		// A static method has no instance logger, so the global logger is used.
		JSONObject cloudEnvironmentObject = JsonUtil.parseJson(cloudEnvironmentDescriptionFile, UTF8, MIRLogger.getLogger());
		return CloudEnvironment.parseEnvironments(cloudEnvironmentObject);
	}

}
