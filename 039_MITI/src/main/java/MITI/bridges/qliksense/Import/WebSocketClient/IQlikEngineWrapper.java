package MITI.bridges.qliksense.Import.WebSocketClient;

/** One engine JSON-RPC call: the request text for an id, and the handle (or -1, -2 for the OnConnected event) its response gives. */
public interface IQlikEngineWrapper {
	/**
	 * requestId goes into the request as its JSON-RPC "id".
	 */
	String prepareRequest(int requestId);

	long parseResponse(String response);
}
