package MITI.mimbagent;

import MITI.bridges.mimb.MIRSetup;
import MITI.providers.config.ConfigServiceProvider;
import MITI.providers.dataquality.DataQualityServiceProvider;
import MITI.providers.fileaccess.FileAccessServiceProvider;
import MITI.providers.filebrowse.FileBrowseServiceProvider;
import MITI.providers.license.LicenseServiceProvider;
import MITI.providers.log.LogServiceProvider;
import MITI.providers.mimb.MimbServiceProvider;
import MITI.providers.upgrade.UpgradeServiceProvider;
import MITI.sf.common.ServiceProvider;

import javax.servlet.MultipartConfigElement;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * The start of the agent web application: a servlet container on the port -Dmiti.agent.port
 * (default 8080) serving, under /MIMB, each service at its name (configuration, dataquality,
 * fileaccess, filebrowse, log, license, mimb, upgrade), the status page at /MIMB/status and, started
 * last once the services are registered, the remote agent (/MIMB/agent), which polls the relaying
 * server named in home/conf/agent.properties. The home is the program's (-Dmimb.home). The mimb
 * service runs -Dmiti.mimb.threads bridge processes at once (default 4) beside -Dmiti.mimb.monitor
 * status requests (default 2); the other services read their parameters (miti.browse.path,
 * miti.log.level) from the system properties.
 */
public class MimbAgent {
	public static void main(String[] args) throws Exception {
		// Integer.getInteger falls back to 8080 when the property is absent or not a number.
		Server server = new Server(Integer.getInteger("miti.agent.port", 8080));
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
		context.setContextPath("/MIMB");
		service(context, "configuration", new ConfigServiceProvider());
		service(context, "dataquality", new DataQualityServiceProvider());
		service(context, "fileaccess", new FileAccessServiceProvider());
		service(context, "filebrowse", new FileBrowseServiceProvider());
		service(context, "log", new LogServiceProvider());
		service(context, "license", new LicenseServiceProvider());
		ServletHolder mimb = service(context, "mimb", new MimbServiceProvider());
		// Copied from the system properties into the servlet's init parameters, so without them
		// the provider sees 4 threads and 2 monitors.
		mimb.setInitParameter("miti.mimb.threads", System.getProperty("miti.mimb.threads", "4"));
		mimb.setInitParameter("miti.mimb.monitor", System.getProperty("miti.mimb.monitor", "2"));
		service(context, "upgrade", new UpgradeServiceProvider());
		// Init orders 1 for the services, 2 for the status page, 3 for the agent: the agent
		// servlet starts polling only once every service is initialised.
		context.addServlet(StatusServlet.class, "/status").setInitOrder(2);
		context.addServlet(RemoteAgentServlet.class, "/agent").setInitOrder(3);
		server.setHandler(context);
		// Jetty stops the server from a JVM shutdown hook, so servlets are destroyed on exit.
		server.setStopAtShutdown(true);
		server.start();
		// Blocks main until the server stops; returning would end the program's only non-daemon
		// wait.
		server.join();
	}

	/** The servlet of a service: its provider, at /name, taking multipart requests. */
	private static ServletHolder service(ServletContextHandler context, String name, ServiceProvider provider) {
		// An anonymous subclass per service, so each servlet holds its own provider instance.
		ServletHolder holder = new ServletHolder(name, new ServiceProviderServlet() {
			private static final long serialVersionUID = 1L;

			@Override
			protected ServiceProvider getServiceProvider() {
				return provider;
			}
		});
		holder.setInitOrder(1);
		// Without a multipart config the servlet cannot read the parts of an upload; parts beyond
		// memory go to the setup's temp directory.
		holder.getRegistration().setMultipartConfig(new MultipartConfigElement(MIRSetup.getDefault().getTempDirectory().getPath()));
		context.addServlet(holder, "/" + name);
		return holder;
	}
}
