package MITI.bridges.javabridge;

import MITI.MIRException;
import MITI.sdk.MIRDirectoryStructureModel;

/** A bridge that lists the values a parameter can take (e.g. the schemas of a database). */
public interface Browse
{
	/**
	 * Lists the values of the parameter with this id, given the other options.
	 */
	MIRDirectoryStructureModel browse(String parameterId, BridgeOptions options) throws MIRException;
}
