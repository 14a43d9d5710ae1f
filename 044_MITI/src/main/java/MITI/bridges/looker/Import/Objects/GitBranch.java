/*
 * Reads a git branch's owner name and commit time; the time is null unless "commit_at" is a JSON
 * number.
 */
package MITI.bridges.looker.Import.Objects;

import org.json.simple.JSONObject;

public class GitBranch extends LookerObject {
    public GitBranch(JSONObject json) { super(json); }
    public String getOwnerName() { return str("owner_name"); }
    public Long getCommitAt() { Object v = json.get("commit_at"); return v instanceof Number ? ((Number) v).longValue() : null; }
}
