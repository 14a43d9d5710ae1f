/*
 * Imports one batch of standalone schema objects (metrics, filters, prompts, consolidations) into
 * the model of a shared import bridge, reading each one from a cached native file looked up by its
 * native id. internalCall walks the batch map and parses each file through a type-specific
 * importer. It links the result to the schema and to other standalone objects, then increments the
 * bridge's success counter for that kind. When an import fails or no file exists, the native id is
 * added to the bridge's failure sets and the element may be removed. The kind of the whole batch
 * is judged from its first element, both for the start message and for the summary.
 * prepareParameters does nothing.
 */
package MITI.bridges.microstrategy.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.concurrent.MIMBTask;
import MITI.bridges.dom.MIRDOM;
import MITI.bridges.dom.MIRDOMElement;
import MITI.bridges.microstrategy.Import.MIRMicroStrategyImport.MSTRObjectsBatch;
import MITI.bridges.microstrategy.Import.MIRMicroStrategyImport.ObjectContainerForTask;
import MITI.bridges.microstrategy.Import.SchemaObjects.BaseStandaloneSchemaObject;
import MITI.bridges.microstrategy.Import.SchemaObjects.SchemaStandaloneObjectFactory;
import MITI.messages.MIRMicroStrategy.MBI_MSTR;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.mix.MIRMixManager;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;
import java.util.Map.Entry;

public class MicroStrategySOTask extends MIMBTask
{
	/**
	 * Owner of the caches this task reads and updates: nativeCacheFiles, mirManager, the success
	 * counters, the failure sets, objects, storeContents and repository.
	 */
	private MIRMicroStrategyImport bridge;
	private String projects;
	/**
	 * Maps each element to its container of property and cache resources. The field refers to the
	 * batch's own map and is not a copy.
	 */
	private Map<MIRElement, ObjectContainerForTask> elements;
	
	public MicroStrategySOTask(MIMBCacheResourceFile fileResource, MSTRObjectsBatch batch, MIRMicroStrategyImport bridge)
	{
		super(fileResource);
		this.bridge = bridge;
		this.elements = batch.elements;
	}
	
	public void prepareParameters() throws MIRException
	{
		// do nothing
	}
	
	public Boolean internalCall() 
	{
		for (Entry<MIRElement, ObjectContainerForTask> entry : elements.entrySet())
		{
			MIRElement element = entry.getKey();
			ObjectContainerForTask container = entry.getValue();
			// A null file means no cached file exists for this element; the else branch handles
			// that case.
			File file = bridge.nativeCacheFiles.get(element.getNativeId());
			if (file != null)
			{
				if (element instanceof MIRStoreContent)
				{
					try {
						processStoreContent(bridge.mirManager, (MIRStoreContent) element, file, container);
					} catch (Exception e) {
						addToFailedObject(element);
						deleteContent((MIRStoreContent) element);
						MBI_MSTR.MSTR_I_ERROR_IMPORTING_REPORT.log(e, new Object[]{element.getName(), e.getMessage()});
					} 
				}
				else
				{
					try {
						processElement(element, file);
					} catch (Exception e) {
						addToFailedObject(element);
						element.delete();
						removeFromObjectsCollection(element.getNativeId());
						MBI_MSTR.MSTR_I_ERROR_IMPORTING_REPORT.log(e, new Object[]{element.getName(), e.getMessage()});
						StringWriter errors = new StringWriter();
						e.printStackTrace(new PrintWriter(errors));
						BLIB.DBG_DEBUG.log(new Object[]{"Stack trace :" + errors.toString()});
						
					} 
				}
			}
			else
			{
				// A missing file is logged with an empty message. Only store contents are deleted
				// here; other elements are just recorded as failed.
				MBI_MSTR.MSTR_I_ERROR_IMPORTING_REPORT.log(new Object[]{element.getName(), ""});
				BLIB.DBG_DEBUG.log(new Object[]{"Delete request File for " +  element.getName() + "(" + element.getNativeId() + ")"});
				addToFailedObject(element);
				if (element instanceof MIRStoreContent)
				{
					deleteContent((MIRStoreContent) element);
				}
			}
		}
		// The counters live on the bridge, so the summary shows the bridge-wide total. For
		// example, if an earlier task imported 3 metrics and this one 2, the summary logs 5.
		if (elements.size()>0)
		{
			MIRElement element = elements.entrySet().iterator().next().getKey();
			if (MIRMicroStrategyImport.isMetric(element) && getMetricCount()>0)
			{
				MBI_MSTR.MSTR_I_IMPORTED_METRIC.log(new Object[]{getMetricCount(),projects});
			}
			else if (MIRMicroStrategyImport.isFilter(element) && getFilterCount()>0)
			{
				MBI_MSTR.MSTR_I_IMPORTED_FILTER.log(new Object[]{getFilterCount(),projects});
			}
			else if (MIRMicroStrategyImport.isPrompt(element) && getPromptCount()>0)
			{
				MBI_MSTR.MSTR_I_IMPORTED_PROMPT.log(new Object[]{getPromptCount(),projects});
			}
			else if (MIRMicroStrategyImport.isConsolidation(element) && getConsolidationCount()>0)
			{
				MBI_MSTR.MSTR_I_IMPORTED_CONSOLIDATION.log(new Object[]{getConsolidationCount(),projects});
			}
			else if (element.getNativeType().equals("Project") && bridge.schemaSuccess)
			{
				MBI_MSTR.MSTR_I_IMPORT_SCHEMA_SUCCESSFULLY.log(new Object[]{projects});
			}
			
		}
		// Always returns true. Failures of single elements show up in the bridge's failure sets
		// and in the logs, not in the return value.
		return true;
	}
	
