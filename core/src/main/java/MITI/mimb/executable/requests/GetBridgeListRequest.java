package MITI.mimb.executable.requests;

/** Asks for the installed bridges of one direction. */
public class GetBridgeListRequest extends Request {
	/**
	 * True only when the specification attribute reads "true" in any case.
	 */
	private boolean withSpecification;

	public boolean getWithSpecification() { return withSpecification; }
	public void setWithSpecification(boolean withSpecification) { this.withSpecification = withSpecification; }
}
