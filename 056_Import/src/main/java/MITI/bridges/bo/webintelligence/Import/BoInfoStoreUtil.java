/*
 * Gives this bridge the inherited InfoStore queries over the store and logger it is given, and
 * adds none of its own.
 */
package MITI.bridges.bo.webintelligence.Import;

import MITI.bridges.bo.common.BoInfoStoreQueries;
import MITI.util.log.MIRLogger;

import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

/** The InfoStore queries of this bridge. */
public class BoInfoStoreUtil extends BoInfoStoreQueries
{
	public BoInfoStoreUtil(IInfoStore store, MIRLogger log)
	{
		super(store, log);
	}
}
