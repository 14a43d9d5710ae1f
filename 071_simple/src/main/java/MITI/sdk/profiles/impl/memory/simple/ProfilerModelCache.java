package MITI.sdk.profiles.impl.memory.simple;

import MITI.MIRException;

/**
 * This is a simple cache to support the load of stitchers. Do not reload a model already loaded.
 */
@SuppressWarnings("unchecked")
public class ProfilerModelCache {

	private SubModelProfiler current = null;
	private SubModelProfiler supplier = null; 
	
	public void load(SubModelProfiler model) throws MIRException {
		if (current == null && supplier != model) {
			model.load();
			current = model;
		} else if (current != model){
			// The model is already loaded as supplier, so it becomes current without reloading,
			// and the supplier slot is emptied.
			if (supplier == model) {
				if (current != null) {
					current.unload();
				}
				current = model;
				supplier = null;
			} else {
				current.unload();
				model.load();
				current = model;
			}
		}
	}
	
	/**
	 * Nothing is unloaded here; the model stays loaded so the next load or clear can reuse it or
	 * unload it.
	 */
	public void unload(SubModelProfiler model) {
	}

	public void loadSupplier(SubModelProfiler model) throws MIRException {
		if (current == model) {
			// The model is already loaded as current, so it becomes supplier without reloading,
			// and the current slot is emptied.
			if (supplier != null) {
				supplier.unload();
			}
			supplier = model;
			current = null;
		} else if (supplier == null) {
			model.load();
			supplier = model;
		} else if (supplier != model) {
			supplier.unload();
			model.load();
			supplier = model;
		}		
	}
	
	public void unloadSupplier(SubModelProfiler model){		
	}
	
	/**
	 * Must be called at the end, since unload and unloadSupplier leave models loaded.
	 */
	public void clear() throws MIRException {
		if (current != null) {
			current.unload();
			current = null;
		}
		if (supplier != null) {
			supplier.unload();
			supplier = null;
		}
	}
}
