package MITI.bridges.javabridgeinterface;

import MITI.MIRException;
import MITI.util.log.MIRLogger;

import java.io.File;

/** How a bridge is described and started: its parameters and specification, and its run, test and browse in a Java process. */
public interface BridgeInterface
{
	Parameters getParameters() throws MIRException;

	BridgeSpecification getSpecification(String bridgeSpecification) throws MIRException;

	/**
	 * Adds the jars the bridge needs. ClassPath.isComplete then tells whether any was missing.
	 */
	void configureClassPath(ClassPath classPath, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException;

	boolean run(String bridgeName, File modelFile, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException;

	boolean test(String bridgeName, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException;

	boolean browse(String bridgeName, File modelFile, String path, MimbOptions options, BridgeEnvironment environment, MIRLogger logger)
		throws MIRException;
}
