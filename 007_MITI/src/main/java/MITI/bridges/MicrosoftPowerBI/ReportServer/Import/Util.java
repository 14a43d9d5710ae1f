package MITI.bridges.MicrosoftPowerBI.ReportServer.Import;

import MITI.sdk.MIRDate;

/** Helpers of the report server import. */
public class Util {
	/** The date of an ISO 8601 text, as the service import reads its dates. */
	public static MIRDate convertDate(String date) {
		// Delegates to the service import, so both imports read dates the same way.
		return MITI.bridges.MicrosoftPowerBI.Azure.Import.Util.convertDate(date);
	}
}
