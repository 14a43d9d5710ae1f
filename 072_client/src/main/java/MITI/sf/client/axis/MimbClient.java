/*
 * Builds each service stub from the agent's base URL, which is the only state it keeps.
 * getServiceUrl appends the service name as a path segment, and each service getter wraps that URL
 * in a newly created REST stub. A caller that makes several calls to one service can keep the stub
 * it got rather than asking again.
 */
package MITI.sf.client.axis;

import MITI.sf.client.axis.gen.DataQuality;
import MITI.sf.client.axis.gen.FileAccess;
import MITI.sf.client.axis.gen.MIMB;
import MITI.sf.client.axis.gen.Upgrade;
import MITI.sf.client.rest.DataQualityRest;
import MITI.sf.client.rest.FileAccessRest;
import MITI.sf.client.rest.MimbRest;
import MITI.sf.client.rest.UpgradeRest;
import MITI.util.rest.RestUtil;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;

/** A bridge agent reached over REST at its URL; each service answers at URL/service. */
public class MimbClient extends AbstractMimbClient {
	private final String mimbUrl;

	public MimbClient(String mimbUrl) {
		this.mimbUrl = mimbUrl;
	}

	public String getMimbUrl() {
		return mimbUrl;
	}

	public URL getServiceUrl(String service) throws RemoteException {
		try {
			// A malformed joined URL is rethrown as RemoteException with the same message, so
			// callers handle it like any remote failure.
			return new URL(RestUtil.appendURLPath(mimbUrl, service));
		} catch (MalformedURLException e) {
			throw new RemoteException(e.getMessage(), e);
		}
	}

	public MIMB getMimb() throws RemoteException {
		return new MimbRest(getServiceUrl("mimb"));
	}

	public FileAccess getFileaccess() throws RemoteException {
		return new FileAccessRest(getServiceUrl("fileaccess"));
	}

	public DataQuality getDataQuality() throws RemoteException {
		return new DataQualityRest(getServiceUrl("dataquality"));
	}

	public Upgrade getUpgrade() throws RemoteException {
		return new UpgradeRest(getServiceUrl("upgrade"));
	}
}
