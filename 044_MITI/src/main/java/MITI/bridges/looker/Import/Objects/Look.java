/*
 * Reads the members of a look. The same reader also serves for a dashboard tile, whose nested look
 * or result maker may hold the query.
 */
package MITI.bridges.looker.Import.Objects;

import org.json.simple.JSONObject;

public class Look extends LookerObject {
    public Look(JSONObject json) { super(json); }
    public String getTitle() { return str("title"); }
    public String getDescription() { return str("description"); }
    public String getCreatedAt() { return str("created_at"); }
    public String getUpdatedAt() { return str("updated_at"); }
    public String getUserId() { return str("user_id"); }
    public String getLastUpdaterId() { return str("last_updater_id"); }
    public FolderBase getFolder() { return obj("folder", FolderBase::new); }
    public LookModel getModel() { return obj("model", LookModel::new); }
    public String getQueryId() { return str("query_id"); }

    /** The query given inline, or the one of the look or the result maker a dashboard tile holds. */
    public Query getQuery() {
        Query q = obj("query", Query::new);
        // Without an inline query, the nested "look" object is wrapped as a Look, so its own
        // fallbacks apply to it in turn.
        if (q == null)
            q = obj("look", j -> new Look(j).getQuery());
        // The result is null when none of the three members holds an object that leads to a query.
        return q != null ? q : obj("result_maker", j -> new Look(j).getQuery());
    }
}
