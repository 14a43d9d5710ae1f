/*
 * A checked RemoteException that carries only an optional message.
 */
package MITI.sf.client.axis.gen;

public class MimbAgentFault extends java.rmi.RemoteException {
	public MimbAgentFault() {
	}

	public MimbAgentFault(String message) {
		super(message);
	}
}
