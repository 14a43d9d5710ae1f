/*
 * Reads a folder's name and the ids of its parent folder and its creator, as strings.
 */
package MITI.bridges.looker.Import.Objects;

import org.json.simple.JSONObject;

public class FolderBase extends LookerObject {
    public FolderBase(JSONObject json) { super(json); }
    public String getName() { return str("name"); }
    public String getParentId() { return str("parent_id"); }
    public String getCreatorId() { return str("creator_id"); }
}
