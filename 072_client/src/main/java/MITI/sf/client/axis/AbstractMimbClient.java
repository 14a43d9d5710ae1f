package MITI.sf.client.axis;

import MITI.sf.client.axis.gen.DataQuality;
import MITI.sf.client.axis.gen.FileAccess;
import MITI.sf.client.axis.gen.MIMB;
import MITI.sf.client.axis.gen.MimbAgentFault;
import MITI.sf.client.axis.gen.Upgrade;
import java.net.URL;
import java.rmi.RemoteException;

/** A connection to a bridge agent; subclasses say how the calls of its services reach it. */
public abstract class AbstractMimbClient {
	public abstract MIMB getMimb() throws RemoteException;

	public abstract FileAccess getFileaccess() throws RemoteException;

	public abstract DataQuality getDataQuality() throws RemoteException;

	public abstract Upgrade getUpgrade() throws RemoteException;

	/** The URL of one service of the agent (mimb, fileaccess, license, ...). */
	public abstract URL getServiceUrl(String service) throws RemoteException;

	public abstract String getMimbUrl();

	/**
	 * The default does nothing.
	 */
	public void deinit() {
	}

	/** A fault the agent reported becomes an IllegalStateException with its message; other remote errors are left to the caller. */
	public static void processRemoteException(RemoteException e) {
		// Any other RemoteException returns normally, so the caller must still rethrow or handle
		// it.
		if (e instanceof MimbAgentFault || e instanceof MITI.sf.client.axis.gen.MimbErrorResponse)
			throw new IllegalStateException(e.getMessage(), e);
	}
}
