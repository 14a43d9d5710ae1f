package MITI.mimb.executable.oem;

/** The OEM code a bridge process runs under, as its launcher passed it (MITI_OEM_CALLER_ID). */
public class OEM {
	private final String callerId;

	public OEM(String callerId) {
		// A missing variable becomes the empty string, so getCallerId never returns null.
		this.callerId = callerId == null ? "" : callerId;
	}

	public static OEM getEnvOemCode() {
		return new OEM(System.getenv("MITI_OEM_CALLER_ID"));
	}

	public String getCallerId() {
		return callerId;
	}
}
