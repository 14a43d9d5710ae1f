/*
 * Reads facts about the host and the JVM from system properties, the runtime, the management bean
 * and the network interfaces. A lookup that fails gives null or an empty collection instead of an
 * exception.
 */
package MITI.util;

import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/** Facts about this machine and the running Java. */
public class MachineInfo
{
	public static boolean isWindows()
	{
		return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
	}

	public static String getJavaVersion()
	{
		return System.getProperty("java.version");
	}

	public static String getJavaHome()
	{
		return System.getProperty("java.home");
	}

	public static String getJavaMemory()
	{
		// The maximum heap in whole mebibytes, rounded down: 4294967296 bytes give "4096M".
		return (Runtime.getRuntime().maxMemory() >> 20) + "M";
	}

	public static String getJavaOptions()
	{
		return String.join(" ", ManagementFactory.getRuntimeMXBean().getInputArguments());
	}

	/** The host name of this machine. */
	public static String getHostId()
	{
		try
		{
			return InetAddress.getLocalHost().getHostName();
		}
		catch (java.io.IOException e)
		{
			return null;
		}
	}

	/** The hardware addresses (as AA-BB-...) of the network interfaces, loopback ones only if asked. */
	public static Collection<String> getMacAddresses(boolean withLoopback)
	{
		Collection<String> addresses = new ArrayList<>();
		try
		{
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
			{
				byte[] mac = ni.getHardwareAddress();
				// Interfaces that report no hardware address are skipped.
				if (mac != null && mac.length > 0 && (withLoopback || !ni.isLoopback()))
				{
					StringBuilder sb = new StringBuilder();
					for (byte b : mac)
					{
						// The format prints a negative byte as its unsigned value, so the bytes
						// 00, 1A and FF give "00-1A-FF".
						sb.append(sb.length() > 0 ? "-" : "").append(String.format("%02X", b));
					}
					addresses.add(sb.toString());
				}
			}
		}
		catch (java.io.IOException e)
		{
			// no interface readable
		}
		return addresses;
	}

	public static String getMacAddress()
	{
		Collection<String> addresses = getMacAddresses(false);
		// The first non-loopback address in the order the interfaces are listed, or null when
		// there is none.
		return addresses.isEmpty() ? null : addresses.iterator().next();
	}
}
