package MITI.mimbagent.standalone;

import MITI.messages.MIMBWebServices.AGNT;
import MITI.server.services.remoterequest.RemoteRequestException;
import MITI.server.services.remoterequest.RequestMessage;
import MITI.server.services.remoterequest.ResponseMessage;
import MITI.util.XmlUtil;
import MITI.util.rest.RestUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Long-polls the server for requests on its own thread and hands them to a consumer through a FIFO
 * queue. getRequest() blocks until one is queued, and sendResponse() posts results back.
 */
public class Listener implements Runnable
{
	//Timeout in seconds
	private static final int MAX_TIMEOUT = 40;
	
	/**
	 * Error codes in an Error reply that make run() log, record the status and back off for 5
	 * seconds before polling again.
	 */
	private static final String ERROR_MISSING_AGENTID = "MISSING_AGENTID";
	private static final String ERROR_MM_UNAVAILABLE = "MM_NOT_INITIALIZED";
	private static final String ERROR_AUTHENTICATION = "AUTHENTICATION_FAILED";
	private static final String ERROR_INCOMPATIBLE_VERSION = "INCOMPATIBLE_VERSION";
	/**
	 * Sent when the poll ended with nothing to do. The status becomes CONNECTED and the next poll
	 * starts at once.
	 */
	private static final String NO_REQUEST_YET = "NO_REQUEST_YET";
	private static final String ERROR_CANNOT_GET_REQUEST = "ERROR_CANNOT_GET_REQUEST";
	
	private String agentId = null;
	private String agentVersion = null;
	private URL getRequestUrl = null;
	private URL putResponseUrl = null;
	
	private LinkedList<RequestMessage> requestQueue = new LinkedList<>();
	
	/**
	 * Holds the last outcome for getStatus(). It is written by the polling thread and read by
	 * others with no synchronization, so readers may see a stale value.
	 */
	private String status = "";
	
	public Listener(String url,String agentId,String agentVersion)
	throws MalformedURLException
	{
		//Initialize the fields
		this.getRequestUrl = new URL(url + "/mimb/agent/getRequest");
		this.putResponseUrl = new URL(url + "/mimb/agent/putResponse");
		this.agentId = agentId;
		this.agentVersion = agentVersion;
	}
	
	public void run()
	{
		// Each pass opens a fresh connection and disconnects in finally. The loop only ends once
		// the interrupt flag is set, and the sleeps restore that flag when they are interrupted.
		while	(!Thread.currentThread().isInterrupted())
		{
			HttpURLConnection connection = null;
			try
			{
				//Set up the connection parameters
				List<RestUtil.Parameter> parameters = new ArrayList<>();
				parameters.add(new RestUtil.Parameter("AgentID",agentId));
				parameters.add(new RestUtil.Parameter("AgentVersion",agentVersion));
				connection = (HttpURLConnection)getRequestUrl.openConnection();
				// Both timeouts are 40 s (40 * 1000 ms). The server is expected to answer with
				// NO_REQUEST_YET before the read timeout expires.
				connection.setConnectTimeout(MAX_TIMEOUT * 1000);
				connection.setReadTimeout(MAX_TIMEOUT * 1000);
				
				//Get the request
				RequestMessage request = getRequest(connection,parameters);
				if	(request != null)
				{
					//This is a real request, parse it
					Element element = XmlUtil.parseString(request.getText());
					
					//We expect 2 kinds of responses: Request or Error.
					if	(XmlUtil.isElementNode(element,null,"RequestMessage"))
					{
						//A real request.  Parse it out.
						request.parseXml(element);
						
						//Put it on the queue
						synchronized(requestQueue)
						{
							requestQueue.addLast(request);
							// Wakes one thread blocked in getRequest(). notify rather than
							// notifyAll suits a single consumer.
							requestQueue.notify();
						}
					}
					else if	(XmlUtil.isElementNode(element,null,"Error"))
					{
						//Process the error message
						String errorCode = element.getAttribute("code");
						String errorData = element.getAttribute("data");
						String errorCause = element.getAttribute("cause");
						
						//Take action depending on the error code
						if	(errorCode.equals(ERROR_MISSING_AGENTID)
							||	errorCode.equals(ERROR_MM_UNAVAILABLE)
							||	errorCode.equals(ERROR_AUTHENTICATION)
							||	errorCode.equals(ERROR_CANNOT_GET_REQUEST)
							||	errorCode.equals(ERROR_INCOMPATIBLE_VERSION)
							)
						{
							//Problems that require operator intervention.
							AGNT.ERR_CONNECTION_ERROR.log(errorCode + " " + errorData + " " + errorCause);
							status = errorCode + " " + errorData + " " + errorCause;
							
							//Let's back off and sleep a while
							try { Thread.sleep(5000); } catch (InterruptedException e1) { Thread.currentThread().interrupt(); }
						}
						else if	(errorCode.equals(NO_REQUEST_YET))
						{
							//No real error here.  Just timed out
							AGNT.DBG_TIMEOUT_WAITING_FOR_REQUESTS.log();
							status = "CONNECTED";
						}
					}
				}
			}
			catch	(Throwable e)
			{
				//Got an exception when trying to talk to MIMB.  Report the problem
				//and sleep a while
				AGNT.ERR_CONNECTION_ERROR.log(e,e.getMessage());
				status = e.getMessage();
				
				//Let's back off and sleep a while
				try { Thread.sleep(5000); } catch (InterruptedException e1) { Thread.currentThread().interrupt(); }
			}
			finally
			{
				if	(connection != null)
				{
					connection.disconnect();
				}
			}
		}
	}
	
