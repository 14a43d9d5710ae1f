package MITI.bridges.atlas.common;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.messages.MIRApacheAtlas.MBE_ATLAS;
import MITI.util.MiscParams;

import java.util.ArrayList;
import java.util.Map;

/** Helpers of the Atlas bridges: the server's client from the bridge options, and list-valued JSON properties. */
public class GenericUtils {

    /**
     * The client of the server at the URL option. With a Kerberos configuration file the JVM's
     * Kerberos login (login.conf) authenticates; otherwise the login and password, as basic
     * authentication. "-connection.timeout <seconds>" of the Miscellaneous option limits each request.
     */
    public static HttpClient createHttpClient(BridgeOptions options) throws MIRException {
        String url = options.getValue(MBE_ATLAS.BP_URL, true);
        MiscParams misc = MiscParams.parse(options.getValue(MBE_ATLAS.BP_MISCELLANEOUS));
        // 0 means no limit; "-connection.timeout 30" gives 30000 ms, and a value that is not a
        // number throws NumberFormatException.
        int timeout = 0;
        if (misc.getValue("-connection.timeout") != null) {
            timeout = Integer.parseInt(misc.getValue("-connection.timeout").trim()) * 1000;
        }
        String krb5 = options.getValue(MBE_ATLAS.BP_KRB5);
        if (!krb5.isEmpty()) {
            // System properties are JVM-wide, so they hold for every later connection of the
            // process.
            System.setProperty("java.security.krb5.conf", krb5);
            System.setProperty("java.security.auth.login.config", options.getValue(MBE_ATLAS.BP_LOGIN_CONF));
            // false lets the JDK's GSS get credentials through the login configuration rather than
            // only from a current Subject.
            System.setProperty("javax.security.auth.useSubjectCredsOnly", "false");
            // A null login sends no Authorization header, so the server's Negotiate challenge goes
            // to Kerberos.
            return new HttpClient(url, null, null, timeout);
        }
        return new HttpClient(url, options.getValue(MBE_ATLAS.BP_LOGIN), options.getValue(MBE_ATLAS.BP_PASSWORD), timeout);
    }

    /** The list held under the name, or a new one (not yet put into the map). */
    public static ArrayList getOrCreateArrayProperty(Map map, String name) {
        Object value = map.get(name);
        // A missing value, or one that is not an ArrayList, gives a new list; the caller must put
        // it into the map to keep it.
        return value instanceof ArrayList ? (ArrayList) value : new ArrayList();
    }
}
