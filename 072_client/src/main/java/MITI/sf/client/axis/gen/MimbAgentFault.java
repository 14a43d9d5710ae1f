package MITI.sf.client.axis.gen;

public class MimbAgentFault extends java.rmi.RemoteException {
}
