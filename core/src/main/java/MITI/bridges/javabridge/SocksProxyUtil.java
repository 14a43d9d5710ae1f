package MITI.bridges.javabridge;

import MITI.util.MiscParams;
import MITI.util.text.BridgeOptionLiteral;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Applies the SOCKS proxy a user gives in the Miscellaneous parameter's -java.parameters
 * (-DsocksProxyHost, -DsocksProxyPort, -Djava.net.socks.username, -Djava.net.socks.password) to
 * this JVM, with the proxy's credentials for connections (e.g. JDBC drivers) that go through it.
 */
public class SocksProxyUtil
{
	private static final String[] PROPERTIES = { "socksProxyHost", "socksProxyPort", "java.net.socks.username", "java.net.socks.password" };

	public static void configureSocksProxy(BridgeOptions options, BridgeOptionLiteral miscellaneous)
	{
		// Without -java.parameters, nothing in the JVM changes.
		String parameters = MiscParams.parse(options.getValue(miscellaneous)).getValue("-java.parameters");
		if (parameters == null)
		{
			return;
		}
		// Tokens are split on whitespace, so a value containing a space is cut there even inside
		// quotes. The quotes are then dropped.
		for (String token : parameters.split("\\s+"))
		{
			for (String property : PROPERTIES)
			{
				String prefix = "-D" + property + "=";
				if (token.startsWith(prefix))
				{
					// These are JVM-wide properties. They stay for the rest of the process and
					// apply to every later socket.
					System.setProperty(property, token.substring(prefix.length()).replace("\"", ""));
				}
			}
		}
		String user = System.getProperty("java.net.socks.username");
		// The properties may also come from the JVM command line, not only from the parse above.
		if (user != null && System.getProperty("socksProxyHost") != null)
		{
			// A missing password becomes an empty one.
			char[] password = System.getProperty("java.net.socks.password", "").toCharArray();
			// This replaces any default Authenticator the process had.
			Authenticator.setDefault(new Authenticator()
			{
				@Override
				protected PasswordAuthentication getPasswordAuthentication()
				{
					// Credentials go only to the proxy host or to SOCKS5 requests. Every other
					// request gets null.
					return getRequestingHost() != null && getRequestingHost().equals(System.getProperty("socksProxyHost"))
						|| "SOCKS5".equalsIgnoreCase(getRequestingProtocol()) ? new PasswordAuthentication(user, password) : null;
				}
			});
		}
	}
}