	/**
	 * Reads one poll reply. A plain body becomes the request text. A multipart body is split into
	 * an XML first part kept as text and a second part streamed to a temp file.
	 */
	private RequestMessage getRequest(HttpURLConnection connection,List<RestUtil.Parameter> parameters)
	throws IOException,java.rmi.RemoteException
	{
		RequestMessage request = new RequestMessage();
		
		//Call the REST APi
		InputStream is = RestUtil.callRestApi(connection, "multipart/form-data",parameters);
		
		//See if we have a boundary
		byte[] boundary = null;
		String contentType = connection.getContentType();
		if	(contentType != null)
		{
			int index = contentType.indexOf("boundary=");
			// The check is > 0, not >= 0, because "boundary=" always follows the media type and so
			// can never start at index 0.
			if	(index > 0)
			{
				index += "boundary=".length();
				int index2 = contentType.indexOf(";",index);
				if	(index2 < 0)
				{
					index2 = contentType.length();
				}
				// Parts are delimited by "--" plus the boundary. For example, boundary=abc gives
				// the marker bytes "--abc".
				boundary = ("--" + contentType.substring(index,index2)).getBytes("utf8");
			}
		}
		
		//Check the format of the response
		if	(boundary == null)
		{
			//No boundary means the content is XML only
			request.setText(RestUtil.readStream(is,"utf8"));
		}
		else
		{
			//The result is in multipart format.  Separate each part out.
			BufferedInputStream bis = new BufferedInputStream(is,1024);
			
			//Drop off the 3 lines at the beginning
			ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
			// Skips the boundary line and the part header lines before the first part's body. This
			// assumes exactly 3 such lines.
			skipLines(bis,3);
			// Stops after consuming the next boundary marker. The CRLF before it is copied into
			// the text.
			copy(bis,boundary,baos);
			
			//Drop off the other 3 lines at the beginning
			skipLines(bis,3);
			// A new temp file is created on every multipart poll. Nothing here deletes it.
			File tempFile = File.createTempFile("agent", "upload");
			try	(	BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tempFile));
				)
			{
				copy(bis,boundary,bos);
			}
			
			// Drop the line break that precedes the closing boundary.
			try	(	RandomAccessFile raf = new RandomAccessFile(tempFile,"rw");
				)
			{
				long length = raf.length();
				if	(length >= 2)
				{
					raf.seek(length - 2);
					if	(raf.read() == '\r' && raf.read() == '\n')
					{
						raf.setLength(length - 2);
					}
				}
			}
			