	private synchronized int getMetricCount()
	{
		return bridge.metricSuccessCount;
	}
	
	private synchronized int getFilterCount()
	{
		return bridge.filterSuccessCount;
	}
	
	private synchronized int getPromptCount()
	{
		return bridge.promptSuccessCount;
	}
	
	private synchronized int getConsolidationCount()
	{
		return bridge.consolidationSuccessCount;
	}
	
	private synchronized void addMetricCount()
	{
		bridge.metricSuccessCount++;
	}
	
	private synchronized void addFilterCount()
	{
		bridge.filterSuccessCount++;
	}
	
	private synchronized void addPromptCount()
	{
		bridge.promptSuccessCount++;
	}
	
	private synchronized void addConsolidationCount()
	{
		bridge.consolidationSuccessCount++;
	}
	
	/**
	 * Removes the supplier connections first, then deletes the element, then drops its
	 * storeContents entry by native id. All of this runs under the bridge repository's lock.
	 */
	private synchronized void deleteContent(MIRStoreContent element)
	{
		synchronized(bridge.repository)
		{
			BLIB.DBG_DEBUG.log(new Object[]{"Delete content for " +  element.getName()});
			MIRMicroStrategyImport.deleteSupplierConnections(element);
			element.delete();
			bridge.storeContents.remove(element.getNativeId());
		}
	}
	
	private synchronized void removeFromObjectsCollection(String id)
	{
		bridge.objects.remove(id);
	}
	
	/**
	 * Each of the four schema kinds adds the id to its own failure set and to failedSchemaObjects.
	 * A Project element is only logged as a schema error, and other kinds are not recorded.
	 */
	private synchronized void addToFailedObject(MIRElement element)
	{
		if (MIRMicroStrategyImport.isMetric(element))
		{
			bridge.failedMetrics.add(element.getNativeId());
			bridge.failedSchemaObjects.add(element.getNativeId());
		}
		else if (MIRMicroStrategyImport.isFilter(element))
		{
			bridge.failedFilters.add(element.getNativeId());
			bridge.failedSchemaObjects.add(element.getNativeId());
		}
		else if (MIRMicroStrategyImport.isPrompt(element))
		{
			bridge.failedPrompts.add(element.getNativeId());
			bridge.failedSchemaObjects.add(element.getNativeId());
		}
		else if (MIRMicroStrategyImport.isConsolidation(element))
		{
			bridge.failedConsolidations.add(element.getNativeId());
			bridge.failedSchemaObjects.add(element.getNativeId());
		}
		else if (element.getNativeType().equals("Project"))
		{
			MBI_MSTR.SCHEMA_IMPORT_ERROR.log(new Object[]{element.getName()});
		}
	}
	
