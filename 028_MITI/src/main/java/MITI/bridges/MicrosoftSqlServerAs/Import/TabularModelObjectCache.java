/*
 * Caches a store model's tables and prompt parameters by name, asking TabularModelUtil only when a
 * name is not yet cached, and keeps a list of the measures callers add. A found table or parameter
 * is stored, so later lookups of that name skip the model search. Functions are not cached: each
 * call goes to TabularModelUtil. The insertion-ordered maps return tables and parameters in the
 * order they were first found.
 */
package MITI.bridges.MicrosoftSqlServerAs.Import;

import MITI.sdk.MIRDimension;
import MITI.sdk.MIRMeasure;
import MITI.sdk.MIRPrompt;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStoredProcedure;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The tables, parameters, functions and measures of one tabular model, by name. */
public class TabularModelObjectCache {
	private final MIRStoreModel model;
	private final Map<String, MIRDimension> tables = new LinkedHashMap<>();
	private final Map<String, MIRPrompt> parameters = new LinkedHashMap<>();
	private final List<MIRMeasure> measures = new ArrayList<>();

	public TabularModelObjectCache(MIRStoreModel model) {
		this.model = model;
	}

	public MIRDimension getTabularModelTable(String name, boolean create) {
		MIRDimension table = tables.get(name);
		if (table == null) {
			table = TabularModelUtil.getTabularModelTable(model, name, create);
			// A null result is not cached, so a later call with create set can still make the
			// object.
			if (table != null) tables.put(name, table);
		}
		return table;
	}

	public MIRPrompt getPromptParameter(String name, boolean create) {
		MIRPrompt parameter = parameters.get(name);
		if (parameter == null) {
			parameter = TabularModelUtil.getTabularModelParameter(model, name, create);
			if (parameter != null) parameters.put(name, parameter);
		}
		return parameter;
	}

	public MIRStoredProcedure getFunction(String name, boolean create) {
		return TabularModelUtil.getTabularModelFunction(model, name, create);
	}

	/**
	 * Returns a copy, so tables cached later do not show up in it.
	 */
	public Iterable<MIRDimension> getTables() { return new ArrayList<>(tables.values()); }
	public Iterable<MIRPrompt> getParameters() { return new ArrayList<>(parameters.values()); }
	public void addMeasure(MIRMeasure measure) { measures.add(measure); }
	/**
	 * Returns the live list, so a caller's changes alter the cache.
	 */
	public List<MIRMeasure> getMeasures() { return measures; }
	/**
	 * Scans in the order added with a case-sensitive match and returns the first hit, or null when
	 * none matches.
	 */
	public MIRMeasure getTabularModelMeasure(String name) { for (MIRMeasure m : measures) if (m.getName().equals(name)) return m; return null; }
}
