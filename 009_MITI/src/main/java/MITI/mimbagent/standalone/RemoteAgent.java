package MITI.mimbagent.standalone;

import MITI.messages.MIMBWebServices.AGNT;
import MITI.providers.config.ConfigServiceProvider;
import MITI.providers.dataquality.DataQualityServiceProvider;
import MITI.providers.fileaccess.FileAccessServiceProvider;
import MITI.providers.filebrowse.FileBrowseServiceProvider;
import MITI.providers.license.LicenseServiceProvider;
import MITI.providers.log.LogServiceProvider;
import MITI.providers.mimb.MimbServiceProvider;
import MITI.providers.upgrade.UpgradeServiceProvider;
import MITI.server.services.remoterequest.RemoteRequestException;
import MITI.server.services.remoterequest.RequestMessage;
import MITI.server.services.remoterequest.ResponseMessage;
import MITI.sf.common.FileData;
import MITI.sf.common.ServiceProvider;
import MITI.sf.common.Uddi;
import MITI.util.XmlUtil;
import MITI.util.log.MIRLogger;
import MITI.util.xml.SoapUtil;

import java.io.StringReader;
import java.rmi.RemoteException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * This class takes requests from the listener.  It then processes each request
 * and sends a response.
 */
public class RemoteAgent implements Runnable
{
	private MIRLogger logger = null;
	private Listener listener = null;
	private ConfigServiceProvider configService = null;
	private DataQualityServiceProvider dataQualityService = null;
	private LogServiceProvider logService = null;
	private LicenseServiceProvider licenseService = null;
	private FileAccessServiceProvider fileAccessService = null;
	private FileBrowseServiceProvider fileBrowseService = null;
	private MimbServiceProvider mimbService = null;
	private UpgradeServiceProvider upgradeService = null;
	/**
	 * Shared by every request. It is only used from this agent's thread.
	 */
	private DocumentBuilder builder = null;
	
	public RemoteAgent(Listener listener,MIRLogger logger)
	{
		//Initialize the fields
		this.listener = listener;
		this.logger = logger;
		
		//Get each individual service provider and save them off for future use
		configService = (ConfigServiceProvider)Uddi.getServiceProvider("ConfigServiceProvider");
		dataQualityService = (DataQualityServiceProvider)Uddi.getServiceProvider("DataQualityServiceProvider");
		logService = (LogServiceProvider)Uddi.getServiceProvider("LogServiceProvider");
		licenseService = (LicenseServiceProvider)Uddi.getServiceProvider("LicenseServiceProvider");
		fileAccessService = (FileAccessServiceProvider)Uddi.getServiceProvider("FileAccessServiceProvider");
		fileBrowseService = (FileBrowseServiceProvider)Uddi.getServiceProvider("FileBrowseServiceProvider");
		mimbService = (MimbServiceProvider)Uddi.getServiceProvider("MimbServiceProvider");
		upgradeService = (UpgradeServiceProvider)Uddi.getServiceProvider("UpgradeServiceProvider");
	}
	
