package MITI.bridges.bo.repository.Import;

import MITI.bridges.bo.common.Version;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.messages.MIRBoRepositoryCommon.MBI_BOREP;
import MITI.util.log.MIRLogger;

import java.io.File;

/** Puts the jars of the BusinessObjects Java API folder on the class path of the repository import. */
public class BoRepositoryClassPath
{
	/**
	 * The sdk folder is the one from BoRepositoryConfiguration, which is an empty path rather than
	 * null when no installation was found.
	 */
	public static void configureClassPath(ClassPath classPath, Version version, File sdk, BridgeEnvironment environment, MIRLogger log)
	{
		// Only an existing folder is added; otherwise the class path is left as it is and the
		// missing SDK is only logged, so the import goes on without the jars.
		if (sdk != null && sdk.isDirectory())
			classPath.addDirectory(sdk);
		else
			MBI_BOREP.COULD_NOT_DETECT_BO_JAVA_SDK.log(log);
	}
}
