/*
 * Reads the access token string from the login answer's JSON.
 */
package MITI.bridges.looker.Import.Objects;

import org.json.simple.JSONObject;

public class AccessToken extends LookerObject {
    public AccessToken(JSONObject json) { super(json); }
    public String getAccessToken() { return str("access_token"); }
}
