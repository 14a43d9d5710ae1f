package MITI.EtlBridgeLib.parameterProcessor;

import java.util.Collection;

/** The content of a parameter file: parameters at the root and domains; it makes the domains and parameters it holds. */
public interface IParameterModel
{
	/**
	 * Creating does not add: call addDomain or addParameter to place the result.
	 */
	IDomain createDomain(String name, String description);

	IParameter createParameter(String name, String value);

	IDomain getDomain(String name);

	void addDomain(IDomain domain);

	Collection<IDomain> getDomains();

	IParameter getParameter(String name);

	void addParameter(IParameter parameter);

	Collection<IParameter> getParameters();
}
