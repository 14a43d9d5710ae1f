/*
 * Groups an explore's fields into dimensions, measures, filters and parameters, each read from its
 * own array. A missing array gives an empty list, and an element that is not an object is skipped.
 */
package MITI.bridges.looker.Import.Objects;

import java.util.List;

import org.json.simple.JSONObject;

public class LookmlModelExploreFieldset extends LookerObject {
    public LookmlModelExploreFieldset(JSONObject json) { super(json); }
    public List<LookmlModelExploreField> getDimensions() { return list("dimensions", LookmlModelExploreField::new); }
    public List<LookmlModelExploreField> getMeasures() { return list("measures", LookmlModelExploreField::new); }
    public List<LookmlModelExploreField> getFilters() { return list("filters", LookmlModelExploreField::new); }
    public List<LookmlModelExploreField> getParameters() { return list("parameters", LookmlModelExploreField::new); }
}
