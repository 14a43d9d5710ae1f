/*
 * Opens a Tyrus WebSocket connection to a Qlik engine address during construction and keeps the
 * TyrusEndPoint in the public tyrus field. The constructors differ in authentication: none, a
 * client key store with an X-Qlik-User header and a trust store taken from the server, or a bearer
 * token with an origin header.
 */
package MITI.bridges.qliksense.Import.WebSocketClient;

import MITI.MIRException;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.ssl.SSLUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URI;
import java.net.URL;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.websocket.ClientEndpoint;
import javax.websocket.ClientEndpointConfig;

import org.glassfish.tyrus.client.ClientManager;
import org.glassfish.tyrus.client.SslContextConfigurator;
import org.glassfish.tyrus.client.SslEngineConfigurator;

//register endpoint as ClientEndpoint
@ClientEndpoint
public class WebsocketClientEndpoint {
  /**
   * Password for the trust store that is serialized into memory below and handed to the SSL
   * configurator.
   */
  private static final String PASSWORD = "changeit";
  public TyrusEndPoint tyrus = null;
    
    public WebsocketClientEndpoint(URI endpointURI) 
    {
        try 
        {
            ClientManager client = ClientManager.createClient();
            // The timeout is fixed at 30 seconds, no headers or SSL settings are added, and
            // failures become an unchecked RuntimeException.
            tyrus = new TyrusEndPoint(30);
            client.connectToServer(tyrus, endpointURI);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }  
    
    public WebsocketClientEndpoint(URI endpointURI, File keyStoreFile, final String keyStorePassword, final String userDirectory, final String userName, final List<String> whitelist, int websocketTimeout, int incomingBufferSize) throws MIRException
    {
        try 
        {
            // Adds an X-Qlik-User header before the handshake; for example, directory D and user U
            // give "UserDirectory=D;UserId=U".
            ClientEndpointConfig.Configurator cec = new ClientEndpointConfig.Configurator() {
                              @Override
                              public void beforeRequest(Map<String, List<String>> headers) {
                                List<String> userIds = new ArrayList<String>();
                                userIds.add("UserDirectory=" + userDirectory + ";UserId=" + userName);
                                headers.put("X-Qlik-User", userIds);
                                
                              }
                         };
            ClientManager client = ClientManager.createClient();
          
                
              SslContextConfigurator sslContextConfigurator = new SslContextConfigurator();
              ByteArrayOutputStream out = new ByteArrayOutputStream();
              // The trust store is filled only for a wss address; otherwise, the configurator gets
              // an empty byte array.
              if ("wss".equalsIgnoreCase(endpointURI.getScheme()))
              {
	              String httpEndpoint = endpointURI.toString();
	              httpEndpoint = "https" + httpEndpoint.substring(3);
	              URL servicesEndpointURL = new URL(httpEndpoint);
	              // The key store that SSLUtil returns for the HTTPS address is written into the
	              // buffer and becomes the trust store.
	              KeyStore keyStore = SSLUtil.getKeyStore(servicesEndpointURL, true, false);
	              keyStore.store(out, PASSWORD.toCharArray());
	              out.close();
              }
              // The client key store comes from the given file and password, separately from the
              // trust store.
              sslContextConfigurator.setKeyStoreFile(keyStoreFile.getAbsolutePath());
              sslContextConfigurator.setKeyStorePassword(keyStorePassword);
              sslContextConfigurator.setTrustStoreBytes(out.toByteArray());
              sslContextConfigurator.setTrustStorePassword(PASSWORD);
              SslEngineConfigurator sslEngineConfigurator = new SslEngineConfigurator(sslContextConfigurator);
              // A non-empty whitelist installs WhitelistHostnameVerifier; an empty one leaves the
              // configurator's host name handling as it is.
              if (whitelist.size() > 0)
              {
            	  sslEngineConfigurator.setHostnameVerifier(new WhitelistHostnameVerifier(whitelist));
              }
              client.getProperties().put("org.glassfish.tyrus.client.sslEngineConfigurator", sslEngineConfigurator);
              // Passes the caller's buffer size to Tyrus, which bounds the size of incoming
              // messages.
              client.getProperties().put("org.glassfish.tyrus.incomingBufferSize", incomingBufferSize);
              BLIB.DBG_DEBUG.log("Incoming buffer size = " + incomingBufferSize);
              tyrus = new TyrusEndPoint(websocketTimeout);
              client.connectToServer(tyrus, ClientEndpointConfig.Builder.create().configurator(cec).build(), endpointURI);
        } catch (Exception e) {
            // Any failure, from fetching certificates to connecting, is rethrown as MIRException.
            throw new MIRException(e);
        }
    }
    
    public WebsocketClientEndpoint(final URI endpointURI, final String token, int websocketTimeout) throws MIRException
    {
        try 
        {
            ClientEndpointConfig.Configurator cec = new ClientEndpointConfig.Configurator() {
                              @Override
                              public void beforeRequest(Map<String, List<String>> headers) {
                                List<String> authorizationValues = new ArrayList<String>();
                                authorizationValues.add("Bearer " + token);
                                headers.put("Authorization", authorizationValues);
                                
                                List<String> origins = new ArrayList<String>();
                                String domain = endpointURI.getHost();
                                origins.add("https://" + domain + "/app");
                                headers.put("origin", origins);
                              }
                         };
            ClientManager client = ClientManager.createClient();
          

              tyrus = new TyrusEndPoint(websocketTimeout);
              client.connectToServer(tyrus, ClientEndpointConfig.Builder.create().configurator(cec).build(), endpointURI);
        } catch (Exception e) {
            throw new MIRException(e);
        }
    }
    
    public void closeSession()
    {
    	// Delegates to the endpoint; tyrus stays set after the session closes.
    	tyrus.closeSession();
    }
    
}
