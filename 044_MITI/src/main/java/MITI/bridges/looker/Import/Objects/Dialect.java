package MITI.bridges.looker.Import.Objects;

import org.json.simple.JSONObject;

/**
 * A SQL dialect, read by name. It can also be built from a connection's dialect name.
 */
public class Dialect extends LookerObject {
    public Dialect(JSONObject json) { super(json); }

    /** A dialect known only by its name (a connection with "dialect_name" and no "dialect"). */
    @SuppressWarnings("unchecked")
    Dialect(Object name) { super(new JSONObject()); json.put("name", name); }

    public String getName() { return str("name"); }
}
