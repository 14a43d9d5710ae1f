/*
 * Reads a user's first, last and display names as strings; each is null when its member is absent.
 */
package MITI.bridges.looker.Import.Objects;

import org.json.simple.JSONObject;

public class User extends LookerObject {
    public User(JSONObject json) { super(json); }
    public String getFirstName() { return str("first_name"); }
    public String getLastName() { return str("last_name"); }
    public String getDisplayName() { return str("display_name"); }
}
