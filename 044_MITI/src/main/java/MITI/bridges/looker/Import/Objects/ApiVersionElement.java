/*
 * Holds one API version entry; its version string is read from "version".
 */
package MITI.bridges.looker.Import.Objects;

import org.json.simple.JSONObject;

public class ApiVersionElement extends LookerObject {
    public ApiVersionElement(JSONObject json) { super(json); }
    public String getVersion() { return str("version"); }
}
