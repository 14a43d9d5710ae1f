/*
 * Reads the label of the model a look names.
 */
package MITI.bridges.looker.Import.Objects;

import org.json.simple.JSONObject;

public class LookModel extends LookerObject {
    public LookModel(JSONObject json) { super(json); }
    public String getLabel() { return str("label"); }
}
