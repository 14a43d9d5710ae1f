package MITI.EtlBridgeLib;

import MITI.sdk.MIRDiEmbedding;

/** An embedding of a design as the design tree walk reaches it: the embedding and the call stack entry it opened. */
public class DesignTreeEmbedding
{
	protected final MIRDiEmbedding imvEmbedding;
	protected final DesignTreeProcessor.CallStackEntry imvCallStackEntry;

	public DesignTreeEmbedding(MIRDiEmbedding embedding, DesignTreeProcessor.CallStackEntry callStackEntry)
	{
		imvEmbedding = embedding;
		imvCallStackEntry = callStackEntry;
	}
}
