package MITI.EtlBridgeLib.parameterProcessor;

/** A named parameter value of a parameter file, in its domain (section) if any. */
public interface IParameter
{
	String getName();

	String getValue();

	String getDescription();

	void setDescription(String description);

	boolean isInternal();

	void setIsInternal(boolean internal);

	/**
	 * In ParameterModel this is null for a root parameter.
	 */
	IDomain getDomain();
}
