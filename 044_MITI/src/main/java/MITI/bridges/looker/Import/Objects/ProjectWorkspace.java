/*
 * Reads the git branch of a project's current workspace, or null without one.
 */
package MITI.bridges.looker.Import.Objects;

import org.json.simple.JSONObject;

public class ProjectWorkspace extends LookerObject {
    public ProjectWorkspace(JSONObject json) { super(json); }
    public GitBranch getGitBranch() { return obj("git_branch", GitBranch::new); }
}
