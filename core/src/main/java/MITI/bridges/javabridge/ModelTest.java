package MITI.bridges.javabridge;

import MITI.MIRException;

/** A bridge that can check its options (e.g. its connection) without importing. */
public interface ModelTest
{
	/**
	 * Failures can come back as false or as an exception.
	 */
	boolean test(BridgeOptions options) throws MIRException;
}
