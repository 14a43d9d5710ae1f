/*
 * Gives the API object classes their typed readers over the wrapped JSON object. A missing or
 * mistyped member gives null, false or an empty list, not an exception.
 */
package MITI.bridges.looker.Import.Objects;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/** An object of the Looker API: the JSON object the server returned, read member by member. */
public class LookerObject {
    protected final JSONObject json;

    public LookerObject(JSONObject json) {
        // A null object becomes an empty one, so the readers never meet a null map.
        this.json = json != null ? json : new JSONObject();
    }

    public String getId() {
        return str("id");
    }

    protected String str(String key) {
        Object v = json.get(key);
        // Any non-null value is turned to text, so a numeric id 42 reads as "42".
        return v != null ? v.toString() : null;
    }

    protected boolean bool(String key) {
        // Only a JSON true gives true; the string "true" gives false.
        return Boolean.TRUE.equals(json.get(key));
    }

    protected <T> T obj(String key, Function<JSONObject, T> make) {
        Object v = json.get(key);
        return v instanceof JSONObject ? make.apply((JSONObject) v) : null;
    }

    protected <T> List<T> list(String key, Function<JSONObject, T> make) {
        return list(json.get(key), make);
    }

    protected List<String> strings(String key) {
        List<String> ret = new ArrayList<>();
        // A member that is not an array gives an empty list; each element becomes text, so a null
        // element reads as "null".
        if (json.get(key) instanceof JSONArray)
            for (Object o : (JSONArray) json.get(key))
                ret.add(String.valueOf(o));
        return ret;
    }

    /** The objects of a JSON array (anything else gives an empty list). */
    public static <T> List<T> list(Object array, Function<JSONObject, T> make) {
        List<T> ret = new ArrayList<>();
        if (array instanceof JSONArray)
            for (Object o : (JSONArray) array)
                if (o instanceof JSONObject)
                    ret.add(make.apply((JSONObject) o));
        return ret;
    }
}
