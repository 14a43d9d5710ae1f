package MITI.sf.client.axis;

import MITI.sf.client.axis.gen.MIMB;
import java.rmi.RemoteException;

/** A connection to a bridge service; subclasses say how its MIMB calls reach the service. */
public abstract class AbstractMimbClient {
	public abstract MIMB getMimb() throws RemoteException;
}