			//Set the content of the request
			request.setText(new String(baos.toByteArray(),"utf8"));
			request.setFile(tempFile);
		}
		
		return request;
	}
	
	/**
	 * Consumes count lines up to and including each '\n'. At end of stream, the remaining
	 * iterations return immediately.
	 */
	private void skipLines(InputStream is,int count)
	throws IOException
	{
		for	(int i = 0;i < count;i++)
		{
			while	(true)
			{
				int c = is.read();
				if	(c == '\n' || c == -1)
				{
					break;
				}
			}
		}
	}
	
	/**
	 * Copies bytes to os until the boundary marker has been fully read, or until end of stream.
	 * The marker itself is never written.
	 */
	private void copy(InputStream is,byte[] boundary,OutputStream os)
	throws IOException
	{
		byte[] potentialBoundary = null;
		
		while	(true)
		{
			//Read the next character from the response
			int val = is.read();
			
			//Check if we are trying to do a boundary
			if	(val == '-')
			{
				//Let's save what we are reading temporarily
				potentialBoundary = new byte[boundary.length];
				potentialBoundary[0] = (byte)val;
				
				//Save the input until we have checked whether to put
				//it on the output
				for	(int i = 1;i < boundary.length;i++)
				{
					//Read the next character
					val = is.read();
					// At end of stream, -1 is stored as a byte and compared here. It can then be
					// written out as 0xFF.
					potentialBoundary[i] = (byte)val;
					
					//Check if it is the same as the boundary
					if	(potentialBoundary[i] != boundary[i])
					{
						//It is not a boundary, so write out what we have cumulatively saved
						os.write(potentialBoundary,0,i + 1);
						potentialBoundary = null;
						break;
					}
				}
				if	(potentialBoundary != null)
				{
					break;
				}
			}
			else if	(val == -1)
			{
				//There are no more characters.  Not likely to happen
				break;
			}
			else
			{
				//Write to the output stream
				os.write(val);
			}
		}
	}
	
	/**
	 * Blocks until a request is queued and returns them in arrival order. Returns null if
	 * interrupted while waiting.
	 */
	public RequestMessage getRequest()
	{
		while	(true)
		{
			//Check if we can get a request off the queue
			synchronized(requestQueue)
			{
				if	(requestQueue.size() > 0)
				{
					return requestQueue.removeFirst();
				}
				else
				{
					//Enter the wait state so we wait for more requests
					try	{	requestQueue.wait();}
					catch	(InterruptedException e)
					{
						Thread.currentThread().interrupt();
						return null;
					}
				}
			}
		}
	}
	
	public void sendResponse(ResponseMessage response)
	throws java.rmi.RemoteException,RemoteRequestException
	{
		HttpURLConnection connection = null;
		try
		{
			//Set up the parameters to send the response
			List<RestUtil.Parameter> parameters = new ArrayList<>();
			parameters.add(new RestUtil.Parameter("AgentID",agentId));
			parameters.add(new RestUtil.Parameter("AgentVersion",agentVersion));
			// The response id and expiration are sent as decimal strings.
			parameters.add(new RestUtil.Parameter("MessageID",new Long(response.getId()).toString()));
			parameters.add(new RestUtil.Parameter("Text",response.getText()));
			parameters.add(new RestUtil.Parameter("Expiration",new Long(response.getExpirationTime()).toString()));
			
			//Create the put message
			connection = (HttpURLConnection)putResponseUrl.openConnection();
			connection.setConnectTimeout(MAX_TIMEOUT * 1000);
			connection.setReadTimeout(MAX_TIMEOUT * 1000);
			
			//Send the response to the RequestMessage
			RestUtil.callRestApi(connection,parameters);
		}
		catch	(IOException e)
		{
			// IO failures are reported as RemoteException so callers handle a single failure type.
			throw new java.rmi.RemoteException(e.getMessage(),e);
		}
		finally
		{
			if	(connection != null)
			{
				connection.disconnect();
			}
		}
	}
	
	public String getStatus()
	{
		return status;
	}
}
