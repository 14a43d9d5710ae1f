package MITI.EtlBridgeLib.parameterProcessor;

import java.util.Collection;

/** A named section of a parameter file: parameters and sub-sections. */
public interface IDomain
{
	/**
	 * May be empty for an unnamed domain, whose content is then written without an extra indent.
	 */
	String getName();

	String getDescription();

	IDomain getDomain(String name);

	void addDomain(IDomain domain);

	Collection<IDomain> getDomains();

	IParameter getParameter(String name);

	void addParameter(IParameter parameter);

	Collection<IParameter> getParameters();
}
