/*
 * Replays recorded engine replies from files named by request number, with no live connection, and
 * returns the value each wrapper parses.
 */
package MITI.bridges.qliksense.Import.WebSocketClient;

import MITI.util.file.FileUtil;

import java.io.File;
import java.io.IOException;

public class RestoreController implements IController {

	private File restoreDir = null;
	/**
	 * Static, so all instances share one counter, and resetRequestId resets it for all of them.
	 */
	public static int requestId = 1;
	private long qHandle = -1;
	IQlikEngineWrapper wrapper;

	public RestoreController(File restoreDir) {
		this.restoreDir = restoreDir;
	}

	public void resetRequestId() {
		requestId = 1;
	}

	public long sendRequest(final IQlikEngineWrapper wrapper) throws IOException {
		this.wrapper = wrapper;

		// The request text is built, but the reply comes from a file.
		wrapper.prepareRequest(requestId);

		if (restoreDir != null) {
			String response = FileUtil.readContent(new File(restoreDir, Integer.toString(requestId)), FileUtil.UTF8);
			qHandle = wrapper.parseResponse(response);
			// A -2 (OnConnected) reply makes the next numbered file count as the real reply, so
			// files 1 and 2 are both read and requestId ends at 3.
			if (qHandle == -2) {
				requestId++;
				wrapper.prepareRequest(requestId);
				response = FileUtil.readContent(new File(restoreDir, Integer.toString(requestId)), FileUtil.UTF8);
				qHandle = wrapper.parseResponse(response);				
			}
			requestId++;
		}
		return qHandle;
	}

	public void closeSession() {
	}
}
