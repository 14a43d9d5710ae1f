/*
 * Accumulates per-provider call counts and elapsed time in one map guarded by this object's lock.
 * Because of that lock, registrations from request threads and the HTML dump do not interleave.
 */
package MITI.mimbagent;

import MITI.sf.common.ServiceProvider;
import java.io.PrintWriter;
import java.util.Map;
import java.util.TreeMap;
import javax.servlet.http.HttpServletRequest;

/** Counts the calls of each service provider, succeeded and failed, and their total time. */
public class ExecutionStatistics {
	/**
	 * Keyed by provider name in sorted order; each array holds successes, failures and total
	 * milliseconds.
	 */
	private final Map<String, long[]> calls = new TreeMap<>();

	public void registerSuccessCall(ServiceProvider provider, HttpServletRequest request, long millis) {
		register(provider, 0, millis);
	}

	public void registerFailedCall(ServiceProvider provider, HttpServletRequest request, long millis) {
		register(provider, 1, millis);
	}

	private synchronized void register(ServiceProvider provider, int kind, long millis) {
		// Kind picks the slot. For example, a 120 ms success and then a 30 ms failure give [1, 1,
		// 150].
		long[] counts = calls.computeIfAbsent(provider.getName(), k -> new long[3]);
		counts[kind]++;
		counts[2] += millis;
	}

	public synchronized void printHtmlStatistics(PrintWriter output) {
		output.println("<table><tr><th>Service</th><th>Succeeded</th><th>Failed</th><th>Total ms</th></tr>");
		for (Map.Entry<String, long[]> e : calls.entrySet())
			output.println("<tr><td>" + e.getKey() + "</td><td>" + e.getValue()[0] + "</td><td>" + e.getValue()[1] + "</td><td>" + e.getValue()[2] + "</td></tr>");
		output.println("</table>");
	}
}
