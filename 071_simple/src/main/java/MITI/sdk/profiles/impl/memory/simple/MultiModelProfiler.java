/*
 * Profiles a set of connected sub-models as one whole: a single aggregation link profiler for the
 * root end, plus one SubModelProfiler per distinct content. Sub-models must be registered through
 * addSubModelProfiler before iterate runs. iterate runs the root profiler, records each
 * sub-model's client-of connections whose supplier is also registered, logs connection and loop
 * statistics, then loads, processes and unloads each sub-model in turn. When lineage is not
 * skipped, a second pass stitches each model to each of its suppliers through a ProfilerModelCache
 * and feeds the matches back as deferred lineage links.
 */
package MITI.sdk.profiles.impl.memory.simple;

import MITI.MIRException;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRProfiler.PRFLR;
import MITI.messages.MIRProfilerPartnerSDK.PPSDK;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.profiles.ProfileLinkProcessor;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.ProfilerOptions;
import MITI.sdk.profiles.impl.memory.ProfilerImpl;
import MITI.stitching.Stitching;
import MITI.stitching.base.StitchingException;
import MITI.stitching.memory.Stitcher;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.Stack;

public class MultiModelProfiler {

	private ProfilerSimpleImpl profilerImpl;
	private Stitcher stitcher;
	private AggregationLinkProfiler aggregationLinkProfiler;
	/**
	 * Insertion order is kept, so sortSubModelIterators and every statistics pass see sub-models
	 * in registration order.
	 */
	private Map<MIRContent, SubModelProfiler> subModelProfilers = new LinkedHashMap<MIRContent, SubModelProfiler>();

	public MultiModelProfiler(ProfilerSimpleImpl profilerImpl,
			ProfiledObject currentEnd) throws MIRException {
		this.profilerImpl = profilerImpl;
		this.stitcher = new Stitcher(profilerImpl.getCache());
		this.aggregationLinkProfiler = new AggregationLinkProfiler(this,null,
				currentEnd, null);
	}

	public ProfilerOptions getOptions() {
		return profilerImpl.getOptions();
	}

	protected ProfilerImpl getProfiler() {
		return profilerImpl;
	}

	protected Stitcher getStitcher() {
		return stitcher;
	}

	public void addSubModelProfiler(MIRContent subModel,
			ProfiledObject parent, ProfiledObject current) throws MIRException {
		// A second registration of the same content is ignored, so the first parent and current
		// objects win.
		if (subModelProfilers.containsKey(subModel)) {
			return;
		}
		SubModelProfiler subModelProfiler = new SubModelProfiler(this,subModel, parent,
				current);
		subModelProfilers.put(subModel,subModelProfiler);
	}
	
	public SubModelProfiler getSubModelProfiler(MIRContent subModel) {
		return subModelProfilers.get(subModel);
	}
	
