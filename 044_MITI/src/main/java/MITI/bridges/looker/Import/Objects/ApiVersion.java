/*
 * Wraps the server's versions answer: the release version string, the current API version and the
 * supported API versions, each read from its own JSON member.
 */
package MITI.bridges.looker.Import.Objects;

import java.util.List;

import org.json.simple.JSONObject;

public class ApiVersion extends LookerObject {
    public ApiVersion(JSONObject json) { super(json); }
    public String getLookerReleaseVersion() { return str("looker_release_version"); }
    public ApiVersionElement getCurrentApiVersion() { return obj("current_version", ApiVersionElement::new); }
    public List<ApiVersionElement> getSupportedVersions() { return list("supported_versions", ApiVersionElement::new); }
}
