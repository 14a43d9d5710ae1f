/*
 * Keeps a parameter tree inside a root domain with an empty name, and the model's root getters and
 * adders delegate to it. Domains and parameters sit in insertion-ordered maps keyed by name, so
 * they are listed in the order first added. Adding a name already present replaces the item but
 * keeps its place. The create methods only make objects, and nothing is attached until it is
 * added.
 */
package MITI.EtlBridgeLib.parameterProcessor;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** The parameter model of parameter files: domains and parameters by name, in the order added. */
public class ParameterModel implements IParameterModel
{
	private static class Parameter implements IParameter
	{
		private final String name;
		private final String value;
		/**
		 * Defaults to an empty string rather than null until setDescription is called.
		 */
		private String description = "";
		private boolean internal;
		/**
		 * This is set only when a Domain adds the parameter and stays null for root parameters.
		 */
		private IDomain domain;

		Parameter(String name, String value)
		{
			this.name = name;
			this.value = value;
		}

		public String getName() { return name; }
		public String getValue() { return value; }
		public String getDescription() { return description; }
		public void setDescription(String description) { this.description = description; }
		public boolean isInternal() { return internal; }
		public void setIsInternal(boolean internal) { this.internal = internal; }
		public IDomain getDomain() { return domain; }
	}

	private static class Domain implements IDomain
	{
		private final String name;
		private final String description;
		private final Map<String, IDomain> domains = new LinkedHashMap<String, IDomain>();
		private final Map<String, IParameter> parameters = new LinkedHashMap<String, IParameter>();

		Domain(String name, String description)
		{
			this.name = name;
			this.description = description;
		}

		public String getName() { return name; }
		public String getDescription() { return description; }
		public IDomain getDomain(String n) { return domains.get(n); }
		public void addDomain(IDomain d) { domains.put(d.getName(), d); }
		/**
		 * Returns the map's live view, so later additions show through to callers that hold it.
		 */
		public Collection<IDomain> getDomains() { return domains.values(); }
		public IParameter getParameter(String n) { return parameters.get(n); }
		public Collection<IParameter> getParameters() { return parameters.values(); }

		public void addParameter(IParameter p)
		{
			// Only this class's own parameters learn their domain, and a parameter added to a
			// second domain keeps the last one.
			if (p instanceof Parameter)
			{
				((Parameter) p).domain = this;
			}
			parameters.put(p.getName(), p);
		}
	}

	private final Domain root = new Domain("", "");

	public IDomain createDomain(String name, String description)
	{
		return new Domain(name, description);
	}

	public IDomain createDomain(String name)
	{
		return createDomain(name, "");
	}

	public IParameter createParameter(String name, String value)
	{
		return new Parameter(name, value);
	}

	public IDomain getDomain(String name) { return root.getDomain(name); }
	public void addDomain(IDomain domain) { root.addDomain(domain); }
	public Collection<IDomain> getDomains() { return root.getDomains(); }
	public IParameter getParameter(String name) { return root.getParameter(name); }
	public Collection<IParameter> getParameters() { return root.getParameters(); }

	/** A root parameter has no domain. */
	public void addParameter(IParameter parameter)
	{
		// Puts the parameter straight into the root's map and skips Domain.addParameter, so the
		// parameter's domain stays null.
		root.parameters.put(parameter.getName(), parameter);
	}
}