	public void run()
	{
		try
		{
			//Cache the document builder locally for future use
			builder = XmlUtil.getDocumentBuilder();
		}
		catch	(ParserConfigurationException e)
		{
			// If this fails, builder stays null and the first request throws NullPointerException
			// outside the try below, ending the thread.
			AGNT.ERR_GENERAL_FAILURE.log(logger,e,e.getMessage());
		}
		
		//Loop until we are told otherwise
		while	(!Thread.currentThread().isInterrupted())
		{
			//Get the next request from the listener
			RequestMessage request = listener.getRequest();
			
			//See if we got a real request
			if	(request != null)
			{
				//Save off the request away in the log for future reference
				AGNT.MSG_RECEIVED_REQUEST.log(
					logger,
					new Object[]{
						Integer.valueOf((int)request.getId()),
						request.getServiceName(),
						request.getText()
						}
					);
				
				//Decide what to do to handle the request
				Document responseDoc = builder.newDocument();
				try
				{
					//If we call any of the service providers, there is a chance that
					//we get an exception thrown.  So set up a try/catch block to be
					//prepared to turn a throwable into an Error SOAP message we send
					//to the server
					String serviceName = request.getServiceName();
					ServiceProvider serviceProvider = null;
					if	("configuration".equals(serviceName))
					{
						serviceProvider = configService;
					}
					else if	("dataquality".equals(serviceName))
					{
						serviceProvider = dataQualityService;
					}
					else if	("fileaccess".equals(serviceName))
					{
						serviceProvider = fileAccessService;
					}
					else if	("filebrowse".equals(serviceName))
					{
						serviceProvider = fileBrowseService;
					}
					else if	("log".equals(serviceName))
					{
						serviceProvider = logService;
					}
					else if	("license".equals(serviceName))
					{
						serviceProvider = licenseService;
					}
					else if	("mimb".equals(serviceName))
					{
						serviceProvider = mimbService;
					}
					else if	("upgrade".equals(serviceName))
					{
						serviceProvider = upgradeService;
					}
					
					//If this is not a supported service, throw an exception
					if	(serviceProvider == null)
					{
						// Unknown service names fall through to here and are answered with a fault
						// rather than dropped.
						throw new RemoteRequestException(AGNT.ERR_UNSUPPORTED_REQUEST.getMessage(serviceName));
					}
					
					//Parse the text contents of the request so that we can
					//dispatch out the various components of the update
					InputSource is = new InputSource(new StringReader(request.getText()));
					Document doc = builder.parse(is);
					
					//Verify the license
					String oemPartnerToken = request.getOemPartnerToken();
					// The OEM license check runs only when a partner token is present and
					// non-empty. If verification throws, the call is skipped and a fault is
					// returned.
					if	(oemPartnerToken != null && oemPartnerToken.length() > 0)
					{
						String licenseToken = request.getLicenseToken();
						licenseService.verifyOemLicenseToken(oemPartnerToken,licenseToken);
					}
					
					//Execute the service call
					serviceProvider.executeServiceCall(
						doc.getDocumentElement(),
						new FileData(request),
						responseDoc,
						oemPartnerToken
						);
				}
				catch	(Throwable e)
				{
					//Something bad happened.  Build an Error and respond with that.
					responseDoc = 
						SoapUtil.prepareFaultMessage(
							e,
							"MimbAgentException",
							"MimbAgentException"
							);
				}
				
				//Build a response to the request
				ResponseMessage response = new ResponseMessage();
				response.setId(request.getId());
				// If responseDoc is null, the response is sent with no text.
				if	(responseDoc != null)
				{
					//We got a text response, so add it to the text contents of the
					//response
					StringBuffer sb = new StringBuffer();
					XmlUtil.printXml(responseDoc.getDocumentElement(),sb);
					response.setText(sb.toString());
				}
				
				//Send the response out
				try
				{
					listener.sendResponse(response);
					
					//Log that we sent the response
					AGNT.MSG_SENT_RESPONSE.log(
						logger,
						new Object[]{
							Integer.valueOf((int)response.getId()),
							response.getText()
							}
						);
				}
				catch	(java.rmi.RemoteException e)
				{
					//There is a problem sending the response.  Save it off in the
					//log and continue
					AGNT.ERR_SENDING_RESPONSE.log(
						logger,
						e,
						new Object[]{
							Integer.valueOf((int)response.getId()),
							e.toString()
							}
						);
				}
				catch	(RemoteRequestException e)
				{
					//There is a problem sending the response.  Save it off in the
					//log and continue
					AGNT.ERR_SENDING_RESPONSE.log(
						logger,
						e,
						new Object[]{
							Integer.valueOf((int)response.getId()),
							e.toString()
							}
						);
				}
			}
		}
	}
}
