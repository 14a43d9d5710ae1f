/*
 * Builds a TLS context whose trust store holds the certificates the JVM's default X.509 trust
 * manager accepts, plus the chain fetched from the URL's host. getSslContext feeds getKeyStore's
 * result to a trust manager factory. getKeyStore gets the JVM trust from defaultTrustManager and
 * the chain from serverChain, then checks that chain as the flags ask.
 */
package MITI.util.ssl;

import java.io.IOException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * SSL set up to reach a server whose certificate the JVM may not know: the trust store holds the
 * JVM's trusted certificates plus the chain the server presents. With validate the chain must first
 * pass the JVM's trust; with check each certificate must be within its validity dates.
 */
public class SSLUtil
{
	public static SSLContext getSslContext(URL url, boolean validate, boolean check) throws IOException, GeneralSecurityException
	{
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(getKeyStore(url, validate, check));
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, tmf.getTrustManagers(), null);
		return context;
	}

	public static KeyStore getKeyStore(URL url, boolean validate, boolean check) throws IOException, GeneralSecurityException
	{
		X509TrustManager jvmTrust = defaultTrustManager();
		KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
		// Loading with nulls creates an empty in-memory store; without a load, setCertificateEntry
		// throws KeyStoreException.
		store.load(null, null);
		// One counter serves both loops, so aliases stay unique; e.g. three JVM issuers give ca0
		// to ca2, then server3, server4 for a two-certificate chain.
		int n = 0;
		for (X509Certificate ca : jvmTrust.getAcceptedIssuers())
		{
			store.setCertificateEntry("ca" + n++, ca);
		}
		X509Certificate[] chain = serverChain(url);
		if (validate)
		{
			// The auth type is the leaf key's algorithm, e.g. "RSA". A chain the JVM rejects
			// throws here, so nothing is returned.
			jvmTrust.checkServerTrusted(chain, chain[0].getPublicKey().getAlgorithm());
		}
		for (X509Certificate c : chain)
		{
			if (check)
			{
				// Throws for a certificate that is expired or not yet valid, which ends the build
				// before the store is returned.
				c.checkValidity();
			}
			store.setCertificateEntry("server" + n++, c);
		}
		return store;
	}

	private static X509TrustManager defaultTrustManager() throws GeneralSecurityException
	{
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null key store makes the factory use the JVM's default trust material.
		tmf.init((KeyStore) null);
		for (TrustManager tm : tmf.getTrustManagers())
		{
			if (tm instanceof X509TrustManager)
			{
				return (X509TrustManager) tm;
			}
		}
		throw new GeneralSecurityException("No X.509 trust manager");
	}

	/** The certificates the server presents (read without trusting them). */
	private static X509Certificate[] serverChain(URL url) throws IOException, GeneralSecurityException
	{
		SSLContext any = SSLContext.getInstance("TLS");
		any.init(null, new TrustManager[] { new X509TrustManager()
		{
			public void checkClientTrusted(X509Certificate[] c, String a) {}
			public void checkServerTrusted(X509Certificate[] c, String a) {}
			public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
		} }, null);
		// Connects to "/" on the same host and port with the scheme forced to https; a port of -1
		// means the default port.
		HttpsURLConnection conn = (HttpsURLConnection) new URL("https", url.getHost(), url.getPort(), "/").openConnection();
		conn.setSSLSocketFactory(any.getSocketFactory());
		// Accepts any host name, so the chain can be read even when its names differ from the
		// host.
		conn.setHostnameVerifier((h, s) -> true);
		try
		{
			conn.connect();
			Certificate[] certs = conn.getServerCertificates();
			X509Certificate[] chain = new X509Certificate[certs.length];
			for (int i = 0; i < certs.length; i++)
			{
				chain[i] = (X509Certificate) certs[i];
			}
			return chain;
		}
		finally
		{
			// Disconnecting in finally releases the connection also when connect or the cast
			// fails.
			conn.disconnect();
		}
	}
}
