package MITI.bridges.MicrosoftPowerBI.ReportServer.Import;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/** Answers the server's authentication requests (NTLM, Basic) with the given user and password. */
public class WindowsAuthentication extends Authenticator {
	private final String username;
	private final String password;

	public WindowsAuthentication(String username, String password) {
		this.username = username;
		this.password = password;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		// A null user or password is answered with empty values instead of being passed on as
		// null.
		return new PasswordAuthentication(username == null ? "" : username, password == null ? new char[0] : password.toCharArray());
	}
}
