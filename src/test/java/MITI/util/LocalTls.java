package MITI.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/** TLS for the HTTPS stand-ins of the tests: a key pair for localhost made by keytool, served and trusted by the same context. */
public final class LocalTls {
	/** Makes the key pair in the folder and returns a context that serves it (for an HttpsServer) and trusts it (for the clients). */
	public static SSLContext context(Path folder) throws Exception {
		File store = folder.resolve("localhost.p12").toFile();
		Process keytool = new java.lang.ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair", "-alias", "localhost",
				"-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "san=dns:localhost", "-validity", "1", "-storetype", "PKCS12",
				"-keystore", store.getPath(), "-storepass", "secret").redirectErrorStream(true).redirectOutput(java.lang.ProcessBuilder.Redirect.DISCARD).start();
		assertEquals(0, keytool.waitFor());
		KeyStore keyStore = KeyStore.getInstance(store, "secret".toCharArray());
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keyStore, "secret".toCharArray());
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagers.init(keyStore);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
		return tls;
	}
}
