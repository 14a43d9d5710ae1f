/*
 * Wraps a WebSocket session so a caller can send text and then block until a shared latch is
 * released or a timeout in seconds passes. onOpen stores the session that sendMessage and
 * addMessageHandler use.
 */
package MITI.bridges.qliksense.Import.WebSocketClient;

import MITI.messages.MIRModelBridge.BLIB;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.websocket.CloseReason;
import javax.websocket.Endpoint;
import javax.websocket.EndpointConfig;
import javax.websocket.MessageHandler;
import javax.websocket.Session;

public class TyrusEndPoint extends Endpoint 
{

	/**
	 * Static and public, so one latch is shared by all instances; each sendMessage replaces it
	 * with a new count of one.
	 */
	public static CountDownLatch latch;
	private MessageHandler messageHandler = null;
	Session userSession = null;
	private int websocketTimeout = 30; 
	
	   public TyrusEndPoint(int websocketTimeout) 
	   {
	    	this.websocketTimeout = websocketTimeout;
	    	BLIB.DBG_DEBUG.log("Websocket timeout is = " + this.websocketTimeout);
	   }

	    public void onClose(Session session, CloseReason closeReason) {
	    	BLIB.DBG_DEBUG.log("Close session event " + closeReason.getReasonPhrase());
            // In this file, only this method counts the latch down, which ends any wait in
            // sendMessage when the connection closes.
            latch.countDown();
	        this.userSession = null;
	    }

        public void onError(Session session, Throwable thr)
        {
            BLIB.DBG_DEBUG.log(thr);
        }

	    public void addMessageHandler(MessageHandler mHandler) 
	    {
	    	// Only one handler is kept: the previous one is removed before the new one is added,
	    	// and this needs onOpen to have set the session.
	    	if (this.messageHandler != null)
	    	{
	    		userSession.removeMessageHandler(messageHandler);
	    	}
	    	this.messageHandler = mHandler;
	        this.userSession.addMessageHandler(mHandler);
	    }

		public void sendMessage(String message) throws IOException {
		  	// The latch is created before sending, so a reply that arrives right after sendText
		  	// releases the latch being awaited.
		  	latch = new CountDownLatch(1);
	        this.userSession.getBasicRemote().sendText(message);
	        try 
	        {
				// A false result from await means the timeout passed and becomes an IOException;
				// for example, with a timeout of 30, the exception comes after 30 seconds.
				if (! latch.await(this.websocketTimeout, TimeUnit.SECONDS))
				{
					BLIB.DBG_DEBUG.log("Websocket timeout");
					throw new IOException("Websocket timeout");
				}
				else
					BLIB.DBG_DEBUG.log("Send message");
			} 
	        catch (InterruptedException e) 
	        {
	        	BLIB.DBG_DEBUG.log(e);
	        }
	    }

	    public void onOpen(Session userSession, EndpointConfig config) {
	        this.userSession = userSession;
	        BLIB.DBG_DEBUG.log("Open session");
	    }
	    
	    public void closeSession()
	    {
	    	// A second call does nothing, because a successful close clears the session.
	    	if (this.userSession != null)
	    	{
	    		try {
		    		BLIB.DBG_DEBUG.log("Close session");
					this.userSession.close();
					this.userSession = null;
				} 
	    		catch (IOException e) 
				{
	    			BLIB.DBG_DEBUG.log("cannot close session");
				}
	    	}
	    }	
}