	public void iterate(ProfileLinkProcessor processor) throws MIRException {
		
		aggregationLinkProfiler.iterate(processor);
		
		for (SubModelProfiler subModelProfiler : subModelProfilers.values()) {
			// The raw double cast only retypes the set; connections are visited in the set's own
			// sort order.
			SortedSet<MIRConnection> connections = (SortedSet<MIRConnection>) (SortedSet) subModelProfiler.getContent().getClientOfConnections();
			for (MIRConnection connection : connections) {
				SubModelProfiler supplierProfiler = getSubModelProfiler(connection.getSupplierStoreContent());
				// Connections to unregistered suppliers are dropped here, so they take no part in
				// ordering, loop detection or stitching.
				if (supplierProfiler == null) {
					continue;
				}
				subModelProfiler.addSupplier(connection);
			}
		}
	
		printConnectionStatistics();
		// Passing true stops the search from each start model after its first loop, so the
		// statistics undercount models that sit in several loops.
		Map<String, List<MIRContent>> loops = detectLoops(true);
		printLoopStatistics(loops);
		
		List<SubModelProfiler> modelsToIterate = sortSubModelIterators();
		boolean skipLineage = false;
		ProfilerOptions options = getOptions();
		if (options != null) {
			skipLineage = options.isSkipLineage();
		}
		StringBuffer sb = new StringBuffer();
		int nb = 0;
		for (SubModelProfiler subModel : modelsToIterate) {
			MIRContent modelContent = subModel.getContent();
			if (nb != 0) {
				sb.append(",");
			}
			nb++;
			sb.append("[").append(modelContent.getName());
			sb.append("(").append(modelContent.getNativeType()).append(")]");
			// The check comes after the append, so at most 31 names are logged before the trailing
			// "...".
			if (nb > 30) {
				sb.append("...");
				break;
			}			
		}
		PRFLR.MSG_ITERATORS_ORDER.log(sb.toString());
		
		int nbModels = 0;
		for (SubModelProfiler subModel : modelsToIterate) {
			PRFLR.MSG_START_ITERATING_MODEL.log("(" + nbModels + ") " + subModel);
			// Each model is loaded only for its own link processing and is unloaded before the
			// next one starts.
			subModel.load();			
			subModel.processAggregationLinks(processor);
		    subModel.processReferenceLinks(processor);
			if (!skipLineage) {
			   subModel.processLineageLinks(processor);
			}
			subModel.unload();
			nbModels +=1;
		}
		if (!skipLineage) {
			// matching goes through a model cache so that loaded models are not reloaded
			ProfilerModelCache cache = new ProfilerModelCache();
			for (SubModelProfiler subModel : modelsToIterate) {
				MIRContent model = subModel.getContent();
				List<MIRConnection> suppliers = subModel.getSuppliers();
				if (!suppliers.isEmpty()){
					cache.load(subModel);
					PPSDK.DBG_STITCHING_MODEL.log(model.getName());
					for (MIRConnection modelConnection : suppliers){
						MIRStoreContent supplier = modelConnection.getSupplierStoreContent();
						// A model connected to itself is not stitched against itself.
						if (supplier == model) {
							continue;
						}
						SubModelProfiler supplierProfiler = getSubModelProfiler(supplier);		
						// supplierProfiler comes from a registered supplier, because the first
						// loop only added connections whose supplier was registered.
						cache.loadSupplier(supplierProfiler);
						try{
							PPSDK.DBG_STITCHING_MODEL_CONNECTION.log(model.getName(),modelConnection.getName());
							Stitching stitchings = getStitcher().matchModels(model, modelConnection, supplier);
							// A null result means there is nothing to stitch for this connection,
							// so no deferred links are produced.
							if (stitchings != null) {
								subModel.processDeferredLineageLinks(modelConnection,stitchings, supplierProfiler, processor);
							}
						}  catch (StitchingException e) {
							PRFLR.ERR_STITCHING_ERROR.log(e,new Object[] {model.getName(),e.getMessage()});				
						}
						cache.unloadSupplier(supplierProfiler);
					}
					cache.unload(subModel);
				}
			}
			// The cache can keep its last current and supplier models loaded between calls, so
			// clear is what releases them at the end.
			cache.clear();
		}
	}

	
	/**
	 * This is a two-pass split rather than a full dependency sort: models with no suppliers go
	 * first, then the rest, each group in registration order. For example, A (supplier B), B
	 * (none) and C (none) give B, C, A.
	 */
	private List<SubModelProfiler> sortSubModelIterators() {
		List<SubModelProfiler> sortedList = new LinkedList<SubModelProfiler>();
		for (SubModelProfiler subModel : subModelProfilers.values()) {
			if (subModel.getSuppliers().isEmpty()) {
				sortedList.add(subModel);
			}
		}
		for (SubModelProfiler subModel : subModelProfilers.values()) {
			if (!subModel.getSuppliers().isEmpty()) {
				sortedList.add(subModel);
			}
		}
		return sortedList;
	}

	private void printConnectionStatistics() {
		long nbConnections = 0;
		for (SubModelProfiler subModel : subModelProfilers.values()) {
			nbConnections+=subModel.getSuppliers().size();
		}
		BLIB.DBG_DEBUG.log("Detected " + nbConnections + " Connection(s) among " + subModelProfilers.size() + " models.");
		// With no registered models this is 0/0, which gives NaN. Rounding UP turns 7 connections
		// over 3 models (2.333) into "2.4".
		double average  = ((double)nbConnections)/(double)subModelProfilers.size();
		DecimalFormat df = new DecimalFormat("0.0");
		df.setRoundingMode(RoundingMode.UP);
		BLIB.DBG_DEBUG.log("Average count of connections per model: " + df.format(average));		
	}

