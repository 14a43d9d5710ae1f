/*
 * Sends a Qlik engine request over a Tyrus websocket endpoint and hands each reply to the wrapper
 * to parse, optionally saving the raw reply to a backup file named by the request id. sendRequest
 * registers the reply handler before sending; the handler advances the static request id and
 * counts down the endpoint's static latch. The returned handle is the field's value when
 * sendMessage returns.
 */
package MITI.bridges.qliksense.Import.WebSocketClient;

import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.file.FileUtil;

import java.io.File;
import java.io.IOException;

import javax.websocket.MessageHandler;

public class WebSocketController implements IController {

	private File backupDir = null;

	/**
	 * Static, so every controller shares it; it numbers requests and names backup files.
	 */
	public static int requestId = 1;

	private long qHandle = -1;

	TyrusEndPoint clientEndPoint = null;
	IQlikEngineWrapper wrapper;
	int count = 0;

	public WebSocketController(TyrusEndPoint clientEndPoint, File backupDir) {
		this.clientEndPoint = clientEndPoint;
		this.backupDir = backupDir;
	}

	public void resetRequestId() {
		requestId = 1;
	}

	public long sendRequest(final IQlikEngineWrapper wrapper) throws IOException {
		this.wrapper = wrapper;

		BLIB.DBG_DEBUG.log("Add message handler");
		// add listener
		clientEndPoint.addMessageHandler(new MessageHandler.Whole<String>() {
			public void onMessage(String message) {
				BLIB.DBG_DEBUG.log("On message");
				try {
					if (backupDir != null) {
						BLIB.DBG_DEBUG.log("Start write backup");
						FileUtil.writeContent(new File(backupDir, Integer.toString(requestId)), message, FileUtil.UTF8);
						BLIB.DBG_DEBUG.log("End write backup");
					}
					BLIB.DBG_DEBUG.log("Parse response");
					qHandle = WebSocketController.this.wrapper.parseResponse(message);
					BLIB.DBG_DEBUG.log("End parse response");
					// Skipped when parseResponse throws, though the finally block still runs.
					requestId++;
				} finally {
					// A -2 result holds the latch for up to two replies in a row: count goes 0 to
					// 1 to 2, and a third -2 or any other result resets count and releases the
					// latch.
					if (qHandle == -2 && count <= 1)
						count++;
					else {
						count = 0;
						TyrusEndPoint.latch.countDown();
					}
				}
			}
		});

		BLIB.DBG_DEBUG.log("Prepare request");
		String request = wrapper.prepareRequest(requestId);
		BLIB.DBG_DEBUG.log("Call send message");
		clientEndPoint.sendMessage(request);
		BLIB.DBG_DEBUG.log("End message");

		return qHandle;
	}

	public void closeSession() {
		if (clientEndPoint != null) {
			BLIB.DBG_DEBUG.log("Websocket close session");
			clientEndPoint.closeSession();
		}
	}
}
