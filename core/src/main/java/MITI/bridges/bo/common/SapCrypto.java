package MITI.bridges.bo.common;

import java.security.Provider;
import java.security.Security;

/**
 * Clients of BusinessObjects 4.3 SP2 and later encrypt their CMS logon with the crypto provider
 * shipped with the client SDK: init() registers it once, when that SDK is on the class path.
 */
public class SapCrypto
{
	private static final String PROVIDER = "com.rsa.jsafe.provider.JsafeJCE";
	private static boolean done;

	public static synchronized void init()
	{
		if (done)
			return;
		// Set before the attempt, so a failed load is not retried on later calls.
		done = true;
		try
		{
			// Loaded by name, so this runs without the SDK on the class path. A LinkageError
			// covers a class that is present but cannot load.
			Security.addProvider((Provider) Class.forName(PROVIDER).getDeclaredConstructor().newInstance());
		}
		catch (ReflectiveOperationException | LinkageError e)
		{
			MITI.messages.MIRModelBridge.BLIB.DBG_DEBUG.log(e.toString());
		}
	}
}