	private void printLoopStatistics(Map<String, List<MIRContent>> loops) {
		if (!loops.isEmpty()) {
			BLIB.DBG_DEBUG.log("Detected " +loops.size() + " loop(s) among "  + subModelProfilers.size() + " models.");
			// Histogram of loop length to loop count; loops of sizes 2, 2 and 3 give {2=2, 3=1}.
			Map<Long, Long> statistics = new HashMap<Long, Long>();
			for (List<MIRContent> loop : loops.values()) {
				long nbSubModels = loop.size();
				Long nb = statistics.get(nbSubModels);
				if (nb == null) {
					statistics.put(nbSubModels, 1L);
				} else {
					statistics.put(nbSubModels, nb+1);
				}
			}
			for (Long key : statistics.keySet()) {
				Long nb = statistics.get(key);
				BLIB.DBG_DEBUG.log("Detected " + nb + " loop(s) of size " + key + "");
			}
		} else {
			BLIB.DBG_DEBUG.log("Detected no loops");
		}
	}
	
	/**
	 * Loops found from different start models are merged by identifier, so the same set of models
	 * is stored once, keeping the last path found.
	 */
	private Map<String, List<MIRContent>> detectLoops(boolean onlyOneLoopPerModel) {
		Map<String, List<MIRContent>> loops = new HashMap<String, List<MIRContent>>();
		Collection<SubModelProfiler> allProfilers = subModelProfilers.values();
		for (SubModelProfiler modelProfiler : allProfilers) {
			List<List<MIRContent>> detectedLoops = detectLoops(modelProfiler,onlyOneLoopPerModel);
			for (List<MIRContent> detectedLoop : detectedLoops) {
				String loopId = computeLoopIdentifier(detectedLoop);
				loops.put(loopId, detectedLoop);
			}			
		}	
		return loops;
	}

	/**
	 * Sorting the ids makes the key independent of path order, so [5, 2, 9] and [9, 5, 2] both
	 * become "[2, 5, 9]".
	 */
	private String computeLoopIdentifier(List<MIRContent> loop) {
		// compute loop identifier based on List<ObjectId> sorted
		List<Integer> objectId = new ArrayList<Integer>();
		for (MIRContent mc : loop) {
			objectId.add(mc.getObjectId());
		}
		Collections.sort(objectId);
		return objectId.toString();
	}
	
	private List<List<MIRContent>> detectLoops(SubModelProfiler modelProfiler,boolean onlyOneLoopPerModel) {
		MIRContent model = modelProfiler.getContent();
		List<List<MIRContent>> loops = new LinkedList<List<MIRContent>>();
		// The start model is pushed first so that a path leading back to it is reported as a loop.
		Stack<MIRContent> loopDetector = new Stack<MIRContent>();
		loopDetector.push(model);
		detectLoops(model,loopDetector,loops,onlyOneLoopPerModel);
		loopDetector.pop();
		return loops;
	}

	/**
	 * This is a depth-first walk along supplier connections, with the stack holding the current
	 * path. A supplier already on the path closes a loop, and the whole path is copied. For
	 * A→B→C→B, the recorded list is [A, B, C], so it includes models that come before the cycle.
	 */
	private void detectLoops(MIRContent model,
			       Stack<MIRContent> loopDetector, 
				   List<List<MIRContent>> loops,
				   boolean onlyOneLoopPerModel) {
		SubModelProfiler modelProfiler = getSubModelProfiler(model);
		List<MIRConnection> suppliers = modelProfiler.getSuppliers();
		for (MIRConnection supplierConnection : suppliers) {
			MIRStoreContent supplierModel = supplierConnection.getSupplierStoreContent();
			// Only the current path is checked, not a visited set, so a supplier reachable by
			// several paths is explored once per path.
			if (!loopDetector.contains(supplierModel)) {
				loopDetector.push(supplierModel);
				detectLoops(supplierModel,loopDetector,loops,onlyOneLoopPerModel);
				loopDetector.pop();
			} else {
				loops.add(new ArrayList<MIRContent>(loopDetector));
			}
			// loops is shared across the whole recursion from one start model, so once any loop is
			// found, every level stops scanning its remaining suppliers.
			if (!loops.isEmpty() && onlyOneLoopPerModel) {
				break;
			}						
		}
	}
}
