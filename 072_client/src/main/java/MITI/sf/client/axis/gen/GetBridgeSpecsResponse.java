/*
 * Wraps an array of model bridge specifications. The getter returns the stored array itself, and
 * it is null until set.
 */
package MITI.sf.client.axis.gen;

public class GetBridgeSpecsResponse {
	private GetBridgeSpecsResponseModelBridge[] modelBridge;
	public GetBridgeSpecsResponseModelBridge[] getModelBridge() { return modelBridge; }
	public void setModelBridge(GetBridgeSpecsResponseModelBridge[] modelBridge) { this.modelBridge = modelBridge; }
}
