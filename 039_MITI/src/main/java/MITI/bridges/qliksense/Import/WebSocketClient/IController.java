/*
 * Sends engine requests, resets request numbering and closes the session.
 */
package MITI.bridges.qliksense.Import.WebSocketClient;

import java.io.IOException;

public interface IController {

	public long sendRequest(IQlikEngineWrapper qlikEngineWrapper) throws IOException;
	
	public void resetRequestId();
	
	public void closeSession();
}
