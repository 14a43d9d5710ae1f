package MITI.sf.client.mimb;

/** Lets the caller of a driver stop a running bridge: polled while the driver waits. */
public interface InterruptibleEnvironment {
	boolean isAbortRequested();
}
