/*
 * Reads a project's name; its id comes from the base reader.
 */
package MITI.bridges.looker.Import.Objects;

import org.json.simple.JSONObject;

public class Project extends LookerObject {
    public Project(JSONObject json) { super(json); }
    public String getName() { return str("name"); }
}
