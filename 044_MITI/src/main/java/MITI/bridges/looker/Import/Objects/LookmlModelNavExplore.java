/*
 * Reads the name of an explore as listed under a model.
 */
package MITI.bridges.looker.Import.Objects;

import org.json.simple.JSONObject;

public class LookmlModelNavExplore extends LookerObject {
    public LookmlModelNavExplore(JSONObject json) { super(json); }
    public String getName() { return str("name"); }
}
