package oracle.bi.soa.proxy;

import java.rmi.RemoteException;

/** Stand-in for the vendor proxy of the nQSessionService web service (log on and off). */
public class SAWSessionService extends SoapService {
  public SAWSessionService(String serverUrl) {
    super(serverUrl, "nQSessionService");
  }

  public String logon(String name, String password) throws RemoteException {
    return text(call("logon", "name", name, "password", password), "sessionID");
  }

  public void logoff(String sessionID) throws RemoteException {
    call("logoff", "sessionID", sessionID);
  }
}