	/**
	 * Logs the batch size and projects for the kind of the first element. Nothing is logged for an
	 * empty batch or for other kinds.
	 */
	public void displayStartMessage()
	{
		if (elements.size()>0)
		{
			MIRElement element = elements.entrySet().iterator().next().getKey();
			if (MIRMicroStrategyImport.isMetric(element))
			{
				MBI_MSTR.MSTR_I_IMPORTING_METRICS_TASK.log(new Object[]{elements.size(),projects});
			}
			else if (MIRMicroStrategyImport.isFilter(element))
			{
				MBI_MSTR.MSTR_I_IMPORTING_FILTERS_TASK.log(new Object[]{elements.size(),projects});
			}
			else if (MIRMicroStrategyImport.isPrompt(element))
			{
				MBI_MSTR.MSTR_I_IMPORTING_PROMPTS_TASK.log(new Object[]{elements.size(),projects});
			}
			else if (MIRMicroStrategyImport.isConsolidation(element))
			{
				MBI_MSTR.MSTR_I_IMPORTING_CONSOLIDATIONS_TASK.log(new Object[]{elements.size(),projects});
			}
		}
	}
	
	public void displayErrorMessage() 
	{
		// The message stays empty when no exception was captured.
		String message = "";
		if (exception!=null) message=exception.toString();
		MBI_MSTR.MSTR_I_ERROR_RUNNIG_TASK.log(logger, exception, new Object[]{message});
	}
	
	private synchronized void processElement(MIRElement element, File file) throws MIRException,IOException 
	{
	}
	
	/**
	 * A counter goes up only after importStandaloneSchemaObject returns without an exception, so
	 * failed objects are never counted. Other element kinds are neither imported nor counted.
	 */
	private synchronized void processStoreContent(MIRMixManager mirManager, MIRStoreContent element, File file, ObjectContainerForTask container) throws MIRException,IOException 
	{
		if (MIRMicroStrategyImport.isMetric(element))
		{
			importStandaloneSchemaObject(mirManager, (MIRStoreContent) element, container, file);
			addMetricCount();
		}	
		else if (MIRMicroStrategyImport.isFilter(element))
		{
			importStandaloneSchemaObject(mirManager, (MIRStoreContent) element, container, file);
			addFilterCount();
		}
		else if (MIRMicroStrategyImport.isPrompt(element))
		{
			importStandaloneSchemaObject(mirManager, (MIRStoreContent) element, container, file);
			addPromptCount();
		}
		else if (MIRMicroStrategyImport.isConsolidation(element))
		{
			importStandaloneSchemaObject(mirManager, (MIRStoreContent) element, container, file);
			addConsolidationCount();
		}
	}
	
	/**
	 * Parses the cached file into a DOM and picks an importer by the element's native type. The
	 * import uses the container's property and cache resources.
	 */
	private void importStandaloneSchemaObject(MIRMixManager mirManager, MIRStoreContent storeContent, ObjectContainerForTask container, File file) throws MIRException,IOException
	{
		MIRDOM mirDom = new MIRDOM(bridge.log);
		MIRDOMElement todoElement = mirDom.parseFile(file);
		
		BaseStandaloneSchemaObject soImport = SchemaStandaloneObjectFactory.getStandaloneSchemaObjectImport(storeContent.getNativeType(), bridge);
		soImport.importSchemaObject(todoElement, mirManager, container.propertiesResource, storeContent, container.cacheResource);
		// After the import, links the element to the schema when a schema connection was found. It
		// then adds one link per entry in connections, using the entry key and the physical name
		// of the linked object.
		if (soImport.theSchemaConnection != null)
		{
			bridge.createConnectionToSchema(storeContent, true, soImport.theSchemaConnection.getName());
		}
		for (Entry<String,MIRObject> c : soImport.connections.entrySet())
		{
			bridge.createConnectionToStandaloneObject(storeContent, c.getKey(), MIRBridgeLib.getPhysicalName(c.getValue()));
		}
		
	}
	/**
	 * projects is used only in log messages and stays null if this is never called.
	 */
	public void setProjects(String projects) 
	{
		this.projects = projects;
	}
}
