package MITI.sdk;

/** An element of a store connection that keeps the identifier it has in the connected store. */
public interface MIRConnectionElement
{
	/**
	 * Both implementations shown return an empty string when none was set.
	 */
	String getExternalId();

	void setExternalId(String value);
}
