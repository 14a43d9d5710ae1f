/*
 * Holds the server objects that import tasks share in one map, keyed by a kind prefix plus a key,
 * such as "user/" followed by the user id. Each public add and get pair fixes one kind and its
 * key, so each getter's cast matches what its adder stored. Looking up an absent key returns null,
 * and adding the same kind and key again replaces the earlier object.
 */
package MITI.bridges.looker.Import;

import MITI.bridges.looker.Import.Objects.DBConnection;
import MITI.bridges.looker.Import.Objects.FolderBase;
import MITI.bridges.looker.Import.Objects.LookmlModel;
import MITI.bridges.looker.Import.Objects.LookmlModelExplore;
import MITI.bridges.looker.Import.Objects.Project;
import MITI.bridges.looker.Import.Objects.User;

import java.util.HashMap;
import java.util.Map;

/** The server objects the import tasks share, by kind and key (read by several threads). */
public class SharedObjects {
    private final Map<String, Object> objects = new HashMap<>();

    /**
     * Both map accesses lock this object, because a plain HashMap alone cannot stand concurrent
     * use by the import threads.
     */
    private synchronized void put(String kind, String key, Object o) { objects.put(kind + "/" + key, o); }
    private synchronized Object get(String kind, String key) { return objects.get(kind + "/" + key); }

    public void addConnection(DBConnection c) { put("connection", c.getName(), c); }
    public DBConnection getConnection(String name) { return (DBConnection) get("connection", name); }
    public void addUser(User u) { put("user", u.getId(), u); }
    public User getUser(String id) { return (User) get("user", id); }
    public void addModel(LookmlModel m) { put("model", m.getName(), m); }
    public LookmlModel getModel(String name) { return (LookmlModel) get("model", name); }
    public void addProject(Project p) { put("project", p.getName(), p); }
    public Project getProject(String name) { return (Project) get("project", name); }
    public void addFolder(FolderBase f) { put("folder", f.getId(), f); }
    public FolderBase getFolder(String id) { return (FolderBase) get("folder", id); }
    /**
     * An explore's key includes its model's name, as in "explore/sales/orders", so explores that
     * share a name in two models stay apart.
     */
    public void addModelExplore(LookmlModel m, LookmlModelExplore e) { put("explore", m.getName() + "/" + e.getName(), e); }
    public LookmlModelExplore getModelExplore(LookmlModel m, String name) { return (LookmlModelExplore) get("explore", m.getName() + "/" + name); }
}
