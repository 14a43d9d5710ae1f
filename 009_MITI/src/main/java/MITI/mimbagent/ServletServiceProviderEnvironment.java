package MITI.mimbagent;

import MITI.sf.common.ServiceProviderEnvironment;
import javax.servlet.ServletConfig;

/** A provider's parameters from its servlet: the servlet's init parameter, else the web application's, else a system property. */
public class ServletServiceProviderEnvironment extends ServiceProviderEnvironment {
	private final ServletConfig config;

	public ServletServiceProviderEnvironment(ServletConfig config) {
		this.config = config;
	}

	@Override
	public String getParameter(String name) {
		String value = config.getInitParameter(name);
		// A null context is tolerated, so the lookup falls through to the system property instead
		// of failing.
		if (value == null && config.getServletContext() != null)
			value = config.getServletContext().getInitParameter(name);
		return value != null ? value : System.getProperty(name);
	}
}
