/*
 * Lets an HTTPS connection accept a server certificate only when the host name matches an entry of
 * the given list, comparing without case after trimming each entry.
 */
package MITI.bridges.qliksense.Import.WebSocketClient;

import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/** Accepts the server certificate for the host names listed (case ignored). */
public class WhitelistHostnameVerifier implements HostnameVerifier {
	private final List<String> whitelist;

	public WhitelistHostnameVerifier(List<String> whitelist) {
		this.whitelist = whitelist;
	}

	public boolean verify(String hostname, SSLSession session) {
		for (String host : whitelist)
			if (host.trim().equalsIgnoreCase(hostname))
				return true;
		// No entry matched, so an empty list rejects every host.
		return false;
	}
}
