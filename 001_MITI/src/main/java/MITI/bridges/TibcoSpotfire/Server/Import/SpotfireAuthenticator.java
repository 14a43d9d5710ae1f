/*
 * Supplies the same user and password to each challenge the JVM's HTTP stack passes to it.
 */
package MITI.bridges.TibcoSpotfire.Server.Import;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/** Answers the server's authentication challenges (Basic, Kerberos, NTLM) with a user and password. */
public class SpotfireAuthenticator extends Authenticator {
  private final String user;
  private final String password;

  public SpotfireAuthenticator(String user, String password) {
    this.user = user;
    // A null password becomes "", so toCharArray here and the Basic header built from getPassword
    // do not fail.
    this.password = password == null ? "" : password;
  }

  public String getUser() {
    return user;
  }

  public String getPassword() {
    return password;
  }

  @Override
  protected PasswordAuthentication getPasswordAuthentication() {
    return new PasswordAuthentication(user, password.toCharArray());
  }
}
